/*
 * Runs the game's front-end menus, the pause menu, the highscore table and the three-letter name
 * entry, all through static state. initMenu must run first: it loads the shared art and derives
 * layout limits from animation sizes. initState(state) then turns one of the int[] descriptor
 * tables into shared arrays of item strings, widths, destinations and visible indices, or into a
 * scrolling textbox. Each frame, updateMenu reads InputManager flags, acts on accept or cancel for
 * the current state, moves the selection or scrolls text, and sets the softkeys; drawMenu renders
 * from the same fields. Going back uses a small stack of earlier states, and name entry runs
 * through its own init, update and draw calls.
 */
package com.ea.game;

import com.ea.sdk.SDKAutoConstants;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

/**
 * Has no instance state: every field and method is static, so one menu exists at a time and the
 * pause menu shares the front-end fields.
 */
public class Menu {

    /**
     * States defines
     */
    public static final int MENU_STATE_MAIN = 0;
    /**
     * Each state id is also an index into s_lockedStates, a value stored in the descriptor tables,
     * and an entry in the back-state stack, so ids must stay unique, non-negative and below
     * MENU_STATES_NUMBER.
     */
    public static final int MENU_STATE_OPTIONS = 1;
    public static final int MENU_STATE_HELP = 2;
    public static final int MENU_STATE_HELP_ARCADE = 3;
    public static final int MENU_STATE_HELP_CONTROLS = 4;
    public static final int MENU_STATE_ABOUT = 5;
    public static final int MENU_STATE_HIGHSCORE = 6;
    public static final int MENU_STATE_HIGHSCORE_BLINKING = 7;
    public static final int MENU_STATE_EXIT = 8;
    public static final int MENU_STATE_ERASE_DATA = 9;
    public static final int MENU_STATE_OPTIONS_LANGUAGE = 10;
    public static final int MENU_STATE_INITIAL_LANGUAGE = 11;
    public static final int MENU_STATE_OPTIONS_SOUND = 12;
    public static final int MENU_STATE_INITIAL_SOUND = 13;
    public static final int MENU_STATE_OPTIONS_VIBRA = 14;
    public static final int MENU_STATE_INITIAL_VIBRATION = 15;
    public static final int MENU_STATE_OPTIONS_DIFFICULTY = 16;
    public static final int MENU_STATE_INITIAL_DIFFICULTY = 17;
    public static final int MENU_STATE_OPTIONS_CONTROLS = 18;
    public static final int MENU_STATE_INITIAL_CONTROLS = 19;
    public static final int MENU_STATE_GET_MORE_GAMES = 20;
    public static final int MENU_STATE_LOAD_SAVED = 21;
    public static final int MENU_STATE_PRACTICE = 22;
    /**
     * Pause states are numbered in the same range as the front-end states, so the switches in
     * initState and updateMenu handle both menus.
     */
    public static final int PAUSE_STATE_RESUME = 23;
    public static final int PAUSE_STATE_MAIN = 24;
    public static final int PAUSE_STATE_EXIT_CONFIRMATION = 25;
    public static final int PAUSE_STATE_HELP = 26;
    public static final int PAUSE_STATE_OPTIONS_SOUND = 27;
    public static final int PAUSE_STATE_OPTIONS_VIBRATION = 28;
    /**
     * Size of s_lockedStates; a new state id at or above this value would index past the end of
     * that array.
     */
    public static final int MENU_STATES_NUMBER = 29;
    /**
     * Current menu state.
     */
    public static int s_currentMenuState;
    /**
     * Current selected menu item index.
     */
    private static int s_currentSelectedItem;
    /**
     * Destination states for diffrent menu items.
     */
    private static int[] s_currentMenuItemDestination;
    /**
     * Current menu type - main menu, pause menu, submenu etc.
     */
    public static int s_currentMenuType;
    /**
     * Flag telling whether the current menu draws its background and header.
     */
    private static boolean s_isCurrentMenuWithBackground;
    /**
     * Is current menu wrapped.
     */
    private static boolean s_isCurrentMenuWrapped;
    /**
     * Used for go back to previous menu options.
     */
    private static final int MAXIMUM_NUMBER_OF_BACK_STATES = 5;
    /**
     * Marks an empty stack slot and is what popBackState returns when the history is empty; it
     * must differ from every real state id, all of which are zero or more.
     */
    private static final int BACK_STATE_UNUSED = -1;
    /**
     * Back-state stack. pushBackState increments s_lastBackState before storing, so slot 0 is
     * never written and the five slots hold at most four remembered states.
     */
    private static int[] s_backStatesQueue = new int[MAXIMUM_NUMBER_OF_BACK_STATES];
    /**
     * Last used current back state.
     */
    private static int s_lastBackState;
    /**
     * Indices of the menu items currently visible on screen.
     */
    private static int[] s_currentMenuVisibleOptions;
    /**
     * Display strings of the current items, indexed by item index and parallel to
     * s_currentMenuItemStringSize and s_currentMenuItemDestination.
     */
    private static SDKString[] s_currentMenuItemString;
    /**
     * Pixel widths of the item strings, measured once with font 4 in setupItems so drawCell can
     * centre the text and place the dragons without measuring each frame.
     */
    private static int[] s_currentMenuItemStringSize;
    /**
     * Number of items actually shown. For pair menus this leaves out locked destinations, so it
     * can be smaller than the number of pairs in the descriptor.
     */
    private static int s_currentMenuItemsNumber;
    /**
     * Current menu header strings.
     */
    private static SDKString s_currentMenuHeaderString;
    /**
     * Current softkeys.
     */
    private static byte s_currentAcceptSoftkeyType;
    /**
     * Together with the accept type, passed to Softkey.setSoftkeys at the end of each updateMenu
     * and updateEnterName call.
     */
    private static byte s_currentCancelSoftkeyType;
    /**
     * Maximum number of visible options when wrapping menu is used.
     */
    private static final int MAX_NUMBER_OF_VISIBLE_OPTIONS_IN_WRAPPING_MENU = 3;
    /**
     * Configuration ID's - used for chose general coordinate set.
     */
    private static final int MENU_CONFIGURATION_ID_MAINMENU = 0;
    private static final int MENU_CONFIGURATION_ID_SUBMENU = 1;
    private static final int MENU_CONFIGURATION_ID_PAUSE_MAIN = 2;
    private static final int MENU_CONFIGURATION_ID_PAUSE_SUB = 3;
    /**
     * Size of the per-configuration layout arrays s_menuMaxOptionsNumber, s_menuCellHeight and
     * s_menuCellDistance.
     */
    private static final int NUMBER_OF_MENU_COORDINATE_CONFIGURATIONS = 4;
    /**
     * Chooses which entry of the layout arrays applies. drawCell draws the framed cell only for
     * the main-menu configuration, and drawArrows and drawCell use the pause art for the two pause
     * configurations.
     */
    private static int s_currentMenuConfiguration;
    /**
     * Menu types defines.
     */
    public static final int MENU_TYPE_MAINMENU = 0;
    private static final int MENU_TYPE_PAUSE_MAIN = 1;
    private static final int MENU_TYPE_PAUSE_SUBMENU = 2;
    private static final int MENU_TYPE_SUBMENU = 3;
    private static final int MENU_TYPE_YESNOMENU = 4;
    private static final int MENU_TYPE_TEXTBOX_MAIN = 5;
    private static final int MENU_TYPE_TEXTBOX_PAUSE = 6;
    /**
     * No descriptor table uses this type; initHighscore sets it directly, and updateMenu and
     * drawMenu then hand the frame to the highscore routines.
     */
    private static final int MENU_TYPE_HIGHSCORES = 7;
    /**
     * Menu data indicies - using only for set menu data after
     * menu initialization.
     */
    private static final int MENU_DATA_MENU_TYPE = 0;
    /**
     * Every descriptor starts with its menu type at index 0 and the header string id at index 1;
     * the items follow from MENU_DATA_ELEMENTS_START.
     */
    private static final int MENU_DATA_HEADER_ID = 1;
    /**
     * Defines starting elements - depends what menu we are drawing we have to extract
     * menu elements from here.
     */
    private static final int MENU_DATA_ELEMENTS_START = 2;
    /**
     * For yes/no and textbox descriptors, the single element after the header is the id of the
     * body text.
     */
    private static final int MENU_DATA_TEXTBOX_ID = MENU_DATA_ELEMENTS_START + 0;
    /**
     * Pair menus store item i's text id at 2 + 2*i and its destination state at 2 + 2*i + 1. In
     * MENU_MAIN_ITEMS, item 1 has its text at index 4 and MENU_STATE_GET_MORE_GAMES at index 5.
     */
    private static final int MENU_ITEM_DATA_TEXTID = 0;
    private static final int MENU_ITEM_DATA_STATEID = 1;
    private static final int MENU_ITEM_DATA_SIZE = 2;
    /**
     * Infrormation about locked states - locked states are not shown as menu items.
     */
    public static boolean[] s_lockedStates = new boolean[MENU_STATES_NUMBER];
    /**
     * Used as overrider for strings using global font (not menu specific).
     */
    private static final byte NO_FONT_OVERRIDE = -1;
    /**
     * Defines menu data: menu type, header string id, then either
     * (string id, destination state) pairs or plain string ids.
     */
    private static final int[] PAUSE_MENU_ITEMS = {MENU_TYPE_PAUSE_MAIN, 68, 83, PAUSE_STATE_RESUME, 30,
        PAUSE_STATE_OPTIONS_SOUND, 10, PAUSE_STATE_OPTIONS_VIBRATION, 19, PAUSE_STATE_HELP, 69,
        PAUSE_STATE_EXIT_CONFIRMATION};
    /**
     * Yes/no descriptor: type, header id, then the id of the question shown in a centred textbox;
     * accept and cancel give the answer.
     */
    private static final int[] PAUSE_YES_NO_EXIT_ITEMS = {MENU_TYPE_YESNOMENU, 24, 48};
    /**
     * Textbox descriptor for pause help. initState passes its own composed text for this state,
     * and setupItems prefers that text over the id stored here.
     */
    private static final int[] PAUSE_HELP_ITEMS = {MENU_TYPE_TEXTBOX_PAUSE, 19, 71};
    /**
     * Eighteen elements, so eight (text, destination) pairs. setupItems drops any pair whose
     * destination is marked in s_lockedStates and packs the rest, so item indices can differ from
     * pair indices.
     */
    private static final int[] MENU_MAIN_ITEMS = {MENU_TYPE_MAINMENU, 69, 16, MENU_STATE_LOAD_SAVED, 22,
        MENU_STATE_GET_MORE_GAMES, 17, MENU_STATE_PRACTICE, 18, MENU_STATE_OPTIONS, 19, MENU_STATE_HELP, 21,
        MENU_STATE_ABOUT, 20, MENU_STATE_HIGHSCORE, 24, MENU_STATE_EXIT};
    /**
     * Each option destination opens a submenu state. Its changes are saved when cancel leaves
     * MENU_STATE_OPTIONS, because updateMenu calls rmsSave there.
     */
    private static final int[] MENU_OPTIONS_ITEMS = {MENU_TYPE_MAINMENU, 18, 30, MENU_STATE_OPTIONS_SOUND, 10,
        MENU_STATE_OPTIONS_VIBRA, 35, MENU_STATE_OPTIONS_LANGUAGE, 31, MENU_STATE_OPTIONS_DIFFICULTY, 36,
        MENU_STATE_OPTIONS_CONTROLS, 39, MENU_STATE_ERASE_DATA};
    /**
     * Holds only type and header; setupLanguageItems builds one item per loaded language instead
     * of reading items from here.
     */
    private static final int[] MENU_OPTIONS_LANGUAGE_ITEMS = {MENU_TYPE_SUBMENU, 35};
    /**
     * Submenu items are plain text ids with no destinations. The selected index is itself the
     * value given to the setter, so picking the second entry calls GameImpl.setSoundState(1).
     */
    private static final int[] MENU_OPTIONS_SOUND_ITEMS = {MENU_TYPE_SUBMENU, 30, 8, 9, 12};
    private static final int[] MENU_OPTIONS_VIBRA_ITEMS = {MENU_TYPE_SUBMENU, 10, 11, 12};
    /**
     * Same text ids as the front-end sound table, but the pause submenu type selects the pause
     * layout, pause dragon art and the accept handling of PAUSE_STATE_OPTIONS_SOUND.
     */
    private static final int[] PAUSE_OPTIONS_SOUND_ITEMS = {MENU_TYPE_PAUSE_SUBMENU, 30, 8, 9, 12};
    private static final int[] PAUSE_OPTIONS_VIBRA_ITEMS = {MENU_TYPE_PAUSE_SUBMENU, 10, 11, 12};
    /**
     * Four entries after the header, so four difficulty items; the entry order gives the value
     * stored by setDifficultyState.
     */
    private static final int[] MENU_OPTIONS_DIFFICULTY_ITEMS = {MENU_TYPE_SUBMENU, 31, 32, 33, 34};
    private static final int[] MENU_OPTIONS_CONTROLS_ITEMS = {MENU_TYPE_SUBMENU, 36, 37, 38};
    /**
     * Two pairs leading to the arcade help and the controls help textbox states.
     */
    private static final int[] MENU_HELP_ITEMS = {MENU_TYPE_MAINMENU, 19, 16, MENU_STATE_HELP_ARCADE, 36,
        MENU_STATE_HELP_CONTROLS};
    /**
     * The about text contains a placeholder that initState fills with
     * GameImpl.s_midletVersionString through replaceFirst.
     */
    private static final int[] MENU_ABOUT_ITEMS = {MENU_TYPE_TEXTBOX_MAIN, 21, 109};
    /**
     * Both help textbox tables share header and text id; initState supplies the composed help
     * text, which takes precedence over the id here.
     */
    private static final int[] MENU_HELP_ARCADE_ITEMS = {MENU_TYPE_TEXTBOX_MAIN, 19, 40};
    private static final int[] MENU_HELP_CONTROLS_ITEMS = {MENU_TYPE_TEXTBOX_MAIN, 19, 40};
    /**
     * Offered only when a saved game exists: accept continues it, while cancel clears the save and
     * starts a new game.
     */
    private static final int[] MENU_YES_NO_LOAD_ITEMS = {MENU_TYPE_YESNOMENU, 16, 50};
    private static final int[] MENU_YES_NO_EXIT_ITEMS = {MENU_TYPE_YESNOMENU, 24, 47};
    private static final int[] MENU_YES_NO_ERASE_DATA_ITEMS = {MENU_TYPE_YESNOMENU, 39, 49};
    /**
     * Global menu parameters.
     */
    private static int s_menuHeaderY, s_menuMinOptionY, s_menuMaxOptionY;
    /**
     * Filled in initMenu: how many cells fit between s_menuMinOptionY and s_menuMaxOptionY for
     * each configuration, which decides whether a menu wraps.
     */
    private static int[] s_menuMaxOptionsNumber = new int[NUMBER_OF_MENU_COORDINATE_CONFIGURATIONS];
    /**
     * Cell height per configuration: 33 for main-menu cells, 15 for the other three.
     */
    private static int[] s_menuCellHeight = new int[NUMBER_OF_MENU_COORDINATE_CONFIGURATIONS];
    /**
     * Vertical gap between consecutive cells per configuration, 7 for all four.
     */
    private static int[] s_menuCellDistance = new int[NUMBER_OF_MENU_COORDINATE_CONFIGURATIONS];
    /**
     * Y of the first visible cell, set by recalculateFirstOptionPosition so that the visible cells
     * are centred in the option region.
     */
    private static int s_currentMenuFirstOptionY;
    /**
     * Textbox parameters.
     */
    private static int s_textboxX, s_textboxY, s_textboxWidth, s_textboxHeight, s_textboxMaxLines, s_textboxRowsNumber;
    /**
     * Text of the current textbox; drawTextbox reads it together with s_textboxLineData.
     */
    public static SDKString s_textboxString;
    /**
     * Index of the first wrapped line drawn. It starts at 1, because the code reads element 0 of
     * the wrap data as the line count.
     */
    private static int s_textboxTextPosition;
    /**
     * Wrap data from SDKUtils.wrapString; element 0 is used as the number of wrapped lines.
     */
    private static short[] s_textboxLineData;
    private static int s_textboxTextPositionMax;
    /**
     * Textbox text anchor.
     */
    private static int s_textboxAnchor;
    /**
     * Arrows.
     */
    public static int s_upArrowCoordinateX;
    /**
     * The arrow positions are set in initMenu and shared by all menu configurations, including the
     * pause ones.
     */
    public static int s_upArrowCoordinateY;
    public static int s_downArrowCoordinateX;
    public static int s_downArrowCoordinateY;
    /**
     * Using only when scrolling the text.
     */
    private static final int SCROLL_SPEED_UPDATE_TIME = 100;
    /**
     * Using only when scrolling the text.
     */
    private static int s_timeSinceLastScroll;
    /**
     * The drawn flags decide whether an arrow is painted at all; the active flags, set while the
     * matching key is held, switch to the highlighted animation.
     */
    private static boolean s_isUpArrowDrawn;
    private static boolean s_isDownArrowDrawn;
    private static boolean s_isUpArrowActive;
    private static boolean s_isDownArrowActive;
    /**
     * Tileset IDs.
     */
    private static final int MENU_TILESET_BG = 0;
    /**
     * Indices into MENU_TILESET and s_menuTileset; MENU_ANIMATION_TILESETS uses them to pair each
     * animation with its tileset.
     */
    private static final int MENU_TILESET_HEADER = 1;
    private static final int MENU_TILESET_ARROWS = 2;
    private static final int MENU_TILESET_DRAGON = 3;
    /**
     * Pause indices count from zero in their own, shorter arrays, so they overlap the menu indices
     * but refer to PAUSE_TILESET.
     */
    private static final int PAUSE_TILESET_DRAGON = 0;
    private static final int PAUSE_TILESET_ARROWS = 1;
    /**
     * Resource ids given to FileManager.createTileset, in the order of the MENU_TILESET_* indices.
     */
    private static final int[] MENU_TILESET = {167772274, 167772275, 167772277, 167772278};
    /**
     * Two of the same resource ids, loaded into their own array so the pause menu depends only on
     * initPauseResources.
     */
    private static final int[] PAUSE_TILESET = {167772278, 167772277};
    /**
     * Null until initMenuResources succeeds and again after cleanupMenuResources.
     */
    private static Tileset[] s_menuTileset;
    /**
     * Null until initPauseResources succeeds and again after cleanupPauseMenuResources.
     */
    private static Tileset[] s_pauseTileset;
    /**
     * Menu elements colour defines.
     */
    private static final int MENU_FRAME_COLOUR_TOP = 789000;
    /**
     * RGB colours that drawCell uses to fill the four sides of a main-menu cell frame.
     */
    private static final int MENU_FRAME_COLOUR_LEFT = 1842466;
    private static final int MENU_FRAME_COLOUR_RIGHT = 13618372;
    private static final int MENU_FRAME_COLOUR_BOTTOM = 10920337;
    /**
     * Fully transparent pixel in the shutter pattern; drawShutterArea passes processAlpha true to
     * drawRGB, so these pixels leave the background visible.
     */
    private static final int MENU_FRAME_COLOUR_SHUTTER_BLANK = 0x00000000;
    /**
     * Opaque pixel of the shutter pattern, its alpha byte set to 0xFF.
     */
    private static final int MENU_FRAME_COLOUR_SHUTTER_FULL = 0xFF444133;
    /**
     * Animation IDs.
     */
    private static final int MENU_ANIMATION_BG = 0;
    /**
     * Indices into MENU_ANIMATION and every s_menuAnimation* array built from it.
     */
    private static final int MENU_ANIMATION_HEADER = 1;
    private static final int MENU_ANIMATION_CORNER_NW = 2;
    private static final int MENU_ANIMATION_CORNER_NE = 3;
    private static final int MENU_ANIMATION_CORNER_SW = 4;
    private static final int MENU_ANIMATION_CORNER_SE = 5;
    private static final int MENU_ANIMATION_DRAGON = 6;
    private static final int MENU_ANIMATION_ARROW_UP = 7;
    private static final int MENU_ANIMATION_ARROW_UP_ACTIVE = 8;
    private static final int MENU_ANIMATION_ARROW_DOWN = 9;
    private static final int MENU_ANIMATION_ARROW_DOWN_ACTIVE = 10;
    /**
     * Indices into PAUSE_ANIMATION and the matching pause arrays.
     */
    private static final int PAUSE_ANIMATION_DRAGON = 0;
    private static final int PAUSE_ANIMATION_ARROW_UP = 1;
    private static final int PAUSE_ANIMATION_ARROW_UP_ACTIVE = 2;
    private static final int PAUSE_ANIMATION_ARROW_DOWN = 3;
    private static final int PAUSE_ANIMATION_ARROW_DOWN_ACTIVE = 4;
    /**
     * Animation resource ids given to Animation.loadAnimation, in the order of the
     * MENU_ANIMATION_* indices.
     */
    private static final int[] MENU_ANIMATION = {167772184, 167772189, 167772176, 167772175, 167772178, 167772177,
        167772179, 167772164, 167772165, 167772162, 167772163};
    private static final int[] PAUSE_ANIMATION = {167772179, 167772164, 167772165, 167772162, 167772163};
    /**
     * Tileset index for each animation, in the same order as MENU_ANIMATION; adding an animation
     * needs an entry in both tables.
     */
    private static final int[] MENU_ANIMATION_TILESETS = {MENU_TILESET_BG, MENU_TILESET_HEADER, MENU_TILESET_HEADER, MENU_TILESET_HEADER, MENU_TILESET_HEADER, MENU_TILESET_HEADER, MENU_TILESET_DRAGON, MENU_TILESET_ARROWS, MENU_TILESET_ARROWS, MENU_TILESET_ARROWS, MENU_TILESET_ARROWS
    };
    private static final int[] PAUSE_ANIMATION_TILESETS = {PAUSE_TILESET_DRAGON, PAUSE_TILESET_ARROWS, PAUSE_TILESET_ARROWS, PAUSE_TILESET_ARROWS, PAUSE_TILESET_ARROWS
    };
    /**
     * Menu and pause animation objects, indexed by the *_ANIMATION_* constants; null while the
     * matching resources are not loaded.
     */
    private static Animation[] s_menuAnimation;
    private static Animation[] s_pauseAnimation;
    /**
     * Sizes over all frames, computed once at load and kept after cleanup, so the layout code can
     * still use them.
     */
    private static int[] s_menuAnimationWidth;
    private static int[] s_menuAnimationHeight;
    /**
     * Largest left and top frame offsets; drawCell subtracts them when drawing the corners so each
     * corner's frame box starts at the requested point.
     */
    private static int[] s_menuAnimationHSLeft;
    private static int[] s_menuAnimationHSTop;
    /**
     * Playback state per animation, begun at 1 on load and advanced by updateMenu with the clamped
     * elapsed time.
     */
    private static int[] s_menuAnimationInstance;
    private static int[] s_pauseAnimationWidth;
    private static int[] s_pauseAnimationHeight;
    private static int[] s_pauseAnimationInstance;
    /**
     * Used to draw "shutter" effect in menu cells.
     */
    private static int[] s_shutterArray;
    /**
     * Menu animations parameters.
     */
    private static int s_menuCellWidth;
    /**
     * Guard flags: set only after every tileset and animation has loaded, so a load that throws
     * leaves them false and the next init call tries again.
     */
    private static boolean s_isMenuResourcesInitialized;
    private static boolean s_isPauseResourcesInitialized;
    /**
     * Some global menu parameters.
     */
    private static int s_cellEdgeToScreenOffset;
    /**
     * Pixel gap between item text and each dragon, set to 11 in initMenu.
     */
    private static int s_textEdgeToDragonOffset;
    /**
     * Highscores data.
     */
    private static final byte[] DEFAULT_ENTERED_NAME = {0xb, 0xb, 0xb};
    /*
     * This structure have to be different than default name.
     */
    private static final byte[] FORBIDDEN_ENTERED_NAME = {0x0, 0x0, 0x0};
    /**
     * Names are three letter indices into GameImpl.s_highscoreLettersArray, not characters.
     */
    public static final int HIGHSCORE_NAME_SIZE = 3;
    public static final int HIGHSCORES_NUMBER = 10;
    /**
     * Ten rows of letter indices, in rank order with the best row at index 0.
     */
    private static byte[][] s_highscoreNames = new byte[HIGHSCORES_NUMBER][HIGHSCORE_NAME_SIZE];
    /**
     * Scores in rank order, the highest at index 0; isEnoughForHighscore compares against the last
     * one.
     */
    private static int[] s_highscoreValues = new int[HIGHSCORES_NUMBER];
    /**
     * Strings with ready highscore values.
     */
    private static SDKString[] s_highscoreNameString = new SDKString[HIGHSCORES_NUMBER];
    /**
     * Display strings rebuilt by generateHighscoreStrings from the name and value arrays.
     */
    private static SDKString[] s_highscoreNumberString = new SDKString[HIGHSCORES_NUMBER];
    private static SDKString[] s_highscoreValueString = new SDKString[HIGHSCORES_NUMBER];
    /**
     * Some highscores parameters.
     */
    private static int s_highscoreY;
    /**
     * Highscore layout, computed by initHighscore from the screen, header and softkey heights.
     */
    private static int s_highscoreNameX;
    private static int s_highscoreValueX;
    private static int s_highscoreSpace;
    private static int s_highscoreHeight;
    private static int s_highscoreNum;
    /**
     * Appended after the rank number, so rank 3 reads "3. ".
     */
    private static final String HIGHSCORE_DOTSPACE = ". ";
    /**
     * Capacity of a rank string, enough for "10. ".
     */
    private static final int HIGHSCORE_NUMBER_STRING_SIZE = 4;
    /**
     * Name-entry texts and positions, all computed in initEnterName.
     */
    private static SDKString s_newHighscore;
    private static SDKString s_enterName;
    private static final String HIGHSCORE_UNDERSCORE = "_";
    private static SDKString s_highscoreUnderscore;
    private static int s_newHighscoreY;
    private static int s_enterNameY;
    private static int s_nameLettersY;
    private static int s_nameLettersX;
    /**
     * Width of the underscore string; it is also the spacing unit for the letter slots.
     */
    private static int s_nameUnderscoreSize;
    /**
     * Fixed 12-pixel gap between letter slots.
     */
    private static int s_nameLettersSpace;
    /**
     * False while the entered name equals the forbidden name.
     */
    private static boolean s_isHighscoreAcceptPossible;
    /**
     * Is highscore name entering is ended.
     */
    private static boolean s_isHighscoreAccepted;
    /**
     * Enter name text data used for wrapping enter name string.
     */
    private static short[] s_enterNameData;
    /**
     * Currently entered hghscore name.
     */
    private static byte[] s_currentEnteredName;
    /**
     * Strings representing currently entered name.
     */
    private static SDKString[] s_currentEnteredNameString;
    /**
     * ID of currently entered name letter.
     */
    private static int s_currentSelectedNameLetter;
    /**
     * Is there a blinking selected letter.
     */
    private static boolean s_isCurrentSelectedLetterBlinking;
    /**
     * Letters change speed - base, accelerated and minimal, and current time to next change.
     */
    private static final int LETTERS_CHANGE_BASE_SPEED = 20;
    /**
     * Each auto-repeat shortens the interval by 4 updates, down to the minimum of 2: 20, 16, 12,
     * 8, 4, then 2 from then on.
     */
    private static final int LETTERS_CHANGE_ACCELERATION = 4;
    private static final int LETTERS_CHANGE_MINIMAL_SPEED = 2;
    private static int s_currentLettersChangeSpeed;
    /**
     * Updates left until the next auto-repeat while up or down is held; reset to the base speed by
     * each new press.
     */
    private static int s_letterChangeTime;
    /**
     * No blinking highscore if blinking selected highscore = -1.
     */
    public static final int NO_BLINKING_HIGHSCORE = -1;
    /**
     * Flipped on each update while a new highscore is highlighted; drawHighscore skips that row
     * when the flag is true, which makes it flash.
     */
    private static boolean s_blinkingHighscoreBlink;
    /**
     * Index of blinking (currently selected) highscore option.
     */
    private static int s_blinkingHighscoreOption;
    /**
     * Enter name arrow IDs.
     */
    private static final int ENTER_NAME_ARROW_UP = 0;
    /**
     * Indices into ENTER_NAME_ARROWS_ANIMATIONS and the four enter-name arrow arrays: up, down,
     * left, right.
     */
    private static final int ENTER_NAME_ARROW_DOWN = 1;
    private static final int ENTER_NAME_ARROW_LEFT = 2;
    private static final int ENTER_NAME_ARROW_RIGHT = 3;
    private static final int ENTER_NAME_ARROW_NUMBER = 4;
    /**
     * Tileset and animation resource ids for the four name-entry arrows.
     */
    private static int ENTER_NAME_ARROWS_TILESET = 167772279;
    private static final int[] ENTER_NAME_ARROWS_ANIMATIONS = {167772188, 167772185, 167772186, 167772187};
    /**
     * Capacity of the buffer that getArcadeHelpText allocates.
     */
    private static final int SIZEOF_TXT_HELP_ARCADE = 1000;
    /**
     * Touchpad defines.
     */
    private static final int TOUCH_CELL_COLOUR = 0x000000FF;
    private static final int TOUCH_ARROW_COLOUR = 0x00FFFF00;
    private static final int TOUCH_ENTER_NAME_ARROWS_COLOUR = 0x666666;
    /**
     * Enter name arrows.
     */
    private static Tileset s_enterNameArrowsTileset;
    /**
     * Loaded in initEnterName and set to null by cleanupEnterName.
     */
    private static Animation[] s_enterNameArrowsAnimation;
    private static int[] s_enterNameArrowsAnimationInstance;
    /**
     * Screen position and size of each name-entry arrow, indexed by the ENTER_NAME_ARROW_*
     * constants.
     */
    private static int[] s_enterNameArrowX = new int[ENTER_NAME_ARROW_NUMBER];
    private static int[] s_enterNameArrowY = new int[ENTER_NAME_ARROW_NUMBER];
    private static int[] s_enterNameArrowWidth = new int[ENTER_NAME_ARROW_NUMBER];
    private static int[] s_enterNameArrowHeight = new int[ENTER_NAME_ARROW_NUMBER];

