package unnamed;

public interface CodeTables
{
    /**
     * Each table is built once when the interface is initialized. The init methods share no state,
     * so the order of these fields does not matter.
     */
    public static final byte g_transitionCodes[] = initTransitionCodes();

    public static final int g_transitionLimits[] = initTransitionLimits();

    public static final byte g_zeroFlags[] = initZeroFlags();

    public static final byte g_flagTable[] = initFlagTable();

    public static final byte g_nibbleIndex[] = initNibbleIndex();

    public static final int g_baseCosts[] = initBaseCosts();

    public static final byte g_nibbleFlags[] = initNibbleFlags();

    public static final int g_codeOffsets[] = initCodeOffsets();

    /**
     * Mostly an identity map over 0..54. Indices 9, 29, 38, 44, 48 and 52 map to 34, and 37 maps
     * to 39. Indices 18..27 map to 24 when even and 25 when odd. Every result is a fixed point
     * (out[out[i]] == out[i]), so applying the table twice gives the same code as applying it
     * once. Keep that true when editing, and keep every value within 0..54.
     */
    static byte[] initTransitionCodes()
    {
        byte[] out = new byte[55];
        out[0] = 0;
        out[1] = 1;
        out[2] = 2;
        out[3] = 3;
        out[4] = 4;
        out[5] = 5;
        out[6] = 6;
        out[7] = 7;
        out[8] = 8;
        out[9] = 34;
        out[10] = 10;
        out[11] = 11;
        out[12] = 12;
        out[13] = 13;
        out[14] = 14;
        out[15] = 15;
        out[16] = 16;
        out[17] = 17;
        out[18] = 24;
        out[19] = 25;
        out[20] = 24;
        out[21] = 25;
        out[22] = 24;
        out[23] = 25;
        out[24] = 24;
        out[25] = 25;
        out[26] = 24;
        out[27] = 25;
        out[28] = 28;
        out[29] = 34;
        out[30] = 30;
        out[31] = 31;
        out[32] = 32;
        out[33] = 33;
        out[34] = 34;
        out[35] = 35;
        out[36] = 36;
        out[37] = 39;
        out[38] = 34;
        out[39] = 39;
        out[40] = 40;
        out[41] = 41;
        out[42] = 42;
        out[43] = 43;
        out[44] = 34;
        out[45] = 45;
        out[46] = 46;
        out[47] = 47;
        out[48] = 34;
        out[49] = 49;
        out[50] = 50;
        out[51] = 51;
        out[52] = 34;
        out[53] = 53;
        out[54] = 54;
        return out;
    }

    /**
     * Same 55-entry length as g_transitionCodes. Entries are -1, 31, 32 or 33. The value 32
     * appears only at 21, 23 and 25, and 33 only at 34 and 48.
     */
    static int[] initTransitionLimits()
    {
        int[] out = new int[55];
        out[0] = -1;
        out[1] = -1;
        out[2] = -1;
        out[3] = -1;
        out[4] = -1;
        out[5] = 31;
        out[6] = 31;
        out[7] = 31;
        out[8] = -1;
        out[9] = 31;
        out[10] = 31;
        out[11] = 31;
        out[12] = 31;
        out[13] = 31;
        out[14] = -1;
        out[15] = -1;
        out[16] = -1;
        out[17] = -1;
        out[18] = 31;
        out[19] = 31;
        out[20] = 31;
        out[21] = 32;
        out[22] = 31;
        out[23] = 32;
        out[24] = 31;
        out[25] = 32;
        out[26] = 31;
        out[27] = 31;
        out[28] = -1;
        out[29] = 31;
        out[30] = 31;
        out[31] = 31;
        out[32] = -1;
        out[33] = 31;
        out[34] = 33;
        out[35] = 31;
        out[36] = 31;
        out[37] = -1;
        out[38] = -1;
        out[39] = 31;
        out[40] = -1;
        out[41] = -1;
        out[42] = -1;
        out[43] = -1;
        out[44] = 31;
        out[45] = 31;
        out[46] = -1;
        out[47] = 31;
        out[48] = 33;
        out[49] = -1;
        out[50] = 31;
        out[51] = -1;
        out[52] = 31;
        out[53] = 31;
        out[54] = -1;
        return out;
    }

