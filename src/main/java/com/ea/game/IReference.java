package com.ea.game;

/**
 * Contants used to reference Pixels.
 * 
 * In this interface should only go references for multi resolution games.
 * Pixel references will have by default the value of 1 pixels,
 * that could be then scaled up to the needed resolution.
 * This way, the values in here will be well explained,
 * and there will not be much room for doubt with scaling.
 * 
 * References should be considered as portion out of a tile,
 * and this value should be scaled proportional to the tile scaling.
 */
public interface IReference {

	/**
	 * Constants for the entire board of the game. <br>
	 * Minimum constraints to fill all device types.
	 */

	/** Tile size of menu displayed flesh capsules and main sprites. */
	int TILE_SIZE = 32;

	/** The display tile size when games resolution correspond. */
	int TILE_SIZE_REF = 32;

	//MENU relative
	/** the x offset from cell edge to screen left-right. */
	int MENU_CELL_EDGE_TO_SCREEN_OFFSET = 7;

	/** Offset defines the x separation between dragon and the text inside cell. */
	int MENU_TEXT_EDGE_TO_DRAGON_OFFSET = 11;

	/** the y offset from the top of screen to first cell. */
	int MENU_HEADER_TO_SCREEN_TOP_OFFSET= 6;

	/** the height of main menu cell . */
	int MENU_MAIN_CELL_HEIGHT = 33;

	/** the distance between main menu cell. */
	int MENU_MAIN_CELL_DISTANCE = 7;

	/** the total menu height from edge of blood image to the ked arrows edge. */
	int MENU_SUBMENU_CELL_HEIGHT = 15;

    /** the distance between submenu empty lines.**/
	int MENU_SUBMENU_CELL_DISTANCE = 7;

	/** the offset for the total score on highscore */
    int MENU_HIGHSCORE_TOTAL_Y_OFFSET = 0;

    /** the offset for the keys on the set name */
    int MENU_ENTER_NAME_ARROW_UP_X_OFFSET = 0;
    /** the offset for the keys on the set name */
    int MENU_ENTER_NAME_ARROW_UP_Y_OFFSET = 0;
    /** the offset for the keys on the set name */
    int MENU_ENTER_NAME_ARROW_DOWN_X_OFFSET = 0;
    /** the offset for the keys on the set name */
    int MENU_ENTER_NAME_ARROW_DOWN_Y_OFFSET = 0;
    /** the offset for the keys on the set name */
    int MENU_ENTER_NAME_ARROW_LEFT_X_OFFSET = 0;
    /** the offset for the keys on the set name */
    int MENU_ENTER_NAME_ARROW_LEFT_Y_OFFSET = 0;
    /** the offset for the keys on the set name */
    int MENU_ENTER_NAME_ARROW_RIGHT_X_OFFSET = 0;
    /** the offset for the keys on the set name */
    int MENU_ENTER_NAME_ARROW_RIGHT_Y_OFFSET = 0;    

	/** the offset for the left/right softkeys from screen edge. */
	int SOFTKEY_INTERIOR_OFFSET_X = 15;

	/** the offset for the left/right softkeys from touch zone center. */
	int SOFTKEY_INTERIOR_OFFSET_Y = -11;

	/** the offset for the left/right softkeys from touch zone center. */
	int SOFTKEY_ADITIONAL_GRAPHIC_OFFSET_X = 15;

	/** the offset for the left/right softkeys from touch zone center. */
	int SOFTKEY_ADITIONAL_GRAPHIC_OFFSET_Y = 4;



	/** the upper offset time elements as pause and menu from the top of the screen. */
	int HUD_TIMER_TOP_TO_TOP_OFFSET = 3;

	/** the lower offset of life bars from time elements. */
	int HUD_TIMER_BOTTOM_TO_LIFE_TOP_OFFSET = 2;

	/** the lower offset of score texts from life bar. */
	int HUD_SCORE_BOTTOM_TO_LIFE_TOP_OFFSET = 1;

	/** the lower offset of streak from life bar. */
	int HUD_LIFE_TOP_TO_STREAK_BOTTOM_OFFSET = 1;

	/** the lef/right offset from possible pause and menu button to life begin and endpoint. */
	int HUD_TIMER_LEFTRIGHT_TO_LIFE_OFFSET = 2;

	/** the full offset between the life image edges and life inside bar */
	int HUD_LIFE_TO_BOUNDARY_OFFSET = 3;

	/** The offset to fitt the name of the character over life bar */
	int HUD_LIFE_RECT_TO_TEXT_TOPBOTTOM_OFFSET = 1;

	/** Life bar height offset */
	int HUD_LIFE_BAR_HEIGHT_OFFSET = 0;

	/** Characters name Y offset */
	int HUD_CHARACTER_NAME_Y_OFFSET = 0;