    /*
     * Function generating highscore number, name and value strings.
     */
    private static void generateHighscoreStrings() {
        // Rebuilds all ten rows, not just the visible ones, so the strings always match the
        // current arrays; initHighscore calls this each time the table is shown.
        for (int i = 0; i < HIGHSCORES_NUMBER; i++) {
            // generate number string
            s_highscoreNumberString[i] = new SDKString(HIGHSCORE_NUMBER_STRING_SIZE, 0);
            // Ranks are shown from 1, so index 0 becomes "1. " and index 9 becomes "10. ".
            s_highscoreNumberString[i].append(i + 1);
            s_highscoreNumberString[i].append(HIGHSCORE_DOTSPACE);
            // generate name string
            s_highscoreNameString[i] = new SDKString(HIGHSCORE_NAME_SIZE, 0);
            // generate value string
            s_highscoreValueString[i] = new SDKString(10, 0);
            // Value strings get room for ten characters, enough for any non-negative int.
            s_highscoreValueString[i].append(s_highscoreValues[i]);
            for (int j = 0; j < HIGHSCORE_NAME_SIZE; j++) {
                // reserve a character, then put the actual letter in its place
                s_highscoreNameString[i].append(0);
                // The stored byte is an index into GameImpl.s_highscoreLettersArray, and the
                // looked-up entry is what is displayed.
                s_highscoreNameString[i].setCharAt(j, (char) GameImpl.s_highscoreLettersArray[s_highscoreNames[i][j]]);
            }
        }
    }

