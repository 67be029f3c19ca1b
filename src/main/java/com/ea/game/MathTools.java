/*
 * Static helpers for fixed-point numbers with 8 fraction bits (256 means 1.0), random values,
 * whole-degree sine and cosine, square roots, direction angles and easing curves. The easing
 * functions turn a time t within a duration d into a weight from 0 to 256; easyInOutInterpolate
 * builds on easyInOut, and parametricInterpolation takes one of the two coefficient arrays.
 * fpDistance relies on the long fpSqrt. The static initializer fills the coefficient arrays and
 * the cosine table and seeds the shared Random before any method can run. getNextRandomBoolean
 * keeps a 32-bit buffer in static fields shared by every caller.
 */
package com.ea.game;

import java.util.Random;

public class MathTools {
    /**
     * Polynomial coefficients for parametricInterpolation, filled in the static block; these five
     * give 1-(1-p)^5, so they sum to 1 and reach 256 at t equal to d.
     */
    public static final int[] INTERPOLATION_OUT_QUINTIC = new int[5];
    /**
     * Coefficients 10p^3 - 15p^4 + 6p^5, which also sum to 1: at p = 128 the result is 320 - 240 +
     * 48 = 128, the midpoint.
     */
    public static final int[] INTERPOLATION_INOUT_QUINTIC = new int[5];
    
    public static final Random s_random;
    /**
     * Holds one nextInt result whose 32 bits getNextRandomBoolean hands out one at a time; the
     * next field counts how many remain.
     */
    private static int s_randomIntValue;
    private static int s_randomIntValuePosition;
    /**
     * Cosine of each whole degree from 0 to 90, scaled so index 0 holds 65536 and index 60 holds
     * 32768, half of it.
     */
    private static int[] s_cosineLookupTable = new int[91];

    public static final int FP_RES = 8;
    /**
     * Shift binds looser than subtraction, so this is 1 << 7 = 128, half of one unit.
     */
    public static final int FP_ROUND_TO_NEAREST = 1 << FP_RES - 1;
    private static final int FP_SIGN_BIT = -2147483648;
    private static final long FPL_SIGN_BIT = Long.MIN_VALUE;
    /**
     * Low 8 bits, 255, the fraction part of a fixed-point value.
     */
    private static final int FP_FRAC_MASK = (1 << FP_RES) - 1;
    
    /**
     * Indexed by getAngle with ratio >> 2, where ratio runs 0 to 512, so indices 0 to 128 cover
     * all 129 entries; the entry is added to the ratio.
     */
    private static final long[] ARC_TANGENT_TABLE = {
        0, 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
        24, 25, 26, 27, 28, 28, 29, 30, 31, 32, 32, 33, 34, 35, 35, 36, 37, 37, 38, 39, 39, 40, 40,
        41, 41, 42, 42, 43, 43, 44, 44, 44, 45, 45, 45, 45, 46, 46, 46, 46, 46, 46, 46, 46, 46, 46,
        46, 46, 46, 46, 46, 46, 46, 45, 45, 45, 44, 44, 44, 43, 43, 43, 42, 42, 41, 41, 40, 39,
        39, 38, 38, 37, 36, 35, 35, 34, 33, 32, 31, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 19,
        18, 17, 16, 15, 14, 12, 11, 10, 8, 7, 6, 4, 3, 1, 0
    };
    
    /**
     * The remainder lies strictly between minus and plus the range size, so its absolute value
     * plus min stays within min..max; for 3..5 the remainder is -2..2, giving 3..5.
     */
    public static int getRandomInt(int min, int max) {
        return Math.abs(s_random.nextInt() % (max - min + 1)) + min;
    }
    
    public static boolean getNextRandomBoolean() {
        // Refills the buffer once all 32 bits are used, then hands bits out from the highest down.
        if (s_randomIntValuePosition <= 0) {
            s_randomIntValuePosition = 32;
            s_randomIntValue = s_random.nextInt();
        }
        s_randomIntValuePosition--;
        return ((s_randomIntValue >>> s_randomIntValuePosition) & 1) == 1;
    }
    