	/** the offset between the life image edge and life rect edge */
	int HUD_LIFE_RECT_TO_TEXT_LEFT_OFFSET = 3;

	/** the offset from energy pieces to energy boxes edge. */
	int HUD_DRAGON_TO_RUN_OFFSET = 3;

	/** the offset from one dragon image to the other in the dragon bar. */
	int HUD_DRAGON_TO_DRAGON_OFFSET = 3;

	/** the vertical offset of the run bar from the dragon, if possible, this should be 2 pixels */
	int HUD_RUN_BAR_MINIMAL_HEIGHT = 2;

	/** the vertical offset of the run bar from the bottom, if possible, this should be 2 pixels */
	int RUN_BAR_HEIGHT_OFFSET = 0;

	/** the distance between both report dragons */
	int HUD_COMBO_REPORT_DRAGONS_DISTANCE = 6;

	/** the distance between the report screen and the combos reports, on end fight */
	int HUD_COMBO_REPORT_SCREEN_DISTANCE = 12;

	/** the y offset from the fatality and round end to the middle of the screen */
	int HUD_ENDING_MESSAGE_Y_OFFSET = 0;

	/** the x offset of the timer from the middle of life bar */
	int HUD_TIMER_X_OFFSET = 0;

	/** possible space between two characters in select avatar */
	int CHAR_SELECT_AVATAR_SPACE = 5;

	/** the thickness of the border of the selection char preview. */
	int CHAR_SELECT_SELECTION_BORDER_WIDTH = 3;

	/** the offset from the camera scroll to the edges of screen. */
	int CAMERA_LEFTRIGHT_PHYSICS_BOUNDARY = 27;

	/** this is the minimal space between two highscore rows. */
	int HIGHSCORE_MINIMAL_SPACE = 0;

	/** offset to text from the edge, when defining highscore screen. */
	int HIGHSCORE_TO_EDGE_LEFT_OFFSET = 36; // 6 pixels from wall * 6 times size.

	/** offset to number from the edge, when defining highscore screen. */
	int HIGHSCORE_TO_EDGE_RIGHT_OFFSET = 24; // 4 pixels from wall * 6 times size.

	/** offset between letter when choosing the name in highscore. */
	int HIGHSCORE_NAME_LETTERS_SPACE = 12; // 2 pixles * 6 times size.

	/** X offset of the avatar preview to brick. */
	int AVATAR_TO_BRICK_OFFSET_X = 56;

	/** vertical offset of the avatar preview to brick. */
	int AVATAR_TO_BRICK_OFFSET_Y = 10;

	/** This is the default top origin of the gameplay area */
	int INGAME_AREA_TOP_OFFSET = 0;

	/** This is the default bottom origin of the gameplay area */
	int INGAME_AREA_BOTTOM_OFFSET = 0;

	/** This is the default left origin of the gameplay area */
	int INGAME_AREA_LEFT_OFFSET = 0;

	/** This is the default right origin of the gameplay area */
	int INGAME_AREA_RIGHT_OFFSET = 0;

	/** Size of both left and right padding (which is equal) for find text frame. */
	int ARCADE_TEXT_PADDING = 6;

	/** Safezones and other magic sizes for touch pad zones. */
	int TOUCHPAD_ZONE_SIZE = 41;

    /** This value is used to shorten the height of the page frame for ingame info screens */
    int INGAME_INFO_SCREEN_MAX_VISIBLE_LINES_WITH_ARROWS_DECREMENT = 1;

    /**
     * Like every field here, this is implicitly public static final, and as a compile-time
     * constant its value is copied into each class that reads it, so those classes must be rebuilt
     * after a change. Per the header, values count pixels at the reference tile of TILE_SIZE_REF
     * (32) and are scaled in proportion to the tile, so 0 stays 0 at any resolution.
     */
    int INGAME_TOUCH_BUTTONS_OFFSET_X = 0;
    /**
     * Same units as the offset above: a value of 4 stands for 4 pixels on a 32-pixel tile and
     * would become 8 pixels on a 64-pixel tile.
     */
    int INGAME_TOUCH_STICK_OFFSET_X = 0;
    /**Sound volume*/
    int INITIAL_SOUND_VOLUME = 100;
    /**Sound id of confirm*/
    byte CONFIRMATION_MUSIC_ID = 13;
    /** touch joystick on space BBR*/
    int TOUCHPAD_JOYSTICK_OFFSET_X = 0;
    /** touch joystick on space BBR*/
    int TOUCHPAD_JOYSTICK_ZONES_WIDTH = 128;
    /** delay before the music is restarted */
    int MUSIC_RESTART_DELAY = 1000;
    /**separation until touch panel e camera*/
    int TOUCHPAD_INGAME_BATTLE_CANVAS_WIDTH = 240;
  /**separation until touch panel e camera*/
    int TOUCHPAD_INGAME_BATTLE_CANVAS_HEIGHT = 320;
}