    /*
     * Init function for the highscore displayer.
     */
    private static void initHighscore(int NewHighscore) {
        // Index of the row to flash, or NO_BLINKING_HIGHSCORE for a plain view; it also chooses
        // the softkeys below.
        s_blinkingHighscoreOption = NewHighscore;
        // generate strings for highscores (names, values and numbers)
        Menu.generateHighscoreStrings();
        // Font 4 is set first because the baseline used for row height is read from the current
        // font.
        GameImpl.setFont((byte) 4);
        // set highscores parameters
        s_highscoreHeight = SDKUtils.getBaselinePosition();
        s_highscoreSpace = 0;
        // Height for the rows: the screen minus the header animation, the softkeys and one
        // baseline of margin.
        int AvailableHighscoreSpace = GameImpl.s_screenHeight - (s_menuAnimationHeight[MENU_ANIMATION_HEADER] + 0)
                - Softkey.getSoftkeyHeight() - SDKUtils.getBaselinePosition();
        // calculate number of highscores - can't be > HIGHSCORES_NUMBER = 10
        s_highscoreNum = AvailableHighscoreSpace / (s_highscoreHeight + s_highscoreSpace);
        // At most ten rows. With a 320 screen, a 40 header, 20 softkeys and a 14 baseline, there
        // are 246 pixels, room for 17 rows, clamped to 10.
        if (s_highscoreNum > HIGHSCORES_NUMBER) {
            s_highscoreNum = HIGHSCORES_NUMBER;
        }
        // Leftover height is shared out as equal row spacing: (246 - 10*14) / 10 = 10. At least
        // one row must fit, because the row count is the divisor here.
        s_highscoreSpace = (AvailableHighscoreSpace - s_highscoreNum * s_highscoreHeight) / s_highscoreNum;
        int UsedHighscoreSpace = s_highscoreNum * (s_highscoreHeight + s_highscoreSpace);
        // Centres the rows below the header, plus half a row height: 40 + (246 - 240)/2 + 7 = 50
        // in the example above.
        s_highscoreY = (s_menuAnimationHeight[MENU_ANIMATION_HEADER] + (AvailableHighscoreSpace - UsedHighscoreSpace) / 2 + s_highscoreHeight / 2 + 0);
        // Plain view and flashing view use different softkey type pairs; in the flashing view
        // cancel does nothing and accept returns to the main menu.
        if (Menu.s_blinkingHighscoreOption == NO_BLINKING_HIGHSCORE) {
            Menu.s_currentAcceptSoftkeyType = 0;
            Menu.s_currentCancelSoftkeyType = 4;
        } else {
            Menu.s_currentAcceptSoftkeyType = 1;
            Menu.s_currentCancelSoftkeyType = 0;
        }
        // Arrows stay hidden because the table never scrolls.
        Menu.s_isDownArrowDrawn = false;
        Menu.s_isUpArrowDrawn = false;
        Menu.s_currentMenuType = MENU_TYPE_HIGHSCORES;
        Menu.s_currentMenuHeaderString = SDKUtils.getString(20, null);
        // set helper strings parameters
        s_highscoreNameX = 36;
        s_highscoreValueX = GameImpl.s_screenWidth - 24;
    }

    /**
     * Draws only the first s_highscoreNum rows. The flashing row is skipped on frames where
     * s_blinkingHighscoreBlink is true, and Y still moves on so the rows below do not shift.
     */
    private static void drawHighscore() {
        GameImpl.setFont((byte) 4);
        int currentHighscoreY = s_highscoreY;
        for (int i = 0; i < s_highscoreNum; i++) {
            if (s_blinkingHighscoreOption != i || !s_blinkingHighscoreBlink) {
                SDKUtils.drawString(s_highscoreNumberString[i], s_highscoreNameX, currentHighscoreY, 24);
                SDKUtils.drawString(s_highscoreNameString[i], s_highscoreNameX, currentHighscoreY, 20);
                SDKUtils.drawString(s_highscoreValueString[i], s_highscoreValueX, currentHighscoreY, 24);
            }
            currentHighscoreY += s_highscoreHeight + s_highscoreSpace;
        }
    }

    /**
     * Strictly greater than the tenth score, so a tie with the last row does not qualify: a last
     * score of 500 and a final score of 500 give false.
     */
    public static boolean isEnoughForHighscore(int FinalScore) {
        // returns if final score enough to add new highscore
        if (FinalScore > s_highscoreValues[HIGHSCORES_NUMBER - 1]) {
            return true;
        }
        return false;
    }

    public static int addHighscore(byte[] NewName, int FinalScore) {
        // If the score beats no row, the position stays 9 and the last row is overwritten;
        // isEnoughForHighscore tests the same condition beforehand.
        int NewHighscorePosition = HIGHSCORES_NUMBER - 1;
        // Scans from the bottom up, so the last assignment is the smallest index whose score is
        // lower. With values 900, 700, 500, and so on, a score of 600 lands at index 2.
        for (int i = HIGHSCORES_NUMBER - 1; i >= 0; i--) {
            if (FinalScore > s_highscoreValues[i]) {
                NewHighscorePosition = i;
            }
        }
        // now - shift all lower results down
        for (int i = HIGHSCORES_NUMBER - 1; i > NewHighscorePosition; i--) {
            setHighscoreName(i, getCopyOfHighscoreName(i - 1));
            setHighscoreValue(i, s_highscoreValues[i - 1]);
        }
        // add new result to appropriate place
        setHighscoreName(NewHighscorePosition, NewName);
        setHighscoreValue(NewHighscorePosition, FinalScore);
        // return new highscore position
        return NewHighscorePosition;
    }

    /**
     * Returns copy of the highscore name taken by it's index.
     * 
     * @param Index
     *            index of the highscore
     * @return name of selected highscore
     */
    private static byte[] getCopyOfHighscoreName(int Index) {
        // Returns a new array, so the shifting in addHighscore never leaves two rows sharing one
        // name array.
        byte[] returnValue = new byte[HIGHSCORE_NAME_SIZE];
        for (int i = 0; i < HIGHSCORE_NAME_SIZE; i++) {
            returnValue[i] = s_highscoreNames[Index][i];
        }
        return returnValue;
    }

    /**
     * Returns reference of the Highscore's name.
     * 
     * @param Index
     *            index of the highscore
     * @return name of selected highscore (by reference!)
     */
    public static byte[] getHighscoreName(int Index) {
        // Returns the stored array itself, so writes through the result change the table without
        // any save.
        return s_highscoreNames[Index];
    }

    /**
     * allocate new memory for highscore name and overwrite it
     * with the new one.
     * 
     * @param Index
     *            index of the highscore name
     * @param NewName
     *            new name for selected highscore
     */
    public static void setHighscoreName(int Index, byte[] NewName) {
        // Allocates a fresh row each time; NewName must have at least HIGHSCORE_NAME_SIZE entries,
        // and only the first three are copied.
        s_highscoreNames[Index] = new byte[HIGHSCORE_NAME_SIZE];
        for (int i = 0; i < HIGHSCORE_NAME_SIZE; i++) {
            s_highscoreNames[Index][i] = NewName[i];
        }
    }

    /**
     * get value of highscore.
     * 
     * @param Index
     *            index of the highscore value
     * @return value of selected highscore
     */
    public static int getHighscoreValue(int Index) {
        return s_highscoreValues[Index];
    }

    /**
     * set new highscore value
     * 
     * @param Index
     *            index of the highscore value
     * @param NewValue
     *            new value to be set
     */
    public static void setHighscoreValue(int Index, int NewValue) {
        // No ordering is enforced here; addHighscore keeps the table sorted.
        s_highscoreValues[Index] = NewValue;
    }

    private static void initMenuResources() {
        // Returns at once after a successful load, so the fonts and sounds below load again only
        // while the resources are not marked as loaded.
        if (s_isMenuResourcesInitialized) {
            return;
        }
        try {
            /**
             * Load tilesets.
             */
            s_menuTileset = new Tileset[MENU_TILESET.length];
            for (int i = 0; i < MENU_TILESET.length; i++) {
                s_menuTileset[i] = FileManager.createTileset(MENU_TILESET[i]);
            }
            /**
             * Initialise menu animations stuff
             */
            s_menuAnimation = new Animation[MENU_ANIMATION.length];
            s_menuAnimationInstance = new int[MENU_ANIMATION.length];
            s_menuAnimationWidth = new int[MENU_ANIMATION.length];
            s_menuAnimationHeight = new int[MENU_ANIMATION.length];
            s_menuAnimationHSLeft = new int[MENU_ANIMATION.length];
            s_menuAnimationHSTop = new int[MENU_ANIMATION.length];
            for (int i = 0; i < MENU_ANIMATION.length; i++) {
                s_menuAnimation[i] = Animation.loadAnimation(MENU_ANIMATION[i], 1);
                s_menuAnimationInstance[i] = 1;
                // Each size is computed against the tileset paired by MENU_ANIMATION_TILESETS, so
                // the two tables must stay in the same order.
                s_menuAnimationWidth[i] = s_menuAnimation[i].computeGlobalWidth(s_menuTileset[MENU_ANIMATION_TILESETS[i]]);
                s_menuAnimationHeight[i] = s_menuAnimation[i].computeGlobalHeight(s_menuTileset[MENU_ANIMATION_TILESETS[i]]);
                s_menuAnimationHSLeft[i] = s_menuAnimation[i].getMaxFrameLeft(s_menuTileset[MENU_ANIMATION_TILESETS[i]]);
                s_menuAnimationHSTop[i] = s_menuAnimation[i].getMaxFrameTop(s_menuTileset[MENU_ANIMATION_TILESETS[i]]);
            }
            /**
             * Generate shutter values.
             */
            s_cellEdgeToScreenOffset = 7;
            // Cells span the screen minus 7 pixels on each side; a 240-pixel screen gives 226.
            s_menuCellWidth = GameImpl.s_screenWidth - 2 * s_cellEdgeToScreenOffset;
            // One element more than the cell width, so rows read from offset 1 still find Width
            // entries. The values alternate transparent and opaque, and shifting the start by one
            // each row gives a checkerboard.
            s_shutterArray = new int[s_menuCellWidth + 1];
            for (int i = 0; i < s_menuCellWidth + 1; i++) {
                if (i % 2 == 0) {
                    s_shutterArray[i] = MENU_FRAME_COLOUR_SHUTTER_BLANK;
                } else {
                    s_shutterArray[i] = MENU_FRAME_COLOUR_SHUTTER_FULL;
                }
            }
            // Set only here, after every step in the try has succeeded.
            s_isMenuResourcesInitialized = true;
        } catch (Exception ex) {
            // this should not happen!
            ex.printStackTrace();
        }
        // Runs even when the try failed. Fonts 4, 5 and 6 are the plain, selected and override
        // fonts used by drawCell; SFX 37 and 38 are the navigation and accept sounds in
        // updateMenu.
        GameImpl.loadFont((byte) 4);
        GameImpl.loadFont((byte) 5);
        GameImpl.loadFont((byte) 6);
        Sound.loadSFX((byte) 37);
        Sound.loadSFX((byte) 38);
        FileManager.cleanup();
    }

    /** Public because the pause menu uses this data. */
    public static void initPauseResources() {
        // Same guard as initMenuResources. The pause set records only sizes, without frame
        // offsets, and once its width and height arrays exist the arrow size getters prefer them.
        if (s_isPauseResourcesInitialized) {
            return;
        }
        try {
            /**
             * Load pause tilesets.
             */
            s_pauseTileset = new Tileset[PAUSE_TILESET.length];
            for (int i = 0; i < PAUSE_TILESET.length; i++) {
                s_pauseTileset[i] = FileManager.createTileset(PAUSE_TILESET[i]);
            }
            /**
             * Initialise pause animations.
             */
            s_pauseAnimation = new Animation[PAUSE_ANIMATION.length];
            s_pauseAnimationInstance = new int[PAUSE_ANIMATION.length];
            s_pauseAnimationWidth = new int[PAUSE_ANIMATION.length];
            s_pauseAnimationHeight = new int[PAUSE_ANIMATION.length];
            for (int i = 0; i < PAUSE_ANIMATION.length; i++) {
                s_pauseAnimation[i] = Animation.loadAnimation(PAUSE_ANIMATION[i], 1);
                // Playback starts at 1, as for the menu animations, and updateMenu advances it
                // while s_pauseAnimation is not null.
                s_pauseAnimationInstance[i] = 1;
                s_pauseAnimationWidth[i] = s_pauseAnimation[i].computeGlobalWidth(s_pauseTileset[PAUSE_ANIMATION_TILESETS[i]]);
                s_pauseAnimationHeight[i] = s_pauseAnimation[i].computeGlobalHeight(s_pauseTileset[PAUSE_ANIMATION_TILESETS[i]]);
            }
            s_isPauseResourcesInitialized = true;
        } catch (Exception ex) {
            // this should not happen!
            ex.printStackTrace();
        }
    }

    /** Public because the pause menu uses this data. */
    public static void cleanupPauseMenuResources() {
        // mark resources as not initialized so they can be released
        s_isPauseResourcesInitialized = false;
        // The pause width and height arrays are kept, so getArrowWidth and getArrowHeight still
        // return pause arrow sizes after this cleanup.
        s_pauseTileset = null;
        s_pauseAnimation = null;
    }

