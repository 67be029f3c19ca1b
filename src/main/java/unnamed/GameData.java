/*
 * Holds constant lookup tables that share one index from 0 to 6: nearly every public array has
 * exactly seven entries or rows, so one index selects matching tags, ids, ranges, presets,
 * patterns, sprite rows, byte rows and durations. Index 6 differs from the rest in several tables.
 * It has null in tableGroups, idGroups and patternGroups, -1 in idsE and idsF, and many -1 pairs
 * in stateTable, so readers must check before use. stateTable rows hold 32 (id, flag) pairs with
 * -1 for an empty slot. The private presets and byte tables are reachable only through idGroups
 * and tableGroups.
 */
package unnamed;

/**
 * Has only static fields, all set once when the class loads. The private preset and table fields
 * must stay declared above idGroups and tableGroups, because those initialisers name them and Java
 * rejects forward references in static initialisers.
 */
public final class GameData {

    /**
     * tags[i] and tagIds[i] belong to the same index, so edit both arrays together and keep them
     * the same length.
     */
    public static final byte[] tags = {43, 51, 28, 49, 32, 8, 46};
    public static final int[] tagIds = {167772171, 167772174, 167772169, 167772173, 167772170, 167772166, 167772172};
    /**
     * In columns 0 to 5, idsC, idsD and idsE are 2 below, 1 below and 1 above idsB, and idsF is 7
     * below. Column 6 breaks this: idsC and idsD are 3 and 2 below, and idsE and idsF hold -1.
     * Each idsB[i] falls in the same 16777216-wide block as the ids of stateTable row i; for
     * example, idsB[4] = 50331688 and row 4 starts at 50331649.
     */
    public static final int[] idsB = {39, 16777255, 33554472, 67108903, 50331688, 83886120, 100663317};
    public static final int[] idsC = {37, 16777253, 33554470, 67108901, 50331686, 83886118, 100663314};
    public static final int[] idsD = {38, 16777254, 33554471, 67108902, 50331687, 83886119, 100663315};
    public static final int[] idsE = {40, 16777256, 33554473, 67108904, 50331689, 83886121, -1};
    public static final int[] idsF = {32, 16777248, 33554465, 67108896, 50331681, 83886113, -1};

    /* 7 rows of (id, flag) pairs; -1 marks an unused slot */
    public static final int[][] stateTable = {
        {0,1,1,0,2,0,3,0,4,0,5,0,6,1,7,1,8,0,9,0,10,0,11,0,12,0,13,0,14,0,15,0,16,0,17,0,18,1,19,0,20,0,21,0,22,1,23,1,24,0,25,0,26,0,27,0,28,0,-1,0,-1,0,29,0,30,1,31,0},
        {16777217,1,16777218,0,16777219,0,16777220,0,16777221,0,16777222,0,16777223,1,16777224,1,16777225,0,16777226,0,16777227,0,16777228,0,16777229,0,16777230,0,16777231,0,16777232,0,16777233,0,16777234,0,16777235,1,16777236,0,16777237,0,16777238,0,16777239,1,16777240,1,16777241,0,16777242,0,16777243,0,-1,0,16777244,0,-1,0,-1,0,16777245,0,16777246,1,16777247,0},
        {33554433,1,33554434,0,33554435,0,33554436,0,33554437,0,33554438,0,33554439,1,33554440,1,33554441,0,33554442,0,33554443,0,33554444,0,33554445,0,33554446,0,33554447,0,33554448,0,33554449,0,33554450,0,33554451,1,33554452,0,33554453,0,33554454,0,33554455,1,33554456,1,33554457,0,33554458,0,33554459,1,33554460,0,33554461,0,-1,0,-1,0,33554462,0,33554463,1,33554464,0},
        {67108865,1,67108866,0,67108867,0,67108868,0,67108869,0,67108870,0,67108871,1,67108872,1,67108873,0,67108874,0,67108875,0,67108876,0,67108877,0,67108878,0,67108879,0,67108880,0,67108881,0,67108882,0,67108883,1,67108884,0,67108885,0,67108886,0,67108887,1,67108888,1,67108889,0,67108890,0,67108891,0,-1,0,67108892,0,-1,0,-1,0,67108893,0,67108894,1,67108895,0},
        {50331649,1,50331650,0,50331651,0,50331652,0,50331653,0,50331654,0,50331655,1,50331656,1,50331657,0,50331658,0,50331659,0,50331660,0,50331661,0,50331662,0,50331663,0,50331664,0,50331665,0,50331666,0,50331667,1,50331668,0,50331669,0,50331670,0,50331671,1,50331672,1,50331673,0,50331674,0,50331675,0,50331676,0,50331677,0,-1,0,-1,0,50331678,0,50331679,1,50331680,0},
        {83886081,1,83886082,0,83886083,0,83886084,0,83886085,0,83886086,0,83886087,1,83886088,1,83886089,0,83886090,0,83886091,0,83886092,0,83886093,0,83886094,0,83886095,0,83886096,0,83886097,0,83886098,0,83886099,1,83886100,0,83886101,0,83886102,0,83886103,1,83886104,1,83886105,0,83886106,0,83886107,0,83886107,0,83886108,0,83886109,1,-1,0,83886110,0,83886111,1,83886112,0},
        {100663297,1,100663298,0,100663299,0,100663299,0,100663297,1,100663298,0,100663300,1,100663300,1,100663301,0,100663302,0,100663303,0,-1,-1,-1,-1,-1,-1,100663304,0,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,100663305,0,100663297,1,100663306,1,-1,-1,-1,-1,100663307,0,100663307,0,-1,-1,-1,-1,-1,0,100663308,0,100663309,1,100663310,0}
    };

