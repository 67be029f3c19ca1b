package com.ea.game;

public interface ISound
{
    /*
     * The tables are array initializers, not static interface methods, which MicroEmulator's class
     * rewriting (ASM 3) turns into an IncompatibleClassChangeError.
     */

    /**
     * Mostly an identity map over 0..54. Indices 9, 29, 38, 44, 48 and 52 map to 34, and 37 maps
     * to 39. Indices 18..27 map to 24 when even and 25 when odd. Every result is a fixed point
     * (SFX_MAPPING[SFX_MAPPING[i]] == SFX_MAPPING[i]), so applying the table twice gives the same
     * code as applying it once. Keep that true when editing, and keep every value within 0..54.
     */
    public static final byte SFX_MAPPING[] = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 34, 10, 11, 12, 13, 14, 15, 16, 17, 24, 25, 24, 25, 24, 25, 24,
        25, 24, 25, 28, 34, 30, 31, 32, 33, 34, 35, 36, 39, 34, 39, 40, 41, 42, 43, 34, 45, 46, 47,
        34, 49, 50, 51, 34, 53, 54
    };

    /**
     * Same 55-entry length as SFX_MAPPING. Entries are -1, 31, 32 or 33. The value 32
     * appears only at 21, 23 and 25, and 33 only at 34 and 48.
     */
    public static final int SFX_FILE[] = {
        -1, -1, -1, -1, -1, 31, 31, 31, -1, 31, 31, 31, 31, 31, -1, -1, -1, -1, 31, 31, 31, 32, 31,
        32, 31, 32, 31, 31, -1, 31, 31, 31, -1, 31, 33, 31, 31, -1, -1, 31, -1, -1, -1, -1, 31, 31,
        -1, 31, 33, -1, 31, -1, 31, 31, -1
    };

    /**
     * All 55 entries are zero, the same as the default content of a new byte array.
     */
    public static final byte SFX_SYNCHRONIZATION_PROPERTY[] = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Holds only 0 or 1, one value per index 0..54.
     */
    public static final byte SFX_PRIORITY_PROPERTY[] = {
        1, 1, 1, 1, 1, 0, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1,
        1, 0, 0, 1, 1, 1, 0, 0, 1, 0, 0, 0, 0, 1, 1, 0, 0, 1, 0, 1, 0, 1, 0, 0
    };

    /**
     * Identity map: entry i is i for every i in 0..15.
     */
    public static final byte MUSIC_MAPPING[] = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
    };

    public static final int g_baseCosts[] = {
        7800, 3900, 2200, 4900, 3700
    };

    /**
     * Holds 0 or 1 per nibble value; the entry is 1 only for 0..4 and 11..14.
     */
    public static final byte MUSIC_LOOPING[] = {
        1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0
    };

    /**
     * A permutation of 15..30, with each value occurring exactly once. So MUSIC_FILE[i] - 15 is a
     * one-to-one index in 0..15. For example, entry 5 gives 15 and entry 0 gives 16.
     */
    public static final int MUSIC_FILE[] = {
        16, 20, 17, 18, 19, 15, 21, 25, 22, 23, 24, 26, 27, 28, 29, 30
    };
}