    private static void drawShutterArea(int X, int Y, int Width, int Height) {
        for (int i = 0; i < Height; i++) {
            // Each row reads Width pixels starting at offset 0 or 1 by row parity, with scanlength
            // Width and height 1; Width must not exceed s_menuCellWidth, or the read runs past the
            // array.
            GameImpl.s_currentGraphics.drawRGB(s_shutterArray, i % 2, Width, X, Y + i, Width, 1, true);
        }
    }

    public static void cleanupMenuResources() {
        // Keeps the size arrays and fonts 4 and 6; drawMenuAnimation checks for null, so menu
        // drawing after this simply skips the art.
        s_menuTileset = null;
        s_menuAnimation = null;
        s_isMenuResourcesInitialized = false;
        GameImpl.cleanupFont((byte) 5);
    }

    private static void drawMenuBackground() {
        // can't draw it if it's not allowed
        if (!s_isCurrentMenuWithBackground) {
            // Initial setup screens and all pause menus set up without background, so nothing is
            // drawn behind them.
            return;
        }
        // draw background animation
        for (int X = 0; X < GameImpl.s_screenWidth; X += s_menuAnimationWidth[MENU_ANIMATION_BG]) {
            for (int Y = 0; Y < GameImpl.s_screenHeight; Y += s_menuAnimationHeight[MENU_ANIMATION_BG]) {
                drawMenuAnimation(MENU_ANIMATION_BG, X, Y);
            }
        }
    }

    private static void drawMenuHeader() {
        // can't draw it if it's not allowed
        if (!s_isCurrentMenuWithBackground) {
            return;
        }
        // draw menu header animation
        for (int X = 0; X <= GameImpl.s_screenWidth; X += s_menuAnimationWidth[MENU_ANIMATION_HEADER]) {
            drawMenuAnimation(MENU_ANIMATION_HEADER, X, 0);
        }
    }