    /**
     * Every row of the four range tables holds four values, with value 0 below value 3 and value 1
     * below value 2; for example, boxesA[0] = {-55,3,49,-20} gives -55 < -20 and 3 < 49.
     */
    public static final short[][] boxesA = {{-55,3,49,-20},{-60,36,74,-27},{-70,15,60,-30},{-72,13,72,-37},{-87,11,53,-45},{-80,23,78,-34},{-70,-8,45,-10}};
    public static final short[][] boxesB = {{-20,40,80,0},{-15,30,75,0},{-18,44,73,0},{-22,44,85,0},{-14,31,73,0},{-17,36,77,0},{-50,12,45,-10}};
    /**
     * In boxesC and boxesD, value 1 is always 10 and value 3 is always value 0 plus 20 (for
     * example, -105 and -85 in boxesC[6]), so only values 0 and 2 vary by row.
     */
    public static final short[][] boxesC = {{-90,10,52,-70},{-100,10,58,-80},{-90,10,68,-70},{-90,10,47,-70},{-90,10,47,-70},{-90,10,47,-70},{-105,10,72,-85}};
    public static final short[][] boxesD = {{-75,10,47,-55},{-75,10,46,-55},{-75,10,59,-55},{-75,10,62,-55},{-75,10,53,-55},{-75,10,62,-55},{-75,10,77,-55}};

    /**
     * Preset lengths are 45, 45, 35, 40, 40 and 35 for A to F, all multiples of five. The second
     * value is 1000 in every preset except C, which has 1200. The spacing inside the literals
     * groups six values and then fives, but it is only visual, so count positions when editing.
     */
    private static int[] tmpPresetA = {750,1000,32,16,260,49, 0,0,0,0,57, 0,17,0,0,51, 3,17,0,0,21, -1,4,0,0,16, -7,5,0,0,78, -48,17,0,3,-19, -140,3,0,2,-76, -62,8,0,0};
    private static int[] tmpPresetB = {600,1000,92,32,400,47, 0,0,0,0,39, -12,2,0,0,49, -30,17,0,0,27, -12,3,0,0,-7, -31,9,0,0,-41, -40,8,0,0,-58, -48,8,0,0,-52, -50,9,0,0};
    private static int[] tmpPresetC = {580,1200,48,92,800,48, 1,0,0,0,37, 0,3,0,0,14, -171,3,0,2,-36, -80,9,0,0,-55, -37,8,0,0,-43, 0,8,0,0};
    private static int[] tmpPresetD = {530,1000,64,16,350,33, 0,0,0,0,17, -1,4,0,0,78, -48,3,0,3,62, -38,3,0,3,-26, -132,3,0,2,-76, -52,8,0,0};
    private static int[] tmpPresetE = {580,1000,64,16,350,37, 0,0,0,0,25, 0,4,0,0,25, -8,5,0,0,5, -3,5,0,0,59, -36,3,0,3,-27, -109,3,0,2,-73, -32,8,0,0};
    private static int[] tmpPresetF = {850,1000,-112,86,650,32, -1,0,0,0,22, 0,0,0,0,64, -51,3,0,3,-14, -110,3,0,2,-8, 0,8,0,0,0, 0,8,0,0};

    /**
     * levelIds is a permutation of 1 to 7, so each index maps to a different value. altIds[i] is
     * always soundIds[i] minus 6, and index 6 repeats index 0's values in both arrays (76 and 70).
     */
    public static final int[] levelIds = {1,2,3,5,7,6,4};
    public static final int[] soundIds = {76,75,78,79,77,80,76};
    public static final int[] altIds = {70,69,72,73,71,74,70};

