/*
 * Assigns a fixed int ID to every resource in eleven groups, then lists eleven volume file names,
 * their types and an index constant for each volume. The groups are the PCR_000 to PCR_006 groups,
 * then ENV, FX, HUD, and a last group holding the OUT, BACK and SFK names. Each group starts at a
 * literal base of n << 24, for n from 0 to 10. Every other ID in a group is its predecessor plus
 * one or two, so its value comes only from line order. Nothing here needs an instance, and the
 * public array elements are the only state that can change at run time.
 */
package com.ea.game;

/**
 * Only static members are declared here. Each int is static final with a constant initializer,
 * which makes it a compile-time constant. Java copies such values into every class that reads
 * them, so after a value changes here those classes must be recompiled too, or they keep using the
 * old number.
 */
public class IResources
{

    /**
     * Group 0 is the only PCR group whose base is 0 itself. Its first named ID is STAND and not a
     * separate _0 entry, so STAND is 0 here but base + 1 in groups 1 to 6 (0x01000001 in group 1).
     * Group 0 runs from 0 to T_PCR_000_BABALITY_PSXD at 40.
     */
    public static final int A_PCR_000_000_STAND_PSXD = 0;
    /**
     * Each ID is the previous one plus one, so a value is its position in the chain: STAND_BLOCK
     * is 1, STAND_HIT 2, CROUCH 4. Inserting or deleting a line shifts every later ID in group 0
     * by one. The shift stops at the literal base 0x01000000, which restarts the count.
     */
    public static final int A_PCR_000_001_STAND_BLOCK_PSXD = A_PCR_000_000_STAND_PSXD + 1;
    public static final int A_PCR_000_002_STAND_HIT_PSXD = A_PCR_000_001_STAND_BLOCK_PSXD + 1;
    public static final int A_PCR_000_003_AIR_HIT_PSXD = A_PCR_000_002_STAND_HIT_PSXD + 1;
    public static final int A_PCR_000_004_CROUCH_PSXD = A_PCR_000_003_AIR_HIT_PSXD + 1;
    public static final int A_PCR_000_005_CROUCH_BLOCK_PSXD = A_PCR_000_004_CROUCH_PSXD + 1;
    public static final int A_PCR_000_006_WALK_PSXD = A_PCR_000_005_CROUCH_BLOCK_PSXD + 1;
    public static final int A_PCR_000_007_RUN_PSXD = A_PCR_000_006_WALK_PSXD + 1;
    public static final int A_PCR_000_008_GROUND_FALL_PSXD = A_PCR_000_007_RUN_PSXD + 1;
    public static final int A_PCR_000_009_GROUND_GET_UP_PSXD = A_PCR_000_008_GROUND_FALL_PSXD + 1;
    /**
     * Every number from 000 to 028 has a line in group 0, so up to FATALITY_1 the value equals the
     * number in the name: JAB is 10, UPPERCUT 15, SPECIAL_1 26. This does not hold in the other
     * groups. In groups 1 to 5 JAB is base + 11, and in group 6 it is base + 7.
     */
    public static final int A_PCR_000_010_JAB_PSXD = A_PCR_000_009_GROUND_GET_UP_PSXD + 1;
    public static final int A_PCR_000_011_JAB_ALTERNATE_PSXD = A_PCR_000_010_JAB_PSXD + 1;
    public static final int A_PCR_000_012_JAB_RECOVER_PSXD = A_PCR_000_011_JAB_ALTERNATE_PSXD + 1;
    public static final int A_PCR_000_013_SWEEP_PSXD = A_PCR_000_012_JAB_RECOVER_PSXD + 1;
    public static final int A_PCR_000_014_LOW_KICK_PSXD = A_PCR_000_013_SWEEP_PSXD + 1;
    public static final int A_PCR_000_015_UPPERCUT_PSXD = A_PCR_000_014_LOW_KICK_PSXD + 1;
    public static final int A_PCR_000_016_THROW_PSXD = A_PCR_000_015_UPPERCUT_PSXD + 1;
    /**
     * Jump entries sit next to each other: TAKE_OFF 17, ROLL 18, STRAIGHT 19, ATTACK 20. Any range
     * test over them would depend on this line order.
     */
    public static final int A_PCR_000_017_JUMP_TAKE_OFF_PSXD = A_PCR_000_016_THROW_PSXD + 1;
    public static final int A_PCR_000_018_JUMP_ROLL_PSXD = A_PCR_000_017_JUMP_TAKE_OFF_PSXD + 1;
    public static final int A_PCR_000_019_JUMP_STRAIGHT_PSXD = A_PCR_000_018_JUMP_ROLL_PSXD + 1;
    public static final int A_PCR_000_020_JUMP_ATTACK_PSXD = A_PCR_000_019_JUMP_STRAIGHT_PSXD + 1;
    public static final int A_PCR_000_021_PROJECTILE_PSXD = A_PCR_000_020_JUMP_ATTACK_PSXD + 1;
    public static final int A_PCR_000_022_DIZZY_PSXD = A_PCR_000_021_PROJECTILE_PSXD + 1;
    public static final int A_PCR_000_023_REJECT_PSXD = A_PCR_000_022_DIZZY_PSXD + 1;
    public static final int A_PCR_000_024_COMBO_1_PSXD = A_PCR_000_023_REJECT_PSXD + 1;
    public static final int A_PCR_000_025_COMBO_2_PSXD = A_PCR_000_024_COMBO_1_PSXD + 1;
    public static final int A_PCR_000_026_SPECIAL_1_PSXD = A_PCR_000_025_COMBO_2_PSXD + 1;
    public static final int A_PCR_000_027_SPECIAL_2_PSXD = A_PCR_000_026_SPECIAL_1_PSXD + 1;
    public static final int A_PCR_000_028_FATALITY_1_PSXD = A_PCR_000_027_SPECIAL_2_PSXD + 1;
    /**
     * After 028 the names jump to 031, but the values do not skip, because the chain only adds
     * one. NO_HEAD is therefore 28 + 1 = 29, HEAD_ROLL 30, WIN 31 and BABALITY 32.
     */
    public static final int A_PCR_000_031_NO_HEAD_PSXD = A_PCR_000_028_FATALITY_1_PSXD + 1;
    public static final int A_PCR_000_032_HEAD_ROLL_PSXD = A_PCR_000_031_NO_HEAD_PSXD + 1;
    public static final int A_PCR_000_033_WIN_PSXD = A_PCR_000_032_HEAD_ROLL_PSXD + 1;
    public static final int A_PCR_000_BABALITY_PSXD = A_PCR_000_033_WIN_PSXD + 1;
    /**
     * Adding 2 leaves one unnamed ID just before each B_ constant. BABALITY is 32, 33 has no name,
     * B_PCR_000_PSXD is 34, 35 has no name, and B_PCR_000_BABALITY_PSXD is 36. Every B_ constant
     * in the file follows this rule, while the _PAL and T_ entries after them step by one again.
     */
    public static final int B_PCR_000_PSXD = A_PCR_000_BABALITY_PSXD + 2;
    public static final int B_PCR_000_BABALITY_PSXD = B_PCR_000_PSXD + 2;
    /**
     * Single steps resume here: ALT_PAL is 37, FROZEN_PAL 38, T_PCR_000_PSXD 39 and
     * T_PCR_000_BABALITY_PSXD 40. Adding a palette line here moves both T_ IDs up by one.
     */
    public static final int PCR_000_ALT_PAL = B_PCR_000_BABALITY_PSXD + 1;
    public static final int PCR_000_FROZEN_PAL = PCR_000_ALT_PAL + 1;
    public static final int T_PCR_000_PSXD = PCR_000_FROZEN_PAL + 1;
    public static final int T_PCR_000_BABALITY_PSXD = T_PCR_000_PSXD + 1;
    /**
     * Groups 1 to 6 open with a _0 entry that holds the base itself, so their first move is at
     * base + 1. The base is a literal, not derived from group 0's last ID, so group 0 would only
     * reach it after passing 0x00FFFFFF entries.
     */
    public static final int A_PCR_001_0_PSXD = 0x01000000;
    /**
     * Because of the _0 entry, in group 1 each value is its name number plus one for as long as no
     * number is missing. STAND is base + 1, JAB base + 11 and SPECIAL_1 (026) base + 27.
     */
    public static final int A_PCR_001_000_STAND_PSXD = A_PCR_001_0_PSXD + 1;
    public static final int A_PCR_001_001_STAND_BLOCK_PSXD = A_PCR_001_000_STAND_PSXD + 1;
    public static final int A_PCR_001_002_STAND_HIT_PSXD = A_PCR_001_001_STAND_BLOCK_PSXD + 1;
    public static final int A_PCR_001_003_AIR_HIT_PSXD = A_PCR_001_002_STAND_HIT_PSXD + 1;
    public static final int A_PCR_001_004_CROUCH_PSXD = A_PCR_001_003_AIR_HIT_PSXD + 1;
    public static final int A_PCR_001_005_CROUCH_BLOCK_PSXD = A_PCR_001_004_CROUCH_PSXD + 1;
    public static final int A_PCR_001_006_WALK_PSXD = A_PCR_001_005_CROUCH_BLOCK_PSXD + 1;
    public static final int A_PCR_001_007_RUN_PSXD = A_PCR_001_006_WALK_PSXD + 1;
    public static final int A_PCR_001_008_GROUND_FALL_PSXD = A_PCR_001_007_RUN_PSXD + 1;
    public static final int A_PCR_001_009_GROUND_GET_UP_PSXD = A_PCR_001_008_GROUND_FALL_PSXD + 1;
    public static final int A_PCR_001_010_JAB_PSXD = A_PCR_001_009_GROUND_GET_UP_PSXD + 1;
    public static final int A_PCR_001_011_JAB_ALTERNATE_PSXD = A_PCR_001_010_JAB_PSXD + 1;
    public static final int A_PCR_001_012_JAB_RECOVER_PSXD = A_PCR_001_011_JAB_ALTERNATE_PSXD + 1;
    public static final int A_PCR_001_013_SWEEP_PSXD = A_PCR_001_012_JAB_RECOVER_PSXD + 1;
    public static final int A_PCR_001_014_LOW_KICK_PSXD = A_PCR_001_013_SWEEP_PSXD + 1;
    public static final int A_PCR_001_015_UPPERCUT_PSXD = A_PCR_001_014_LOW_KICK_PSXD + 1;
    public static final int A_PCR_001_016_THROW_PSXD = A_PCR_001_015_UPPERCUT_PSXD + 1;
    public static final int A_PCR_001_017_JUMP_TAKE_OFF_PSXD = A_PCR_001_016_THROW_PSXD + 1;
    public static final int A_PCR_001_018_JUMP_ROLL_PSXD = A_PCR_001_017_JUMP_TAKE_OFF_PSXD + 1;
    public static final int A_PCR_001_019_JUMP_STRAIGHT_PSXD = A_PCR_001_018_JUMP_ROLL_PSXD + 1;
    public static final int A_PCR_001_020_JUMP_ATTACK_PSXD = A_PCR_001_019_JUMP_STRAIGHT_PSXD + 1;
    public static final int A_PCR_001_021_PROJECTILE_PSXD = A_PCR_001_020_JUMP_ATTACK_PSXD + 1;
    public static final int A_PCR_001_022_DIZZY_PSXD = A_PCR_001_021_PROJECTILE_PSXD + 1;
    public static final int A_PCR_001_023_REJECT_PSXD = A_PCR_001_022_DIZZY_PSXD + 1;
    public static final int A_PCR_001_024_COMBO_1_PSXD = A_PCR_001_023_REJECT_PSXD + 1;
    public static final int A_PCR_001_025_COMBO_2_PSXD = A_PCR_001_024_COMBO_1_PSXD + 1;
    public static final int A_PCR_001_026_SPECIAL_1_PSXD = A_PCR_001_025_COMBO_2_PSXD + 1;
    /**
     * Group 1 has no SPECIAL_2 line, so FATALITY_1 follows SPECIAL_1 directly at base + 28, which
     * is 0x0100001C. The same move name therefore lands at different offsets in different groups:
     * FATALITY_1 is base + 28 in groups 1, 4 and 5, base + 29 in group 3 and base + 30 in group 2.
     * One fixed offset per move name cannot serve every group.
     */
    public static final int A_PCR_001_028_FATALITY_1_PSXD = A_PCR_001_026_SPECIAL_1_PSXD + 1;
    public static final int A_PCR_001_031_NO_HEAD_PSXD = A_PCR_001_028_FATALITY_1_PSXD + 1;
    public static final int A_PCR_001_032_HEAD_ROLL_PSXD = A_PCR_001_031_NO_HEAD_PSXD + 1;
    public static final int A_PCR_001_033_WIN_PSXD = A_PCR_001_032_HEAD_ROLL_PSXD + 1;
    public static final int A_PCR_001_BABALITY_PSXD = A_PCR_001_033_WIN_PSXD + 1;
    /**
     * Group 1 ends at base + 40. BABALITY is + 32, + 33 has no name, B is + 34, + 35 has no name,
     * then B_BABALITY + 36, ALT_PAL + 37, FROZEN_PAL + 38, T + 39 and T_BABALITY + 40.
     */
    public static final int B_PCR_001_PSXD = A_PCR_001_BABALITY_PSXD + 2;
    public static final int B_PCR_001_BABALITY_PSXD = B_PCR_001_PSXD + 2;
    public static final int PCR_001_ALT_PAL = B_PCR_001_BABALITY_PSXD + 1;
    public static final int PCR_001_FROZEN_PAL = PCR_001_ALT_PAL + 1;
    public static final int T_PCR_001_PSXD = PCR_001_FROZEN_PAL + 1;
    public static final int T_PCR_001_BABALITY_PSXD = T_PCR_001_PSXD + 1;
    public static final int A_PCR_002_0_PSXD = 0x02000000;
    public static final int A_PCR_002_000_STAND_PSXD = A_PCR_002_0_PSXD + 1;
    public static final int A_PCR_002_001_STAND_BLOCK_PSXD = A_PCR_002_000_STAND_PSXD + 1;
    public static final int A_PCR_002_002_STAND_HIT_PSXD = A_PCR_002_001_STAND_BLOCK_PSXD + 1;
    public static final int A_PCR_002_003_AIR_HIT_PSXD = A_PCR_002_002_STAND_HIT_PSXD + 1;
    public static final int A_PCR_002_004_CROUCH_PSXD = A_PCR_002_003_AIR_HIT_PSXD + 1;
    public static final int A_PCR_002_005_CROUCH_BLOCK_PSXD = A_PCR_002_004_CROUCH_PSXD + 1;
    public static final int A_PCR_002_006_WALK_PSXD = A_PCR_002_005_CROUCH_BLOCK_PSXD + 1;
    public static final int A_PCR_002_007_RUN_PSXD = A_PCR_002_006_WALK_PSXD + 1;
    public static final int A_PCR_002_008_GROUND_FALL_PSXD = A_PCR_002_007_RUN_PSXD + 1;
    public static final int A_PCR_002_009_GROUND_GET_UP_PSXD = A_PCR_002_008_GROUND_FALL_PSXD + 1;
    public static final int A_PCR_002_010_JAB_PSXD = A_PCR_002_009_GROUND_GET_UP_PSXD + 1;
    public static final int A_PCR_002_011_JAB_ALTERNATE_PSXD = A_PCR_002_010_JAB_PSXD + 1;
    public static final int A_PCR_002_012_JAB_RECOVER_PSXD = A_PCR_002_011_JAB_ALTERNATE_PSXD + 1;
    public static final int A_PCR_002_013_SWEEP_PSXD = A_PCR_002_012_JAB_RECOVER_PSXD + 1;
    public static final int A_PCR_002_014_LOW_KICK_PSXD = A_PCR_002_013_SWEEP_PSXD + 1;
    public static final int A_PCR_002_015_UPPERCUT_PSXD = A_PCR_002_014_LOW_KICK_PSXD + 1;
    public static final int A_PCR_002_016_THROW_PSXD = A_PCR_002_015_UPPERCUT_PSXD + 1;
    public static final int A_PCR_002_017_JUMP_TAKE_OFF_PSXD = A_PCR_002_016_THROW_PSXD + 1;
    public static final int A_PCR_002_018_JUMP_ROLL_PSXD = A_PCR_002_017_JUMP_TAKE_OFF_PSXD + 1;
    public static final int A_PCR_002_019_JUMP_STRAIGHT_PSXD = A_PCR_002_018_JUMP_ROLL_PSXD + 1;
    public static final int A_PCR_002_020_JUMP_ATTACK_PSXD = A_PCR_002_019_JUMP_STRAIGHT_PSXD + 1;
    public static final int A_PCR_002_021_PROJECTILE_PSXD = A_PCR_002_020_JUMP_ATTACK_PSXD + 1;
    public static final int A_PCR_002_022_DIZZY_PSXD = A_PCR_002_021_PROJECTILE_PSXD + 1;
    public static final int A_PCR_002_023_REJECT_PSXD = A_PCR_002_022_DIZZY_PSXD + 1;
    public static final int A_PCR_002_024_COMBO_1_PSXD = A_PCR_002_023_REJECT_PSXD + 1;
    public static final int A_PCR_002_025_COMBO_2_PSXD = A_PCR_002_024_COMBO_1_PSXD + 1;
    public static final int A_PCR_002_026_SPECIAL_1_PSXD = A_PCR_002_025_COMBO_2_PSXD + 1;
    /**
     * Group 2 declares both A_PCR_002_026_SPECIAL_2_PSXD and A_PCR_002_027_SPECIAL_2_PSXD. They
     * are two separate IDs, base + 28 and base + 29. FATALITY_1 moves to base + 30, BABALITY to +
     * 34, and the group's last ID, T_PCR_002_BABALITY_PSXD, is + 42.
     */
    public static final int A_PCR_002_026_SPECIAL_2_PSXD = A_PCR_002_026_SPECIAL_1_PSXD + 1;
    public static final int A_PCR_002_027_SPECIAL_2_PSXD = A_PCR_002_026_SPECIAL_2_PSXD + 1;
    public static final int A_PCR_002_028_FATALITY_1_PSXD = A_PCR_002_027_SPECIAL_2_PSXD + 1;
    public static final int A_PCR_002_031_NO_HEAD_PSXD = A_PCR_002_028_FATALITY_1_PSXD + 1;
    public static final int A_PCR_002_032_HEAD_ROLL_PSXD = A_PCR_002_031_NO_HEAD_PSXD + 1;
    public static final int A_PCR_002_033_WIN_PSXD = A_PCR_002_032_HEAD_ROLL_PSXD + 1;
    public static final int A_PCR_002_BABALITY_PSXD = A_PCR_002_033_WIN_PSXD + 1;
    public static final int B_PCR_002_PSXD = A_PCR_002_BABALITY_PSXD + 2;
    public static final int B_PCR_002_BABALITY_PSXD = B_PCR_002_PSXD + 2;
    public static final int PCR_002_ALT_PAL = B_PCR_002_BABALITY_PSXD + 1;
    public static final int PCR_002_FROZEN_PAL = PCR_002_ALT_PAL + 1;
    public static final int T_PCR_002_PSXD = PCR_002_FROZEN_PAL + 1;
    public static final int T_PCR_002_BABALITY_PSXD = T_PCR_002_PSXD + 1;
    /**
     * Group 3 starts at 0x03000000 and includes SPECIAL_2 at base + 28. FATALITY_1 is therefore
     * base + 29, BABALITY base + 33, and the group closes with T_PCR_003_BABALITY_PSXD at base +
     * 41.
     */
    public static final int A_PCR_003_0_PSXD = 0x03000000;
    public static final int A_PCR_003_000_STAND_PSXD = A_PCR_003_0_PSXD + 1;
    public static final int A_PCR_003_001_STAND_BLOCK_PSXD = A_PCR_003_000_STAND_PSXD + 1;
    public static final int A_PCR_003_002_STAND_HIT_PSXD = A_PCR_003_001_STAND_BLOCK_PSXD + 1;
    public static final int A_PCR_003_003_AIR_HIT_PSXD = A_PCR_003_002_STAND_HIT_PSXD + 1;
    public static final int A_PCR_003_004_CROUCH_PSXD = A_PCR_003_003_AIR_HIT_PSXD + 1;
    public static final int A_PCR_003_005_CROUCH_BLOCK_PSXD = A_PCR_003_004_CROUCH_PSXD + 1;
    public static final int A_PCR_003_006_WALK_PSXD = A_PCR_003_005_CROUCH_BLOCK_PSXD + 1;
    public static final int A_PCR_003_007_RUN_PSXD = A_PCR_003_006_WALK_PSXD + 1;
    public static final int A_PCR_003_008_GROUND_FALL_PSXD = A_PCR_003_007_RUN_PSXD + 1;
    public static final int A_PCR_003_009_GROUND_GET_UP_PSXD = A_PCR_003_008_GROUND_FALL_PSXD + 1;
    public static final int A_PCR_003_010_JAB_PSXD = A_PCR_003_009_GROUND_GET_UP_PSXD + 1;
    public static final int A_PCR_003_011_JAB_ALTERNATE_PSXD = A_PCR_003_010_JAB_PSXD + 1;
    public static final int A_PCR_003_012_JAB_RECOVER_PSXD = A_PCR_003_011_JAB_ALTERNATE_PSXD + 1;
    public static final int A_PCR_003_013_SWEEP_PSXD = A_PCR_003_012_JAB_RECOVER_PSXD + 1;
    public static final int A_PCR_003_014_LOW_KICK_PSXD = A_PCR_003_013_SWEEP_PSXD + 1;
    public static final int A_PCR_003_015_UPPERCUT_PSXD = A_PCR_003_014_LOW_KICK_PSXD + 1;
    public static final int A_PCR_003_016_THROW_PSXD = A_PCR_003_015_UPPERCUT_PSXD + 1;
    public static final int A_PCR_003_017_JUMP_TAKE_OFF_PSXD = A_PCR_003_016_THROW_PSXD + 1;
    public static final int A_PCR_003_018_JUMP_ROLL_PSXD = A_PCR_003_017_JUMP_TAKE_OFF_PSXD + 1;
    public static final int A_PCR_003_019_JUMP_STRAIGHT_PSXD = A_PCR_003_018_JUMP_ROLL_PSXD + 1;
    public static final int A_PCR_003_020_JUMP_ATTACK_PSXD = A_PCR_003_019_JUMP_STRAIGHT_PSXD + 1;
    public static final int A_PCR_003_021_PROJECTILE_PSXD = A_PCR_003_020_JUMP_ATTACK_PSXD + 1;
    public static final int A_PCR_003_022_DIZZY_PSXD = A_PCR_003_021_PROJECTILE_PSXD + 1;
    public static final int A_PCR_003_023_REJECT_PSXD = A_PCR_003_022_DIZZY_PSXD + 1;
    public static final int A_PCR_003_024_COMBO_1_PSXD = A_PCR_003_023_REJECT_PSXD + 1;
    public static final int A_PCR_003_025_COMBO_2_PSXD = A_PCR_003_024_COMBO_1_PSXD + 1;
    public static final int A_PCR_003_026_SPECIAL_1_PSXD = A_PCR_003_025_COMBO_2_PSXD + 1;
    public static final int A_PCR_003_027_SPECIAL_2_PSXD = A_PCR_003_026_SPECIAL_1_PSXD + 1;
    public static final int A_PCR_003_028_FATALITY_1_PSXD = A_PCR_003_027_SPECIAL_2_PSXD + 1;
    public static final int A_PCR_003_031_NO_HEAD_PSXD = A_PCR_003_028_FATALITY_1_PSXD + 1;
    public static final int A_PCR_003_032_HEAD_ROLL_PSXD = A_PCR_003_031_NO_HEAD_PSXD + 1;
    public static final int A_PCR_003_033_WIN_PSXD = A_PCR_003_032_HEAD_ROLL_PSXD + 1;
    public static final int A_PCR_003_BABALITY_PSXD = A_PCR_003_033_WIN_PSXD + 1;
    public static final int B_PCR_003_PSXD = A_PCR_003_BABALITY_PSXD + 2;
    public static final int B_PCR_003_BABALITY_PSXD = B_PCR_003_PSXD + 2;
    public static final int PCR_003_ALT_PAL = B_PCR_003_BABALITY_PSXD + 1;
    public static final int PCR_003_FROZEN_PAL = PCR_003_ALT_PAL + 1;
    public static final int T_PCR_003_PSXD = PCR_003_FROZEN_PAL + 1;
    public static final int T_PCR_003_BABALITY_PSXD = T_PCR_003_PSXD + 1;
    /**
     * Group 4 declares the same members in the same order as group 1. Each of its IDs is therefore
     * exactly 0x03000000 above the same-named entry of group 1; WIN, for example, is base + 31 in
     * both. Changing one group's list without the other breaks that equality.
     */
    public static final int A_PCR_004_0_PSXD = 0x04000000;
    public static final int A_PCR_004_000_STAND_PSXD = A_PCR_004_0_PSXD + 1;
    public static final int A_PCR_004_001_STAND_BLOCK_PSXD = A_PCR_004_000_STAND_PSXD + 1;
    public static final int A_PCR_004_002_STAND_HIT_PSXD = A_PCR_004_001_STAND_BLOCK_PSXD + 1;
    public static final int A_PCR_004_003_AIR_HIT_PSXD = A_PCR_004_002_STAND_HIT_PSXD + 1;
    public static final int A_PCR_004_004_CROUCH_PSXD = A_PCR_004_003_AIR_HIT_PSXD + 1;
    public static final int A_PCR_004_005_CROUCH_BLOCK_PSXD = A_PCR_004_004_CROUCH_PSXD + 1;
    public static final int A_PCR_004_006_WALK_PSXD = A_PCR_004_005_CROUCH_BLOCK_PSXD + 1;
    public static final int A_PCR_004_007_RUN_PSXD = A_PCR_004_006_WALK_PSXD + 1;
    public static final int A_PCR_004_008_GROUND_FALL_PSXD = A_PCR_004_007_RUN_PSXD + 1;
    public static final int A_PCR_004_009_GROUND_GET_UP_PSXD = A_PCR_004_008_GROUND_FALL_PSXD + 1;
    public static final int A_PCR_004_010_JAB_PSXD = A_PCR_004_009_GROUND_GET_UP_PSXD + 1;
    public static final int A_PCR_004_011_JAB_ALTERNATE_PSXD = A_PCR_004_010_JAB_PSXD + 1;
    public static final int A_PCR_004_012_JAB_RECOVER_PSXD = A_PCR_004_011_JAB_ALTERNATE_PSXD + 1;
    public static final int A_PCR_004_013_SWEEP_PSXD = A_PCR_004_012_JAB_RECOVER_PSXD + 1;
    public static final int A_PCR_004_014_LOW_KICK_PSXD = A_PCR_004_013_SWEEP_PSXD + 1;
    public static final int A_PCR_004_015_UPPERCUT_PSXD = A_PCR_004_014_LOW_KICK_PSXD + 1;
    public static final int A_PCR_004_016_THROW_PSXD = A_PCR_004_015_UPPERCUT_PSXD + 1;
    public static final int A_PCR_004_017_JUMP_TAKE_OFF_PSXD = A_PCR_004_016_THROW_PSXD + 1;
    public static final int A_PCR_004_018_JUMP_ROLL_PSXD = A_PCR_004_017_JUMP_TAKE_OFF_PSXD + 1;
    public static final int A_PCR_004_019_JUMP_STRAIGHT_PSXD = A_PCR_004_018_JUMP_ROLL_PSXD + 1;
    public static final int A_PCR_004_020_JUMP_ATTACK_PSXD = A_PCR_004_019_JUMP_STRAIGHT_PSXD + 1;
    public static final int A_PCR_004_021_PROJECTILE_PSXD = A_PCR_004_020_JUMP_ATTACK_PSXD + 1;
    public static final int A_PCR_004_022_DIZZY_PSXD = A_PCR_004_021_PROJECTILE_PSXD + 1;
    public static final int A_PCR_004_023_REJECT_PSXD = A_PCR_004_022_DIZZY_PSXD + 1;
    public static final int A_PCR_004_024_COMBO_1_PSXD = A_PCR_004_023_REJECT_PSXD + 1;
    public static final int A_PCR_004_025_COMBO_2_PSXD = A_PCR_004_024_COMBO_1_PSXD + 1;
    public static final int A_PCR_004_026_SPECIAL_1_PSXD = A_PCR_004_025_COMBO_2_PSXD + 1;
    public static final int A_PCR_004_028_FATALITY_1_PSXD = A_PCR_004_026_SPECIAL_1_PSXD + 1;
    public static final int A_PCR_004_031_NO_HEAD_PSXD = A_PCR_004_028_FATALITY_1_PSXD + 1;
    public static final int A_PCR_004_032_HEAD_ROLL_PSXD = A_PCR_004_031_NO_HEAD_PSXD + 1;
    public static final int A_PCR_004_033_WIN_PSXD = A_PCR_004_032_HEAD_ROLL_PSXD + 1;
    public static final int A_PCR_004_BABALITY_PSXD = A_PCR_004_033_WIN_PSXD + 1;
    public static final int B_PCR_004_PSXD = A_PCR_004_BABALITY_PSXD + 2;
    public static final int B_PCR_004_BABALITY_PSXD = B_PCR_004_PSXD + 2;
    public static final int PCR_004_ALT_PAL = B_PCR_004_BABALITY_PSXD + 1;
    public static final int PCR_004_FROZEN_PAL = PCR_004_ALT_PAL + 1;
    public static final int T_PCR_004_PSXD = PCR_004_FROZEN_PAL + 1;
    public static final int T_PCR_004_BABALITY_PSXD = T_PCR_004_PSXD + 1;
    /**
     * Group 5 adds FATALITY_2 right after FATALITY_1, at base + 28 and + 29. That pushes NO_HEAD
     * to + 30 and BABALITY to + 33, and the group ends at T_PCR_005_BABALITY_PSXD, base + 41.
     */
    public static final int A_PCR_005_0_PSXD = 0x05000000;
    public static final int A_PCR_005_000_STAND_PSXD = A_PCR_005_0_PSXD + 1;
    public static final int A_PCR_005_001_STAND_BLOCK_PSXD = A_PCR_005_000_STAND_PSXD + 1;
    public static final int A_PCR_005_002_STAND_HIT_PSXD = A_PCR_005_001_STAND_BLOCK_PSXD + 1;
    public static final int A_PCR_005_003_AIR_HIT_PSXD = A_PCR_005_002_STAND_HIT_PSXD + 1;
    public static final int A_PCR_005_004_CROUCH_PSXD = A_PCR_005_003_AIR_HIT_PSXD + 1;
    public static final int A_PCR_005_005_CROUCH_BLOCK_PSXD = A_PCR_005_004_CROUCH_PSXD + 1;
    public static final int A_PCR_005_006_WALK_PSXD = A_PCR_005_005_CROUCH_BLOCK_PSXD + 1;
    public static final int A_PCR_005_007_RUN_PSXD = A_PCR_005_006_WALK_PSXD + 1;
    public static final int A_PCR_005_008_GROUND_FALL_PSXD = A_PCR_005_007_RUN_PSXD + 1;
    public static final int A_PCR_005_009_GROUND_GET_UP_PSXD = A_PCR_005_008_GROUND_FALL_PSXD + 1;
    public static final int A_PCR_005_010_JAB_PSXD = A_PCR_005_009_GROUND_GET_UP_PSXD + 1;
    public static final int A_PCR_005_011_JAB_ALTERNATE_PSXD = A_PCR_005_010_JAB_PSXD + 1;
    public static final int A_PCR_005_012_JAB_RECOVER_PSXD = A_PCR_005_011_JAB_ALTERNATE_PSXD + 1;
    public static final int A_PCR_005_013_SWEEP_PSXD = A_PCR_005_012_JAB_RECOVER_PSXD + 1;
    public static final int A_PCR_005_014_LOW_KICK_PSXD = A_PCR_005_013_SWEEP_PSXD + 1;
    public static final int A_PCR_005_015_UPPERCUT_PSXD = A_PCR_005_014_LOW_KICK_PSXD + 1;
    public static final int A_PCR_005_016_THROW_PSXD = A_PCR_005_015_UPPERCUT_PSXD + 1;
    public static final int A_PCR_005_017_JUMP_TAKE_OFF_PSXD = A_PCR_005_016_THROW_PSXD + 1;
    public static final int A_PCR_005_018_JUMP_ROLL_PSXD = A_PCR_005_017_JUMP_TAKE_OFF_PSXD + 1;
    public static final int A_PCR_005_019_JUMP_STRAIGHT_PSXD = A_PCR_005_018_JUMP_ROLL_PSXD + 1;
    public static final int A_PCR_005_020_JUMP_ATTACK_PSXD = A_PCR_005_019_JUMP_STRAIGHT_PSXD + 1;
    public static final int A_PCR_005_021_PROJECTILE_PSXD = A_PCR_005_020_JUMP_ATTACK_PSXD + 1;
    public static final int A_PCR_005_022_DIZZY_PSXD = A_PCR_005_021_PROJECTILE_PSXD + 1;
    public static final int A_PCR_005_023_REJECT_PSXD = A_PCR_005_022_DIZZY_PSXD + 1;
    public static final int A_PCR_005_024_COMBO_1_PSXD = A_PCR_005_023_REJECT_PSXD + 1;
    public static final int A_PCR_005_025_COMBO_2_PSXD = A_PCR_005_024_COMBO_1_PSXD + 1;
    public static final int A_PCR_005_026_SPECIAL_1_PSXD = A_PCR_005_025_COMBO_2_PSXD + 1;
    public static final int A_PCR_005_028_FATALITY_1_PSXD = A_PCR_005_026_SPECIAL_1_PSXD + 1;
    public static final int A_PCR_005_029_FATALITY_2_PSXD = A_PCR_005_028_FATALITY_1_PSXD + 1;
    public static final int A_PCR_005_031_NO_HEAD_PSXD = A_PCR_005_029_FATALITY_2_PSXD + 1;
    public static final int A_PCR_005_032_HEAD_ROLL_PSXD = A_PCR_005_031_NO_HEAD_PSXD + 1;
    public static final int A_PCR_005_033_WIN_PSXD = A_PCR_005_032_HEAD_ROLL_PSXD + 1;
    public static final int A_PCR_005_BABALITY_PSXD = A_PCR_005_033_WIN_PSXD + 1;
    public static final int B_PCR_005_PSXD = A_PCR_005_BABALITY_PSXD + 2;
    public static final int B_PCR_005_BABALITY_PSXD = B_PCR_005_PSXD + 2;
    public static final int PCR_005_ALT_PAL = B_PCR_005_BABALITY_PSXD + 1;
    public static final int PCR_005_FROZEN_PAL = PCR_005_ALT_PAL + 1;
    public static final int T_PCR_005_PSXD = PCR_005_FROZEN_PAL + 1;
    public static final int T_PCR_005_BABALITY_PSXD = T_PCR_005_PSXD + 1;
    /**
     * Group 6 is much shorter. After STAND_HIT the chain goes straight to WALK at base + 4,
     * fifteen named moves follow the _0 entry, and the last, DEFEAT, is base + 15.
     */
    public static final int A_PCR_006_0_PSXD = 0x06000000;
    public static final int A_PCR_006_000_STAND_PSXD = A_PCR_006_0_PSXD + 1;
    public static final int A_PCR_006_001_STAND_BLOCK_PSXD = A_PCR_006_000_STAND_PSXD + 1;
    public static final int A_PCR_006_002_STAND_HIT_PSXD = A_PCR_006_001_STAND_BLOCK_PSXD + 1;
    public static final int A_PCR_006_006_WALK_PSXD = A_PCR_006_002_STAND_HIT_PSXD + 1;
    public static final int A_PCR_006_008_GROUND_FALL_PSXD = A_PCR_006_006_WALK_PSXD + 1;
    public static final int A_PCR_006_009_GROUND_GET_UP_PSXD = A_PCR_006_008_GROUND_FALL_PSXD + 1;
    public static final int A_PCR_006_010_JAB_PSXD = A_PCR_006_009_GROUND_GET_UP_PSXD + 1;
    public static final int A_PCR_006_014_LOW_KICK_PSXD = A_PCR_006_010_JAB_PSXD + 1;
    public static final int A_PCR_006_021_PROJECTILE_PSXD = A_PCR_006_014_LOW_KICK_PSXD + 1;
    public static final int A_PCR_006_023_REJECT_PSXD = A_PCR_006_021_PROJECTILE_PSXD + 1;
    public static final int A_PCR_006_026_SPECIAL_1_PSXD = A_PCR_006_023_REJECT_PSXD + 1;
    public static final int A_PCR_006_031_NO_HEAD_PSXD = A_PCR_006_026_SPECIAL_1_PSXD + 1;
    public static final int A_PCR_006_032_HEAD_ROLL_PSXD = A_PCR_006_031_NO_HEAD_PSXD + 1;
    public static final int A_PCR_006_033_WIN_PSXD = A_PCR_006_032_HEAD_ROLL_PSXD + 1;
    public static final int A_PCR_006_DEFEAT_PSXD = A_PCR_006_033_WIN_PSXD + 1;
    /**
     * Group 6 has no BABALITY entries, so it has a single B_ constant at base + 17, with + 16
     * unnamed. It has three palettes, ALT, FROZEN and an extra GREEN_PAL at + 20, and
     * T_PCR_006_PSXD closes the group at + 21.
     */
    public static final int B_PCR_006_PSXD = A_PCR_006_DEFEAT_PSXD + 2;
    public static final int PCR_006_ALT_PAL = B_PCR_006_PSXD + 1;
    public static final int PCR_006_FROZEN_PAL = PCR_006_ALT_PAL + 1;
    public static final int PCR_006_GREEN_PAL = PCR_006_FROZEN_PAL + 1;
    public static final int T_PCR_006_PSXD = PCR_006_GREEN_PAL + 1;
    /**
     * The ENV group at 0x07000000 has no _0 entry; its four A_ entries take + 0 to + 3. The B_ENV
     * entries then step by two from + 5: GRAVEYARD 5, BELLTOWER 7, SOULCHAMBER 9, TEMPLE 11,
     * SUBWAY 13, and so on to BENCH at + 21.
     */
    public static final int A_ENV_010_TORNADO_PSXD = 0x07000000;
    public static final int A_ENV_011_MOON_PSXD = A_ENV_010_TORNADO_PSXD + 1;
    public static final int A_ENV_012_DRAGON_PSXD = A_ENV_011_MOON_PSXD + 1;
    public static final int A_ENV_013_BENCH_PSXD = A_ENV_012_DRAGON_PSXD + 1;
    public static final int B_ENV_000_GRAVEYARD_PSXD = A_ENV_013_BENCH_PSXD + 2;
    public static final int B_ENV_001_BELLTOWER_PSXD = B_ENV_000_GRAVEYARD_PSXD + 2;
    public static final int B_ENV_002_SOULCHAMBER_PSXD = B_ENV_001_BELLTOWER_PSXD + 2;
    public static final int B_ENV_003_TEMPLE_PSXD = B_ENV_002_SOULCHAMBER_PSXD + 2;
    public static final int B_ENV_004_SUBWAY_PSXD = B_ENV_003_TEMPLE_PSXD + 2;
    public static final int B_ENV_010_TORNADO_PSXD = B_ENV_004_SUBWAY_PSXD + 2;
    public static final int B_ENV_011_MOON_PSXD = B_ENV_010_TORNADO_PSXD + 2;
    public static final int B_ENV_012_DRAGON_PSXD = B_ENV_011_MOON_PSXD + 2;
    public static final int B_ENV_013_BENCH_PSXD = B_ENV_012_DRAGON_PSXD + 2;
    /**
     * Single steps resume for T_ENV at + 22. Each of the five stages numbered 000 to 004 has three
     * T_ IDs, taking + 22 to + 36. After them comes one T_ID each for the entries numbered 010 to
     * 013, at + 37 to + 40.
     */
    public static final int T_ENV_000_GRAVEYARD_W_ENV_000_GRAVEYARD_01_PSXD = B_ENV_013_BENCH_PSXD + 1;
    public static final int T_ENV_000_GRAVEYARD_W_ENV_000_GRAVEYARD_02_PSXD = T_ENV_000_GRAVEYARD_W_ENV_000_GRAVEYARD_01_PSXD + 1;
    public static final int T_ENV_000_GRAVEYARD_W_ENV_000_GRAVEYARD_03_PSXD = T_ENV_000_GRAVEYARD_W_ENV_000_GRAVEYARD_02_PSXD + 1;
    public static final int T_ENV_001_BELLTOWER_W_ENV_001_BELLTOWER_01_PSXD = T_ENV_000_GRAVEYARD_W_ENV_000_GRAVEYARD_03_PSXD + 1;
    public static final int T_ENV_001_BELLTOWER_W_ENV_001_BELLTOWER_02_PSXD = T_ENV_001_BELLTOWER_W_ENV_001_BELLTOWER_01_PSXD + 1;
    public static final int T_ENV_001_BELLTOWER_W_ENV_001_BELLTOWER_03_PSXD = T_ENV_001_BELLTOWER_W_ENV_001_BELLTOWER_02_PSXD + 1;
    public static final int T_ENV_002_SOULCHAMBER_W_ENV_002_SOULCHAMBER_01_PSXD = T_ENV_001_BELLTOWER_W_ENV_001_BELLTOWER_03_PSXD + 1;
    public static final int T_ENV_002_SOULCHAMBER_W_ENV_002_SOULCHAMBER_02_PSXD = T_ENV_002_SOULCHAMBER_W_ENV_002_SOULCHAMBER_01_PSXD + 1;
    public static final int T_ENV_002_SOULCHAMBER_W_ENV_002_SOULCHAMBER_03_PSXD = T_ENV_002_SOULCHAMBER_W_ENV_002_SOULCHAMBER_02_PSXD + 1;
    public static final int T_ENV_003_TEMPLE_W_ENV_003_TEMPLE_01_PSXD = T_ENV_002_SOULCHAMBER_W_ENV_002_SOULCHAMBER_03_PSXD + 1;
    public static final int T_ENV_003_TEMPLE_W_ENV_003_TEMPLE_02_PSXD = T_ENV_003_TEMPLE_W_ENV_003_TEMPLE_01_PSXD + 1;
    public static final int T_ENV_003_TEMPLE_W_ENV_003_TEMPLE_03_PSXD = T_ENV_003_TEMPLE_W_ENV_003_TEMPLE_02_PSXD + 1;
    public static final int T_ENV_004_SUBWAY_W_ENV_004_SUBWAY_01_PSXD = T_ENV_003_TEMPLE_W_ENV_003_TEMPLE_03_PSXD + 1;
    public static final int T_ENV_004_SUBWAY_W_ENV_004_SUBWAY_02_PSXD = T_ENV_004_SUBWAY_W_ENV_004_SUBWAY_01_PSXD + 1;
    public static final int T_ENV_004_SUBWAY_W_ENV_004_SUBWAY_03_PSXD = T_ENV_004_SUBWAY_W_ENV_004_SUBWAY_02_PSXD + 1;
    public static final int T_ENV_010_TORNADO_PSXD = T_ENV_004_SUBWAY_W_ENV_004_SUBWAY_03_PSXD + 1;
    public static final int T_ENV_011_MOON_PSXD = T_ENV_010_TORNADO_PSXD + 1;
    public static final int T_ENV_012_DRAGON_PSXD = T_ENV_011_MOON_PSXD + 1;
    public static final int T_ENV_013_BENCH_PSXD = T_ENV_012_DRAGON_PSXD + 1;
    /**
     * W_ entries follow at + 41 to + 55, three per stage, in the same stage order as the T_ block.
     * That makes each W_ENV_..._0k exactly 19 above the T_ENV_..._W_ENV_..._0k of the same stage
     * and number. For example, GRAVEYARD_01 is + 22 as T_ and + 41 as W_. Inserting a line in
     * either block breaks that distance.
     */
    public static final int W_ENV_000_GRAVEYARD_01_PSXD = T_ENV_013_BENCH_PSXD + 1;
    public static final int W_ENV_000_GRAVEYARD_02_PSXD = W_ENV_000_GRAVEYARD_01_PSXD + 1;
    public static final int W_ENV_000_GRAVEYARD_03_PSXD = W_ENV_000_GRAVEYARD_02_PSXD + 1;
    public static final int W_ENV_001_BELLTOWER_01_PSXD = W_ENV_000_GRAVEYARD_03_PSXD + 1;
    public static final int W_ENV_001_BELLTOWER_02_PSXD = W_ENV_001_BELLTOWER_01_PSXD + 1;
    public static final int W_ENV_001_BELLTOWER_03_PSXD = W_ENV_001_BELLTOWER_02_PSXD + 1;
    public static final int W_ENV_002_SOULCHAMBER_01_PSXD = W_ENV_001_BELLTOWER_03_PSXD + 1;
    public static final int W_ENV_002_SOULCHAMBER_02_PSXD = W_ENV_002_SOULCHAMBER_01_PSXD + 1;
    public static final int W_ENV_002_SOULCHAMBER_03_PSXD = W_ENV_002_SOULCHAMBER_02_PSXD + 1;
    public static final int W_ENV_003_TEMPLE_01_PSXD = W_ENV_002_SOULCHAMBER_03_PSXD + 1;
    public static final int W_ENV_003_TEMPLE_02_PSXD = W_ENV_003_TEMPLE_01_PSXD + 1;
    public static final int W_ENV_003_TEMPLE_03_PSXD = W_ENV_003_TEMPLE_02_PSXD + 1;
    public static final int W_ENV_004_SUBWAY_01_PSXD = W_ENV_003_TEMPLE_03_PSXD + 1;
    public static final int W_ENV_004_SUBWAY_02_PSXD = W_ENV_004_SUBWAY_01_PSXD + 1;
    public static final int W_ENV_004_SUBWAY_03_PSXD = W_ENV_004_SUBWAY_02_PSXD + 1;
    /**
     * The FX group at 0x08000000 holds fifty A_ entries, from + 0 to + 49, in line order. Numbered
     * runs are contiguous: BODYPARTS_001 to _009 take + 3 to + 11, and ICEPARTICLES_000 to _007
     * take eight IDs in a row.
     */
    public static final int A_FX_000_BLOOD_DROP_PSXD = 0x08000000;
    public static final int A_FX_000_BLOOD_ROTATION_PSXD = A_FX_000_BLOOD_DROP_PSXD + 1;
    public static final int A_FX_001_BLOODSPLASH_PSXD = A_FX_000_BLOOD_ROTATION_PSXD + 1;
    public static final int A_FX_002_BODYPARTS_001_PSXD = A_FX_001_BLOODSPLASH_PSXD + 1;
    public static final int A_FX_002_BODYPARTS_002_PSXD = A_FX_002_BODYPARTS_001_PSXD + 1;
    public static final int A_FX_002_BODYPARTS_003_PSXD = A_FX_002_BODYPARTS_002_PSXD + 1;
    public static final int A_FX_002_BODYPARTS_004_PSXD = A_FX_002_BODYPARTS_003_PSXD + 1;
    public static final int A_FX_002_BODYPARTS_005_PSXD = A_FX_002_BODYPARTS_004_PSXD + 1;
    public static final int A_FX_002_BODYPARTS_006_PSXD = A_FX_002_BODYPARTS_005_PSXD + 1;
    public static final int A_FX_002_BODYPARTS_007_PSXD = A_FX_002_BODYPARTS_006_PSXD + 1;
    public static final int A_FX_002_BODYPARTS_008_PSXD = A_FX_002_BODYPARTS_007_PSXD + 1;
    public static final int A_FX_002_BODYPARTS_009_PSXD = A_FX_002_BODYPARTS_008_PSXD + 1;
    /**
     * Projectile entries are not evenly spaced. Each projectile number gets one to four IDs,
     * depending on which HIT, START and END lines exist for it. PROJECTILE_000 with its HIT and
     * START is + 12 to + 14, so PROJECTILE_001 is + 15, and PROJECTILE_005 with END, HIT and START
     * spans + 23 to + 26.
     */
    public static final int A_FX_004_PROJECTILE_000_PSXD = A_FX_002_BODYPARTS_009_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_000_HIT_PSXD = A_FX_004_PROJECTILE_000_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_000_START_PSXD = A_FX_004_PROJECTILE_000_HIT_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_001_PSXD = A_FX_004_PROJECTILE_000_START_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_002_PSXD = A_FX_004_PROJECTILE_001_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_003_PSXD = A_FX_004_PROJECTILE_002_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_003_START_PSXD = A_FX_004_PROJECTILE_003_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_004_PSXD = A_FX_004_PROJECTILE_003_START_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_004_HIT_PSXD = A_FX_004_PROJECTILE_004_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_004_START_PSXD = A_FX_004_PROJECTILE_004_HIT_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_005_PSXD = A_FX_004_PROJECTILE_004_START_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_005_END_PSXD = A_FX_004_PROJECTILE_005_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_005_HIT_PSXD = A_FX_004_PROJECTILE_005_END_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_005_START_PSXD = A_FX_004_PROJECTILE_005_HIT_PSXD + 1;
    public static final int A_FX_004_PROJECTILE_006_PSXD = A_FX_004_PROJECTILE_005_START_PSXD + 1;
    public static final int A_FX_005_FLAME_01_PSXD = A_FX_004_PROJECTILE_006_PSXD + 1;
    public static final int A_FX_005_FLAME_02_PSXD = A_FX_005_FLAME_01_PSXD + 1;
    public static final int A_FX_006_SKELLETON_PSXD = A_FX_005_FLAME_02_PSXD + 1;
    public static final int A_FX_007_ICEMYST_PSXD = A_FX_006_SKELLETON_PSXD + 1;
    public static final int A_FX_008_ICEPARTICLES_000_PSXD = A_FX_007_ICEMYST_PSXD + 1;
    public static final int A_FX_008_ICEPARTICLES_001_PSXD = A_FX_008_ICEPARTICLES_000_PSXD + 1;
    public static final int A_FX_008_ICEPARTICLES_002_PSXD = A_FX_008_ICEPARTICLES_001_PSXD + 1;
    public static final int A_FX_008_ICEPARTICLES_003_PSXD = A_FX_008_ICEPARTICLES_002_PSXD + 1;
    public static final int A_FX_008_ICEPARTICLES_004_PSXD = A_FX_008_ICEPARTICLES_003_PSXD + 1;
    public static final int A_FX_008_ICEPARTICLES_005_PSXD = A_FX_008_ICEPARTICLES_004_PSXD + 1;
    public static final int A_FX_008_ICEPARTICLES_006_PSXD = A_FX_008_ICEPARTICLES_005_PSXD + 1;
    public static final int A_FX_008_ICEPARTICLES_007_PSXD = A_FX_008_ICEPARTICLES_006_PSXD + 1;
    public static final int A_FX_009_SHADOWS_000_PSXD = A_FX_008_ICEPARTICLES_007_PSXD + 1;
    public static final int A_FX_009_SHADOWS_001_PSXD = A_FX_009_SHADOWS_000_PSXD + 1;
    public static final int A_FX_009_SHADOWS_002_PSXD = A_FX_009_SHADOWS_001_PSXD + 1;
    public static final int A_FX_011_FATALITYBLOOD_PSXD = A_FX_009_SHADOWS_002_PSXD + 1;
    public static final int A_FX_012_EXPLOSION_PSXD = A_FX_011_FATALITYBLOOD_PSXD + 1;
    public static final int A_FX_013_ENDGAME_PSXD = A_FX_012_EXPLOSION_PSXD + 1;
    public static final int A_FX_014_SONYA_PARTICLES_PSXD = A_FX_013_ENDGAME_PSXD + 1;
    public static final int A_FX_014_SONYA_PARTICLES_DROP_PSXD = A_FX_014_SONYA_PARTICLES_PSXD + 1;
    public static final int A_FX_015_ENGULF_PSXD = A_FX_014_SONYA_PARTICLES_DROP_PSXD + 1;
    public static final int A_FX_015_VANISH_PSXD = A_FX_015_ENGULF_PSXD + 1;
    public static final int A_FX_016_KITANA_FANLIFT_PSXD = A_FX_015_VANISH_PSXD + 1;
    /**
     * B_FX entries start at + 51, leaving + 50 unnamed, and take two IDs each. The 22 of them run
     * up to the last B_FX entry at + 51 + 2 × 21 = + 93.
     */
    public static final int B_FX_000_BLOOD_PSXD = A_FX_016_KITANA_FANLIFT_PSXD + 2;
    public static final int B_FX_001_BLOODSPLASH_PSXD = B_FX_000_BLOOD_PSXD + 2;
    public static final int B_FX_002_BODYPARTS_PSXD = B_FX_001_BLOODSPLASH_PSXD + 2;
    public static final int B_FX_004_PROJECTILE_000_PSXD = B_FX_002_BODYPARTS_PSXD + 2;
    public static final int B_FX_004_PROJECTILE_001_PSXD = B_FX_004_PROJECTILE_000_PSXD + 2;
    public static final int B_FX_004_PROJECTILE_002_PSXD = B_FX_004_PROJECTILE_001_PSXD + 2;
    public static final int B_FX_004_PROJECTILE_003_PSXD = B_FX_004_PROJECTILE_002_PSXD + 2;
    public static final int B_FX_004_PROJECTILE_004_PSXD = B_FX_004_PROJECTILE_003_PSXD + 2;
    public static final int B_FX_004_PROJECTILE_005_PSXD = B_FX_004_PROJECTILE_004_PSXD + 2;
    public static final int B_FX_004_PROJECTILE_006_PSXD = B_FX_004_PROJECTILE_005_PSXD + 2;
    public static final int B_FX_005_FLAME_PSXD = B_FX_004_PROJECTILE_006_PSXD + 2;
    public static final int B_FX_006_SKELLETON_PSXD = B_FX_005_FLAME_PSXD + 2;
    public static final int B_FX_007_ICEMYST_PSXD = B_FX_006_SKELLETON_PSXD + 2;
    public static final int B_FX_008_ICEPARTICLES_PSXD = B_FX_007_ICEMYST_PSXD + 2;
    public static final int B_FX_009_SHADOWS_PSXD = B_FX_008_ICEPARTICLES_PSXD + 2;
    public static final int B_FX_011_FATALITYBLOOD_PSXD = B_FX_009_SHADOWS_PSXD + 2;
    public static final int B_FX_012_EXPLOSION_PSXD = B_FX_011_FATALITYBLOOD_PSXD + 2;
    public static final int B_FX_013_ENDGAME_PSXD = B_FX_012_EXPLOSION_PSXD + 2;
    public static final int B_FX_014_SONYA_PARTICLES_PSXD = B_FX_013_ENDGAME_PSXD + 2;
    public static final int B_FX_015_ENGULF_PSXD = B_FX_014_SONYA_PARTICLES_PSXD + 2;
    public static final int B_FX_015_VANISH_PSXD = B_FX_015_ENGULF_PSXD + 2;
    public static final int B_FX_016_KITANA_FANLIFT_PSXD = B_FX_015_VANISH_PSXD + 2;
    /**
     * Three BLUE palettes take + 94 to + 96. The T_FX block then gives + 97 to + 118, one per
     * line, for the same 22 names as the B_FX block and in the same order.
     */
    public static final int FX_000_BLOOD_BLUE_PAL = B_FX_016_KITANA_FANLIFT_PSXD + 1;
    public static final int FX_001_BLOODSPLASH_BLUE_PAL = FX_000_BLOOD_BLUE_PAL + 1;
    public static final int FX_011_FATALITYBLOOD_BLUE_PAL = FX_001_BLOODSPLASH_BLUE_PAL + 1;
    public static final int T_FX_000_BLOOD_PSXD = FX_011_FATALITYBLOOD_BLUE_PAL + 1;
    public static final int T_FX_001_BLOODSPLASH_PSXD = T_FX_000_BLOOD_PSXD + 1;
    public static final int T_FX_002_BODYPARTS_PSXD = T_FX_001_BLOODSPLASH_PSXD + 1;
    public static final int T_FX_004_PROJECTILE_000_PSXD = T_FX_002_BODYPARTS_PSXD + 1;
    public static final int T_FX_004_PROJECTILE_001_PSXD = T_FX_004_PROJECTILE_000_PSXD + 1;
    public static final int T_FX_004_PROJECTILE_002_PSXD = T_FX_004_PROJECTILE_001_PSXD + 1;
    public static final int T_FX_004_PROJECTILE_003_PSXD = T_FX_004_PROJECTILE_002_PSXD + 1;
    public static final int T_FX_004_PROJECTILE_004_PSXD = T_FX_004_PROJECTILE_003_PSXD + 1;
    public static final int T_FX_004_PROJECTILE_005_PSXD = T_FX_004_PROJECTILE_004_PSXD + 1;
    public static final int T_FX_004_PROJECTILE_006_PSXD = T_FX_004_PROJECTILE_005_PSXD + 1;
    public static final int T_FX_005_FLAME_PSXD = T_FX_004_PROJECTILE_006_PSXD + 1;
    public static final int T_FX_006_SKELLETON_PSXD = T_FX_005_FLAME_PSXD + 1;
    public static final int T_FX_007_ICEMYST_PSXD = T_FX_006_SKELLETON_PSXD + 1;
    public static final int T_FX_008_ICEPARTICLES_PSXD = T_FX_007_ICEMYST_PSXD + 1;
    public static final int T_FX_009_SHADOWS_PSXD = T_FX_008_ICEPARTICLES_PSXD + 1;
    public static final int T_FX_011_FATALITYBLOOD_PSXD = T_FX_009_SHADOWS_PSXD + 1;
    public static final int T_FX_012_EXPLOSION_PSXD = T_FX_011_FATALITYBLOOD_PSXD + 1;
    public static final int T_FX_013_ENDGAME_PSXD = T_FX_012_EXPLOSION_PSXD + 1;
    public static final int T_FX_014_SONYA_PARTICLES_PSXD = T_FX_013_ENDGAME_PSXD + 1;
    public static final int T_FX_015_ENGULF_PSXD = T_FX_014_SONYA_PARTICLES_PSXD + 1;
    public static final int T_FX_015_VANISH_PSXD = T_FX_015_ENGULF_PSXD + 1;
    public static final int T_FX_016_KITANA_FANLIFT_PSXD = T_FX_015_VANISH_PSXD + 1;
    /**
     * The HUD group at 0x09000000 is the smallest. Its A_ entries are + 0 to + 2, its B_ entries +
     * 4, + 6 and + 8, each with an unnamed ID before it, and its T_ entries + 9 to + 11.
     */
    public static final int A_HUD_000_PSXD = 0x09000000;
    public static final int A_HUD_BABALITY_PSXD = A_HUD_000_PSXD + 1;
    public static final int A_HUD_FATALITY_PSXD = A_HUD_BABALITY_PSXD + 1;
    public static final int B_HUD_000_PSXD = A_HUD_FATALITY_PSXD + 2;
    public static final int B_HUD_BABALITY_PSXD = B_HUD_000_PSXD + 2;
    public static final int B_HUD_FATALITY_PSXD = B_HUD_BABALITY_PSXD + 2;
    public static final int T_HUD_000_PSXD = B_HUD_FATALITY_PSXD + 1;
    public static final int T_HUD_BABALITY_PSXD = T_HUD_000_PSXD + 1;
    public static final int T_HUD_FATALITY_PSXD = T_HUD_BABALITY_PSXD + 1;
    /**
     * The last group starts at 0x0a000000, whose top byte is 10, the same value as K_MBF. It is
     * also the largest: 41 A_ entries (+ 0 to + 40), 34 B_ entries stepping by two from + 42 to +
     * 108, one BLUE palette at + 109 and 19 T_ entries up to + 128.
     */
    public static final int A_OUT_E1_AVATAR_PSXD = 0x0a000000;
    public static final int A_OUT_E2_AVATAR_PSXD = A_OUT_E1_AVATAR_PSXD + 1;
    public static final int A_OUT_ARROW_DOWN_PSXD = A_OUT_E2_AVATAR_PSXD + 1;
    public static final int A_OUT_ARROW_DOWN_ACTIVE_PSXD = A_OUT_ARROW_DOWN_PSXD + 1;
    public static final int A_OUT_ARROW_UP_PSXD = A_OUT_ARROW_DOWN_ACTIVE_PSXD + 1;
    public static final int A_OUT_ARROW_UP_ACTIVE_PSXD = A_OUT_ARROW_UP_PSXD + 1;
    public static final int A_OUT_AVATAR_CYRAX_PSXD = A_OUT_ARROW_UP_ACTIVE_PSXD + 1;
    public static final int A_OUT_AVATAR_DRAGON_01_PSXD = A_OUT_AVATAR_CYRAX_PSXD + 1;
    public static final int A_OUT_AVATAR_DRAGON_02_PSXD = A_OUT_AVATAR_DRAGON_01_PSXD + 1;
    public static final int A_OUT_AVATAR_KITANA_PSXD = A_OUT_AVATAR_DRAGON_02_PSXD + 1;
    public static final int A_OUT_AVATAR_LIUKANG_PSXD = A_OUT_AVATAR_KITANA_PSXD + 1;
    public static final int A_OUT_AVATAR_SCORPION_PSXD = A_OUT_AVATAR_LIUKANG_PSXD + 1;
    public static final int A_OUT_AVATAR_SHAOKAHN_PSXD = A_OUT_AVATAR_SCORPION_PSXD + 1;
    public static final int A_OUT_AVATAR_SONYA_PSXD = A_OUT_AVATAR_SHAOKAHN_PSXD + 1;
    public static final int A_OUT_AVATAR_SUBZERO_PSXD = A_OUT_AVATAR_SONYA_PSXD + 1;
    public static final int A_OUT_CORNER_NE_PSXD = A_OUT_AVATAR_SUBZERO_PSXD + 1;
    public static final int A_OUT_CORNER_NW_PSXD = A_OUT_CORNER_NE_PSXD + 1;
    public static final int A_OUT_CORNER_SE_PSXD = A_OUT_CORNER_NW_PSXD + 1;
    public static final int A_OUT_CORNER_SW_PSXD = A_OUT_CORNER_SE_PSXD + 1;
    public static final int A_OUT_DRAGON_MEDAL_PSXD = A_OUT_CORNER_SW_PSXD + 1;
    public static final int A_OUT_DRAGON_MEDAL_2_PSXD = A_OUT_DRAGON_MEDAL_PSXD + 1;
    public static final int A_OUT_EA_LOGO_PSXD = A_OUT_DRAGON_MEDAL_2_PSXD + 1;
    public static final int A_OUT_LARGE_BRICK_01_PSXD = A_OUT_EA_LOGO_PSXD + 1;
    public static final int A_OUT_LARGE_BRICK_02_PSXD = A_OUT_LARGE_BRICK_01_PSXD + 1;
    public static final int A_OUT_MENU_BG_PSXD = A_OUT_LARGE_BRICK_02_PSXD + 1;
    public static final int A_OUT_MENU_PARTS_ARROW_DN_PSXD = A_OUT_MENU_BG_PSXD + 1;
    public static final int A_OUT_MENU_PARTS_ARROW_LEFT_PSXD = A_OUT_MENU_PARTS_ARROW_DN_PSXD + 1;
    public static final int A_OUT_MENU_PARTS_ARROW_RIGHT_PSXD = A_OUT_MENU_PARTS_ARROW_LEFT_PSXD + 1;
    public static final int A_OUT_MENU_PARTS_ARROW_UP_PSXD = A_OUT_MENU_PARTS_ARROW_RIGHT_PSXD + 1;
    public static final int A_OUT_MENU_TOP_HEADER_PSXD = A_OUT_MENU_PARTS_ARROW_UP_PSXD + 1;
    public static final int A_OUT_SMALL_BRICK_01_PSXD = A_OUT_MENU_TOP_HEADER_PSXD + 1;
    public static final int A_OUT_SMALL_BRICK_02_PSXD = A_OUT_SMALL_BRICK_01_PSXD + 1;
    public static final int A_OUT_SPLASH_BG_PSXD = A_OUT_SMALL_BRICK_02_PSXD + 1;
    public static final int A_OUT_UMK3_LOGO_PSXD = A_OUT_SPLASH_BG_PSXD + 1;
    public static final int A_OUT_WB_LOGO_PSXD = A_OUT_UMK3_LOGO_PSXD + 1;
    /**
     * The A_SFK entries continue the same chain rather than opening a new base. A_SFK_BACK_PSXD is
     * therefore + 35 and A_SFK_PAUSE_PSXD + 40, and every A_OUT line added above them moves them
     * up.
     */
    public static final int A_SFK_BACK_PSXD = A_OUT_WB_LOGO_PSXD + 1;
    public static final int A_SFK_INFO_PSXD = A_SFK_BACK_PSXD + 1;
    public static final int A_SFK_NEXT_PSXD = A_SFK_INFO_PSXD + 1;
    public static final int A_SFK_NO_PSXD = A_SFK_NEXT_PSXD + 1;
    public static final int A_SFK_OK_PSXD = A_SFK_NO_PSXD + 1;
    public static final int A_SFK_PAUSE_PSXD = A_SFK_OK_PSXD + 1;
    /**
     * B_BACK layer entries come three per stage, in the order BELL_TOWER, GRAVEYARD, SOUL_CHAMBER,
     * SUBWAY, TEMPLE. This order differs from the ENV group's stage order. Layer 00 of BELL_TOWER
     * is + 42, + 41 has no name, and TEMPLE layer 02 is + 70.
     */
    public static final int B_BACK_BELL_TOWER_LAYER_00_PSXD = A_SFK_PAUSE_PSXD + 2;
    public static final int B_BACK_BELL_TOWER_LAYER_01_PSXD = B_BACK_BELL_TOWER_LAYER_00_PSXD + 2;
    public static final int B_BACK_BELL_TOWER_LAYER_02_PSXD = B_BACK_BELL_TOWER_LAYER_01_PSXD + 2;
    public static final int B_BACK_GRAVEYARD_LAYER_00_PSXD = B_BACK_BELL_TOWER_LAYER_02_PSXD + 2;
    public static final int B_BACK_GRAVEYARD_LAYER_01_PSXD = B_BACK_GRAVEYARD_LAYER_00_PSXD + 2;
    public static final int B_BACK_GRAVEYARD_LAYER_02_PSXD = B_BACK_GRAVEYARD_LAYER_01_PSXD + 2;
    public static final int B_BACK_SOUL_CHAMBER_LAYER_00_PSXD = B_BACK_GRAVEYARD_LAYER_02_PSXD + 2;
    public static final int B_BACK_SOUL_CHAMBER_LAYER_01_PSXD = B_BACK_SOUL_CHAMBER_LAYER_00_PSXD + 2;
    public static final int B_BACK_SOUL_CHAMBER_LAYER_02_PSXD = B_BACK_SOUL_CHAMBER_LAYER_01_PSXD + 2;
    public static final int B_BACK_SUBWAY_LAYER_00_PSXD = B_BACK_SOUL_CHAMBER_LAYER_02_PSXD + 2;
    public static final int B_BACK_SUBWAY_LAYER_01_PSXD = B_BACK_SUBWAY_LAYER_00_PSXD + 2;
    public static final int B_BACK_SUBWAY_LAYER_02_PSXD = B_BACK_SUBWAY_LAYER_01_PSXD + 2;
    public static final int B_BACK_TEMPLE_LAYER_00_PSXD = B_BACK_SUBWAY_LAYER_02_PSXD + 2;
    public static final int B_BACK_TEMPLE_LAYER_01_PSXD = B_BACK_TEMPLE_LAYER_00_PSXD + 2;
    public static final int B_BACK_TEMPLE_LAYER_02_PSXD = B_BACK_TEMPLE_LAYER_01_PSXD + 2;
    /**
     * B_OUT and B_SFK entries keep the same two-step spacing after the last layer.
     * B_OUT_E1_AVATAR_PSXD is + 72, and the run ends at B_SFK_PAUSE_PSXD, + 108.
     */
    public static final int B_OUT_E1_AVATAR_PSXD = B_BACK_TEMPLE_LAYER_02_PSXD + 2;
    public static final int B_OUT_E2_AVATAR_PSXD = B_OUT_E1_AVATAR_PSXD + 2;
    public static final int B_OUT_AVATARS_PSXD = B_OUT_E2_AVATAR_PSXD + 2;
    public static final int B_OUT_EA_LOGO_PSXD = B_OUT_AVATARS_PSXD + 2;
    public static final int B_OUT_MENU_BG_PSXD = B_OUT_EA_LOGO_PSXD + 2;
    public static final int B_OUT_MENU_PARTS_01_PSXD = B_OUT_MENU_BG_PSXD + 2;
    public static final int B_OUT_MENU_PARTS_02_PSXD = B_OUT_MENU_PARTS_01_PSXD + 2;
    public static final int B_OUT_MENU_PARTS_03_PSXD = B_OUT_MENU_PARTS_02_PSXD + 2;
    public static final int B_OUT_MENU_PARTS_04_PSXD = B_OUT_MENU_PARTS_03_PSXD + 2;
    public static final int B_OUT_MENU_PARTS_ARROW_PSXD = B_OUT_MENU_PARTS_04_PSXD + 2;
    public static final int B_OUT_SPLASH_BG_PSXD = B_OUT_MENU_PARTS_ARROW_PSXD + 2;
    public static final int B_OUT_UMK3_LOGO_PSXD = B_OUT_SPLASH_BG_PSXD + 2;
    public static final int B_OUT_WB_LOGO_PSXD = B_OUT_UMK3_LOGO_PSXD + 2;
    public static final int B_SFK_BACK_PSXD = B_OUT_WB_LOGO_PSXD + 2;
    public static final int B_SFK_INFO_PSXD = B_SFK_BACK_PSXD + 2;
    public static final int B_SFK_NEXT_PSXD = B_SFK_INFO_PSXD + 2;
    public static final int B_SFK_NO_PSXD = B_SFK_NEXT_PSXD + 2;
    public static final int B_SFK_OK_PSXD = B_SFK_NO_PSXD + 2;
    public static final int B_SFK_PAUSE_PSXD = B_SFK_OK_PSXD + 2;
    /**
     * The single palette in this group steps by one from the last B_ entry, giving + 109.
     */
    public static final int OUT_MENU_BG_BLUE_PAL = B_SFK_PAUSE_PSXD + 1;
    /**
     * The T_ entries here cover only the OUT and SFK names: nineteen IDs from + 110 to + 128, with
     * none for the B_BACK layers. The last, T_SFK_PAUSE_PSXD, is 0x0a000080, still far below any
     * further base.
     */
    public static final int T_OUT_E1_AVATAR_PSXD = OUT_MENU_BG_BLUE_PAL + 1;
    public static final int T_OUT_E2_AVATAR_PSXD = T_OUT_E1_AVATAR_PSXD + 1;
    public static final int T_OUT_AVATARS_PSXD = T_OUT_E2_AVATAR_PSXD + 1;
    public static final int T_OUT_EA_LOGO_PSXD = T_OUT_AVATARS_PSXD + 1;
    public static final int T_OUT_MENU_BG_PSXD = T_OUT_EA_LOGO_PSXD + 1;
    public static final int T_OUT_MENU_PARTS_01_PSXD = T_OUT_MENU_BG_PSXD + 1;
    public static final int T_OUT_MENU_PARTS_02_PSXD = T_OUT_MENU_PARTS_01_PSXD + 1;
    public static final int T_OUT_MENU_PARTS_03_PSXD = T_OUT_MENU_PARTS_02_PSXD + 1;
    public static final int T_OUT_MENU_PARTS_04_PSXD = T_OUT_MENU_PARTS_03_PSXD + 1;
    public static final int T_OUT_MENU_PARTS_ARROW_PSXD = T_OUT_MENU_PARTS_04_PSXD + 1;
    public static final int T_OUT_SPLASH_BG_PSXD = T_OUT_MENU_PARTS_ARROW_PSXD + 1;
    public static final int T_OUT_UMK3_LOGO_PSXD = T_OUT_SPLASH_BG_PSXD + 1;
    public static final int T_OUT_WB_LOGO_PSXD = T_OUT_UMK3_LOGO_PSXD + 1;
    public static final int T_SFK_BACK_PSXD = T_OUT_WB_LOGO_PSXD + 1;
    public static final int T_SFK_INFO_PSXD = T_SFK_BACK_PSXD + 1;
    public static final int T_SFK_NEXT_PSXD = T_SFK_INFO_PSXD + 1;
    public static final int T_SFK_NO_PSXD = T_SFK_NEXT_PSXD + 1;
    public static final int T_SFK_OK_PSXD = T_SFK_NO_PSXD + 1;
    public static final int T_SFK_PAUSE_PSXD = T_SFK_OK_PSXD + 1;





