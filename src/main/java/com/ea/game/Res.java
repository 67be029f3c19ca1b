/*
 * Fixed integer ids for resources: fonts with their palettes and data entries, then music tracks,
 * then sound effects. The ids run consecutively from 0 to 62 with no gaps. Each group lists its
 * entries in order, so inserting or removing one entry shifts every id after it.
 */
package com.ea.game;

public interface Res 
{
	/**
	 * Within each font group, the image and palette variants come before the single data entry
	 * they share.
	 */
	public static final int FONT_TIMER              = 0;
	public static final int FONT_TIMER_DATA         = 1;
	public static final int FONT_NAMES              = 2;
	public static final int FONT_NAMES_DATA         = 3;	
	public static final int FONT_HUD_RED            = 4;
	public static final int FONT_HUD_YELLOW_PAL     = 5;
	public static final int FONT_HUD_DATA           = 6;
	public static final int FONT_MAIN               = 7;   
	public static final int FONT_MAIN_RED_PAL       = 8; 
	public static final int FONT_MAIN_YELLOW_PAL    = 9; 
	public static final int FONT_MAIN_DATA          = 10;	

	public static final int FONT_HIGHSCORE_LETTERS_DATA  = 11;	
	public static final int FONT_GMG_WHITE          = 12;
	public static final int FONT_GMG_SELECTED_PAL   = 13;	
	public static final int FONT_GMG_DATA   		= 14;	

	public static final int MUSIC_MENU  	              = 15;
	public static final int MUSIC_MAIN_GRAVEYARD  	      = 16;
	public static final int MUSIC_MAIN_BELLTOWER          = 17;
	public static final int MUSIC_MAIN_SOULCHAMBER        = 18;	
	public static final int MUSIC_MAIN_SUBWAY             = 19;
	public static final int MUSIC_MAIN_TEMPLE             = 20;
	public static final int MUSIC_BABALITY  	          = 21;
	public static final int MUSIC_FATALITY_MISS           = 22;
	public static final int MUSIC_FATALITY_START          = 23;
	public static final int MUSIC_FATALITY_SUCCESS        = 24;	
	public static final int MUSIC_FINISH_HIM              = 25;	
	
	/**
	 * Each sound id is written as its count minus one, so the first one equals 26 and directly
	 * follows the last music id, 25.
	 */
	public static final int SFX_BABALITY 	        = 27-1;
	public static final int SFX_CYRAX  	            = 28-1;
	public static final int SFX_CYRAX_NET_CAUGHT    = 29-1;
	public static final int SFX_CYRAX_NET_THROW     = 30-1;
	public static final int SFX_EXTREME_PAIN_FEMALE = 31-1;
	public static final int SFX_EXTREME_PAIN_MALE   = 32-1;
	public static final int SFX_FATALITY            = 33-1;
	public static final int SFX_FIGHT               = 34-1;	
	public static final int SFX_FINISH_HER          = 35-1;
	public static final int SFX_FINISH_HIM          = 36-1;
    public static final int SFX_FLAWLESS_VICTORY    = 37-1;
    public static final int SFX_KITANA	            = 38-1;
    public static final int SFX_KITANA_FAN_HIT      = 39-1;
    public static final int SFX_KITANA_FAN_LIFT     = 40-1;
    public static final int SFX_KITANA_FAN_THROW    = 41-1;
    public static final int SFX_LIUKANG             = 42-1;
    public static final int SFX_LIUKANG_DEATH       = 43-1;
    public static final int SFX_LIUKANG_EXPLOSION   = 44-1;
    public static final int SFX_LIUKANG_FIREBALL    = 45-1;
    public static final int SFX_LIUKANG_KICK        = 46-1;
    public static final int SFX_MENU_MOVE           = 47-1;
    public static final int SFX_MENU_SELECT         = 48-1;
    public static final int SFX_ROUND1              = 49-1;
    public static final int SFX_ROUND2              = 50-1;
    public static final int SFX_ROUND3              = 51-1;
    public static final int SFX_SCORPION            = 52-1;
    public static final int SFX_SCORPION_COME_HERE  = 53-1;
    public static final int SFX_SCORPION_SPEAR      = 54-1;
    public static final int SFX_SHAOKAHN 	        = 55-1;
    public static final int SFX_SHAOKAHN_DIE        = 56-1;
    public static final int SFX_SHAOKAHN_EXPLOSION  = 57-1;	
    public static final int SFX_SONYA               = 58-1;	
    public static final int SFX_SONYA_WAVE          = 59-1;	
    public static final int SFX_SUBZERO             = 60-1;	
    public static final int SFX_SUBZERO_ICE         = 61-1;	
    public static final int SFX_SUBZERO_ICE_EXPLOSION = 62-1;		    
    public static final int SFX_WINS                = 63-1;
    
}