    private static void drawCell(int X, int Y, int Width, int Height, SDKString Text, int TextWidth, boolean Selected, int Configuration, byte FontOverride) {
        // Only main-menu cells get the frame, corners and shutter fill; other configurations draw
        // just the text, with dragons beside the selected item.
        if (Configuration == MENU_CONFIGURATION_ID_MAINMENU) {
            // draw main menu cell background
            GameImpl.s_currentGraphics.setColor(MENU_FRAME_COLOUR_TOP);
            // The north-east corner height is used as the frame thickness on all four sides. With
            // thickness 6 and width 226, the top bar starts at X + 6 and is 214 wide.
            GameImpl.s_currentGraphics.fillRect(X + s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], Y, Width - 2 * s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE]);
            GameImpl.s_currentGraphics.setColor(MENU_FRAME_COLOUR_BOTTOM);
            GameImpl.s_currentGraphics.fillRect(X + s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], Y + Height - s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], Width - 2 * s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE]);
            GameImpl.s_currentGraphics.setColor(MENU_FRAME_COLOUR_LEFT);
            GameImpl.s_currentGraphics.fillRect(X, Y + s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], Height - 2 * s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE]);
            GameImpl.s_currentGraphics.setColor(MENU_FRAME_COLOUR_RIGHT);
            GameImpl.s_currentGraphics.fillRect(X + Width - s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], Y + s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], Height - 2 * s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE]);
            // draw menu main cell animations
            s_menuAnimation[MENU_ANIMATION_CORNER_NW].drawInstance(s_menuAnimationInstance[MENU_ANIMATION_CORNER_NW], s_menuTileset[MENU_ANIMATION_TILESETS[MENU_ANIMATION_CORNER_NW]], X - s_menuAnimationHSLeft[MENU_ANIMATION_CORNER_NW], Y - s_menuAnimationHSTop[MENU_ANIMATION_CORNER_NW], 0);
            s_menuAnimation[MENU_ANIMATION_CORNER_NE].drawInstance(s_menuAnimationInstance[MENU_ANIMATION_CORNER_NE], s_menuTileset[MENU_ANIMATION_TILESETS[MENU_ANIMATION_CORNER_NE]], X - s_menuAnimationHSLeft[MENU_ANIMATION_CORNER_NE] + Width - s_menuAnimationWidth[MENU_ANIMATION_CORNER_NE], Y - s_menuAnimationHSTop[MENU_ANIMATION_CORNER_NE], 0);
            s_menuAnimation[MENU_ANIMATION_CORNER_SW].drawInstance(s_menuAnimationInstance[MENU_ANIMATION_CORNER_SW], s_menuTileset[MENU_ANIMATION_TILESETS[MENU_ANIMATION_CORNER_SW]], X - s_menuAnimationHSLeft[MENU_ANIMATION_CORNER_SW], Y - s_menuAnimationHSTop[MENU_ANIMATION_CORNER_SW] + Height - s_menuAnimationHeight[MENU_ANIMATION_CORNER_SW], 0);
            s_menuAnimation[MENU_ANIMATION_CORNER_SE].drawInstance(s_menuAnimationInstance[MENU_ANIMATION_CORNER_SE], s_menuTileset[MENU_ANIMATION_TILESETS[MENU_ANIMATION_CORNER_SE]], X - s_menuAnimationHSLeft[MENU_ANIMATION_CORNER_SE] + Width - s_menuAnimationWidth[MENU_ANIMATION_CORNER_SE], Y - s_menuAnimationHSTop[MENU_ANIMATION_CORNER_SE] + Height - s_menuAnimationHeight[MENU_ANIMATION_CORNER_SE], 0);
            // draw "shutter" effect
            drawShutterArea(X + s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], Y + s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE], Width - s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE] * 2, Height - 2 * s_menuAnimationHeight[MENU_ANIMATION_CORNER_NE]);
        } else {
            if (Selected) {
                // Front-end submenus use the menu dragon; the pause configurations use the pause
                // dragon.
                if (Configuration != MENU_CONFIGURATION_ID_PAUSE_MAIN && Configuration != MENU_CONFIGURATION_ID_PAUSE_SUB) {
                    // Dragons frame the centred text. For X 7, Width 226, text 60, gap 11 and
                    // dragon 16, the centre is 120, the left dragon sits at 63 and the right one
                    // at 161.
                    drawMenuAnimation(MENU_ANIMATION_DRAGON, X + Width / 2 - TextWidth / 2 - s_textEdgeToDragonOffset - s_menuAnimationWidth[MENU_ANIMATION_DRAGON], Y + Height / 2 - s_menuAnimationHeight[MENU_ANIMATION_DRAGON] / 2);
                    drawMenuAnimation(MENU_ANIMATION_DRAGON, X + Width / 2 + TextWidth / 2 + s_textEdgeToDragonOffset, Y + Height / 2 - s_menuAnimationHeight[MENU_ANIMATION_DRAGON] / 2);
                } else {
                    // Positions still use the menu dragon's measured size, so s_menuAnimationWidth
                    // and s_menuAnimationHeight must exist even when only the pause menu is shown.
                    drawPauseAnimation(PAUSE_ANIMATION_DRAGON, X + Width / 2 - TextWidth / 2 - s_textEdgeToDragonOffset - s_menuAnimationWidth[MENU_ANIMATION_DRAGON], Y + Height / 2 - s_menuAnimationHeight[MENU_ANIMATION_DRAGON] / 2);
                    drawPauseAnimation(PAUSE_ANIMATION_DRAGON, X + Width / 2 + TextWidth / 2 + s_textEdgeToDragonOffset, Y + Height / 2 - s_menuAnimationHeight[MENU_ANIMATION_DRAGON] / 2);
                }
            }
        }
        // An override font wins; otherwise the selected item uses font 5 and the others font 4.
        if (FontOverride != NO_FONT_OVERRIDE) {
            GameImpl.setFont(FontOverride);
        } else {
            if (Selected) {
                GameImpl.setFont((byte) 5);
            } else {
                GameImpl.setFont((byte) 4);
            }
        }
        // TextWidth was measured in setupItems with font 4, which is the value used for centring
        // here; the vertical centre subtracts half the line height.
        SDKUtils.drawString(Text, X + Width / 2 - TextWidth / 2, Y + Height / 2 - SDKUtils.getLineSize() / 2, 20);
    }

    private static void drawMenuAnimation(int Animation, int X, int Y) {
        // Does nothing while the menu animations are released, so drawing before init or after
        // cleanup is skipped instead of failing.
        if (s_menuAnimation != null) {
            s_menuAnimation[Animation].drawInstance(s_menuAnimationInstance[Animation], s_menuTileset[MENU_ANIMATION_TILESETS[Animation]], X, Y, 0);
        }
    }

    private static void drawPauseAnimation(int Animation, int X, int Y) {
        // Same null guard for the pause set, which is released by cleanupPauseMenuResources.
        if (s_pauseAnimation != null) {
            s_pauseAnimation[Animation].drawInstance(s_pauseAnimationInstance[Animation], s_pauseTileset[PAUSE_ANIMATION_TILESETS[Animation]], X, Y, 0);
        }
    }

    public static void initMenu() {
        // Loads the resources first, because every layout value below comes from animation sizes.
        initMenuResources();

        // init arrow coordinates
        s_upArrowCoordinateX = GameImpl.s_screenWidth / 2 - getArrowWidth() / 2;
        // The up arrow sits right below the header animation, and the down arrow right above the
        // softkeys.
        s_upArrowCoordinateY = s_menuAnimationHeight[MENU_ANIMATION_HEADER];
        s_downArrowCoordinateX = GameImpl.s_screenWidth / 2 - getArrowWidth() / 2;
        s_downArrowCoordinateY = GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - getArrowHeight();

        GameImpl.setFont((byte) 4);

        // set coordinates etc. for menu
        s_menuHeaderY = 6;
        // The option region lies between the arrows, inset by half a line height at each end.
        s_menuMinOptionY = s_upArrowCoordinateY + getArrowHeight() + SDKUtils.getLineSize() / 2;
        s_menuMaxOptionY = s_downArrowCoordinateY - (SDKUtils.getLineSize() / 2);

        // calculate max options number for coordinates configurations
        s_textEdgeToDragonOffset = 11;
        // main menu coordinates
        s_menuCellHeight[MENU_CONFIGURATION_ID_MAINMENU] = 33;
        s_menuCellDistance[MENU_CONFIGURATION_ID_MAINMENU] = 7;
        // Cells that fit in the region, counting height plus gap for each. A 200-pixel region
        // holds 200/40 = 5 main cells or 200/22 = 9 submenu cells.
        s_menuMaxOptionsNumber[MENU_CONFIGURATION_ID_MAINMENU] = (s_menuMaxOptionY - s_menuMinOptionY) / (s_menuCellHeight[MENU_CONFIGURATION_ID_MAINMENU] + s_menuCellDistance[MENU_CONFIGURATION_ID_MAINMENU]);
        // submenu coordinates
        s_menuCellHeight[MENU_CONFIGURATION_ID_SUBMENU] = 15;
        s_menuCellDistance[MENU_CONFIGURATION_ID_SUBMENU] = 7;
        s_menuMaxOptionsNumber[MENU_CONFIGURATION_ID_SUBMENU] = (s_menuMaxOptionY - s_menuMinOptionY) / (s_menuCellHeight[MENU_CONFIGURATION_ID_SUBMENU] + s_menuCellDistance[MENU_CONFIGURATION_ID_SUBMENU]);
        // pause main menu coordinates
        s_menuCellHeight[MENU_CONFIGURATION_ID_PAUSE_MAIN] = 15;
        s_menuCellDistance[MENU_CONFIGURATION_ID_PAUSE_MAIN] = 7;
        s_menuMaxOptionsNumber[MENU_CONFIGURATION_ID_PAUSE_MAIN] = (s_menuMaxOptionY - s_menuMinOptionY) / (s_menuCellHeight[MENU_CONFIGURATION_ID_PAUSE_MAIN] + s_menuCellDistance[MENU_CONFIGURATION_ID_PAUSE_MAIN]);
        // pause submenu coordinates
        s_menuCellHeight[MENU_CONFIGURATION_ID_PAUSE_SUB] = 15;
        s_menuCellDistance[MENU_CONFIGURATION_ID_PAUSE_SUB] = 7;
        s_menuMaxOptionsNumber[MENU_CONFIGURATION_ID_PAUSE_SUB] = (s_menuMaxOptionY - s_menuMinOptionY) / (s_menuCellHeight[MENU_CONFIGURATION_ID_PAUSE_SUB] + s_menuCellDistance[MENU_CONFIGURATION_ID_PAUSE_SUB]);
    }

    public static void clearMenuHistory() {
        // Zero means the history is empty: popBackState returns BACK_STATE_UNUSED, and setupItems
        // shows cancel type 0 instead of 4.
        s_lastBackState = 0;
        // set the rest of stack to unused
        for (int i = 0; i < MAXIMUM_NUMBER_OF_BACK_STATES; i++) {
            s_backStatesQueue[i] = BACK_STATE_UNUSED;
        }
    }

    public static void initState(int MenuState) {
        // setup default state parameters
        s_currentSelectedItem = 0;
        s_currentMenuState = MenuState;
        // init particular state
        switch (s_currentMenuState) {
            case MENU_STATE_MAIN:
                // The main menu is the root: its music starts and the history is cleared, so
                // cancel there has nowhere to go back to.
                Sound.playMusic((byte) 5);
                clearMenuHistory();
                setupItems(MENU_MAIN_ITEMS);
                // On return from character selection in practice mode, the cursor goes to the
                // practice item; the flag is cleared so this happens only once.
                if (CharacterSelection.s_isCharacterSelectionBackToMenu && Ingame.isInPracticeMode()) {
                    setNewSelectedOption(getItemIdForState(MENU_STATE_PRACTICE));
                    CharacterSelection.s_isCharacterSelectionBackToMenu = false;
                }
                break;
            case MENU_STATE_OPTIONS:
                setupItems(MENU_OPTIONS_ITEMS);
                break;
            case MENU_STATE_HELP:
                setupItems(MENU_HELP_ITEMS);
                break;
            case MENU_STATE_HELP_ARCADE: {
                // generate arcade help string
                SDKString arcadeHelpText = Menu.getArcadeHelpText();
                setupItems(MENU_HELP_ARCADE_ITEMS, true, arcadeHelpText);
                break;
            }
            case MENU_STATE_HELP_CONTROLS: {
                // generate controls help string
                SDKString controlsHelpText;
                // Controls state 1 selects the advanced help text, any other value the standard
                // text.
                if (GameImpl.getControlsState() == 1) {
                    // take advanced controls info
                    controlsHelpText = Menu.getAdvancedControlsHelpText();
                } else {
                    // take basic controls info
                    controlsHelpText = Menu.getStandardControlsHelpText();
                }
                setupItems(MENU_HELP_CONTROLS_ITEMS, true, controlsHelpText);
                break;
            }
            case MENU_STATE_ABOUT: {
                // get about text and fill in the version string
                SDKString AboutString = SDKUtils.getString(MENU_ABOUT_ITEMS[MENU_DATA_TEXTBOX_ID], null).replaceFirst(GameImpl.s_midletVersionString);
                setupItems(MENU_ABOUT_ITEMS, true, AboutString);
                break;
            }
            case MENU_STATE_HIGHSCORE:
                // show highscores without blinking
                initHighscore(NO_BLINKING_HIGHSCORE);
                break;
            case MENU_STATE_HIGHSCORE_BLINKING:
                // show highscores with the new one blinking
                initHighscore(Ingame.getNewHighscorePosition());
                break;
            case MENU_STATE_EXIT:
                // run exit confirmation
                setupItems(MENU_YES_NO_EXIT_ITEMS);
                break;
            case MENU_STATE_ERASE_DATA:
                // run erase confirmation
                setupItems(MENU_YES_NO_ERASE_DATA_ITEMS);
                break;
            case MENU_STATE_OPTIONS_LANGUAGE:
                // Language items follow the loaded order, so the current language index is also
                // the item to select.
                setupLanguageItems(MENU_OPTIONS_LANGUAGE_ITEMS);
                setNewSelectedOption(GameImpl.getLanguageState());
                break;
            case MENU_STATE_INITIAL_LANGUAGE:
                // no background
                setupLanguageItems(MENU_OPTIONS_LANGUAGE_ITEMS, false);
                setNewSelectedOption(GameImpl.getLanguageState());
                break;
            case MENU_STATE_OPTIONS_SOUND:
                setupItems(MENU_OPTIONS_SOUND_ITEMS);
                setNewSelectedOption(GameImpl.getSoundState());
                break;
            case MENU_STATE_INITIAL_SOUND:
                // no background
                setupItems(MENU_OPTIONS_SOUND_ITEMS, false);
                setNewSelectedOption(GameImpl.getSoundState());
                break;
            case MENU_STATE_OPTIONS_VIBRA:
                setupItems(MENU_OPTIONS_VIBRA_ITEMS);
                setNewSelectedOption(GameImpl.getVibrationState());
                break;
            case MENU_STATE_INITIAL_VIBRATION:
                // no background
                setupItems(MENU_OPTIONS_VIBRA_ITEMS, false);
                setNewSelectedOption(GameImpl.getVibrationState());
                break;
            case MENU_STATE_OPTIONS_DIFFICULTY:
                setupItems(MENU_OPTIONS_DIFFICULTY_ITEMS);
                setNewSelectedOption(GameImpl.getDifficultyState());
                break;
            case MENU_STATE_INITIAL_DIFFICULTY:
                // no background
                setupItems(MENU_OPTIONS_DIFFICULTY_ITEMS, false);
                setNewSelectedOption(GameImpl.getDifficultyState());
                break;
            case MENU_STATE_OPTIONS_CONTROLS:
                setupItems(MENU_OPTIONS_CONTROLS_ITEMS);
                setNewSelectedOption(GameImpl.getControlsState());
                break;
            case MENU_STATE_INITIAL_CONTROLS:
                // no background
                setupItems(MENU_OPTIONS_CONTROLS_ITEMS, false);
                setNewSelectedOption(GameImpl.getControlsState());
                break;
            case MENU_STATE_GET_MORE_GAMES:
                // Hands off to another app state; no menu data is built for this state.
                GameImpl.setState(GameImpl.APPSTATE_STATE_MORE_GAMES);
                break;
            case MENU_STATE_LOAD_SAVED:
                // loading a saved game is never practice mode
                Ingame.setPracticeMode(false);
                // Reads storage first to learn whether a saved game exists; without one the base
                // score is reset and the game starts right away.
                Rms.rmsLoad();
                if (Destiny.getDestinySaved()) {
                    setupItems(MENU_YES_NO_LOAD_ITEMS);
                } else {
                    // very important for save/load consistency!
                    Ingame.setBaseScore(0);
                    // if there are no data saved - proceed to character selection
                    GameImpl.setState(GameImpl.APPSTATE_STATE_INGAME);
                }
                break;
            case MENU_STATE_PRACTICE:
                // Practice mode is set before the hand-off so the in-game code starts in that
                // mode.
                Ingame.setPracticeMode(true);
                // go to character selection
                GameImpl.setState(GameImpl.APPSTATE_STATE_INGAME);
                break;
            case PAUSE_STATE_RESUME:
                // Saves before leaving the pause menu, so resuming also stores progress.
                Rms.rmsSave();
                Ingame.exitPauseMenu();
                break;
            case PAUSE_STATE_MAIN:
                // Like the front-end main menu, the pause main menu is a root and clears the
                // history.
                clearMenuHistory();
                setupItems(PAUSE_MENU_ITEMS, false);
                break;
            case PAUSE_STATE_EXIT_CONFIRMATION:
                // When Ingame opens the exit prompt directly, the pause main menu is built first
                // and PAUSE_STATE_MAIN is stored as the only back state, so cancel on the prompt
                // leads back to it.
                if (Ingame.s_isPauseMenuLaunchedExit) {
                    clearMenuHistory();
                    setupItems(PAUSE_MENU_ITEMS, false);
                    s_lastBackState++;
                    s_backStatesQueue[s_lastBackState] = PAUSE_STATE_MAIN;
                    Ingame.s_isPauseMenuLaunchedExit = false;
                }
                // Replaces whatever was just built with the yes/no prompt; its own cancel softkey
                // type is set by setupItems.
                setupItems(PAUSE_YES_NO_EXIT_ITEMS, false);
                break;
            case PAUSE_STATE_HELP: {
                // controls text, player 1 move list and legend, separated by empty lines
                SDKString PauseMoveText = new SDKString(1500, 0).append(getControlsHelpText()).append("||")
                        .append(Battle.getFighter1().m_moveList).append("||").append(getLegendHelpText());
                setupItems(PAUSE_HELP_ITEMS, false, PauseMoveText);
                break;
            }
            case PAUSE_STATE_OPTIONS_SOUND:
                // Pause submenus have no background, so navigation plays no sound.
                setupItems(PAUSE_OPTIONS_SOUND_ITEMS, false);
                setNewSelectedOption(GameImpl.getSoundState());
                break;
            case PAUSE_STATE_OPTIONS_VIBRATION:
                setupItems(PAUSE_OPTIONS_VIBRA_ITEMS, false);
                setNewSelectedOption(GameImpl.getVibrationState());
                break;
            default:
                break;
        }
    }

    private static SDKString getArcadeHelpText() {
        // Starts from string 40 and appends string 134 after a "||" separator built through
        // StringBuffer.
        SDKString ArcadeHelpText = new SDKString(SIZEOF_TXT_HELP_ARCADE, 0);
        ArcadeHelpText.append(SDKUtils.getString(40, null));
        // add arcade-specific description after a separator
        SDKString HelpInfoText = SDKUtils.getString(134, null);
        ArcadeHelpText.append(new StringBuffer().append("||").append(HelpInfoText).toString());
        return ArcadeHelpText;
    }

    private static SDKString getControlsHelpText() {
        // Same choice as the MENU_STATE_HELP_CONTROLS case in initState: state 1 gives the
        // advanced text.
        if (GameImpl.getControlsState() == 1) {
            return getAdvancedControlsHelpText();
        } else {
            return getStandardControlsHelpText();
        }
    }

    private static SDKString getAdvancedControlsHelpText() {
        // softkey names depend on whether the softkeys are swapped
        SDKString[] ReplaceData = new SDKString[2];
        if (SDKAutoConstants.getReversedSoftkeys()) {
            ReplaceData[0] = SDKUtils.getString(136, null);
            ReplaceData[1] = SDKUtils.getString(137, null);
        } else {
            ReplaceData[0] = SDKUtils.getString(135, null);
            ReplaceData[1] = SDKUtils.getString(138, null);
        }
        return SDKUtils.getString(133, null).replace(ReplaceData);
    }

    private static SDKString getStandardControlsHelpText() {
        // softkey names depend on whether the softkeys are swapped
        SDKString[] ReplaceData = new SDKString[2];
        if (SDKAutoConstants.getReversedSoftkeys()) {
            ReplaceData[0] = SDKUtils.getString(136, null);
            ReplaceData[1] = SDKUtils.getString(137, null);
        } else {
            ReplaceData[0] = SDKUtils.getString(135, null);
            ReplaceData[1] = SDKUtils.getString(138, null);
        }
        return SDKUtils.getString(132, null).replace(ReplaceData);
    }

    public static SDKString getLegendHelpText() {
        // Entries 0 to 9 are filled in pairs and passed to string 44 through replace.
        SDKString[] ReplaceData = new SDKString[12];
        ReplaceData[0] = SDKUtils.getString(85, null);
        ReplaceData[1] = SDKUtils.getString(84, null);
        ReplaceData[2] = SDKUtils.getString(87, null);
        ReplaceData[3] = SDKUtils.getString(86, null);
        ReplaceData[4] = SDKUtils.getString(89, null);
        ReplaceData[5] = SDKUtils.getString(88, null);
        ReplaceData[6] = SDKUtils.getString(93, null);
        ReplaceData[7] = SDKUtils.getString(92, null);
        ReplaceData[8] = SDKUtils.getString(95, null);
        ReplaceData[9] = SDKUtils.getString(94, null);
        // in standard controls two entries differ
        if (GameImpl.getControlsState() == 0) {
            ReplaceData[8] = SDKUtils.getString(97, null);
            ReplaceData[9] = SDKUtils.getString(96, null);
        }
        return SDKUtils.getString(44, null).replace(ReplaceData);
    }

    public static void initEnterName() {
        // Font 4 is set first because the wrap and line measurements below depend on the current
        // font.
        GameImpl.setFont((byte) 4);
        // load arrows tileset and animations
        try {
            s_enterNameArrowsTileset = FileManager.createTileset(ENTER_NAME_ARROWS_TILESET);
            // init animations
            s_enterNameArrowsAnimation = new Animation[ENTER_NAME_ARROW_NUMBER];
            s_enterNameArrowsAnimationInstance = new int[ENTER_NAME_ARROW_NUMBER];
            s_enterNameArrowWidth = new int[ENTER_NAME_ARROW_NUMBER];
            s_enterNameArrowHeight = new int[ENTER_NAME_ARROW_NUMBER];
            s_enterNameArrowX = new int[ENTER_NAME_ARROW_NUMBER];
            s_enterNameArrowY = new int[ENTER_NAME_ARROW_NUMBER];
            for (int i = 0; i < ENTER_NAME_ARROW_NUMBER; i++) {
                // Any exception while loading is caught and ignored, and the layout below still
                // runs with the sizes read so far.
                s_enterNameArrowsAnimation[i] = Animation.loadAnimation(Menu.ENTER_NAME_ARROWS_ANIMATIONS[i], 0);
                s_enterNameArrowsAnimationInstance[i] = 1;
                s_enterNameArrowWidth[i] = s_enterNameArrowsAnimation[i].computeGlobalWidth(s_enterNameArrowsTileset);
                s_enterNameArrowHeight[i] = s_enterNameArrowsAnimation[i].computeGlobalHeight(s_enterNameArrowsTileset);
            }
        } catch (Exception ex) {
        }
        // reset some variables
        s_currentSelectedNameLetter = 0;
        // generate highscore name strings
        s_newHighscore = SDKUtils.getString(110, null);
        s_enterName = SDKUtils.getString(111, null);
        s_highscoreUnderscore = new SDKString(HIGHSCORE_UNDERSCORE);
        // The prompt wraps to the screen width minus 24; element 0 of the result is used as its
        // line count.
        s_enterNameData = SDKUtils.wrapString(s_enterName, null, GameImpl.s_screenWidth - 24, (short) 124);
        // set basic parameters
        s_enterNameY = ((GameImpl.s_screenHeight - Softkey.getSoftkeyHeight()) / 2) - s_enterNameData[0] * SDKUtils.getLineSize();
        // The header goes halfway above the prompt (59 here), but never less than one line above
        // it; the clamp moves it up only when half is too low.
        s_newHighscoreY = s_enterNameY / 2;
        if (s_newHighscoreY > s_enterNameY - SDKUtils.getLineSize()) {
            s_newHighscoreY = s_enterNameY - SDKUtils.getLineSize();
        }
        // The letters are centred in the space between the prompt's bottom (150) and the softkeys:
        // (300 - 150)/2 = 75, plus 150, gives 225.
        s_nameLettersY = (GameImpl.s_screenHeight - Softkey.getSoftkeyHeight() - (s_enterNameY + s_enterNameData[0] * SDKUtils.getLineSize())) / 2;
        s_nameLettersY += s_enterNameY + s_enterNameData[0] * SDKUtils.getLineSize();
        s_nameLettersSpace = 12;
        s_nameUnderscoreSize = SDKUtils.getStringSize(s_highscoreUnderscore);
        // Row width is three slots of underscore plus 12. An 8-pixel underscore on a 240 screen
        // gives 60, so the row starts at (240 - 60)/2 + 6 = 96.
        s_nameLettersX = HIGHSCORE_NAME_SIZE * (s_nameUnderscoreSize + s_nameLettersSpace);
        s_nameLettersX = (GameImpl.s_screenWidth - s_nameLettersX) / 2 + s_nameLettersSpace / 2;
        // and enter name arrows
        s_enterNameArrowX[ENTER_NAME_ARROW_LEFT] = s_nameLettersX - 3 * s_enterNameArrowWidth[ENTER_NAME_ARROW_LEFT] + 0;
        s_enterNameArrowX[ENTER_NAME_ARROW_RIGHT] = (s_nameLettersX + 3 * (s_nameUnderscoreSize + s_nameLettersSpace) - s_nameLettersSpace + 2 * s_enterNameArrowWidth[ENTER_NAME_ARROW_RIGHT]) + 0;
        // Up and down start centred over the first slot; updateEnterName moves them to the
        // selected slot each frame.
        s_enterNameArrowX[ENTER_NAME_ARROW_UP] = (s_nameLettersX + s_nameUnderscoreSize / 2 - s_enterNameArrowWidth[ENTER_NAME_ARROW_UP] / 2) + 0;
        s_enterNameArrowX[ENTER_NAME_ARROW_DOWN] = (s_nameLettersX + s_nameUnderscoreSize / 2 - s_enterNameArrowWidth[ENTER_NAME_ARROW_DOWN] / 2) + 0;
        // The up arrow sits two arrow heights above the letters and the down arrow one height
        // below the line; left and right are centred on the line.
        s_enterNameArrowY[ENTER_NAME_ARROW_UP] = (s_nameLettersY - 2 * s_enterNameArrowHeight[ENTER_NAME_ARROW_UP]) + 0;
        s_enterNameArrowY[ENTER_NAME_ARROW_DOWN] = (s_nameLettersY + SDKUtils.getLineSize() + s_enterNameArrowHeight[ENTER_NAME_ARROW_DOWN]) + 0;
        s_enterNameArrowY[ENTER_NAME_ARROW_LEFT] = (s_nameLettersY + SDKUtils.getLineSize() / 2 - s_enterNameArrowHeight[ENTER_NAME_ARROW_LEFT] / 2) + 0;
        s_enterNameArrowY[ENTER_NAME_ARROW_RIGHT] = (s_nameLettersY + SDKUtils.getLineSize() / 2 - s_enterNameArrowHeight[ENTER_NAME_ARROW_RIGHT] / 2) + 0;
        // initialise entered name data
        s_currentEnteredName = new byte[HIGHSCORE_NAME_SIZE];
        s_currentEnteredNameString = new SDKString[HIGHSCORE_NAME_SIZE];
        for (int i = 0; i < HIGHSCORE_NAME_SIZE; i++) {
            // The name starts at DEFAULT_ENTERED_NAME, and each slot string shows the letter at
            // the stored index.
            s_currentEnteredName[i] = DEFAULT_ENTERED_NAME[i];
            s_currentEnteredNameString[i] = new SDKString(1, 0);
            s_currentEnteredNameString[i].append(0);
            s_currentEnteredNameString[i].setCharAt(0, (char) GameImpl.s_highscoreLettersArray[s_currentEnteredName[i]]);
        }
        // The default name differs from FORBIDDEN_ENTERED_NAME, so accepting is possible from the
        // start.
        s_isHighscoreAcceptPossible = true;
        // init softkeys
        Menu.s_currentAcceptSoftkeyType = 1;
        Menu.s_currentCancelSoftkeyType = 0;
        // disable menu-related variables
        Menu.s_currentMenuHeaderString = new SDKString("");
        Menu.s_isDownArrowDrawn = false;
        Menu.s_isUpArrowDrawn = false;
        // make sure is highscore accepted is false
        s_isHighscoreAccepted = false;
        // set current change letters speed
        s_currentLettersChangeSpeed = LETTERS_CHANGE_BASE_SPEED;
        s_letterChangeTime = s_currentLettersChangeSpeed;
    }

    public static void cleanupEnterName() {
        // Only the arrow art is released; the entered name stays readable through getEnteredName.
        s_enterNameArrowsTileset = null;
        s_enterNameArrowsAnimation = null;
    }

    public static void drawEnterName() {
        // Draws the header, the wrapped prompt, the three letter slots and the four arrows, in
        // that order.
        GameImpl.setFont((byte) 4);
        // draw new highscore
        SDKUtils.drawString(s_newHighscore, GameImpl.s_screenWidth / 2, s_newHighscoreY, 17);
        // draw enter name text
        SDKUtils.drawWrappedString(s_enterName, s_enterNameData, 1, s_enterNameData[0], GameImpl.s_screenWidth / 2, s_enterNameY, 17);
        // draw currently entered name
        int CurrentLetterX = s_nameLettersX;
        for (int i = 0; i < HIGHSCORE_NAME_SIZE; i++) {
            // The selected slot is left out on frames where the blink flag is set, and letter
            // index 0 is drawn as an underscore.
            if (i != s_currentSelectedNameLetter || !s_isCurrentSelectedLetterBlinking) {
                if (s_currentEnteredName[i] != 0) {
                    SDKUtils.drawString(s_currentEnteredNameString[i], CurrentLetterX, s_nameLettersY, 20);
                } else {
                    SDKUtils.drawString(s_highscoreUnderscore, CurrentLetterX, s_nameLettersY, 20);
                }
            }
            // update current position
            CurrentLetterX += s_nameUnderscoreSize + s_nameLettersSpace;
        }
        // draw arrows
        for (int i = 0; i < 4; i++) {
            s_enterNameArrowsAnimation[i].drawInstance(s_enterNameArrowsAnimationInstance[i], s_enterNameArrowsTileset, s_enterNameArrowX[i], s_enterNameArrowY[i], 0);
        }
    }

    private static boolean isCurrentNameForbidden() {
        // True only when every slot matches FORBIDDEN_ENTERED_NAME, which is all letters at index
        // 0, shown as three underscores.
        boolean returnValue = true;
        for (int i = 0; i < HIGHSCORE_NAME_SIZE; i++) {
            if (s_currentEnteredName[i] != FORBIDDEN_ENTERED_NAME[i]) {
                returnValue = false;
            }
        }
        return returnValue;
    }

    private static void changeSelectedLetter(int ChangeValue) {
        // change currently selected letter, wrapping around the letters table
        s_currentEnteredName[s_currentSelectedNameLetter] = (byte) ChangeValue;
        if (s_currentEnteredName[s_currentSelectedNameLetter] > GameImpl.s_highscoreLettersArray.length - 1) {
            s_currentEnteredName[s_currentSelectedNameLetter] = 0;
        }
        if (s_currentEnteredName[s_currentSelectedNameLetter] < 0) {
            s_currentEnteredName[s_currentSelectedNameLetter] = (byte) (GameImpl.s_highscoreLettersArray.length - 1);
        }
        // Refreshes the slot string and then the accept flag, so the softkeys and the centre-key
        // check see the new name on the same update.
        s_currentEnteredNameString[s_currentSelectedNameLetter].setCharAt(0, (char) GameImpl.s_highscoreLettersArray[s_currentEnteredName[s_currentSelectedNameLetter]]);
        // check is name forbidden
        s_isHighscoreAcceptPossible = !isCurrentNameForbidden();
    }

    private static void updateEnterNameTouchpad() {
    }

    public static void updateEnterName() {
        // update touchpad
        updateEnterNameTouchpad();
        // change blinking state
        s_isCurrentSelectedLetterBlinking = !s_isCurrentSelectedLetterBlinking;
        // change letter and react to keys
        if (InputManager.s_isKeyLeftPressed) {
            // Left and right cycle over the three slots, so moving left from the first slot
            // selects the last.
            s_currentSelectedNameLetter--;
            if (s_currentSelectedNameLetter < 0) {
                s_currentSelectedNameLetter = HIGHSCORE_NAME_SIZE - 1;
            }
        }
        if (InputManager.s_isKeyRightPressed) {
            s_currentSelectedNameLetter++;
            if (s_currentSelectedNameLetter > HIGHSCORE_NAME_SIZE - 1) {
                s_currentSelectedNameLetter = 0;
            }
        }
        if (InputManager.s_isKeyUpPressed) {
            // A fresh press changes the letter at once and resets the repeat timer to the base
            // speed.
            changeSelectedLetter(s_currentEnteredName[s_currentSelectedNameLetter] + 1);
            s_currentLettersChangeSpeed = LETTERS_CHANGE_BASE_SPEED;
            s_letterChangeTime = s_currentLettersChangeSpeed;
        }
        if (InputManager.s_isKeyDownPressed) {
            changeSelectedLetter(s_currentEnteredName[s_currentSelectedNameLetter] - 1);
            s_currentLettersChangeSpeed = LETTERS_CHANGE_BASE_SPEED;
            s_letterChangeTime = s_currentLettersChangeSpeed;
        }
        // While held, the timer counts down each update; each repeat shortens the interval by 4
        // down to 2, so letters change after 20, then 16, 12, 8, 4, then every 2 updates.
        if (InputManager.s_isKeyUpDown) {
            s_letterChangeTime--;
            if (s_letterChangeTime <= 0) {
                s_currentLettersChangeSpeed -= LETTERS_CHANGE_ACCELERATION;
                if (s_currentLettersChangeSpeed < LETTERS_CHANGE_MINIMAL_SPEED) {
                    s_currentLettersChangeSpeed = LETTERS_CHANGE_MINIMAL_SPEED;
                }
                s_letterChangeTime = s_currentLettersChangeSpeed;
                changeSelectedLetter(s_currentEnteredName[s_currentSelectedNameLetter] + 1);
            }
        }
        if (InputManager.s_isKeyDownDown) {
            s_letterChangeTime--;
            if (s_letterChangeTime <= 0) {
                s_currentLettersChangeSpeed -= LETTERS_CHANGE_ACCELERATION;
                if (s_currentLettersChangeSpeed < LETTERS_CHANGE_MINIMAL_SPEED) {
                    s_currentLettersChangeSpeed = LETTERS_CHANGE_MINIMAL_SPEED;
                }
                s_letterChangeTime = s_currentLettersChangeSpeed;
                changeSelectedLetter(s_currentEnteredName[s_currentSelectedNameLetter] - 1);
            }
        }
        // The centre key moves to the next slot; past the last one it accepts, or stays on the
        // last slot while the name is all underscores.
        if (InputManager.s_isKeyCenterPressed) {
            // move to the next letter, accept after the last one
            s_currentSelectedNameLetter++;
            if (s_currentSelectedNameLetter > HIGHSCORE_NAME_SIZE - 1) {
                if (s_isHighscoreAcceptPossible) {
                    s_isHighscoreAccepted = true;
                } else {
                    s_currentSelectedNameLetter = HIGHSCORE_NAME_SIZE - 1;
                }
            }
        }
        // The accept key finishes entry from any slot, as long as the name is allowed.
        if (s_isHighscoreAcceptPossible && InputManager.s_isKeyAcceptPressed) {
            s_isHighscoreAccepted = true;
        }
        // update X position of arrows
        s_enterNameArrowX[0] = (s_nameLettersX + s_nameUnderscoreSize / 2 - s_enterNameArrowWidth[0] / 2 + s_currentSelectedNameLetter * (s_nameUnderscoreSize + s_nameLettersSpace)) + 0;
        s_enterNameArrowX[1] = (s_nameLettersX + s_nameUnderscoreSize / 2 - s_enterNameArrowWidth[0] / 2 + s_currentSelectedNameLetter * (s_nameUnderscoreSize + s_nameLettersSpace)) + 0;
        // handle softkeys
        s_currentAcceptSoftkeyType = s_isHighscoreAcceptPossible ? (byte) 1 : (byte) 0;
        Softkey.setSoftkeys(s_currentAcceptSoftkeyType, s_currentCancelSoftkeyType);
    }

    public static boolean isEnterNameFinished() {
        // Set by the centre or accept key; initEnterName resets it to false.
        return s_isHighscoreAccepted;
    }

    public static byte[] getEnteredName() {
        // Returns the live buffer; addHighscore copies it through setHighscoreName.
        return s_currentEnteredName;
    }

    private static void setupItems(int[] MenuDataItems) {
        // with background by default
        setupItems(MenuDataItems, true, null);
    }

    private static void setupItems(int[] MenuDataItems, boolean WithBackground) {
        // without custom textbox text
        setupItems(MenuDataItems, WithBackground, null);
    }

    private static void setupItems(int[] MenuDataItems, boolean WithBackground, SDKString TextboxText) {
        // Font 4 is set before any item width is measured, because drawCell centres text with
        // these widths.
        GameImpl.setFont((byte) 4);
        /**
         * Set basic menu type parameters.
         */
        // copy menu type
        s_currentMenuType = MenuDataItems[MENU_DATA_MENU_TYPE];
        // copy info about background
        Menu.s_isCurrentMenuWithBackground = WithBackground;
        // hide arrows
        s_isUpArrowDrawn = false;
        s_isDownArrowDrawn = false;
        // set accept and cancel softkeys
        s_currentAcceptSoftkeyType = 0;
        // Cancel type 4 is shown only when there is somewhere to go back to; the switch below sets
        // accept per menu type.
        s_currentCancelSoftkeyType = s_lastBackState > 0 ? (byte) 4 : (byte) 0;
        // copy configuration
        switch (s_currentMenuType) {
            case MENU_TYPE_MAINMENU:
                s_currentMenuConfiguration = MENU_CONFIGURATION_ID_MAINMENU;
                s_currentAcceptSoftkeyType = 3;
                break;
            case MENU_TYPE_PAUSE_MAIN:
                s_currentMenuConfiguration = MENU_CONFIGURATION_ID_PAUSE_MAIN;
                s_currentAcceptSoftkeyType = 3;
                break;
            case MENU_TYPE_PAUSE_SUBMENU:
                s_currentMenuConfiguration = MENU_CONFIGURATION_ID_PAUSE_SUB;
                s_currentAcceptSoftkeyType = 1;
                break;
            case MENU_TYPE_SUBMENU:
                s_currentMenuConfiguration = MENU_CONFIGURATION_ID_SUBMENU;
                s_currentAcceptSoftkeyType = 1;
                break;
            // Yes/no prompts use the submenu layout and replace the cancel softkey with type 2.
            case MENU_TYPE_YESNOMENU:
                s_currentMenuConfiguration = MENU_CONFIGURATION_ID_SUBMENU;
                s_currentAcceptSoftkeyType = 1;
                s_currentCancelSoftkeyType = 2;
                break;
            case MENU_TYPE_TEXTBOX_MAIN:
                s_currentMenuConfiguration = MENU_CONFIGURATION_ID_SUBMENU;
                break;
            case MENU_TYPE_TEXTBOX_PAUSE:
                s_currentMenuConfiguration = MENU_CONFIGURATION_ID_PAUSE_SUB;
                break;
            default:
                break;
        }
        /**
         * Copy menu data depending on menu type.
         */
        // copy header string id
        s_currentMenuHeaderString = SDKUtils.getString(MenuDataItems[MENU_DATA_HEADER_ID], null);
        // load string table to menu string table
        switch (s_currentMenuType) {
            case MENU_TYPE_MAINMENU:
            case MENU_TYPE_PAUSE_MAIN: {
                // items are (string id, destination state) pairs; locked states are skipped
                s_currentMenuItemsNumber = calculateUnlockedMenuItemsNumber(MenuDataItems);
                // allocate memory for all menu datas
                s_currentMenuItemDestination = new int[s_currentMenuItemsNumber];
                // Arrays are sized to the unlocked count, which must match what the fill loop
                // below stores.
                s_currentMenuItemString = new SDKString[s_currentMenuItemsNumber];
                s_currentMenuItemStringSize = new int[s_currentMenuItemsNumber];
                // A menu wraps when it has more items than its configuration fits; it then shows
                // only three cells: previous, current and next.
                s_isCurrentMenuWrapped = s_currentMenuItemsNumber > s_menuMaxOptionsNumber[s_currentMenuConfiguration];
                if (s_isCurrentMenuWrapped) {
                    // use arrows optimisation
                    s_currentMenuVisibleOptions = new int[MAX_NUMBER_OF_VISIBLE_OPTIONS_IN_WRAPPING_MENU];
                } else {
                    // use default method
                    s_currentMenuVisibleOptions = new int[s_currentMenuItemsNumber];
                }
                // Must come after the visible array is allocated, because the centring uses its
                // length.
                recalculateFirstOptionPosition();
                int CurrentItemIndex = 0;
                // (18 - 2) / 2 = 8 pairs for the main menu. Locked pairs are skipped and the rest
                // packed, so one locked destination leaves 7 items at indices 0 to 6.
                for (int i = 0; i < (MenuDataItems.length - MENU_DATA_ELEMENTS_START) / MENU_ITEM_DATA_SIZE; i++) {
                    if (!s_lockedStates[MenuDataItems[(i * MENU_ITEM_DATA_SIZE) + MENU_DATA_ELEMENTS_START + MENU_ITEM_DATA_STATEID]]) {
                        s_currentMenuItemString[CurrentItemIndex] = SDKUtils.getString(MenuDataItems[(i * MENU_ITEM_DATA_SIZE) + MENU_DATA_ELEMENTS_START + MENU_ITEM_DATA_TEXTID], null);
                        s_currentMenuItemDestination[CurrentItemIndex] = MenuDataItems[(i * MENU_ITEM_DATA_SIZE) + MENU_DATA_ELEMENTS_START + MENU_ITEM_DATA_STATEID];
                        s_currentMenuItemStringSize[CurrentItemIndex] = SDKUtils.getStringSize(s_currentMenuItemString[CurrentItemIndex]);
                        CurrentItemIndex++;
                    }
                }
                // Puts the cursor on the first item and fills the visible indices.
                setNewSelectedOption(0);
                break;
            }
            case MENU_TYPE_PAUSE_SUBMENU:
            case MENU_TYPE_SUBMENU:
                // items are plain string ids without destinations
                s_currentMenuItemsNumber = MenuDataItems.length - MENU_DATA_ELEMENTS_START;
                s_currentMenuItemString = new SDKString[s_currentMenuItemsNumber];
                s_currentMenuItemStringSize = new int[s_currentMenuItemsNumber];
                // Submenus have no destinations; getCurrentItemFontID checks for this null.
                s_currentMenuItemDestination = null;
                s_isCurrentMenuWrapped = s_currentMenuItemsNumber > s_menuMaxOptionsNumber[s_currentMenuConfiguration];
                if (s_isCurrentMenuWrapped) {
                    // use arrows optimisation
                    s_currentMenuVisibleOptions = new int[MAX_NUMBER_OF_VISIBLE_OPTIONS_IN_WRAPPING_MENU];
                } else {
                    // use default method
                    s_currentMenuVisibleOptions = new int[s_currentMenuItemsNumber];
                }
                // Centres the submenu cells in the option region, the same way as for pair menus.
                recalculateFirstOptionPosition();

                for (int i = 0; i < s_currentMenuItemsNumber; i++) {
                    s_currentMenuItemString[i] = SDKUtils.getString(MenuDataItems[i + MENU_DATA_ELEMENTS_START], null);
                    s_currentMenuItemStringSize[i] = SDKUtils.getStringSize(s_currentMenuItemString[i]);
                }
                setNewSelectedOption(0);
                break;
            case MENU_TYPE_YESNOMENU:
            case MENU_TYPE_TEXTBOX_MAIN:
            case MENU_TYPE_TEXTBOX_PAUSE: {
                s_currentMenuItemDestination = null;
                // setup textbox; yes/no text is centered, other text is left aligned from the top
                GameImpl.setFont((byte) 4);
                // Yes/no text is centred horizontally and vertically around the middle of the
                // option region; other text starts at the top left of the region, inset by the
                // cell offset.
                boolean TextboxCentered = (s_currentMenuType == MENU_TYPE_YESNOMENU);
                int TextboxAnchor = (s_currentMenuType != MENU_TYPE_YESNOMENU ? 20 : 17);
                int TextboxX = (s_currentMenuType != MENU_TYPE_YESNOMENU ? s_cellEdgeToScreenOffset : GameImpl.s_screenWidth / 2);
                int TextboxY = (s_currentMenuType != MENU_TYPE_YESNOMENU ? s_menuMinOptionY : s_menuMinOptionY + (s_menuMaxOptionY - s_menuMinOptionY) / 2);
                // Text passed in by initState takes precedence over the id stored in the
                // descriptor.
                SDKString TextboxString = (TextboxText != null ? TextboxText : SDKUtils.getString(MenuDataItems[MENU_DATA_TEXTBOX_ID], null));
                // The box spans the cell width and the full option region; menuInitTextbox wraps
                // the text and sets the scroll limits.
                menuInitTextbox(TextboxX, TextboxY, GameImpl.s_screenWidth - 2 * s_cellEdgeToScreenOffset, s_menuMaxOptionY - s_menuMinOptionY, TextboxString, TextboxAnchor, TextboxCentered);
                break;
            }
            default:
                break;
        }
    }

    /*
     * Calculate unlocked menu items number basing on
     * static menu parameters.
     */
    private static int calculateUnlockedMenuItemsNumber(int[] MenuDataItems) {
        int Result = 0;
        // Must apply the same locked test as the fill loop in setupItems, or the item arrays would
        // be sized wrongly.
        for (int i = 0; i < (MenuDataItems.length - MENU_DATA_ELEMENTS_START) / MENU_ITEM_DATA_SIZE; i++) {
            if (!s_lockedStates[MenuDataItems[(i * MENU_ITEM_DATA_SIZE) + MENU_DATA_ELEMENTS_START + MENU_ITEM_DATA_STATEID]]) {
                Result++;
            }
        }
        return Result;
    }

    /*
     * Recalculate position of first menu option so that the visible
     * options are centered vertically.
     */
    private static void recalculateFirstOptionPosition() {
        // Visible height is n cells plus n - 1 gaps. Three submenu cells take 3*22 - 7 = 59, so in
        // a 200-pixel region the first cell starts 70 pixels below the top.
        s_currentMenuFirstOptionY = s_menuMinOptionY;
        int AvailableHeight = s_menuMaxOptionY - s_menuMinOptionY;
        int VisibleHeight = s_currentMenuVisibleOptions.length * (s_menuCellHeight[s_currentMenuConfiguration] + s_menuCellDistance[s_currentMenuConfiguration]) - s_menuCellDistance[s_currentMenuConfiguration];
        s_currentMenuFirstOptionY += (AvailableHeight - VisibleHeight) / 2;
    }

    private static void setupLanguageItems(int[] MenuDataItems) {
        // with background by default
        setupLanguageItems(MenuDataItems, true);
    }

    private static void setupLanguageItems(int[] MenuDataItems, boolean WithBackground) {
        /**
         * Set basic menu type parameters.
         */
        GameImpl.setFont((byte) 4);
        // copy menu type
        s_currentMenuType = MenuDataItems[MENU_DATA_MENU_TYPE];
        // copy info about background
        Menu.s_isCurrentMenuWithBackground = WithBackground;
        // set softkeys
        s_currentAcceptSoftkeyType = 1;
        // Accept is always type 1 here; cancel depends on the history, as in setupItems.
        s_currentCancelSoftkeyType = s_lastBackState > 0 ? (byte) 4 : (byte) 0;
        // copy configuration
        s_currentMenuConfiguration = MENU_CONFIGURATION_ID_SUBMENU;
        /**
         * One item per loaded language.
         */
        s_currentMenuItemsNumber = GameImpl.s_numLangsLoaded;
        s_currentMenuItemString = new SDKString[s_currentMenuItemsNumber];
        s_currentMenuItemStringSize = new int[s_currentMenuItemsNumber];
        // copy header string
        s_currentMenuHeaderString = SDKUtils.getString(MenuDataItems[MENU_DATA_HEADER_ID], null);
        // count wrapping and visible items array
        s_isCurrentMenuWrapped = s_currentMenuItemsNumber > s_menuMaxOptionsNumber[s_currentMenuConfiguration];
        if (s_isCurrentMenuWrapped) {
            // use arrows optimisation
            s_currentMenuVisibleOptions = new int[MAX_NUMBER_OF_VISIBLE_OPTIONS_IN_WRAPPING_MENU];
        } else {
            // use default method
            s_currentMenuVisibleOptions = new int[s_currentMenuItemsNumber];
        }
        recalculateFirstOptionPosition();
        // generate menu option datas
        s_currentSelectedItem = 0;
        for (int i = 0; i < s_currentMenuItemsNumber; i++) {
            s_currentMenuItemString[i] = SDKUtils.getHeaderString(i, 0, null);
            s_currentMenuItemStringSize[i] = SDKUtils.getStringSize(s_currentMenuItemString[i]);
        }
        setNewSelectedOption(0);
    }

    public static void pushBackState(int BackState) {
        // push new state on the stack
        s_lastBackState++;
        s_backStatesQueue[s_lastBackState] = BackState;
    }

    private static int popBackState() {
        // returns the last back state from the queue
        int BackState = BACK_STATE_UNUSED;
        // With an empty history this returns BACK_STATE_UNUSED and leaves the counter at 0.
        if (s_lastBackState > 0) {
            // pop next state from the stack
            BackState = s_backStatesQueue[s_lastBackState];
            s_lastBackState--;
        }
        return BackState;
    }

    private static boolean goBack() {
        // if a back state exists, go to it
        int BackState = popBackState();
        if (BackState != BACK_STATE_UNUSED) {
            int PreviousState = s_currentMenuState;
            initState(BackState);
            // now set right current selected item
            setNewSelectedOption(getItemIdForState(PreviousState));
            return true;
        }
        // False means there was nothing to go back to, so the caller can carry on with the current
        // menu.
        return false;
    }

    private static void updateTouchpad() {
    }

    public static void updateMenu() {
        // update touchpad
        updateTouchpad();
        // update menu animations
        if (s_menuAnimation != null) {
            for (int i = 0; i < MENU_ANIMATION.length; i++) {
                // Both animation sets advance by the clamped frame time; each set is skipped while
                // released.
                s_menuAnimationInstance[i] = s_menuAnimation[i].updateInstance(s_menuAnimationInstance[i], GameImpl.s_elapsedTimeClamped);
            }
        }

        // update pause menu animations
        if (s_pauseAnimation != null) {
            for (int i = 0; i < PAUSE_ANIMATION.length; i++) {
                s_pauseAnimationInstance[i] = s_pauseAnimation[i].updateInstance(s_pauseAnimationInstance[i], GameImpl.s_elapsedTimeClamped);
            }
        }

        // Accept and centre key act alike. Cases that return skip the navigation and the softkey
        // update below for this frame; cases that break still run them.
        if (InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed) {
            switch (s_currentMenuState) {
                case MENU_STATE_EXIT: {
                    SDKMIDlet.exit();
                    return;
                }
                case MENU_STATE_ERASE_DATA: {
                    // Erasing resets the highscores, the saved-game flag, the base score and the
                    // unlock flag, saves, then returns to the options menu.
                    Rms.generateDefaultHighscores();
                    Destiny.setDestinySaved(false);
                    Ingame.setBaseScore(0);
                    GameImpl.setShaoKahnUnlocked(false);
                    Rms.rmsSave();
                    // back to previous menu
                    goBack();
                    return;
                }
                case MENU_STATE_OPTIONS_LANGUAGE: {
                    // set new language state
                    GameImpl.setLanguageState(s_currentSelectedItem);
                    // back to previous menu
                    goBack();
                    return;
                }
                case MENU_STATE_INITIAL_LANGUAGE: {
                    // set new language state
                    GameImpl.setLanguageState(s_currentSelectedItem);
                    // The first-launch language choice is saved at once, then the setup flow moves
                    // on to sound.
                    Rms.rmsSave();
                    GameImpl.setState(GameImpl.APPSTATE_STATE_SOUND_SELECTION);
                    return;
                }
                case MENU_STATE_OPTIONS_SOUND: {
                    // Item 0 plays SFX 38 and item 1 restarts menu music 5 as a preview of the new
                    // setting.
                    GameImpl.setSoundState(s_currentSelectedItem);
                    if (s_currentSelectedItem == 0) {
                        Sound.playSFX((byte) 38);
                    } else if (s_currentSelectedItem == 1) {
                        Sound.playMusic((byte) 5);
                    }
                    goBack();
                    return;
                }
                case MENU_STATE_INITIAL_SOUND: {
                    // synchronise options if they're different
                    if (s_currentSelectedItem != GameImpl.getSoundState()) {
                        GameImpl.setSoundState(s_currentSelectedItem);
                        Rms.rmsSave();
                    }
                    if (s_currentSelectedItem == 0) {
                        Sound.playSFX((byte) 38);
                    } else if (s_currentSelectedItem == 1) {
                        Sound.playMusic((byte) 13);
                    }
                    // now go to vibration options
                    if (GameImpl.isVibrationSupported()) {
                        // support vibration - go to vibration options menu
                        GameImpl.setState(GameImpl.APPSTATE_STATE_VIBRATION_SELECTION);
                    } else {
                        // this phone doesn't support vibration - disable it and skip its menu
                        GameImpl.setVibrationState(1);
                        if (GameImpl.getFirstLaunch()) {
                            GameImpl.setState(GameImpl.APPSTATE_STATE_DIFFICULTY_SELECTION);
                        } else {
                            GameImpl.setState(GameImpl.APPSTATE_STATE_MAIN_MENU);
                        }
                    }
                    return;
                }
                case MENU_STATE_OPTIONS_VIBRA:
                case PAUSE_STATE_OPTIONS_VIBRATION: {
                    GameImpl.setVibrationState(s_currentSelectedItem);
                    // Item 0 gives a short vibration as feedback.
                    if (s_currentSelectedItem == 0) {
                        GameImpl.vibrate(100);
                    }
                    goBack();
                    return;
                }
                case MENU_STATE_INITIAL_VIBRATION: {
                    // synchronise options if they're different
                    if (s_currentSelectedItem != GameImpl.getVibrationState()) {
                        GameImpl.setVibrationState(s_currentSelectedItem);
                        Rms.rmsSave();
                    }
                    if (s_currentSelectedItem == 0) {
                        GameImpl.vibrate(100);
                    }
                    // Uses break instead of return, so navigation and the softkey update below
                    // still run this frame.
                    if (GameImpl.getFirstLaunch()) {
                        GameImpl.setState(GameImpl.APPSTATE_STATE_DIFFICULTY_SELECTION);
                    } else {
                        GameImpl.setState(GameImpl.APPSTATE_STATE_MAIN_MENU);
                    }
                    break;
                }
                case MENU_STATE_OPTIONS_DIFFICULTY: {
                    GameImpl.setDifficultyState(s_currentSelectedItem);
                    goBack();
                    return;
                }
                case MENU_STATE_INITIAL_DIFFICULTY: {
                    // synchronise options if they're different
                    if (s_currentSelectedItem != GameImpl.getDifficultyState()) {
                        GameImpl.setDifficultyState(s_currentSelectedItem);
                        Rms.rmsSave();
                    }
                    // now display controls part
                    GameImpl.setState(GameImpl.APPSTATE_STATE_CONTROLS_SELECTION);
                    break;
                }
                case MENU_STATE_OPTIONS_CONTROLS: {
                    GameImpl.setControlsState(s_currentSelectedItem);
                    goBack();
                    return;
                }
                case MENU_STATE_INITIAL_CONTROLS: {
                    GameImpl.setControlsState(s_currentSelectedItem);
                    // Controls is the last setup step: it clears the first-launch flag and saves
                    // before opening the main menu.
                    GameImpl.setFirstLaunch(false);
                    Rms.rmsSave();
                    GameImpl.setState(GameImpl.APPSTATE_STATE_MAIN_MENU);
                    break;
                }
                case MENU_STATE_LOAD_SAVED: {
                    // continue with the saved game
                    GameImpl.setState(GameImpl.APPSTATE_STATE_INGAME);
                    return;
                }
                case PAUSE_STATE_EXIT_CONFIRMATION: {
                    // save game state to RMS
                    Rms.rmsSave();
                    Ingame.exitPauseMenu();
                    Ingame.cleanupIngame();
                    GameImpl.setState(GameImpl.APPSTATE_STATE_MAIN_MENU);
                    break;
                }
                case PAUSE_STATE_OPTIONS_SOUND: {
                    // Same as the front-end sound option, except the music preview is track 13.
                    GameImpl.setSoundState(s_currentSelectedItem);
                    if (s_currentSelectedItem == 0) {
                        Sound.playSFX((byte) 38);
                    } else if (s_currentSelectedItem == 1) {
                        Sound.playMusic((byte) 13);
                    }
                    goBack();
                    break;
                }
                default: {
                    // Main-type menus play the accept sound, remember this state and open the
                    // destination of the selected item.
                    if (s_currentMenuType == MENU_TYPE_MAINMENU) {
                        Sound.playSFX((byte) 38);
                        pushBackState(s_currentMenuState);
                        initState(s_currentMenuItemDestination[s_currentSelectedItem]);
                        return;
                    }
                    // The pause main menu does the same without sound and without returning, so
                    // navigation below still runs.
                    if (s_currentMenuType == MENU_TYPE_PAUSE_MAIN) {
                        pushBackState(s_currentMenuState);
                        initState(s_currentMenuItemDestination[s_currentSelectedItem]);
                    }
                    break;
                }
            }
        }
        // Cancel is read after accept, so both keys in one frame act in that order unless accept
        // returned.
        if (InputManager.s_isKeyCancelPressed) {
            switch (s_currentMenuState) {
                case MENU_STATE_OPTIONS: {
                    // Saves all option changes made in the submenus before going back.
                    Rms.rmsSave();
                    goBack();
                    break;
                }
                case MENU_STATE_HIGHSCORE_BLINKING: {
                    // cancel is not allowed here
                    break;
                }
                // Cancel on the load prompt drops the saved game, resets the score, saves, and
                // starts a new game.
                case MENU_STATE_LOAD_SAVED: {
                    // start a new game, dropping saved data
                    Destiny.setDestinySaved(false);
                    Ingame.setBaseScore(0);
                    Rms.rmsSave();
                    GameImpl.setState(GameImpl.APPSTATE_STATE_INGAME);
                    break;
                }
                default: {
                    // Any other state goes back if it can; at a root with empty history cancel has
                    // no effect.
                    if (goBack()) {
                        return;
                    }
                    break;
                }
            }
        }
        switch (s_currentMenuType) {
            case MENU_TYPE_MAINMENU:
            case MENU_TYPE_SUBMENU:
                // Moving past either end wraps through setNewSelectedOption; the navigation sound
                // plays only in menus with a background, so the setup screens stay silent.
                if (InputManager.s_isKeyDownPressed) {
                    setNewSelectedOption(s_currentSelectedItem + 1);
                    if (s_isCurrentMenuWithBackground) {
                        Sound.playSFX((byte) 37);
                    }
                }
                if (InputManager.s_isKeyUpPressed) {
                    setNewSelectedOption(s_currentSelectedItem - 1);
                    if (s_isCurrentMenuWithBackground) {
                        Sound.playSFX((byte) 37);
                    }
                }
                updateArrowsDrawnFlags();
                break;
            case MENU_TYPE_PAUSE_MAIN:
            case MENU_TYPE_PAUSE_SUBMENU:
                if (InputManager.s_isKeyDownPressed) {
                    setNewSelectedOption(s_currentSelectedItem + 1);
                }
                if (InputManager.s_isKeyUpPressed) {
                    setNewSelectedOption(s_currentSelectedItem - 1);
                }
                updateArrowsDrawnFlags();
                break;
            case MENU_TYPE_YESNOMENU:
            case MENU_TYPE_TEXTBOX_MAIN:
            case MENU_TYPE_TEXTBOX_PAUSE:
                updateTextbox();
                break;
            case MENU_TYPE_HIGHSCORES:
                // Only the flashing view toggles the blink and returns to the main menu on accept;
                // in the plain view cancel falls to goBack.
                if (s_blinkingHighscoreOption != NO_BLINKING_HIGHSCORE) {
                    // handle blinking highscore and reaction for accept
                    s_blinkingHighscoreBlink = !s_blinkingHighscoreBlink;
                    if (InputManager.s_isKeyAcceptPressed || InputManager.s_isKeyCenterPressed) {
                        initState(MENU_STATE_MAIN);
                    }
                }
                break;
            default:
                break;
        }
        // handle softkeys
        Softkey.setSoftkeys(s_currentAcceptSoftkeyType, s_currentCancelSoftkeyType);
    }

    private static void updateArrowsDrawnFlags() {
        // Arrows appear only for wrapped menus, which can scroll; an arrow is active while its key
        // is held.
        s_isDownArrowDrawn = s_isCurrentMenuWrapped;
        s_isUpArrowDrawn = s_isCurrentMenuWrapped;
        // update active flags
        s_isDownArrowActive = s_isDownArrowDrawn && (InputManager.s_isKeyDownDown);
        s_isUpArrowActive = s_isUpArrowDrawn && (InputManager.s_isKeyUpDown);
    }

    public static int getItemIdForState(int DestinationState) {
        // returns index of the item leading to the given state
        for (int i = 0; i < s_currentMenuItemsNumber; i++) {
            if (s_currentMenuItemDestination[i] == DestinationState) {
                return i;
            }
        }
        // not found - select the first item
        return 0;
    }

    public static void setNewSelectedOption(int NewOption) {
        s_currentSelectedItem = NewOption;
        // Wraps at both ends: with 5 items, 5 becomes 0 and -1 becomes 4.
        if (s_currentSelectedItem >= s_currentMenuItemsNumber) {
            s_currentSelectedItem = 0;
        }
        if (s_currentSelectedItem < 0) {
            s_currentSelectedItem = s_currentMenuItemsNumber - 1;
        }
        if (s_isCurrentMenuWrapped) {
            // show previous, current and next item, wrapping around
            s_currentMenuVisibleOptions[0] = s_currentSelectedItem > 0 ? s_currentSelectedItem - 1 : s_currentMenuItemsNumber - 1;
            s_currentMenuVisibleOptions[1] = s_currentSelectedItem;
            s_currentMenuVisibleOptions[2] = s_currentSelectedItem < s_currentMenuItemsNumber - 1 ? s_currentSelectedItem + 1 : 0;
        } else {
            // Unwrapped menus show every item in order, so cell i is item i.
            for (int i = 0; i < s_currentMenuItemsNumber; i++) {
                s_currentMenuVisibleOptions[i] = i;
            }
        }
    }

    private static byte getCurrentItemFontID(int CellNumber) {
        /*
         * Method returns font override for cells - the "get more games" item uses its own font.
         */
        int FontID = NO_FONT_OVERRIDE;
        // CellNumber is a visible slot, mapped to its item through s_currentMenuVisibleOptions
        // before the destination is checked; only the more-games item gets font 6.
        if (s_currentMenuItemDestination != null && s_currentMenuItemDestination[s_currentMenuVisibleOptions[CellNumber]] == MENU_STATE_GET_MORE_GAMES) {
            FontID = 6;
        }
        return (byte) FontID;
    }

    public static void drawMenu() {
        // draw animated menu background
        drawMenuBackground();
        // draw menu header
        drawMenuHeader();
        // draw menu arrows if necessary
        drawArrows(s_currentMenuConfiguration);
        // draw menu header string
        GameImpl.setFont((byte) 4);
        SDKUtils.drawString(s_currentMenuHeaderString, GameImpl.s_screenWidth / 2, s_menuHeaderY, 17);
        // draw menu cells depending on the menu type
        switch (s_currentMenuType) {
            case MENU_TYPE_MAINMENU:
            case MENU_TYPE_PAUSE_MAIN:
            case MENU_TYPE_PAUSE_SUBMENU:
            case MENU_TYPE_SUBMENU:
                for (int i = 0; i < s_currentMenuVisibleOptions.length; i++) {
                    // Cell i goes at the first Y plus i times cell height plus gap; it is drawn as
                    // selected when its item index equals the current selection.
                    drawCell(s_cellEdgeToScreenOffset, s_currentMenuFirstOptionY + i * (s_menuCellHeight[s_currentMenuConfiguration] + s_menuCellDistance[s_currentMenuConfiguration]), s_menuCellWidth, s_menuCellHeight[s_currentMenuConfiguration], s_currentMenuItemString[s_currentMenuVisibleOptions[i]], s_currentMenuItemStringSize[s_currentMenuVisibleOptions[i]], s_currentSelectedItem == s_currentMenuVisibleOptions[i], s_currentMenuConfiguration, getCurrentItemFontID(i));
                }
                break;
            case MENU_TYPE_YESNOMENU:
            case MENU_TYPE_TEXTBOX_MAIN:
            case MENU_TYPE_TEXTBOX_PAUSE:
                drawTextbox();
                break;
            case MENU_TYPE_HIGHSCORES:
                drawHighscore();
                break;
            default:
                break;
        }
    }

    public static void menuInitTextbox(int X, int Y, int Width, int Height, SDKString Text, int Anchor, boolean CentereVerticaly) {
        // Public so other code can show a textbox; it resets the scroll to the top.
        s_textboxX = X;
        s_textboxY = Y;
        s_textboxWidth = Width;
        s_textboxHeight = Height;
        s_textboxString = Text;
        // calculate parameters with current font
        GameImpl.setFont((byte) 4);
        // Rows that fit at font 4: a 200-pixel box with 16-pixel lines fits 12. A 20-line text
        // then gets a maximum position of 9 and 12 drawn rows.
        s_textboxMaxLines = s_textboxHeight / SDKUtils.getLineSize();
        s_textboxLineData = SDKUtils.wrapString(s_textboxString, null, s_textboxWidth, (short) 124);
        s_textboxTextPosition = 1;
        s_textboxTextPositionMax = Math.max((s_textboxLineData[0] - s_textboxMaxLines) + s_textboxTextPosition, s_textboxTextPosition);
        s_textboxRowsNumber = s_textboxMaxLines > s_textboxLineData[0] ? s_textboxLineData[0] : s_textboxMaxLines;
        // copy anchor
        s_textboxAnchor = Anchor;
        // vertically center text if requested
        if (CentereVerticaly) {
            // When centring is asked for, the box is moved up by half the drawn block height, so Y
            // becomes the block's middle.
            s_textboxY -= (Math.min(s_textboxLineData[0], s_textboxRowsNumber) * SDKUtils.getLineSize()) / 2;
        }
        // Sets the arrow flags at once, so the first frame already shows the down arrow when the
        // text overflows.
        updateTextbox();
    }

    public static void drawTextbox() {
        // common code for main menu and pause menu
        GameImpl.setFont((byte) 4);
        // Draws from the current position up to s_textboxRowsNumber lines, or fewer when the text
        // is shorter.
        SDKUtils.drawWrappedString(s_textboxString, s_textboxLineData, s_textboxTextPosition, Math.min(s_textboxLineData[0], s_textboxRowsNumber), s_textboxX, s_textboxY, s_textboxAnchor);
    }

    private static void drawArrows(int MenuConfigurationID) {
        // Both groups use the same positions; only the art differs, pause configurations using the
        // pause arrows.
        switch (MenuConfigurationID) {
            case MENU_CONFIGURATION_ID_MAINMENU:
            case MENU_CONFIGURATION_ID_SUBMENU:
                drawArrows(s_isUpArrowDrawn, s_isUpArrowActive, s_isDownArrowDrawn, s_isDownArrowActive, s_upArrowCoordinateX, s_upArrowCoordinateY, s_downArrowCoordinateX, s_downArrowCoordinateY, false);
                break;
            case MENU_CONFIGURATION_ID_PAUSE_MAIN:
            case MENU_CONFIGURATION_ID_PAUSE_SUB:
                drawArrows(s_isUpArrowDrawn, s_isUpArrowActive, s_isDownArrowDrawn, s_isDownArrowActive, s_upArrowCoordinateX, s_upArrowCoordinateY, s_downArrowCoordinateX, s_downArrowCoordinateY, true);
                break;
            default:
                break;
        }
    }

    public static int getArrowWidth() {
        int ArrowWidth;
        // The pause size is preferred once its width array exists; cleanupPauseMenuResources does
        // not clear that array.
        if (s_pauseAnimationWidth == null) {
            ArrowWidth = s_menuAnimationWidth[MENU_ANIMATION_ARROW_UP];
        } else {
            ArrowWidth = s_pauseAnimationWidth[PAUSE_ANIMATION_ARROW_UP];
        }
        return ArrowWidth;
    }

    public static int getArrowHeight() {
        int ArrowHeight;
        if (s_pauseAnimationHeight == null) {
            ArrowHeight = s_menuAnimationHeight[MENU_ANIMATION_ARROW_UP];
        } else {
            ArrowHeight = s_pauseAnimationHeight[PAUSE_ANIMATION_ARROW_UP];
        }
        return ArrowHeight;
    }

    public static void drawArrows(boolean UpArrowVisible, boolean UpArrowActive, boolean DownArrowVisible, boolean DownArrowActive, int UpArrowX, int UpArrowY, int DownArrowX, int DownArrowY, boolean PauseMenu) {
        // Each arrow picks one of four animations by active and pause flags; the draw helpers skip
        // it when that animation set is released.
        if (UpArrowVisible) {
            if (UpArrowActive) {
                if (PauseMenu) {
                    drawPauseAnimation(PAUSE_ANIMATION_ARROW_UP_ACTIVE, UpArrowX, UpArrowY);
                } else {
                    drawMenuAnimation(MENU_ANIMATION_ARROW_UP_ACTIVE, UpArrowX, UpArrowY);
                }
            } else {
                if (PauseMenu) {
                    drawPauseAnimation(PAUSE_ANIMATION_ARROW_UP, UpArrowX, UpArrowY);
                } else {
                    drawMenuAnimation(MENU_ANIMATION_ARROW_UP, UpArrowX, UpArrowY);
                }
            }
        }
        if (DownArrowVisible) {
            if (DownArrowActive) {
                if (PauseMenu) {
                    drawPauseAnimation(PAUSE_ANIMATION_ARROW_DOWN_ACTIVE, DownArrowX, DownArrowY);
                } else {
                    drawMenuAnimation(MENU_ANIMATION_ARROW_DOWN_ACTIVE, DownArrowX, DownArrowY);
                }
            } else {
                if (PauseMenu) {
                    drawPauseAnimation(PAUSE_ANIMATION_ARROW_DOWN, DownArrowX, DownArrowY);
                } else {
                    drawMenuAnimation(MENU_ANIMATION_ARROW_DOWN, DownArrowX, DownArrowY);
                }
            }
        }
    }

    private static void updateTextbox() {
        // update time since last scroll
        s_timeSinceLastScroll += GameImpl.s_elapsedTimeClamped;
        s_isUpArrowActive = (InputManager.s_isKeyUpDown);
        s_isDownArrowActive = (InputManager.s_isKeyDownDown);
        if (s_timeSinceLastScroll > SCROLL_SPEED_UPDATE_TIME) {
            if (s_isDownArrowActive) {
                // Position stays within 1 and s_textboxTextPositionMax, so holding a key at either
                // end has no effect.
                if (s_textboxTextPosition < s_textboxTextPositionMax) {
                    s_textboxTextPosition++;
                }
                s_timeSinceLastScroll = 1;
            }
            if (s_isUpArrowActive) {
                if (s_textboxTextPosition > 1) {
                    s_textboxTextPosition--;
                }
                s_timeSinceLastScroll = 0;
            }
        }
        // Each arrow shows only when there is more text in its direction.
        s_isUpArrowDrawn = s_textboxTextPosition > 1;
        s_isDownArrowDrawn = s_textboxTextPosition < s_textboxTextPositionMax;
    }
}