    //HOF volume name array
    public static final String VOLUME_NAMES[] =
    {
        "a.mbf" ,
        "b.mbf" ,
        "c.mbf" ,
        "d.mbf" ,
        "e.mbf" ,
        "f.mbf" ,
        "g.mbf" ,
        "h.mbf" ,
        "i.mbf" ,
        "j.mbf" ,
        "k.mbf" ,

    };

    /** HOF volume types
    */

    public static final int VOLUME_TYPE_FILESYSTEM   = 0;
    /**
     * Two volume types exist, 0 for FILESYSTEM and 1 for BIGFILE. VOLUME_NAMES above holds eleven
     * file names. The trailing comma after its last name adds no element in Java, so its length is
     * 11.
     */
    public static final int VOLUME_TYPE_BIGFILE      = 1;


    /**
     * One type per name in VOLUME_NAMES, eleven in all, each set to VOLUME_TYPE_BIGFILE (1). The
     * array reference is final, but its elements are not, so an assignment to any slot changes it
     * for every reader. Adding a volume needs a new name, a new type at the same position and a
     * new index constant. Otherwise the arrays differ in length, and the new index throws
     * ArrayIndexOutOfBoundsException in the shorter one.
     */
    public static final int VOLUME_TYPES[] =
    {
        VOLUME_TYPE_BIGFILE,
        VOLUME_TYPE_BIGFILE,
        VOLUME_TYPE_BIGFILE,
        VOLUME_TYPE_BIGFILE,
        VOLUME_TYPE_BIGFILE,
        VOLUME_TYPE_BIGFILE,
        VOLUME_TYPE_BIGFILE,
        VOLUME_TYPE_BIGFILE,
        VOLUME_TYPE_BIGFILE,
        VOLUME_TYPE_BIGFILE,
        VOLUME_TYPE_BIGFILE,

    };

