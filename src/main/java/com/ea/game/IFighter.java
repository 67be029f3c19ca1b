/*
 * Holds the fixed numbers and lookup tables that fighter logic reads; the class declares only
 * static constants, with no methods and no instance state. Every per-fighter table has seven
 * entries, indexed by the FIGHTER_ID_ values 0 to 6, and slot 6 is null or -1 in the combo, throw,
 * babality and special-command tables. Several tables are flat records read through index
 * constants declared nearby: combo rows through CHAIN_*, trajectories through STRUCT_TRAJ_*,
 * projectiles through PROJECTILE_OFFSET_*, sounds through SFX_* and command lists through
 * COMMAND_ID_*. Adding a fighter means appending to every per-fighter table at the same index.
 */
package com.ea.game;

public class IFighter
{
    /**
     * RUN_SPEED_FP below is exactly twice this value (43008 = 2 × 21504), and JUMP_HEIGHT_FP and
     * JUMP_WIDTH_FP share the same number.
     */
    public static final int WALK_SPEED_FP = 21504;
    public static final int RUN_SPEED_FP = 43008;
    public static final int JUMP_HEIGHT_FP = 21504;
    public static final int JUMP_WIDTH_FP = 21504;
    public static final int JUMP_DURATION = 800;
    /**
     * The CYRAX grab jump height 24576 is 8/7 of JUMP_HEIGHT_FP, while its width 3072 is one
     * seventh of JUMP_WIDTH_FP, so the arc is far taller than it is wide; its duration is 50
     * shorter than JUMP_DURATION.
     */
    public static final int CYRAX_GRAB_JUMP_HEIGHT_FP = 24576;
    public static final int CYRAX_GRAB_JUMP_WIDTH_FP = 3072;
    public static final int CYRAX_GRAB_JUMP_DURATION = 750;
    public static final int CYRAX_GRAB_JUMP_DELAY = 100;
    /**
     * The maintain duration has the same value as the third entry of TRAJ_IMPACT_UPPERCUT (1000),
     * but the two are separate constants.
     */
    public static final int UPPERCUT_MAINTAIN_FRAME = 5;
    public static final int UPPERCUT_MAINTAIN_DURATION = 1000;
    /**
     * The DAMAGE_ values in this class are small next to this: the largest,
     * DAMAGE_COMMON_UPPERCUT, is 20, one fifth of it.
     */
    public static final int STARTING_HEALTH_POINTS = 100;
    /**
     * The round-end bonuses further down are far larger than these per-move awards:
     * SCORE_DOUBLEFLAWLESS is 2.5 × SCORE_FLAWLESS and 5 × SCORE_FATALITY.
     */
    public static final int SCORE_PUNCH = 500;
    public static final int SCORE_KICK = 2000;
    public static final int SCORE_SWEEP = 1000;
    public static final int SCORE_UPPERCUT = 2000;
    public static final int SCORE_THROW = 2500;
    public static final int SCORE_JUMPATTACK = 2000;
    public static final int SCORE_SPECIAL = 2000;
    public static final int SCORE_COMBO = 500;
    public static final int SCORE_LIFELEFT = 800;
    public static final int SCORE_TIMELEFT = 1000;
    public static final int SCORE_FATALITY = 100000;
    public static final int SCORE_BABALITY = 100000;
    public static final int SCORE_FLAWLESS = 200000;
    public static final int SCORE_DOUBLEFLAWLESS = 500000;
    /**
     * DAMAGE_UPPERCUT and DAMAGE_THROW are both 16, while DAMAGE_COMMON_UPPERCUT further down is
     * 20; the two uppercut values are separate constants, so a change to one does not reach the
     * other.
     */
    public static final int DAMAGE_UPPERCUT = 16;
    public static final int DAMAGE_STAND_LOW_PUNCH = 5;
    public static final int DAMAGE_STAND_LOW_KICK = 15;
    public static final int DAMAGE_COMMON_JUMP_ATTACK = 14;
    public static final int DAMAGE_THROW = 16;
    public static final int DAMAGE_COMMON_SWEEP = 10;
    public static final int DAMAGE_COMMON_KICK = 15;
    /**
     * The IDs run 0 to 6 without gaps and FIGHTERS_COUNT equals the number of IDs, so any loop
     * over fighters covers indices 0 to FIGHTERS_COUNT - 1.
     */
    public static final int FIGHTER_ID_SCORPION = 0;
    public static final int FIGHTER_ID_SUBZERO = 1;
    public static final int FIGHTER_ID_KITANA = 2;
    public static final int FIGHTER_ID_SONYA = 3;
    public static final int FIGHTER_ID_LIUKANG = 4;
    public static final int FIGHTER_ID_CYRAX = 5;
    public static final int FIGHTER_ID_SHAOKAHN = 6;
    public static final int FIGHTERS_COUNT = 7;
    /**
     * One byte per fighter ID, read as FIGHTERS_SFX_NAMES[id].
     */
    public static final byte[] FIGHTERS_SFX_NAMES = {43, 51, 28, 49, 32, 8, 46};
    public static final int FIGHTERS_AVATARS_ANIMATIONS[] = {167772171, 167772174, 167772169, 167772173, 167772170, 167772166, 167772172};
    /**
     * The three tileset tables line up slot for slot, and a fighter's regular, alternative and
     * frozen values differ only slightly (slot 0: 39, 37, 38); a new fighter needs an entry at the
     * same index in all three.
     */
    public static final int FIGHTERS_TILESETS[] = {39, 16777255, 33554473, 67108903, 50331688, 83886120, 100663317};
    public static final int FIGHTERS_TILESETS_ALTERNATIVE[] = {37, 16777253, 33554471, 67108901, 50331686, 83886118, 100663314};
    public static final int FIGHTERS_TILESETS_FROZEN[] = {38, 16777254, 33554472, 67108902, 50331687, 83886119, 100663315};
    /**
     * Slot 6 holds -1 in both babality tables, matching the null babality list in
     * FIGHTERS_SPECIAL_COMMANDS[6], so a reader of either table has to check for -1 before using
     * the value.
     */
    public static final int FIGHTERS_BABALITY_TILESETS[] = {40, 16777256, 33554474, 67108904, 50331689, 83886121, -1};
    public static final int FIGHTERS_BABALITY_ANIMATIONS[] = {32, 16777248, 33554466, 67108896, 50331681, 83886113, -1};
    public static final int SHAO_KAHN_DEFEAT_ANIMATION = 100663311;
    /**
     * Each row has 68 ints read as 34 pairs: the first value of a pair is the animation and the
     * second a flag, 0 or 1 in rows 0 to 5. A first value of -1 marks a slot the fighter has no
     * animation for; row 6 has many such slots and also uses -1 as the flag. Rows line up slot by
     * slot, so a new slot goes into all seven rows at the same position. Repeated values, such as
     * row 5's pairs 26 and 27, let one animation serve two slots.
     */
    public static final int FIGHTERS_COMMON_ANIMATIONS[][] = {
        {
            0, 1, 1, 0, 2, 0, 3, 0, 4, 0, 
            5, 0, 6, 1, 7, 1, 8, 0, 9, 0, 
            10, 0, 11, 0, 12, 0, 13, 0, 14, 0, 
            15, 0, 16, 0, 17, 0, 18, 1, 19, 0, 
            20, 0, 21, 0, 22, 1, 23, 1, 24, 0, 
            25, 0, 26, 0, 27, 0, 28, 0, -1, 0, 
            -1, 0, 29, 0, 30, 1, 31, 0
        }, {
            0x1000001, 1, 0x1000002, 0, 0x1000003, 0, 0x1000004, 0, 0x1000005, 0, 
            0x1000006, 0, 0x1000007, 1, 0x1000008, 1, 0x1000009, 0, 0x100000a, 0, 
            0x100000b, 0, 0x100000c, 0, 0x100000d, 0, 0x100000e, 0, 0x100000f, 0, 
            0x1000010, 0, 0x1000011, 0, 0x1000012, 0, 0x1000013, 1, 0x1000014, 0, 
            0x1000015, 0, 0x1000016, 0, 0x1000017, 1, 0x1000018, 1, 0x1000019, 0, 
            0x100001a, 0, 0x100001b, 0, -1, 0, 0x100001c, 0, -1, 0, 
            -1, 0, 0x100001d, 0, 0x100001e, 1, 0x100001f, 0
        }, {
            0x2000001, 1, 0x2000002, 0, 0x2000003, 0, 0x2000004, 0, 0x2000005, 0, 
            0x2000006, 0, 0x2000007, 1, 0x2000008, 1, 0x2000009, 0, 0x200000a, 0, 
            0x200000b, 0, 0x200000c, 0, 0x200000d, 0, 0x200000e, 0, 0x200000f, 0, 
            0x2000010, 0, 0x2000011, 0, 0x2000012, 0, 0x2000013, 1, 0x2000014, 0, 
            0x2000015, 0, 0x2000016, 0, 0x2000017, 1, 0x2000018, 1, 0x2000019, 0, 
            0x200001a, 0, 0x200001b, 1, 0x200001d, 0, 0x200001e, 0, -1, 0, 
            -1, 0, 0x200001f, 0, 0x2000020, 1, 0x2000021, 0
        }, {
            0x4000001, 1, 0x4000002, 0, 0x4000003, 0, 0x4000004, 0, 0x4000005, 0, 
            0x4000006, 0, 0x4000007, 1, 0x4000008, 1, 0x4000009, 0, 0x400000a, 0, 
            0x400000b, 0, 0x400000c, 0, 0x400000d, 0, 0x400000e, 0, 0x400000f, 0, 
            0x4000010, 0, 0x4000011, 0, 0x4000012, 0, 0x4000013, 1, 0x4000014, 0, 
            0x4000015, 0, 0x4000016, 0, 0x4000017, 1, 0x4000018, 1, 0x4000019, 0, 
            0x400001a, 0, 0x400001b, 0, -1, 0, 0x400001c, 0, -1, 0, 
            -1, 0, 0x400001d, 0, 0x400001e, 1, 0x400001f, 0
        }, {
            0x3000001, 1, 0x3000002, 0, 0x3000003, 0, 0x3000004, 0, 0x3000005, 0, 
            0x3000006, 0, 0x3000007, 1, 0x3000008, 1, 0x3000009, 0, 0x300000a, 0, 
            0x300000b, 0, 0x300000c, 0, 0x300000d, 0, 0x300000e, 0, 0x300000f, 0, 
            0x3000010, 0, 0x3000011, 0, 0x3000012, 0, 0x3000013, 1, 0x3000014, 0, 
            0x3000015, 0, 0x3000016, 0, 0x3000017, 1, 0x3000018, 1, 0x3000019, 0, 
            0x300001a, 0, 0x300001b, 0, 0x300001c, 0, 0x300001d, 0, -1, 0, 
            -1, 0, 0x300001e, 0, 0x300001f, 1, 0x3000020, 0
        }, {
            0x5000001, 1, 0x5000002, 0, 0x5000003, 0, 0x5000004, 0, 0x5000005, 0, 
            0x5000006, 0, 0x5000007, 1, 0x5000008, 1, 0x5000009, 0, 0x500000a, 0, 
            0x500000b, 0, 0x500000c, 0, 0x500000d, 0, 0x500000e, 0, 0x500000f, 0, 
            0x5000010, 0, 0x5000011, 0, 0x5000012, 0, 0x5000013, 1, 0x5000014, 0, 
            0x5000015, 0, 0x5000016, 0, 0x5000017, 1, 0x5000018, 1, 0x5000019, 0, 
            0x500001a, 0, 0x500001b, 0, 0x500001b, 0, 0x500001c, 0, 0x500001d, 1, 
            -1, 0, 0x500001e, 0, 0x500001f, 1, 0x5000020, 0
        }, {
            0x6000001, 1, 0x6000002, 0, 0x6000003, 0, 0x6000003, 0, 0x6000001, 1, 
            0x6000002, 0, 0x6000004, 1, 0x6000004, 1, 0x6000005, 0, 0x6000006, 0, 
            0x6000007, 0, -1, -1, -1, -1, -1, -1, 0x6000008, 0, 
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
            -1, -1, 0x6000009, 0, 0x6000001, 1, 0x600000a, 1, 
            -1, -1, -1, -1, 0x600000b, 0, 0x600000b, 0, -1, -1, 
            -1, -1, -1, 0, 0x600000c, 0, 0x600000d, 1, 
            0x600000e, 0
        }
    };
    /**
     * Four shorts per fighter. In every four-value box in this class the first value is smaller
     * than the fourth and the second smaller than the third; row 6 equals
     * BOX_ATK_COMMON_JUMP_ATTACK.
     */
    public static final short FIGHTERS_JUMP_ATTACKBOXES[][] = {
        {-41, 2, 36, -15}, {-45, 27, 55, -20}, {-52, 11, 45, -22}, {-54, 9, 54, -27}, {-65, 8, 39, -33}, {-60, 17, 58, -25}, {-52, -6, 33, -7}
    };
    /**
     * The fourth value is 0 for IDs 0 to 5, and row 6 repeats row 6 of the jump-attack table,
     * {-37, 9, 33, -7}.
     */
    public static final short FIGHTERS_SWEEP_ATTACKBOXES[][] = {
        {-15, 30, 60, 0}, {-11, 22, 56, 0}, {-13, 33, 54, 0}, {-16, 33, 63, 0}, {-10, 23, 54, 0}, {-12, 27, 57, 0}, {-37, 9, 33, -7}
    };
    public static final int HITBOX_DELTA_X = -6;
    /**
     * IDs 3, 4 and 5 share {-67, 7, 35, -52}, and in every row the first and fourth values differ
     * by exactly 15.
     */
    public static final short FIGHTERS_JABS_ATTACKBOXES[][] = {
        {-67, 7, 39, -52}, {-75, 7, 43, -60}, {-67, 7, 51, -52}, {-67, 7, 35, -52}, {-67, 7, 35, -52}, {-67, 7, 35, -52}, {-78, 7, 54, -63}
    };
    /**
     * All seven rows share the first, second and fourth values (-56, 7, -41); only the third
     * changes, from 34 for ID 1 to 57 for ID 6. BOX_ATK_COMMON_KICK uses 44, the same as ID 2.
     */
    public static final short FIGHTERS_KICKS_ATTACKBOXES[][] = {
        {-56, 7, 35, -41}, {-56, 7, 34, -41}, {-56, 7, 44, -41}, {-56, 7, 46, -41}, {-56, 7, 39, -41}, {-56, 7, 46, -41}, {-56, 7, 57, -41}
    };
    /**
     * Read through FIGHTER_THROWS. Each throw array has five leading values and then groups of
     * five (lengths 45, 45, 35, 35, 40, 35); in every group the fourth value is 0 and the fifth is
     * 0 to 3, and the first group is always a single number followed by four zeros.
     */
    public static final int SCORPION_THROW[] = {
        750, 1000, 24, 12, 260, 36, 0, 0, 0, 0, 
        42, 0, 17, 0, 0, 38, 2, 17, 0, 0, 
        15, 0, 4, 0, 0, 12, -5, 5, 0, 0, 
        58, -36, 17, 0, 3, -14, -105, 3, 0, 2, 
        -57, -46, 8, 0, 0
    };
    /**
     * Eight groups follow the five leading values, as in SCORPION_THROW; the second leading value,
     * 1000, matches every throw except KITANA_THROW's 1200.
     */
    public static final int SUBZERO_THROW[] = {
        600, 1000, 69, 24, 400, 35, 0, 0, 0, 0, 
        29, -9, 2, 0, 0, 36, -22, 17, 0, 0, 
        20, -9, 3, 0, 0, -5, -23, 9, 0, 0, 
        -30, -30, 8, 0, 0, -43, -36, 8, 0, 0, 
        -39, -37, 9, 0, 0
    };
    /**
     * Six groups after the leading values; the only group whose fifth value is not 0 is (10, -128,
     * 3, 0, 2).
     */
    public static final int KITANA_THROW[] = {
        580, 1200, 36, 69, 800, 36, 0, 0, 0, 0, 
        27, 0, 3, 0, 0, 10, -128, 3, 0, 2, 
        -27, -60, 9, 0, 0, -41, -27, 8, 0, 0, 
        -32, 0, 8, 0, 0
    };
    /**
     * Two consecutive groups end in 3, (58, -36, 3, 0, 3) and (46, -28, 3, 0, 3), before the group
     * ending in 2.
     */
    public static final int SONYA_THROW[] = {
        530, 1000, 48, 12, 350, 24, 0, 0, 0, 0, 
        12, 0, 4, 0, 0, 58, -36, 3, 0, 3, 
        46, -28, 3, 0, 3, -19, -99, 3, 0, 2, 
        -57, -39, 8, 0, 0
    };
    /**
     * The only 40-value throw: seven groups, with one group ending in 3 followed by one ending in
     * 2 near the end.
     */
    public static final int LIUKANG_THROW[] = {
        580, 1000, 48, 12, 350, 27, 0, 0, 0, 0, 
        18, 0, 4, 0, 0, 18, -6, 5, 0, 0, 
        3, -2, 5, 0, 0, 44, -27, 3, 0, 3, 
        -20, -81, 3, 0, 2, -54, -24, 8, 0, 0
    };
    /**
     * The only throw whose third leading value is negative (-84); its first leading value, 850, is
     * the largest of the six.
     */
    public static final int CYRAX_THROW[] = {
        850, 1000, -84, 64, 650, 24, 0, 0, 0, 0, 
        16, 0, 0, 0, 0, 48, -38, 3, 0, 3, 
        -10, -82, 3, 0, 2, -6, 0, 8, 0, 0, 
        0, 0, 8, 0, 0
    };
    /**
     * 65280 is 0x00FF00 written in decimal, beside 0xFF0000 below; unlike the other constants
     * here, these two have package access only.
     */
    static final int COLOR_HITBOX = 65280;
    static final int COLOR_ATTACKBOX = 0xff0000;
    /**
     * RUN_CONSUME_SPEED_FP is the negation of MAX_RUN_METER_FP and RUN_RESTORE_SPEED_FP is three
     * quarters of it, so if both are applied per the same unit of time, a full meter empties in
     * one unit and refills from empty in 4/3 units.
     */
    public static final int MAX_RUN_METER_FP = 25600;
    public static final int RUN_TIMER_BEFORE_RESTORE = 3000;
    public static final int RUN_RESTORE_SPEED_FP = 19200;
    public static final int RUN_CONSUME_SPEED_FP = -25600;
    /**
     * ANTI_SPAM_THROW_TIMER has the same value, 750, as THROW_EJECTION_TIMER and
     * GROUND_SLIDE_TIMER, but they are separate constants.
     */
    public static final int ANTI_THROW_SECURITY_TIMER = 200;
    public static final int ANTI_SPAM_THROW_TIMER = 750;
    /**
     * THROW_MAX_DISTANCE_BETWEEN_OPPONENTS (48) equals DISTANCE_CLOSE and
     * FATALITY_SCORPION_DISTANCE_MIN, and THROW_WALL_DISTANCE (36) is three quarters of it.
     */
    public static final int THROW_WALL_DISTANCE = 36;
    public static final int THROW_MAX_DISTANCE_BETWEEN_OPPONENTS = 48;
    /**
     * IDs 3 to 5 map to 5, 7 and 6 here, out of ascending order; in FIGHTERS_ENDING_TXT and
     * FIGHTERS_BIOS, slot 6 reuses slot 0's value (77 and 71).
     */
    public static final int FIGHTER_NAMES[] = {1, 2, 3, 5, 7, 6, 4};
    public static final int FIGHTERS_ENDING_TXT[] = {77, 76, 79, 80, 78, 81, 77};
    public static final int FIGHTERS_BIOS[] = {71, 70, 73, 74, 72, 75, 71};
    /**
     * A combo is read in steps of SIZEOF_COMBO rows: row 2k is the command row (CHAIN_COMMAND) and
     * row 2k+1 the data row (CHAIN_DATA), whose five bytes are read by the CHAIN_DATA_ offsets.
     * Step 0 here is command {0} with anim 25, timer 8, damage 6, launcher 0 (LAUNCHER_TYPE_NONE)
     * and blood 1 (BLOOD_TYPE_NORMAL).
     */
    public static final byte SCORPION_COMBO_1[][] = {
        {
            0
        }, {
            25, 8, 6, 0, 1
        }, {
            0
        }, {
            10, 9, 4, 0, 0
        }, {
            0
        }, {
            25, 8, 4, 0, 1
        }, {
            0
        }, {
            15, 15, 7, 1, 2
        }
    };
    /**
     * In every combo table, only the last data row has a nonzero launcher byte; here it is 2
     * (LAUNCHER_TYPE_HORIZONTAL). The damage bytes over the four steps total 7 + 5 + 5 + 8 = 25.
     */
    public static final byte SCORPION_COMBO_2[][] = {
        {
            1
        }, {
            24, 8, 7, 0, 1
        }, {
            0
        }, {
            15, 13, 5, 0, 0
        }, {
            1
        }, {
            24, 8, 5, 0, 1
        }, {
            1
        }, {
            14, 10, 8, 2, 1
        }
    };
    /**
     * The COMBO_3 tables open with the two-byte command row {7, 1}, whereas COMBO_1 and COMBO_2
     * open with one byte, so command rows have no fixed length. This combo has six steps and ends
     * with launcher 1 (LAUNCHER_TYPE_VERTICAL) and blood 2 (BLOOD_TYPE_BIG).
     */
    public static final byte SCORPION_COMBO_3[][] = {
        {
            7, 1
        }, {
            24, 8, 6, 0, 1
        }, {
            0
        }, {
            25, 8, 6, 0, 1
        }, {
            0
        }, {
            21, 10, 4, 0, 1
        }, {
            1
        }, {
            14, 10, 4, 0, 1
        }, {
            0
        }, {
            21, 10, 6, 0, 1
        }, {
            0
        }, {
            15, 15, 6, 1, 2
        }
    };
    /**
     * The damage bytes 6, 4, 4 and 7 total 21; the timer bytes run from 10 to 17, which become 200
     * to 340 if multiplied by CHAIN_DATA_TIMER_MULTIPLIER.
     */
    public static final byte SUBZERO_COMBO_1[][] = {
        {
            0
        }, {
            25, 10, 6, 0, 1
        }, {
            1
        }, {
            24, 10, 4, 0, 0
        }, {
            1
        }, {
            24, 10, 4, 0, 1
        }, {
            1
        }, {
            14, 17, 7, 2, 1
        }
    };
    /**
     * Ends with launcher 1 and blood 2. In every combo's final row, launcher 1 comes with blood 2
     * and launcher 2 with blood 1.
     */
    public static final byte SUBZERO_COMBO_2[][] = {
        {
            1
        }, {
            24, 10, 7, 0, 1
        }, {
            0
        }, {
            25, 10, 5, 0, 0
        }, {
            0
        }, {
            10, 10, 5, 0, 1
        }, {
            0
        }, {
            15, 14, 8, 1, 2
        }
    };
    /**
     * Six steps. The second and third data rows have blood 0 (BLOOD_TYPE_NONE); these are the only
     * bloodless hits in any COMBO_3 table.
     */
    public static final byte SUBZERO_COMBO_3[][] = {
        {
            7, 1
        }, {
            24, 10, 6, 0, 1
        }, {
            0
        }, {
            25, 10, 6, 0, 0
        }, {
            1
        }, {
            14, 17, 4, 0, 0
        }, {
            0
        }, {
            10, 10, 4, 0, 1
        }, {
            0
        }, {
            15, 14, 6, 0, 1
        }, {
            1
        }, {
            24, 10, 6, 2, 1
        }
    };
    /**
     * The damage bytes 6, 4, 4 and 7 total 21.
     */
    public static final byte KITANA_COMBO_1[][] = {
        {
            1
        }, {
            25, 11, 6, 0, 1
        }, {
            1
        }, {
            24, 10, 4, 0, 1
        }, {
            1
        }, {
            25, 10, 4, 0, 1
        }, {
            1
        }, {
            14, 15, 7, 2, 1
        }
    };
    /**
     * All four command rows here are {0}, while all four in KITANA_COMBO_1 are {1}.
     */
    public static final byte KITANA_COMBO_2[][] = {
        {
            0
        }, {
            24, 10, 7, 0, 1
        }, {
            0
        }, {
            25, 11, 5, 0, 1
        }, {
            0
        }, {
            24, 10, 5, 0, 1
        }, {
            0
        }, {
            25, 11, 8, 2, 1
        }
    };
    /**
     * Six steps whose damage bytes 6, 6, 4, 4, 6 and 6 total 32.
     */
    public static final byte KITANA_COMBO_3[][] = {
        {
            7, 1
        }, {
            25, 11, 6, 0, 1
        }, {
            1
        }, {
            24, 10, 6, 0, 1
        }, {
            1
        }, {
            14, 16, 4, 0, 1
        }, {
            0
        }, {
            10, 9, 4, 0, 1
        }, {
            0
        }, {
            25, 10, 6, 0, 1
        }, {
            0
        }, {
            15, 12, 6, 1, 2
        }
    };
    /**
     * Timer bytes as low as 5 appear here (steps 0 and 2); the damage bytes total 6 + 4 + 4 + 7 =
     * 21.
     */
    public static final byte SONYA_COMBO_1[][] = {
        {
            1
        }, {
            24, 5, 6, 0, 1
        }, {
            0
        }, {
            25, 9, 4, 0, 1
        }, {
            1
        }, {
            24, 5, 4, 0, 1
        }, {
            1
        }, {
            14, 16, 7, 2, 1
        }
    };
    /**
     * The command rows alternate 0, 1, 0, 1; the damage bytes total 7 + 5 + 5 + 8 = 25.
     */
    public static final byte SONYA_COMBO_2[][] = {
        {
            0
        }, {
            25, 8, 7, 0, 1
        }, {
            1
        }, {
            24, 5, 5, 0, 1
        }, {
            0
        }, {
            25, 9, 5, 0, 1
        }, {
            1
        }, {
            24, 9, 8, 2, 1
        }
    };
    /**
     * Six steps whose damage bytes 6, 6, 4, 4, 6 and 6 total 32, the same as KITANA_COMBO_3.
     */
    public static final byte SONYA_COMBO_3[][] = {
        {
            7, 1
        }, {
            24, 5, 6, 0, 1
        }, {
            1
        }, {
            25, 9, 6, 0, 1
        }, {
            1
        }, {
            14, 16, 4, 0, 1
        }, {
            0
        }, {
            10, 14, 4, 0, 1
        }, {
            0
        }, {
            25, 9, 6, 0, 1
        }, {
            0
        }, {
            15, 15, 6, 1, 2
        }
    };
    /**
     * Only three steps (six rows), as in LIUKANG_COMBO_1, so a reader has to take the step count
     * from the array length; the damage bytes total 7 + 6 + 7 = 20.
     */
    public static final byte CYRAX_COMBO_1[][] = {
        {
            0
        }, {
            25, 8, 7, 0, 1
        }, {
            0
        }, {
            10, 9, 6, 0, 1
        }, {
            1
        }, {
            24, 9, 7, 2, 1
        }
    };
    /**
     * The final damage byte, 9, is the largest single damage byte in any combo table; the four
     * steps total 7 + 6 + 5 + 9 = 27.
     */
    public static final byte CYRAX_COMBO_2[][] = {
        {
            1
        }, {
            24, 9, 7, 0, 1
        }, {
            0
        }, {
            25, 8, 6, 0, 1
        }, {
            1
        }, {
            24, 9, 5, 0, 1
        }, {
            1
        }, {
            14, 16, 9, 2, 1
        }
    };
    /**
     * Five steps, one fewer than the SCORPION, SUBZERO, KITANA and SONYA COMBO_3 tables; the
     * damage bytes total 7 + 6 + 5 + 5 + 6 = 29.
     */
    public static final byte CYRAX_COMBO_3[][] = {
        {
            7, 1
        }, {
            24, 9, 7, 0, 1
        }, {
            0
        }, {
            10, 9, 6, 0, 1
        }, {
            0
        }, {
            25, 8, 5, 0, 1
        }, {
            1
        }, {
            14, 16, 5, 0, 1
        }, {
            0
        }, {
            15, 15, 6, 1, 2
        }
    };
    /**
     * Three steps whose damage bytes total 6 + 7 + 7 = 20.
     */
    public static final byte LIUKANG_COMBO_1[][] = {
        {
            0
        }, {
            10, 14, 6, 0, 1
        }, {
            1
        }, {
            25, 9, 7, 0, 1
        }, {
            1
        }, {
            24, 9, 7, 2, 1
        }
    };
    /**
     * The first and third data rows are identical, {24, 8, 7, 0, 1}; the damage bytes total 7 + 5
     * + 7 + 5 = 24.
     */
    public static final byte LIUKANG_COMBO_2[][] = {
        {
            1
        }, {
            24, 8, 7, 0, 1
        }, {
            1
        }, {
            25, 9, 5, 0, 1
        }, {
            1
        }, {
            24, 8, 7, 0, 1
        }, {
            1
        }, {
            25, 9, 5, 2, 1
        }
    };
    /**
     * Five steps whose damage bytes total 7 + 6 + 5 + 5 + 6 = 29, the same as CYRAX_COMBO_3.
     */
    public static final byte LIUKANG_COMBO_3[][] = {
        {
            7, 1
        }, {
            24, 9, 7, 0, 1
        }, {
            0
        }, {
            10, 12, 6, 0, 1
        }, {
            0
        }, {
            25, 9, 5, 0, 1
        }, {
            1
        }, {
            14, 16, 5, 0, 1
        }, {
            0
        }, {
            15, 15, 6, 1, 2
        }
    };
    /**
     * Indexed [fighterId][combo][row][byte]. Each fighter's combos are listed as COMBO_3, COMBO_2,
     * COMBO_1, so index 0 is the table that opens with {7, 1}. Slot 6 is null, so a lookup for
     * FIGHTER_ID_SHAOKAHN has to be guarded.
     */
    public static final byte FIGHTERS_COMBOS[][][][] = {
        {
            SCORPION_COMBO_3, SCORPION_COMBO_2, SCORPION_COMBO_1
        }, {
            SUBZERO_COMBO_3, SUBZERO_COMBO_2, SUBZERO_COMBO_1
        }, {
            KITANA_COMBO_3, KITANA_COMBO_2, KITANA_COMBO_1
        }, {
            SONYA_COMBO_3, SONYA_COMBO_2, SONYA_COMBO_1
        }, {
            LIUKANG_COMBO_3, LIUKANG_COMBO_2, LIUKANG_COMBO_1
        }, {
            CYRAX_COMBO_3, CYRAX_COMBO_2, CYRAX_COMBO_1
        }, null
    };
    /**
     * Step k's data row sits at k * SIZEOF_COMBO + CHAIN_DATA, so step 2's data row is row 5 and
     * its command row is row 4.
     */
    public static final int CHAIN_COMMAND = 0;
    public static final int CHAIN_DATA = 1;
    public static final int SIZEOF_COMBO = 2;
    /**
     * Byte 3 holds a LAUNCHER_TYPE_ value and byte 4 a BLOOD_TYPE_ value; both are 0 to 2 in every
     * combo table above.
     */
    public static final int CHAIN_DATA_ANIM_ID = 0;
    public static final int CHAIN_DATA_TIMER = 1;
    public static final int CHAIN_DATA_DAMAGE = 2;
    public static final int CHAIN_DATA_LAUNCHER = 3;
    public static final int CHAIN_DATA_BLOOD = 4;
    public static final int DIZZY_TIMER = 1300;
    public static final int HARPON_CATCH_TIMER = 300;
    public static final int FROZEN_TIMER = 3500;
    /**
     * If applied with integer division, a blocked DAMAGE_COMMON_KICK of 15 comes to 5 and a
     * DAMAGE_COMMON_SWEEP of 10 comes to 3.
     */
    public static final int DAMAGE_BLOCK_DIVIDER = 3;
    public static final int TIMER_BLOCK_STUN = 300;
    public static final int FROZEN_SHAKING_TIMER = 1000;
    public static final int FROZEN_SHAKING_DELTA_X = 2;
    /**
     * Indexed by fighter ID; slot 6 is null, as in FIGHTERS_COMBOS, so throw code has to check for
     * null before reading.
     */
    public static final int FIGHTER_THROWS[][] = {
        SCORPION_THROW, SUBZERO_THROW, KITANA_THROW, SONYA_THROW, LIUKANG_THROW, CYRAX_THROW, null
    };
    /**
     * These are the second index into both FIGHTERS_SPECIAL_COMMANDS and COMMON_SPECIAL_COMMANDS,
     * each of which holds exactly four lists per entry in this order.
     */
    public static final int COMMAND_ID_PROJECTILE = 0;
    public static final int COMMAND_ID_SPECIAL_MOVE = 1;
    public static final int COMMAND_ID_FATALITY = 2;
    public static final int COMMAND_ID_BABALITY = 3;
    /**
     * Indexed [fighterId][COMMAND_ID_]. Each list ends in 0 or 1, and the bytes before that are 7,
     * 8 or 9. Fatality lists and KITANA's special move have four bytes and the rest three. The
     * babality list is {8, 8, 1} for IDs 0 to 5, and slot 6 has null fatality and babality lists,
     * matching the -1 babality entries.
     */
    public static final byte FIGHTERS_SPECIAL_COMMANDS[][][] = {
        {
            {
                9, 9, 0
            }, {
                8, 9, 0
            }, {
                8, 8, 7, 1
            }, {
                8, 8, 1
            }
        }, {
            {
                8, 7, 0
            }, {
                9, 9, 1
            }, {
                9, 9, 9, 0
            }, {
                8, 8, 1
            }
        }, {
            {
                7, 7, 0
            }, {
                9, 9, 9, 0
            }, {
                7, 7, 7, 1
            }, {
                8, 8, 1
            }
        }, {
            {
                7, 7, 0
            }, {
                7, 9, 0
            }, {
                7, 7, 7, 1
            }, {
                8, 8, 1
            }
        }, {
            {
                7, 7, 0
            }, {
                7, 7, 1
            }, {
                7, 7, 7, 1
            }, {
                8, 8, 1
            }
        }, {
            {
                9, 9, 1
            }, {
                7, 9, 0
            }, {
                7, 7, 7, 1
            }, {
                8, 8, 1
            }
        }, {
            {
                7, 7, 0
            }, {
                7, 7, 1
            }, null, null
        }
    };
    /**
     * The four lists follow COMMAND_ID order: entries 0 and 2 are {3} and entries 1 and 3 are {9,
     * 3}. Unlike the per-fighter lists, none of them ends in 0 or 1.
     */
    public static final byte COMMON_SPECIAL_COMMANDS[][] = {
        {
            3
        }, {
            9, 3
        }, {
            3
        }, {
            9, 3
        }
    };
    /**
     * The slide X speed 67584 equals DRAGON_KICK_SPEED_X_FP and is 22/7 of WALK_SPEED_FP (67584 /
     * 21504).
     */
    public static final int GROUND_SLIDE_SPEED_X_FP = 67584;
    public static final int GROUND_SLIDE_TIMER = 750;
    public static final int GROUND_SLIDE_CROUCH_TIMER = 100;
    /**
     * The standard trajectory height, 18432, is 1.5 times its width, 12288.
     */
    public static final int TRAJECTORY_STANDARD_WIDTH_FP = 12288;
    public static final int TRAJECTORY_STANDARD_HEIGHT_FP = 18432;
    public static final int TRAJECTORY_STANDARD_DURATION = 600;
    /**
     * Equal to DAMAGE_SUBZERO_GROUND_SLIDE further down; the two are separate constants, so
     * changing the slide damage means checking both.
     */
    public static final int DAMAGE_GROUND_SLIDE = 12;
    /**
     * The teleport arc is four times as wide as it is high (24576 vs 6144); the reject arc below
     * reverses this, with a height five times its width (15360 vs 3072) over a longer 800.
     */
    public static final int SCORPION_TELEPORT_TRAJECTORY_WIDTH_FP = 24576;
    public static final int SCORPION_TELEPORT_TRAJECTORY_HEIGHT_FP = 6144;
    public static final int SCORPION_TELEPORT_TRAJECTORY_DURATION = 500;
    public static final int RUN_SECURITY_TIMER = 1200;
    public static final int OFF_GROUND_SECURITY_TIMER = 500;
    public static final int SCORPION_TELEPORT_REJECT_TRAJECTORY_WIDTH_FP = 3072;
    public static final int SCORPION_TELEPORT_REJECT_TRAJECTORY_HEIGHT_FP = 15360;
    public static final int SCORPION_TELEPORT_REJECT_TRAJECTORY_DURATION = 800;
    /**
     * Negative, unlike the other X speeds here, and equal in magnitude to
     * SCORPION_TELEPORT_REJECT_TRAJECTORY_HEIGHT_FP.
     */
    public static final int REJECT_SPEED_X_FP = -15360;
    public static final int REJECT_TIMER = 630;
    /**
     * Both mouth X offsets are 27; the Y offsets differ by 13 (-54 vs -67).
     */
    public static final int SCORPION_FATALITY_MOUTH_OFFSET_X = 27;
    public static final int SCORPION_FATALITY_MOUTH_OFFSET_Y = -54;
    public static final int SUBZERO_FATALITY_MOUTH_OFFSET_X = 27;
    public static final int SUBZERO_FATALITY_MOUTH_OFFSET_Y = -67;
    /**
     * Slightly wider than AI_DISTANCE_CLOSE (45) further down; the two are independent.
     */
    public static final int DISTANCE_CLOSE = 48;
    public static final int CHAIN_HIT_DURATION = 200;
    /**
     * Combo data rows store timers as bytes, 5 to 17 in the tables above, and 20 times those bytes
     * spans 100 to 340.
     */
    public static final byte CHAIN_DATA_TIMER_MULTIPLIER = 20;
    /**
     * Both cancel windows, 400 up and 150 down, are shorter than ANIM_FREEZE_TIMER (500).
     */
    public static final int ANIM_FREEZE_TIMER = 500;
    public static final int ANIM_FREEZE_TIMER_CANCEL_UP = 400;
    public static final int ANIM_FREEZE_TIMER_CANCEL_DOWN = 150;
    /**
     * 4/7 of WALK_SPEED_FP (12288 / 21504).
     */
    public static final int COMBO_WALK_SPEED_FP = 12288;
    /**
     * The only values that appear in byte 3 of the combo data rows.
     */
    public static final byte LAUNCHER_TYPE_NONE = 0;
    public static final byte LAUNCHER_TYPE_VERTICAL = 1;
    public static final byte LAUNCHER_TYPE_HORIZONTAL = 2;
    /**
     * The only values that appear in byte 4 of the combo data rows.
     */
    public static final byte BLOOD_TYPE_NONE = 0;
    public static final byte BLOOD_TYPE_NORMAL = 1;
    public static final byte BLOOD_TYPE_BIG = 2;
    public static final int UPPERCUT_FX_Y = -65;
    /**
     * The X speed, 98304, is 4/3 of the Y speed, 73728.
     */
    public static final int SQUARE_WAVE_PUNCH_SPEED_Y_FP = 73728;
    public static final int SQUARE_WAVE_PUNCH_SPEED_X_FP = 98304;
    public static final int SQUARE_WAVE_PUNCH_DURATION = 800;
    public static final int SQUARE_WAVE_PUNCH_DISTANCE_Y_FP = 15360;
    public static final int TOE_TO_HEAD_DISTANCE = 58;
    public static final int TOE_TO_EXPLOSION_DISTANCE = 41;
    public static final int KITANA_FATALITY_DISTANCE = 40;
    /**
     * These width, height and duration values follow the STRUCT_TRAJ order but are separate ints
     * rather than a short array.
     */
    public static final int HEAD_ROLL_TRAJ_WIDTH = 24;
    public static final int HEAD_ROLL_TRAJ_HEIGHT = 84;
    public static final int HEAD_ROLL_TRAJ_DURATION = 1000;
    /**
     * JAB_2_MINIMUM_TIMER (700) is twice PUNCH_2_MINIMUM_TIMER (350).
     */
    public static final int PUNCH_2_MINIMUM_TIMER = 350;
    public static final int JAB_IMPACT_TIMER = 200;
    public static final int JAB_2_IMPACT_TIMER = 150;
    public static final int JAB_2_MINIMUM_TIMER = 700;
    public static final int JAB_2_TRANSITION_TIMER = 250;
    public static final int JAB_2_TRANSITION_TIMER_REVERSE = 400;
    public static final int JUMP_SECURITY_TIMER = 500;
    public static final int THROW_EJECTION_TIMER = 750;
    public static final int THROW_RECOVERY_TIMER = 1000;
    /**
     * Width 48, height 12 and duration 1000 follow the STRUCT_TRAJ order, but they are separate
     * ints and carry no _FP suffix.
     */
    public static final int THROW_TRAJECTORY_DURATION = 1000;
    public static final int THROW_TRAJECTORY_WIDTH = 48;
    public static final int THROW_TRAJECTORY_HEIGHT = 12;
    /**
     * One row per fighter ID, read with the PROJECTILE_OFFSET_ indices: for example, row 1 gives
     * id 1, X 25, Y -49 and delay 150. The id column does not always equal the row index (rows 3
     * and 5 hold 5 and 3).
     */
    public static final short FIGHTERS_PROJECTILES[][] = {
        {
            0, 12, -64, 50
        }, {
            1, 25, -49, 150
        }, {
            2, 18, -49, 200
        }, {
            5, 31, -51, 100
        }, {
            4, 10, -64, 170
        }, {
            3, 6, -57, 0
        }, {
            6, 12, -72, 280
        }
    };
    /**
     * Only IDs 2 and 4 have air projectiles; every other slot is null, so lookups have to check
     * for null. Both entries reuse the same id as the fighter's ground projectile, and ID 4's has
     * delay 0.
     */
    public static final short FIGHTERS_AIR_PROJECTILES[][] = {
        null, null, {
            2, 19, -60, 100
        }, null, {
            4, 34, -82, 0
        }, null, null
    };
    /**
     * Column indices into each row of FIGHTERS_PROJECTILES and FIGHTERS_AIR_PROJECTILES.
     */
    public static final int PROJECTILE_OFFSET_ID = 0;
    public static final int PROJECTILE_OFFSET_X = 1;
    public static final int PROJECTILE_OFFSET_Y = 2;
    public static final int PROJECTILE_OFFSET_DELAY = 3;
    /**
     * Across the BOX_HIT_ arrays, the fourth value is 0 except in BOX_HIT_SQUARE_WAVE_PUNCH and
     * BOX_HIT_COMMON_JUMP (-36), and the first ranges from -36 to -72.
     */
    public static final short BOX_HIT_COMMON_CROUCH[] = {
        -36, -18, 18, 0
    };
    public static final short BOX_HIT_THRUSTER[] = {
        -39, -18, 18, 0
    };
    public static final short BOX_HIT_SUBZERO_SPECIAL[] = {
        -36, -36, 24, 0
    };
    public static final short BOX_HIT_SQUARE_WAVE_PUNCH[] = {
        -66, -36, 24, -36
    };
    public static final short BOX_HIT_COMMON_SPECIAL[] = {
        -60, -16, 16, 0
    };
    public static final short BOX_HIT_COMMON_JUMP[] = {
        -70, -18, 18, -36
    };
    /**
     * Much narrower than the other hit boxes: ±3 in the middle values against ±16 to ±36
     * elsewhere.
     */
    public static final short BOX_HIT_COMMON_FATALITY[] = {
        -60, -3, 3, 0
    };
    public static final short BOX_HIT_COMMON_DEFAULT[] = {
        -72, -16, 16, 0
    };
    /**
     * Each TIMER_ATK_ constant is declared directly above the BOX_ATK_ array of the same move.
     */
    public static final int IMPACT_DURATION = 140;
    public static final int TIMER_ATK_COMMON_PUNCH = 200;
    public static final int TIMER_ATK_COMMON_KICK = 290;
    public static final short BOX_ATK_COMMON_KICK[] = {
        -56, 7, 44, -41
    };
    public static final int TIMER_ATK_COMMON_SWEEP = 300;
    /**
     * Identical to BOX_ATK_SUBZERO_GROUND_SLIDE; the two are separate arrays.
     */
    public static final short BOX_ATK_COMMON_SWEEP[] = {
        -12, 12, 48, 0
    };
    public static final int TIMER_ATK_COMMON_UPPERCUT = 200;
    public static final short BOX_ATK_COMMON_UPPERCUT[] = {
        -90, 6, 36, -48
    };
    public static final int TIMER_ATK_COMMON_JUMP_ATTACK = 80;
    public static final short BOX_ATK_COMMON_JUMP_ATTACK[] = {
        -37, 9, 33, -7
    };
    public static final short BOX_ATK_SUBZERO_GROUND_SLIDE[] = {
        -12, 12, 48, 0
    };
    public static final short BOX_ATK_SCORPION_TELEPORT[] = {
        -67, 12, 36, -15
    };
    public static final short BOX_ATK_SQUARE_WAVE_PUNCH[] = {
        -75, 24, 52, -52
    };
    public static final short BOX_ATK_FAN_LIFT[] = {
        -120, -12, 60, -45
    };
    public static final int TIMER_FAN_LIFT_ACTIVE = 250;
    /**
     * Shares its first three values with BOX_ATK_COMMON_UPPERCUT (-90, 6, 36) and differs only in
     * the fourth, -9 against -48.
     */
    public static final short BOX_ATK_COMMON_COMBO[] = {
        -90, 6, 36, -9
    };
    /**
     * Identical to TRAJ_IMPACT_SWEEP, as separate arrays.
     */
    public static final short TRAJ_IMPACT_SUBZERO_GROUND_SLIDE[] = {
        24, 24, 400
    };
    public static final int DAMAGE_SUBZERO_GROUND_SLIDE = 12;
    public static final short TRAJ_IMPACT_SCORPION_TELEPORT_PUNCH[] = {
        69, 69, 800
    };
    public static final int DAMAGE_SCORPION_TELEPORT_PUNCH = 13;
    /**
     * Identical to TRAJ_LAUNCHER_VERTICAL; the BIG variant below is far taller (183) and longer
     * (1600).
     */
    public static final short TRAJ_IMPACT_UPPERCUT[] = {
        48, 96, 1000
    };
    public static final short TRAJ_IMPACT_BIG_UPPERCUT[] = {
        52, 183, 1600
    };
    public static final int DAMAGE_COMMON_UPPERCUT = 20;
    public static final int DAMAGE_COMMON_JAB = 5;
    public static final short TRAJ_IMPACT_SWEEP[] = {
        24, 24, 400
    };
    public static final short TRAJ_IMPACT_JUMP_ATTACK[] = {
        48, 69, 700
    };
    public static final short TRAJ_LAUNCHER_VERTICAL[] = {
        48, 96, 1000
    };
    /**
     * TRAJ_LAUNCHER_HORIZONTAL_BIG is wider (97 vs 72), slightly taller (54 vs 48) and longer (730
     * vs 600) than this one.
     */
    public static final short TRAJ_LAUNCHER_HORIZONTAL[] = {
        72, 48, 600
    };
    public static final short TRAJ_LAUNCHER_HORIZONTAL_BIG[] = {
        97, 54, 730
    };
    /**
     * Indices into every three-value TRAJ_ array; for example,
     * TRAJ_IMPACT_STANDARD[STRUCT_TRAJ_HEIGHT] is 24.
     */
    public static final int STRUCT_TRAJ_WIDTH = 0;
    public static final int STRUCT_TRAJ_HEIGHT = 1;
    public static final int STRUCT_TRAJ_DURATION = 2;
    public static final int SIZEOF_STRUCT_TRAJ = 3;
    public static final short TRAJ_IMPACT_STANDARD[] = {
        48, 24, 400
    };
    /**
     * The Kitana maximum, 96, is twice the Scorpion minimum, 48.
     */
    public static final int FATALITY_SCORPION_DISTANCE_MIN = 48;
    public static final int FATALITY_KITANA_DISTANCE_MAX = 96;
    public static final int TIMER_AI_CYCLE_MIN = 700;
    public static final int TIMER_AI_CYCLE_MAX = 2000;
    public static final int AI_TIMER_TRIGGER_PASSIVE_SPECIAL = 1800;
    public static final int AI_DISTANCE_CLOSE = 45;
    /**
     * The projectile window is 69 to 79; 69 is also AI_DISTANCE_MIN_JUMP_ATTACK.
     */
    public static final int AI_DISTANCE_ACTIVE_PROJECTILE_MIN = 69;
    public static final int AI_DISTANCE_ACTIVE_PROJECTILE_MAX = 79;
    public static final int AI_ODDS_PROJECTILE = 10;
    public static final int AI_DISTANCE_MIN_SUBZERO_GROUND_SLIDE = 96;
    public static final int AI_DISTANCE_MIN_JUMP_ATTACK = 69;
    public static final int AI_ODDS_THROW = 20;
    public static final int AI_ACTIVE_UPPERCUT_DUCK_DURATION = 300;
    public static final int AI_DISTANCE_MIN_PROJECTILE_ON_JUMP_BACKWARD = 96;
    public static final int AI_TIMER_ATTACK_AFTER_JUMP = 500;
    public static final int AI_DISTANCE_SQUARE_WAVE_PUNCH = 75;
    public static final int TIMER_FATALITY_WALK_DURATION = 3000;
    public static final int TIMER_KITANA_FATALITY_FAN_IMPACT = 150;
    public static final int TIMER_SUBZERO_FATALITY_UPPERCUT_IMPACT = 200;
    public static final int TIMER_GET_UP_ACTIVE_STATE = 200;
    /**
     * A width of 0 and a negative height, unlike every other trajectory value in this class, all
     * of which are positive.
     */
    public static final int TRAJ_RESET_DELAY = 120;
    public static final int TRAJ_RESET_DURATION = 100;
    public static final int TRAJ_RESET_WIDTH_FP = 0;
    public static final int TRAJ_RESET_HEIGHT_FP = -512;
    /**
     * The effect height, -165, lies 15 past the max height of -150, and the slow flight speed is
     * three quarters of the normal one (18432 / 24576).
     */
    public static final int FATALITY_CYRAX_MAX_HEIGHT = -150;
    public static final int FATALITY_CYRAX_MIN_HEIGHT = 75;
    public static final int FATALITY_CYRAX_FLIGHT_SPEED_FP = 24576;
    public static final int FATALITY_CYRAX_FLIGHT_SPEED_SLOW_FP = 18432;
    public static final int FATALITY_CYRAX_FX_HEIGHT = -165;
    public static final int FATALITY_CYRAX_TIMER_VICTIM_VANISH = 700;
    public static final int MAX_TIMER_IN_NET = 2500;
    /**
     * DRAGON_KICK_IMPACT_TIMER is 0, the only zero timer in this class.
     */
    public static final int DRAGON_KICK_TIMER = 800;
    public static final int DRAGON_KICK_SPEED_X_FP = 67584;
    public static final int DRAGON_KICK_IMPACT_TIMER = 0;
    public static final short BOX_ATK_DRAGON_KICK[] = {
        -60, -42, 51, -37
    };
    public static final int TIMER_IMPACT_THRUSTER = 250;
    public static final short BOX_ATK_THRUSTER[] = {
        -82, 7, 41, -7
    };
    /**
     * The slide duration, 400, is part of the 700 total thruster duration.
     */
    public static final int KAHN_THRUSTER_SPEED_X_FP = 36864;
    public static final int KAHN_THRUSTER_SLIDE_DURATION = 400;
    public static final int KAHN_THRUSTER_DURATION = 700;
    public static final int SHADOW_HEIGHT_LEVEL_1 = -7;
    public static final int SHADOW_HEIGHT_LEVEL_2 = -15;
    public static final int DEATH_KISS_OFFSET_X = 14;
    public static final int DEATH_KISS_OFFSET_Y = -52;
    public static final int DEATH_KISS_BEZIER1_X = -24;
    public static final int DEATH_KISS_BEZIER1_Y = -75;
    public static final int DEATH_KISS_BEZIER2_X = 60;
    public static final int DEATH_KISS_BEZIER2_Y = -15;
    public static final int DEATH_KISS_VICTIM_OFFSET_Y = -24;
    public static final int TIMER_ALTERNATE_JAB_IMPACT = 250;
    public static final int DAMAGE_DRAGON_KICK = 17;
    public static final int DAMAGE_SQUARE_WAVE_PUNCH = 15;
    public static final int DAMAGE_SHOULDER_THRUSTER = 14;
    /**
     * If applied with integer division, a DAMAGE_UPPERCUT of 16 comes to 8.
     */
    public static final int DAMAGE_DIVIDER_SHAOKAHN = 2;
    public static final int AI_TIMER_KAHN_IDLE = 1500;
    /**
     * Three sets of three values, each rising with level: 5, 20, 40; 5, 10, 20; and 8, 10, 12.
     */
    public static final int AI_DIFFICULTY_INCREASE_EASY = 5;
    public static final int AI_DIFFICULTY_INCREASE_MEDIUM = 20;
    public static final int AI_DIFFICULTY_INCREASE_HARD = 40;
    public static final int AI_DESTINY_INCREASE_NOVICE = 5;
    public static final int AI_DESTINY_INCREASE_WARRIOR = 10;
    public static final int AI_DESTINY_INCREASE_MASTER = 20;
    public static final int AI_DIFFICULTY_MATCH_FACTOR_EASY = 8;
    public static final int AI_DIFFICULTY_MATCH_FACTOR_MEDIUM = 10;
    public static final int AI_DIFFICULTY_MATCH_FACTOR_HARD = 12;
    /**
     * The lift Y speed, 12288, is four times the X speed, 3072.
     */
    public static final int FAN_LIFT_DURATION = 3000;
    public static final int FAN_LIFT_SPEED_X_FP = 3072;
    public static final int FAN_LIFT_SPEED_Y_FP = 12288;
    public static final int FAN_LIFT_TOP_Y = -60;
    public static final int SPEED_GRAVITY_FP = 5632;
    public static final int TIMER_FAN_LIFT_ON_HIT_RECOVER = 800;
    public static final int CHEAT_SCORE_INCREASE = 100000;
    public static final int WATCHDOG_MAX_TIMER = 99000;
    /**
     * JUGGLE_COUNT_TRAJ_REDUCE (2) is half of MAX_JUGGLE_COUNT (4).
     */
    public static final int MAX_JUGGLE_COUNT = 4;
    public static final int TIME_BETWEEN_2_SCORPION_TELEPORT = 2000;
    public static final int MAX_JABS = 4;
    public static final int JUGGLE_COUNT_TRAJ_REDUCE = 2;
    public static final int TRAJ_REDUCE_FACTOR_FP = 204;
    public static final int SQUARE_WAVE_PUNCH_IMPACT_DURATION = 200;
    public static final int COMBO_SECURITY_TIMER = 600;
    public static final int AUTOGUARD_DAMAGE_MULTIPLIER = 2;
    /**
     * The 15 SFX_ indices, 0 to 14, match the length of every FIGHTER_SOUNDS row.
     */
    public static final int SFX_ATTACK = 0;
    public static final int SFX_BLOCK = 1;
    public static final int SFX_HIT_BY_PUNCH = 2;
    public static final int SFX_HIT_BY_KICK = 3;
    public static final int SFX_HIT_BY_SWEEP = 4;
    public static final int SFX_IMPACT_STANDARD = 5;
    public static final int SFX_IMPACT_BIG = 6;
    public static final int SFX_PROJECTILE = 7;
    public static final int SFX_PROJECTILE_HIT = 8;
    public static final int SFX_PROJECTILE_BLOCKED = 9;
    public static final int SFX_SPECIAL = 10;
    public static final int SFX_SPECIAL_HIT = 11;
    public static final int SFX_SPECIAL_BLOCKED = 12;
    public static final int SFX_FATALITY_SCREAM = 13;
    public static final int SFX_CAUGHT_IN_NET = 14;
    /**
     * One row per fighter ID, indexed by SFX_: for example,
     * FIGHTER_SOUNDS[FIGHTER_ID_SUBZERO][SFX_PROJECTILE] is 52. A value of -1 fills slots without
     * a sound id, so readers have to skip it. SFX_HIT_BY_KICK and SFX_HIT_BY_SWEEP are -1 for
     * every fighter, and SFX_BLOCK is 6 for every fighter.
     */
    public static final byte FIGHTER_SOUNDS[][] = {
        {
            2, 6, 39, -1, -1, 24, 25, 45, 44, 6, 
            -1, 39, 6, 12, 9
        }, {
            2, 6, 39, -1, -1, 24, 25, 52, -1, -1, 
            2, 6, -1, 12, 9
        }, {
            1, 6, 39, -1, -1, 20, 21, 31, 29, 6, 
            30, -1, 6, 11, 20
        }, {
            1, 6, -1, -1, -1, 20, 21, 50, -1, 6, 
            -1, 34, 6, 11, 20
        }, {
            3, 6, -1, -1, -1, 22, 23, 35, 34, 34, 
            36, -1, -1, 33, 23
        }, {
            0, 6, 39, -1, -1, 18, 19, 10, -1, 6, 
            34, -1, -1, 12, 19
        }, {
            4, 6, 39, -1, -1, 26, 27, 4, 48, 6, 
            4, -1, 6, 47, 9
        }
    };
    public static final int PROJECTILE_AIR_RECOVERY_TIMER = 450;
    public static final int STRAIGHT_FALL_SPEED_FP = 55296;
    public static final int TIMER_JUMP_ATTACK_CONNECT_FREEZE = 180;
    /**
     * One timer per fighter ID; IDs 0 and 1 share the largest value, 1500.
     */
    public static final int PROJECTILES_RECOVERY_TIMERS[] = {
        1500, 1500, 1000, 800, 900, 800, 900
    };

}
