/*
 * Integer ids for localized strings, grouped into language chunks. CHUNK_HDR, CHUNK_UMK3 and
 * CHUNK_MG (0, 1, 2) select a chunk, and the TXT_ and MG_ ids name strings. String ids form one
 * unbroken sequence from 0 to 164 across the gameplay and mini-game groups, and
 * MAX_STRING_ARRAY_SIZE is one past the highest. Some ids are aliases and some are declared out of
 * numeric order, so a string's id is its value, not its position in the file.
 */
package com.ea.game;

/**
 * 
 * String constants used for the entire game..
 *
 */
public interface IStringConstants {
	
	/** Contants accessing the language chunk -> All modes configurations. */
	int CHUNK_HDR = 0;
	/** The name of the string, on the UI. */
	int LANGUAGE_NAME_DISPLAYED = 0;


	/** Contants accessing the language chunk -> All modes configurations. */
	int CHUNK_UMK3 = CHUNK_HDR + 1;
	
	/** Fighter names */
	int TXT_FIGHTER_NAME_SCORPION = 1;
	/**
	 * Fighter name ids run without gaps from 1 to 7, one per fighter. Their order differs from the
	 * bio and ending groups below.
	 */
	int TXT_FIGHTER_NAME_SUBZERO = 2;
	int TXT_FIGHTER_NAME_KITANA = 3;
	int TXT_FIGHTER_NAME_SHAOKAHN = 4;
	int TXT_FIGHTER_NAME_SONYA = 5;
	int TXT_FIGHTER_NAME_CYRAX = 6;
	int TXT_FIGHTER_NAME_LIUKANG = 7;
	
	/** All menu texts */
	int TXT_SFX = 8;
	int TXT_MUSIC = 9;
	int TXT_VIBRATION = 10;
	int TXT_ON = 11;
	int TXT_OFF = 12;
	int TXT_PRESS = 13;
	int TXT_TS_PRESS = 14;
	int TXT_OK = 15;
	int TXT_ARCADE = 16;
	int TXT_PRACTICE = 17;
	int TXT_OPTIONS = 18;
	int TXT_HELP = 19;
	int TXT_HIGHSCORE = 20;
	int TXT_ABOUT = 21;
	int TXT_MORE_GAMES = 22;
	int TXT_FIGHT = 23;
	int TXT_EXIT = 24;
	int TXT_CHOOSE_CHARACTER = 25;
	int TXT_CHOOSE_DESTINY = 26;
	int TXT_NOVICE = 27;
	int TXT_WARRIOR = 28;
	int TXT_MASTER = 29;
	int TXT_SOUND = 30;
	int TXT_DIFFICULTY = 31;
	int TXT_EASY = 32;
	int TXT_MEDIUM = 33;
	int TXT_HARD = 34;
	int TXT_LANGUAGE = 35;
	int TXT_CONTROLS = 36;
	int TXT_STANDARD = 37;
	int TXT_ADVANCED = 38;
	int TXT_ERASEDATA = 39;
	int TXT_HELP_ARCADE = 40;
	/**
	 * These are the TS help variants. The BBR variants are 132 and 133, and the generic
	 * TXT_HELP_CONTROLS_STANDARD/ADVANCED aliases at the end of the interface point to the BBR
	 * pair.
	 */
	int TXT_HELP_CONTROLS_STANDARD_TS = 41;
	int TXT_HELP_CONTROLS_ADVANCED_TS = 42;
	int TXT_HELP_COMMANDLIST = 43;
	int TXT_LEGEND = 44;
	int TXT_LEGEND_SPECIAL = 45;
	int TXT_UMKHIGHSCORE = 46;
	int TXT_EXIT_CONFIRMTATION = 47;
	int TXT_MAIN_MENU_CONFIRMATION = 48;
	int TXT_ERASEDATA_CONFIRMATION = 49;
	int TXT_PREVIOUS_GAME = 50;
	int TXT_YES = 51;
	int TXT_NO = 52;
	
	/** In game texts */
	
	int TXT_ROUND = 53;
	int TXT_DRAW = 54;
	int TXT_TIMEUP = 55;
	int TXT_WINS = 56;
	int TXT_FLAWLESSVICTORY = 57;
	int TXT_DOUBLEFLAWLESS = 58;
	int TXT_TIMEBONUS = 59;
	int TXT_LIFEBONUS = 60;
	int TXT_FINISH_HIM = 61;
	int TXT_FINISH_HER = 62;
	int TXT_FATALITY = 63;
	int TXT_BABALITY = 64;
	int TXT_GAMEOVER = 65;
	int TXT_CHAMPION = 66;
	int TXT_UMKCHAMPION = 67;
	int TXT_PAUSE = 68;
	int TXT_MAIN_MENU = 69;
	
	/** Character Bio texts */
	
	int TXT_BIO_SUBZERO = 70;
	/**
	 * Bio ids 70 to 75 start with Sub-Zero, not in fighter-name order. Shao Kahn has a name id but
	 * no bio or ending id.
	 */
	int TXT_BIO_SCORPION = 71;
	int TXT_BIO_LIUKANG = 72;
	int TXT_BIO_KITANA = 73;
	int TXT_BIO_SONYA = 74;
	int TXT_BIO_CYRAX = 75;
	
	/** Character Ending texts */
	
	int TXT_ENDING_SUBZERO = 76;
	/**
	 * Each ending id is its fighter's bio id plus 6 (Kitana 73 → 79), which holds only while both
	 * groups keep the same order.
	 */
	int TXT_ENDING_SCORPION = 77;
	int TXT_ENDING_LIUKANG = 78;
	int TXT_ENDING_KITANA = 79;
	int TXT_ENDING_SONYA = 80;
	int TXT_ENDING_CYRAX = 81;
	