    /**
     * All 55 entries are zero, the same as the default content of a new byte array.
     */
    static byte[] initZeroFlags()
    {
        byte[] out = new byte[55];
        out[0] = 0;
        out[1] = 0;
        out[2] = 0;
        out[3] = 0;
        out[4] = 0;
        out[5] = 0;
        out[6] = 0;
        out[7] = 0;
        out[8] = 0;
        out[9] = 0;
        out[10] = 0;
        out[11] = 0;
        out[12] = 0;
        out[13] = 0;
        out[14] = 0;
        out[15] = 0;
        out[16] = 0;
        out[17] = 0;
        out[18] = 0;
        out[19] = 0;
        out[20] = 0;
        out[21] = 0;
        out[22] = 0;
        out[23] = 0;
        out[24] = 0;
        out[25] = 0;
        out[26] = 0;
        out[27] = 0;
        out[28] = 0;
        out[29] = 0;
        out[30] = 0;
        out[31] = 0;
        out[32] = 0;
        out[33] = 0;
        out[34] = 0;
        out[35] = 0;
        out[36] = 0;
        out[37] = 0;
        out[38] = 0;
        out[39] = 0;
        out[40] = 0;
        out[41] = 0;
        out[42] = 0;
        out[43] = 0;
        out[44] = 0;
        out[45] = 0;
        out[46] = 0;
        out[47] = 0;
        out[48] = 0;
        out[49] = 0;
        out[50] = 0;
        out[51] = 0;
        out[52] = 0;
        out[53] = 0;
        out[54] = 0;
        return out;
    }

    /**
     * Holds only 0 or 1, one value per index 0..54.
     */
    static byte[] initFlagTable()
    {
        byte[] out = new byte[55];
        out[0] = 1;
        out[1] = 1;
        out[2] = 1;
        out[3] = 1;
        out[4] = 1;
        out[5] = 0;
        out[6] = 1;
        out[7] = 0;
        out[8] = 0;
        out[9] = 1;
        out[10] = 1;
        out[11] = 0;
        out[12] = 0;
        out[13] = 0;
        out[14] = 0;
        out[15] = 0;
        out[16] = 0;
        out[17] = 0;
        out[18] = 1;
        out[19] = 1;
        out[20] = 1;
        out[21] = 1;
        out[22] = 1;
        out[23] = 1;
        out[24] = 1;
        out[25] = 1;
        out[26] = 1;
        out[27] = 1;
        out[28] = 0;
        out[29] = 1;
        out[30] = 1;
        out[31] = 1;
        out[32] = 0;
        out[33] = 0;
        out[34] = 1;
        out[35] = 1;
        out[36] = 1;
        out[37] = 0;
        out[38] = 0;
        out[39] = 1;
        out[40] = 0;
        out[41] = 0;
        out[42] = 0;
        out[43] = 0;
        out[44] = 1;
        out[45] = 1;
        out[46] = 0;
        out[47] = 0;
        out[48] = 1;
        out[49] = 0;
        out[50] = 1;
        out[51] = 0;
        out[52] = 1;
        out[53] = 0;
        out[54] = 0;
        return out;
    }

    /**
     * Identity map: entry i is i for every i in 0..15.
     */
    static byte[] initNibbleIndex()
    {
        byte[] out = new byte[16];
        out[0] = 0;
        out[1] = 1;
        out[2] = 2;
        out[3] = 3;
        out[4] = 4;
        out[5] = 5;
        out[6] = 6;
        out[7] = 7;
        out[8] = 8;
        out[9] = 9;
        out[10] = 10;
        out[11] = 11;
        out[12] = 12;
        out[13] = 13;
        out[14] = 14;
        out[15] = 15;
        return out;
    }

    static int[] initBaseCosts()
    {
        int[] out = new int[5];
        out[0] = 7800;
        out[1] = 3900;
        out[2] = 2200;
        out[3] = 4900;
        out[4] = 3700;
        return out;
    }

    /**
     * Holds 0 or 1 per nibble value; the entry is 1 only for 0..4 and 11..14.
     */
    static byte[] initNibbleFlags()
    {
        byte[] out = new byte[16];
        out[0] = 1;
        out[1] = 1;
        out[2] = 1;
        out[3] = 1;
        out[4] = 1;
        out[5] = 0;
        out[6] = 0;
        out[7] = 0;
        out[8] = 0;
        out[9] = 0;
        out[10] = 0;
        out[11] = 1;
        out[12] = 1;
        out[13] = 1;
        out[14] = 1;
        out[15] = 0;
        return out;
    }

    /**
     * A permutation of 15..30, with each value occurring exactly once. So codeOffsets[i] - 15 is a
     * one-to-one index in 0..15. For example, entry 5 gives 15 and entry 0 gives 16.
     */
    static int[] initCodeOffsets()
    {
        int[] out = new int[16];
        out[0] = 16;
        out[1] = 20;
        out[2] = 17;
        out[3] = 18;
        out[4] = 19;
        out[5] = 15;
        out[6] = 21;
        out[7] = 25;
        out[8] = 22;
        out[9] = 23;
        out[10] = 24;
        out[11] = 26;
        out[12] = 27;
        out[13] = 28;
        out[14] = 29;
        out[15] = 30;
        return out;
    }
}