    //constants for specific volumes
    public static final int A_MBF      = 0;
    /**
     * A_MBF to K_MBF are 0 to 10, valid positions in both VOLUME_NAMES and VOLUME_TYPES. B_MBF =
     * 1, for example, selects "b.mbf" and VOLUME_TYPES[1], which is BIGFILE. The same eleven
     * values appear as the top byte of the eleven resource-group bases; the FX base 0x08000000 >>
     * 24 gives 8, equal to I_MBF.
     */
    public static final int B_MBF      = 1;
    public static final int C_MBF      = 2;
    public static final int D_MBF      = 3;
    public static final int E_MBF      = 4;
    public static final int F_MBF      = 5;
    public static final int G_MBF      = 6;
    public static final int H_MBF      = 7;
    public static final int I_MBF      = 8;
    public static final int J_MBF      = 9;
    /**
     * K_MBF, 10, is the last valid index. 11 would be past the end of both eleven-element arrays.
     */
    public static final int K_MBF      = 10;

    /**
     * FILESYSTEM_NAMES and FILESYSTEM_SIZES have length zero, so any index into them throws
     * ArrayIndexOutOfBoundsException. This agrees with VOLUME_TYPES, where no volume is
     * VOLUME_TYPE_FILESYSTEM.
     */
    public static final String[] FILESYSTEM_NAMES = new String [] {};
    /**
     * Being an empty array and not null, it can be passed around or looped over without a null
     * check; a loop over it simply runs zero times.
     */
    public static final int[] FILESYSTEM_SIZES = new int [] {};
}