    /**
     * Expects an angle from 0 to 359 degrees; angle / 90 picks the quadrant, and 360 or more falls
     * to the default and gives 0. For 120, quadrant 1 and remainder 30 return -table[60] = -32768,
     * minus one half.
     */
    public static int getCosine(int angle) {
        int normalizedAngle = angle % 90;
        switch (angle / 90) {
            case 0:
                return s_cosineLookupTable[normalizedAngle];
            case 1:
                return -s_cosineLookupTable[90 - normalizedAngle];
            case 2:
                return -s_cosineLookupTable[normalizedAngle];
            case 3:
                return s_cosineLookupTable[90 - normalizedAngle];
            default:
                return 0;
        }
    }
    
    /**
     * Same quadrant split as getCosine, reading the table from the other end since sin x = cos(90
     * - x); for 30 it returns table[60] = 32768.
     */
    public static int getSine(int angle) {
        int normalizedAngle = angle % 90;
        switch (angle / 90) {
            case 0:
                return s_cosineLookupTable[90 - normalizedAngle];
            case 1:
                return s_cosineLookupTable[normalizedAngle];
            case 2:
                return -s_cosineLookupTable[90 - normalizedAngle];
            case 3:
                return -s_cosineLookupTable[normalizedAngle];
            default:
                return 0;
        }
    }
    