    /**
     * Each of tableC to tableT alternates a short row with a five-byte row. The short rows hold a
     * single 0 or 1, except the leading {7,1} row of tables E, H, K, N, Q and T. Those {7,1}
     * tables hold five or six pairs, and the others hold three or four.
     */
    private static byte[][] tableC = {{0},{25,8,6,0,1},{0},{10,9,4,0,0},{0},{25,8,4,0,1},{0},{15,15,7,1,2}};
    private static byte[][] tableD = {{1},{24,8,7,0,1},{0},{15,13,5,0,0},{1},{24,8,5,0,1},{1},{14,10,8,2,1}};
    private static byte[][] tableE = {{7,1},{24,8,6,0,1},{0},{25,8,6,0,1},{0},{21,10,4,0,1},{1},{14,10,4,0,1},{0},{21,10,6,0,1},{0},{15,15,6,1,2}};
    private static byte[][] tableF = {{0},{25,10,6,0,1},{1},{24,10,4,0,0},{1},{24,10,4,0,1},{1},{14,17,7,2,1}};
    private static byte[][] tableG = {{1},{24,10,7,0,1},{0},{25,10,5,0,0},{0},{10,10,5,0,1},{0},{15,14,8,1,2}};
    private static byte[][] tableH = {{7,1},{24,10,6,0,1},{0},{25,10,6,0,0},{1},{14,17,4,0,0},{0},{10,10,4,0,1},{0},{15,14,6,0,1},{1},{24,10,6,2,1}};
    private static byte[][] tableI = {{1},{25,11,6,0,1},{1},{24,10,4,0,1},{1},{25,10,4,0,1},{1},{14,15,7,2,1}};
    private static byte[][] tableJ = {{0},{24,10,7,0,1},{0},{25,11,5,0,1},{0},{24,10,5,0,1},{0},{25,11,8,2,1}};
    private static byte[][] tableK = {{7,1},{25,11,6,0,1},{1},{24,10,6,0,1},{1},{14,16,4,0,1},{0},{10,9,4,0,1},{0},{25,10,6,0,1},{0},{15,12,6,1,2}};
    private static byte[][] tableL = {{1},{24,5,6,0,1},{0},{25,9,4,0,1},{1},{24,5,4,0,1},{1},{14,16,7,2,1}};
    private static byte[][] tableM = {{0},{25,8,7,0,1},{1},{24,5,5,0,1},{0},{25,9,5,0,1},{1},{24,9,8,2,1}};
    private static byte[][] tableN = {{7,1},{24,5,6,0,1},{1},{25,9,6,0,1},{1},{14,16,4,0,1},{0},{10,14,4,0,1},{0},{25,9,6,0,1},{0},{15,15,6,1,2}};
    private static byte[][] tableO = {{0},{25,8,7,0,1},{0},{10,9,6,0,1},{1},{24,9,7,2,1}};
    private static byte[][] tableP = {{1},{24,9,7,0,1},{0},{25,8,6,0,1},{1},{24,9,5,0,1},{1},{14,16,9,2,1}};
    private static byte[][] tableQ = {{7,1},{24,9,7,0,1},{0},{10,9,6,0,1},{0},{25,8,5,0,1},{1},{14,16,5,0,1},{0},{15,15,6,1,2}};
    private static byte[][] tableR = {{0},{10,14,6,0,1},{1},{25,9,7,0,1},{1},{24,9,7,2,1}};
    private static byte[][] tableS = {{1},{24,8,7,0,1},{1},{25,9,5,0,1},{1},{24,8,7,0,1},{1},{25,9,5,2,1}};
    /**
     * In tableGroups, every non-null group opens with a {7,1} table (E, H, K, N, T or Q) followed
     * by two plain tables, and group 6 is null. idGroups lists presets A to F in order, with a
     * null seventh slot.
     */
    private static byte[][] tableT = {{7,1},{24,9,7,0,1},{0},{10,12,6,0,1},{0},{25,9,5,0,1},{1},{14,16,5,0,1},{0},{15,15,6,1,2}};

    /* 7 groups of three tables each; the last group is empty */
    public static final byte[][][][] tableGroups = {
        {tableE, tableD, tableC},
        {tableH, tableG, tableF},
        {tableK, tableJ, tableI},
        {tableN, tableM, tableL},
        {tableT, tableS, tableR},
        {tableQ, tableP, tableO},
        null
    };