	/** Remaining run texts */
	int TXT_CONTINUE = 82;
	int TXT_RESUME = 83;
	/**
	 * Each long label is followed by its short form at id + 1, e.g. TXT_PUNCH 92 and
	 * TXT_PUNCH_SHORT 93.
	 */
	int TXT_FORWARD = 84;
	int TXT_FORWARD_SHORT = 85;
	int TXT_BACKWARD = 86;
	int TXT_BACKWARD_SHORT = 87;
	int TXT_DOWN = 88;
	int TXT_DOWN_SHORT = 89;
	int TXT_UP = 90;
	int TXT_UP_SHORT = 91;
	int TXT_PUNCH = 92;
	int TXT_PUNCH_SHORT = 93;
	int TXT_KICK = 94;
	int TXT_KICK_SHORT = 95;
	int TXT_SPECIAL = 96;
	int TXT_SPECIAL_SHORT = 97;
	int TXT_HELP_CONTROLS_TS_WHITE = 98;
	int TXT_HELP_CONTROLS_TS_RED = 99;
	int TXT_HELP_CONTROLS_TS_BLUE = 100;
	int TXT_HELP_CONTROLS_TS_YELLOW = 101;
	int TXT_COMBO = 102;
	int TXT_COMBOS = 103;
	int TXT_FINISHERS = 104;
	int TXT_SPECIAL_MOVE = 105;
	int TXT_SPECIAL_MOVES = 106;
	int TXT_PROJECTILE = 107;
	int TXT_CREDITS = 108;
	int TXT_ABOUT_TEXT = 109;
	int TXT_NEW_HIGHSCORE = 110;
	int TXT_NAME_EDIT = 111;
	int TXT_ENDURANCE_ROUND = 112;
	
	/** digits texts */
	int TXT_DIGIT_0 = 113;
	/**
	 * The digit ids run without gaps, so TXT_DIGIT_0 + d gives the id for digit d, e.g. 7 → 120.
	 */
	int TXT_DIGIT_1 = 114;
	int TXT_DIGIT_2 = 115;
	int TXT_DIGIT_3 = 116;
	int TXT_DIGIT_4 = 117;
	int TXT_DIGIT_5 = 118;
	int TXT_DIGIT_6 = 119;
	int TXT_DIGIT_7 = 120;
	int TXT_DIGIT_8 = 121;
	int TXT_DIGIT_9 = 122;
	
	/** End of fight report */
	int TXT_HITS = 123;
	int TXT_DAMAGE = 124;
	int TXT_CREDITS_HEADER = 125;
	int TXT_BUTTON = 126;
	int TXT_JOYSTICK_LEFT = 127;
	int TXT_JOYSTICK_RIGHT = 128;
	int TXT_JOYSTICK_UP = 129;
	int TXT_JOYSTICK_DOWN = 130;
	int TXT_UNLOCK_KAHN = 131;
	int TXT_HELP_CONTROLS_STANDARD_BBR = 132;
	int TXT_HELP_CONTROLS_ADVANCED_BBR = 133;
	int TXT_HELP_ENDURANCE = 134;
	
	/**
	 * For the softkey labels the short pair (135, 136) comes before the long pair (137, 138), the
	 * reverse of the direction pairs above.
	 */
	int TXT_LSK_SHORT = 135;
	int TXT_RSK_SHORT = 136;
	int TXT_LSK = 137;
	int TXT_RSK = 138;
    /** Constants accessing the language chunk -> All mini games. */
    int CHUNK_MG = 2;
    
    /**
     * Each mini game has name, category and tag ids in that order, so its tag id is its name id +
     * 2 (139 → 141).
     */
    int MG_NAME_TET = 139;
    int MG_CTG_TET = 140;
    int MG_TAG_TET = 141;
    int MG_NAME_MHA = 142;
    int MG_CTG_MHA = 143;
    int MG_TAG_MHA = 144;
    
    /**
     * MG_STATIC is declared among the mini-game triples but holds 148, which comes after FNR's 145
     * to 147.
     */
    int MG_STATIC = 148;
    
    int MG_NAME_FNR = 145;
    int MG_CTG_FNR = 146;
    int MG_TAG_FNR = 147;
    
    int MG_GENERIC = 149;
    int MG_GENERIC_BTN = 150;
    int MG_GENERIC_NAME = 151;

    int MG_CONFIRM = 152;
    int MG_SELECT = 153;
    int MG_BACK = 154;
    int MG_YES = 155;
    int MG_NO = 156;
    int MG_TITLE = 157;
    int MG_BUY = 158;
    
    /**
     * These name-only entries have no category or tag ids.
     */
    int MG_NAME_F08 = 159;
    int MG_NAME_MHN = 160;
    int MG_NAME_SM2 = 161;
    int MG_NAME_NFS = 162;
    int MG_NAME_MONOWW = 163;
    /**
     * At 164 this is the highest id, and MAX_STRING_ARRAY_SIZE (165) is one past it. Any new id
     * above 164 needs that size raised.
     */
    int MG_NAME_SPORE1 = 164;
	// remember to count the max string id + 1
	int MAX_STRING_ARRAY_SIZE = 165;
	
    /**
     * NUM_CHUNKS takes its value from CHUNK_MG, so it is 2 and follows any change to that id.
     */
    public static final int NUM_CHUNKS = CHUNK_MG;
    
    /**
     * Code that uses the generic help-controls ids resolves at compile time to the BBR texts 132
     * and 133.
     */
    int TXT_HELP_CONTROLS_STANDARD = IStringConstants.TXT_HELP_CONTROLS_STANDARD_BBR;
    int TXT_HELP_CONTROLS_ADVANCED = IStringConstants.TXT_HELP_CONTROLS_ADVANCED_BBR;
    

}