    /**
     * Takes plain integer coordinates; the squared sum is made fixed point by the shift, and the
     * long fpSqrt returns the distance in fixed point: (0,0) to (3,4) gives 25 << 8 = 6400, whose
     * root is 1280, that is 5.0.
     */
    public static long fpDistance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        dx *= dx;
        long dy = y2 - y1;
        dy *= dy;
        return fpSqrt(dx + dy << FP_RES);
    }
    
    /**
     * Reads the argument as thousandths: 1500 becomes 384000 / 1000 = 384, that is 1.5.
     */
    public static long fpConvert(long value) {
        return (value << FP_RES) / 1000L;
    }
    
    /**
     * The product of two values with 8 fraction bits has 16, so shifting right by 8 restores the
     * scale; 384 * 512 >> 8 = 768, that is 1.5 * 2.0 = 3.0.
     */
    public static long fpMul(long a, long b) {
        return (a * b) >> FP_RES;
    }
    
    /**
     * Pre-shifting the dividend keeps 8 fraction bits in the quotient; a zero divisor throws
     * ArithmeticException.
     */
    public static long fpDiv(long a, long b) {
        return (a << FP_RES) / b;
    }
    
    public static long fpAbs(long value) {
        return (value < 0L) ? -value : value;
    }
    
    /**
     * Adds 255, one step short of a whole unit, then the shift floors: 384 gives 2, 256 stays 1,
     * -384 gives -129 >> 8 = -1, and 0 stays 0.
     */
    public static int fpToCeiling(long value) {
        if (value > 0L) {
            value += FP_FRAC_MASK;
        } else if (value < 0L) {
            value += FP_FRAC_MASK;
        }
        return (int)(value >> FP_RES);
    }
    
    public static String fpToString(int fpValue) {
        int sign = 0;
        // Works on the magnitude by two's-complement negation and puts the sign back as a prefix,
        // so -384 prints as "-1.500".
        if ((fpValue & FP_SIGN_BIT) != 0) {
            sign = 1;
            fpValue = ~fpValue;
            ++fpValue;
        }
        // Converts the 8 fraction bits to thousandths, truncating: a fraction of 128 gives 128000
        // >> 8 = 500.
        long fracPart = (fpValue & FP_FRAC_MASK) * 1000L >> FP_RES;
        final char[] fracString = new char[3];
        // Fills the three digits from the last, keeping leading zeros, so a fraction of 5
        // thousandths prints as "005".
        for (int i = 2; i >= 0; --i) {
            fracString[i] = '0';
            fracString[i] += (char)(fracPart % 10L);
            fracPart /= 10L;
        }
        int intPart = fpValue >> FP_RES;
        StringBuffer sb = new StringBuffer();
        if (sign == 1) {
            sb.append('-');
        }
        sb.append(intPart).append('.').append(fracString);
        return sb.toString();
    }
    
    public static String fpToString(long fpValue) {
        int sign = 0;
        if ((fpValue & FPL_SIGN_BIT) != 0L) {
            // sign holds a character code; it is appended in front of the integer part only when
            // nonzero.
            sign = 45;
            fpValue = ~fpValue + 1L;
        }
        long fracPart = (fpValue & (long)FP_FRAC_MASK) * 1000L >> FP_RES;
        final char[] fracString = new char[3];
        for (int i = 2; i >= 0; --i) {
            fracString[i] = '0';
            fracString[i] += (char)(fracPart % 10L);
            fracPart /= 10L;
        }
        long intPart = fpValue >> FP_RES;
        StringBuffer sb = new StringBuffer();
        if (sign != 0) {
            sb.append((char)sign);
        }
       
        sb.append(intPart).append('.').append(fracString);
        return sb.toString();
    }

    public static int squareRoot(int n) {
      // bit-by-bit integer square root
      int s = 0;
      // For n below 65536 the root fits in 8 bits, so the search can start at bit pair 2^14
      // instead of 2^30. For n = 10 the loop ends with s = 3, the floor of the root.
      int i1 = n >= 65536 ? 1073741824 : 16384;
      do {
        int r = s + i1;
        if (n >= r) {
          n -= r;
          s = r + i1;
        }
        s >>>= 1;
        i1 >>>= 2;
      } while (i1 != 0);
    
      return s;
    }
    
    /**
     * Integer division truncates: a = 10, b = 20, t = 1, length = 4 gives 10 + 10 / 4 = 12.
     */
    public static int computeLerp(final int a, final int b, final int t, final int length) {
        return a + (b - a) * t / length;
    }

    /**
     * Evaluates 1 - (3q^2 - 2q^3) with q = (d - t) / d in fixed point, which rises from 0 at t = 0
     * to 256 at t = d. For t = d / 2, q = 128, q^2 = 64, q^3 = 32, giving 256 - 128 = 128. t
     * beyond d is not clamped here, and d must be nonzero.
     */
    public static long easyInOut(final long t, final long d) {
        if (t < 0L) {
            return 0L;
        }
        final long p = ((d - t) << 8) / d;
        final long p2 = p * p >> 8;
        return 256L - (3L * p2 - 2L * (p2 * p >> 8));
    }

    /**
     * Tests each of the 64 bits in turn, so the count runs from 0 to 64.
     */
    public static int getBitfieldCount(final long bitfield) {
        int count = 0;
        for (int i = 0; i < 64; ++i) {
            if ((bitfield & 1L << i) != 0x0L) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Returns p^3 in fixed point; at half the duration p = 128 gives 32, that is 0.125.
     */
    public static long cubicEaseIn(final long t, final long d) {
        if (t < 0L) {
            return 0L;
        }
        final long p = (t << 8) / d;
        return (p * p >> 8) * p >> 8;
    }

    /**
     * Computes 3p - 3p^2 + p^3, which equals 1 - (1 - p)^3; at p = 128 that is 384 - 192 + 32 =
     * 224, that is 0.875.
     */
    public static long cubicEaseOut(final long t, final long d) {
        if (t < 0L) {
            return 0L;
        }
        final long p = (t << 8) / d;
        final long p2 = p * p >> 8;
        return 3L * p - 3L * p2 + (p2 * p >> 8);
    }

    /**
     * Clamps to 0 before the start and 256 after d, then sums params[k] times p to the power k+1,
     * so params needs at least five entries and should sum to 1 to meet the upper clamp without a
     * jump.
     */
    public static long parametricInterpolation(final long t, final long d, final int[] params) {
        if (t < 0L) {
            return 0L;
        }
        if (t > d) {
            return 256L;
        }
        final long p1 = (t << 8) / d;
        final long p2 = p1 * p1 >> 8;
        final long p3 = p2 * p1 >> 8;
        final long p4 = p3 * p1 >> 8;
        final long p5 = p4 * p1 >> 8;
        return params[0] * p1 + params[1] * p2 + params[2] * p3 + params[3] * p4 + params[4] * p5;
    }

    public static int fpSqrt(final int r)
    {
        int q = 0;
        int rem = 0;
        int a = r;
        // 20 passes take two bits each: 16 consume the 32-bit input, and the last 4 add 4 result
        // bits, giving sqrt(r * 256), the root kept in the same fixed-point scale; 1024 (4.0)
        // yields 512 (2.0).
        int i = 15 + (FP_RES >> 1);
        while ( i-- >= 0 )
        {
            rem = rem << 2 | a >>> 30;
            a <<= 2;
            q <<= 1;
            int test = (q << 1) + 1;
            if ( rem >= test )
            {
                rem -= test;
                q++;
            }
        }
        return q;
    }

    public static long fpSqrt(final long r)
    {
        long q = 0L;
        long rem = 0L;
        long a = r;
        // 36 passes: 32 consume the 64-bit input and 4 more scale the result, so fpSqrt(1024) is
        // again 512.
        int i = 31 + (FP_RES >> 1);
        while ( i-- >= 0 )
        {
            rem = rem << 2 | a >>> 62;
            a <<= 2;
            q <<= 1;
            long test = (q << 1) + 1L;
            if ( rem >= test )
            {
                rem -= test;
                q += 1L;
            }
        }
        return q;
    }
    
    /**
     * Two chained linear steps toward the control point and the end, then one between them. For a
     * = 0, ctrl = 100, b = 0 at t = 1 of l = 2, both steps give 50 and the point is 50. The long
     * casts keep the products from overflowing int.
     */
    public static int computeBezierPoint(final int a, final int b, final int ctrl, final int t, final int l) {
        if (t >= l) {
            return b;
        }
        final int tmpa = a - (int)((long)(a - ctrl) * t / l);
        return tmpa - (int)((long)(tmpa - (ctrl - (int)((long)(ctrl - b) * t / l))) * t / l);
    }
    
    /**
     * Weights (1-p)^2, 2p(1-p) and p^2, each in fixed point, scale the three points, and the final
     * shift turns the sum back into a plain int: 0, 100, 0 at t = 1 of 2 gives 12800 >> 8 = 50.
     */
    public static int interpolatePositionQuadraticBezier(final int source, final int control, final int destination, final int t, final int interval) {
        if (t == 0) {
            return source;
        }
        if (t >= interval) {
            return destination;
        }
        final long p = ((long)t << 8) / interval;
        final long t2 = 256L - p;
        return (int)((t2 * t2 >> 8) * source + (p * t2 >> 8) * 2L * control + (p * p >> 8) * destination >> 8);
    }

    /**
     * Both branches return fixed point, 256 per unit: 10 to 20 at t = 2 of 4 weighs 128 and
     * returns 2560 + 1280 = 3840, that is 15.0.
     */
    public static int easyInOutInterpolate(final int source, final int destination, final int t, final int interval) {
        if (t > interval) {
            return destination << 8;
        }
        return (source << 8) + (destination - source) * (int)easyInOut(t, interval);
    }

    /**
     * Clamps t to 0..interval and truncates: 0 to 10 at t = 1 of 3 gives 10 / 3 = 3.
     */
    public static int linearInterpolate(final int source, final int destination, final int t, final int interval) {
        if (t > interval) {
            return destination;
        }
        if (t < 0) {
            return source;
        }
        return (source * (interval - t) + destination * t) / interval;
    }

    public static int getAngle(long dx, long dy) {
        long absDx = dx;
        if (absDx < 0L) {
            absDx = 0L - absDx;
        }
        long absDy = dy;
        if (absDy < 0L) {
            absDy = 0L - absDy;
        }
        long ratio;
        long sign;
        // Divides the smaller magnitude by the larger so the ratio stays in 0..512; sign records
        // which axis dominated. With both components zero this returns 0.
        if (absDy <= absDx) {
            if (absDx == 0L) {
                if (dy >= 0L) {
                    return 0;
                }
                return 2;
            } else {
                ratio = absDy << 9;
                ratio /= absDx;
                sign = 1L;
            }
        } else if (absDy == 0L) {
            if (dx >= 0L) {
                return 1;
            }
            return 3;
        } else {
            ratio = absDx << 9;
            ratio /= absDy;
            sign = 0L;
        }
        // val ends in a scale where 4096 is a full turn, so multiplying by 90 and shifting by 10
        // yields degrees. The quadrant fix-up and 180 - val make (1,0) give 90, (0,1) give 180,
        // (-1,0) give 270, (0,-1) give 0 and (1,1) give 135.
        long val = ARC_TANGENT_TABLE[(int)(ratio >> 2)];
        val += ratio;
        if (dx >= 0L) {
            if (dy >= 0L) {
                if (sign != 0L) {
                    val = 1024L - val;
                }
            } else if (sign != 0L) {
                val += 1024L;
            } else {
                val = 2048L - val;
            }
        } else if (dy >= 0L) {
            if (sign != 0L) {
                val += 3072L;
            } else {
                val = 4096L - val;
            }
        } else if (sign != 0L) {
            val = 3072L - val;
        } else {
            val += 2048L;
        }
        val *= 90L;
        val >>= 10;
        val = 180L - val;
        if (val < 0L) {
            val += 360L;
        }
        return (int)val;
    }
    
    static {
        // Seeded from the clock, so sequences differ from run to run.
        s_random = new Random(System.currentTimeMillis());
        MathTools.INTERPOLATION_OUT_QUINTIC[0] = 5;
        MathTools.INTERPOLATION_OUT_QUINTIC[1] = -10;
        MathTools.INTERPOLATION_OUT_QUINTIC[2] = 10;
        MathTools.INTERPOLATION_OUT_QUINTIC[3] = -5;
        MathTools.INTERPOLATION_OUT_QUINTIC[4] = 1;
        MathTools.INTERPOLATION_INOUT_QUINTIC[0] = 0;
        MathTools.INTERPOLATION_INOUT_QUINTIC[1] = 0;
        MathTools.INTERPOLATION_INOUT_QUINTIC[2] = 10;
        MathTools.INTERPOLATION_INOUT_QUINTIC[3] = -15;
        MathTools.INTERPOLATION_INOUT_QUINTIC[4] = 6;
        MathTools.s_cosineLookupTable[0] = 65536;
        MathTools.s_cosineLookupTable[1] = 65526;
        MathTools.s_cosineLookupTable[2] = 65496;
        MathTools.s_cosineLookupTable[3] = 65446;
        MathTools.s_cosineLookupTable[4] = 65376;
        MathTools.s_cosineLookupTable[5] = 65286;
        MathTools.s_cosineLookupTable[6] = 65176;
        MathTools.s_cosineLookupTable[7] = 65047;
        MathTools.s_cosineLookupTable[8] = 64898;
        MathTools.s_cosineLookupTable[9] = 64729;
        MathTools.s_cosineLookupTable[10] = 64540;
        MathTools.s_cosineLookupTable[11] = 64332;
        MathTools.s_cosineLookupTable[12] = 64104;
        MathTools.s_cosineLookupTable[13] = 63856;
        MathTools.s_cosineLookupTable[14] = 63589;
        MathTools.s_cosineLookupTable[15] = 63303;
        MathTools.s_cosineLookupTable[16] = 62997;
        MathTools.s_cosineLookupTable[17] = 62672;
        MathTools.s_cosineLookupTable[18] = 62328;
        MathTools.s_cosineLookupTable[19] = 61965;
        MathTools.s_cosineLookupTable[20] = 61583;
        MathTools.s_cosineLookupTable[21] = 61183;
        MathTools.s_cosineLookupTable[22] = 60763;
        MathTools.s_cosineLookupTable[23] = 60325;
        MathTools.s_cosineLookupTable[24] = 59870;
        MathTools.s_cosineLookupTable[25] = 59395;
        MathTools.s_cosineLookupTable[26] = 58903;
        MathTools.s_cosineLookupTable[27] = 58393;
        MathTools.s_cosineLookupTable[28] = 57865;
        MathTools.s_cosineLookupTable[29] = 57319;
        MathTools.s_cosineLookupTable[30] = 56756;
        MathTools.s_cosineLookupTable[31] = 56175;
        MathTools.s_cosineLookupTable[32] = 55577;
        MathTools.s_cosineLookupTable[33] = 54963;
        MathTools.s_cosineLookupTable[34] = 54331;
        MathTools.s_cosineLookupTable[35] = 53683;
        MathTools.s_cosineLookupTable[36] = 53019;
        MathTools.s_cosineLookupTable[37] = 52339;
        MathTools.s_cosineLookupTable[38] = 51643;
        MathTools.s_cosineLookupTable[39] = 50931;
        MathTools.s_cosineLookupTable[40] = 50203;
        MathTools.s_cosineLookupTable[41] = 49460;
        MathTools.s_cosineLookupTable[42] = 48702;
        MathTools.s_cosineLookupTable[43] = 47929;
        MathTools.s_cosineLookupTable[44] = 47142;
        MathTools.s_cosineLookupTable[45] = 46341;
        MathTools.s_cosineLookupTable[46] = 45525;
        MathTools.s_cosineLookupTable[47] = 44695;
        MathTools.s_cosineLookupTable[48] = 43852;
        MathTools.s_cosineLookupTable[49] = 42995;
        MathTools.s_cosineLookupTable[50] = 42125;
        MathTools.s_cosineLookupTable[51] = 41243;
        MathTools.s_cosineLookupTable[52] = 40347;
        MathTools.s_cosineLookupTable[53] = 39440;
        MathTools.s_cosineLookupTable[54] = 38521;
        MathTools.s_cosineLookupTable[55] = 37590;
        MathTools.s_cosineLookupTable[56] = 36647;
        MathTools.s_cosineLookupTable[57] = 35693;
        MathTools.s_cosineLookupTable[58] = 34728;
        MathTools.s_cosineLookupTable[59] = 33753;
        MathTools.s_cosineLookupTable[60] = 32768;
        MathTools.s_cosineLookupTable[61] = 31772;
        MathTools.s_cosineLookupTable[62] = 30767;
        MathTools.s_cosineLookupTable[63] = 29752;
        MathTools.s_cosineLookupTable[64] = 28729;
        MathTools.s_cosineLookupTable[65] = 27696;
        MathTools.s_cosineLookupTable[66] = 26656;
        MathTools.s_cosineLookupTable[67] = 25606;
        MathTools.s_cosineLookupTable[68] = 24550;
        MathTools.s_cosineLookupTable[69] = 23486;
        MathTools.s_cosineLookupTable[70] = 22414;
        MathTools.s_cosineLookupTable[71] = 21336;
        MathTools.s_cosineLookupTable[72] = 20251;
        MathTools.s_cosineLookupTable[73] = 19160;
        MathTools.s_cosineLookupTable[74] = 18064;
        MathTools.s_cosineLookupTable[75] = 16962;
        MathTools.s_cosineLookupTable[76] = 15854;
        MathTools.s_cosineLookupTable[77] = 14742;
        MathTools.s_cosineLookupTable[78] = 13625;
        MathTools.s_cosineLookupTable[79] = 12504;
        MathTools.s_cosineLookupTable[80] = 11380;
        MathTools.s_cosineLookupTable[81] = 10251;
        MathTools.s_cosineLookupTable[82] = 9120;
        MathTools.s_cosineLookupTable[83] = 7986;
        MathTools.s_cosineLookupTable[84] = 6850;
        MathTools.s_cosineLookupTable[85] = 5712;
        MathTools.s_cosineLookupTable[86] = 4571;
        MathTools.s_cosineLookupTable[87] = 3430;
        MathTools.s_cosineLookupTable[88] = 2287;
        MathTools.s_cosineLookupTable[89] = 1143;
        MathTools.s_cosineLookupTable[90] = 0;
    }
}