    /* the six presets in order A..F; the last slot is empty */
    public static final int[][] idGroups = {tmpPresetA, tmpPresetB, tmpPresetC, tmpPresetD, tmpPresetE, tmpPresetF, null};

    /**
     * Every non-null pattern row has two or three values from 7 to 9 and then a final 0 or 1.
     * Group 6 has only two rows, with null in its last two slots, while every other group has
     * four.
     */
    public static final byte[][][] patternGroups = {
        {{9,9,0},{8,9,0},{8,8,7,1},{8,8,1}},
        {{8,7,0},{9,9,1},{9,9,9,0},{8,8,1}},
        {{7,7,0},{9,9,9,0},{7,7,7,1},{8,8,1}},
        {{7,7,0},{7,9,0},{7,7,7,1},{8,8,1}},
        {{7,7,0},{7,7,1},{7,7,7,1},{8,8,1}},
        {{9,9,1},{7,9,0},{7,7,7,1},{8,8,1}},
        {{7,7,0},{7,7,1},null,null}
    };

    /**
     * Rows alternate {3} and {9,3}, so even rows hold one byte and odd rows two.
     */
    public static final byte[][] flagRows = {{3},{9,3},{3},{9,3}};

    /**
     * The first column is a permutation of 0 to 6: index 3 holds 5 and index 5 holds 3.
     */
    public static final short[][] spriteData = {
        {0,16,-86,50},{1,34,-66,150},{2,24,-66,200},{5,42,-69,100},
        {4,14,-86,170},{3,8,-76,0},{6,16,-96,280}
    };
    /**
     * Non-null only at indexes 2 and 4, where the first column repeats spriteData's (2 and 4), so
     * every other index must be null-checked.
     */
    public static final short[][] spriteDataAlt = {null,null,{2,26,-80,100},null,{4,46,-110,0},null,null};

    /**
     * offsetsA, dataB to dataL, dataW and dataX use the same four-value layout and ordering as the
     * range tables; for example, dataK = {-160,-16,80,-60} gives -160 < -60 and -16 < 80.
     */
    public static final short[] offsetsA = {-48,-24,24,0};

    public static final short[] dataB = {-48,-48,32,0};
    public static final short[] dataC = {-88,-48,32,-48};
    public static final short[] dataD = {-80,-22,22,0};
    public static final short[] dataE = {-94,-24,24,-49};
    public static final short[] dataF = {-96,-22,22,0};
    public static final short[] dataG = {-120,8,48,-64};
    public static final short[] dataH = {-16,16,64,0};
    public static final short[] dataI = {-90,16,48,-20};
    public static final short[] dataJ = {-100,32,70,-70};
    public static final short[] dataK = {-160,-16,80,-60};
    public static final short[] dataL = {-120,8,48,-12};
    /**
     * dataM to dataV hold three values each, and the third is always the largest; dataQ repeats
     * dataM and dataS repeats dataO exactly.
     */
    public static final short[] dataM = {32,32,400};
    public static final short[] dataN = {92,92,800};
    public static final short[] dataO = {64,128,1000};
    public static final short[] dataP = {70,245,1600};
    public static final short[] dataQ = {32,32,400};
    public static final short[] dataR = {64,92,700};
    public static final short[] dataS = {64,128,1000};
    public static final short[] dataT = {96,64,600};
    public static final short[] dataU  = {130,72,730};
    public static final short[] dataV  = {64,32,400};

    public static final short[] dataW = {-80,-16,68,-50};
    public static final short[] dataX = {-110,10,55,-10};

    /**
     * Each row has 15 bytes with -1 for an empty slot. Column 1 is always 6, and columns 3 and 4
     * are always -1.
     */
    public static final byte[][] byteRows = {
        {2,6,39,-1,-1,24,25,45,44,6,-1,39,6,12,9},
        {2,6,39,-1,-1,24,25,52,-1,-1,2,6,-1,12,9},
        {1,6,39,-1,-1,20,21,31,29,6,30,-1,6,11,20},
        {1,6,-1,-1,-1,20,21,50,-1,6,-1,34,6,11,20},
        {3,6,-1,-1,-1,22,23,35,34,34,36,-1,-1,33,23},
        {0,6,39,-1,-1,18,19,10,-1,6,34,-1,-1,12,19},
        {4,6,39,-1,-1,26,27,4,48,6,4,-1,6,47,9}
    };
    /**
     * Holds one value per index, ranging from 800 to 1500.
     */
    public static final int[] durations = {1500,1500,1000,800,900,800,900};
}
