package com.ea.game;

import com.ea.sdk.ResourceLoader;
import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKMoreGames16;
import com.ea.sdk.SDKSoundManager;
import com.ea.sdk.SDKUtils;

import java.io.InputStream;

/**
 * The class responsible for most core game systems
 * - manages all app states (except the ingame states, which are managed by the Ingame class)
 * - passes input on to the menu, ingame and more games handlers
 * - handles drawing for each app state
 * - loads and stores the fonts
 * - holds the sound, vibration, language, controls and difficulty settings
 */
public class GameImpl implements SDKGame, ResourceLoader {

    /**
     * This is at most MAX_FRAME_DURATION and drives all game timing. s_elapsedTimeReal holds the
     * unclamped value.
     */
    public static int s_elapsedTimeClamped;
    public static int s_elapsedTimeReal;

    private static long s_previousTime;

    // a vibration set to OFF will force all vibrate() calls to not vibrate
    public static final int VIBRATION_ON = 0;
    public static final int VIBRATION_OFF = 1;

    // a sound setting of OFF means all sound and music will be muted
    public static final int SOUND_SFX = 0;
    public static final int SOUND_MUSIC = 1;
    public static final int SOUND_OFF = 2;

    public static final int CONTROLS_STANDARD = 0;
    public static final int CONTROLS_ADVANCED = 1;    

    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_MEDIUM = 1;
    public static final int DIFFICULTY_HARD = 2;

    // current settings
    private static int s_currentVibrationState = VIBRATION_ON;
    private static int s_currentSoundState = SOUND_SFX;
    /**
     * -1 means no language chosen yet. Any non-negative value is passed on to SDKUtils.
     */
    private static int s_currentLanguageState = -1;
    private static int s_currentControlsState = CONTROLS_STANDARD;
    private static int s_currentDifficultyState = DIFFICULTY_MEDIUM;
    
    private static boolean s_isVibrationSupported;

    // app states
    public static final int APPSTATE_STATE_NOT_STARTED = -1;
    public static final int APPSTATE_STATE_INITIAL_SETUP = 0;
    public static final int APPSTATE_STATE_LOGO_EA = 1;
    public static final int APPSTATE_STATE_LOGO_WB = 2;
    public static final int APPSTATE_STATE_LOGO_TITLE = 3;
    public static final int APPSTATE_STATE_LANGUAGE_SELECTION = 4;
    public static final int APPSTATE_STATE_SOUND_SELECTION = 5;
    public static final int APPSTATE_STATE_VIBRATION_SELECTION = 6;
    public static final int APPSTATE_STATE_DIFFICULTY_SELECTION = 7;
    public static final int APPSTATE_STATE_CONTROLS_SELECTION = 8;
    public static final int APPSTATE_STATE_MAIN_MENU = 9;
    public static final int APPSTATE_STATE_MORE_GAMES = 10;
    public static final int APPSTATE_STATE_INGAME = 11;

    // the current app state and the time spent in it
    public static int s_appStateState = -1;
    public static int s_appStateStateTimer;

    // the graphics object currently being used to draw with
    public static SDKGraphics s_currentGraphics;

    // function parameters
    // all durations are given in milliseconds

    public static final int APPSTATE_LOGO_EA_DURATION = 3000;
    public static final int APPSTATE_LOGO_WB_DURATION = 2000;
    public static final int APPSTATE_LOGO_TITLE_DURATION = 2000;

    public static final int VIBRATION_DURATION_SHORT = 100;
    public static final int VIBRATION_DURATION_LONG = 500;
    public static final int VIBRATION_DURATION_VERY_LONG = 2000;

    // used to clear the screen at the beginning of each frame
    public static int s_currentBackgroundColour = 0x000000;

    // character used as a newline in the string data; written as a char so it can be compared to char vars
    public static final short NEWLINE_CHAR = '|';

    // the more games instance; referenced externally
    public static SDKMoreGames16 s_mgInstance;
    /**
     * This is set by a more games key result and consumed on the next main menu update.
     */
    private static boolean s_menuOptionsNeedRefresh = false;
    
    public static boolean s_toggle;
    public static boolean s_toggle2;

    public static SDKSoundManager s_soundManager;

    // the next state to enter
    private static int s_nextState;

    // loaded when entering the logo states

    private static Tileset s_titleScreenBackgroundTileset;
    private static Tileset s_titleScreenLogoTileset;
    private static Tileset s_splashEATileset;
    private static Tileset s_splashWBTileset;

    private static Animation s_titleScreenBackgroundAnimation;
    private static Animation s_titleScreenLogoAnimation;
    private static Animation s_splashEAAnimation;
    private static Animation s_splashWBAnimation;

    // there can be multiple instances of an animation at any moment, so need to store these too
    private static int s_titleScreenBackgroundAnimationInstance;
    private static int s_titleScreenLogoAnimationInstance;
    private static int s_splashEAAnimationInstance;
    private static int s_splashWBAnimationInstance;

    public static String s_platformRequestString = "";
    public static boolean s_platformRequest = false;

    public static int s_platformRequestFrames;

    // a reference to the canvas itself, used for the screen dimensions and resource loading
    static SDKCanvas s_canvasInstance;

    // stores all fonts
    // different formats are stored in different ways (SDKImage, Object[] with glyph widths etc)
    private static Object[] s_fontsArray = new Object[9];

    // dimensions of the full game screen
    public static int s_screenWidth;
    public static int s_screenHeight;

    // clipping area for all main ingame explict drawing (everything except character animations, backgrounds, FX etc)
    public static int s_ingameLeft;
    public static int s_ingameTop;
    public static int s_ingameRight;
    public static int s_ingameBottom;
    public static int s_ingameCenterX;
    public static int s_ingameCenterY;
    public static int s_ingameWidth;
    public static int s_ingameHeight;

    // the number of languages listed in the text header
    public static int s_numLangsLoaded = 0;

    // this boolean indicates that the language to use was chosen automatically (based on device settings)
    private static boolean s_isLanguageSelectionSkipped;

    // value names for the key-value pairs to read from the JAD
    private static final String FATALITY_PROPERTY_NAME = "Fatality";
    private static final String FATALITY_VALUE_ON = "on";
    private static final String FATALITY_VALUE_OFF = "off";

    private static final String BLOOD_PROPERTY_NAME = "Blood";
    private static final String BLOOD_VALUE_RED = "red";
    private static final String BLOOD_VALUE_GREEN = "green";
    private static final String BLOOD_VALUE_OFF = "off";

    private static final String CHEATS_PROPERTY_NAME = "Cheats";
    private static final String CHEATS_VALUE_ON = "on";
    private static final String CHEATS_VALUE_OFF = "off";

    // these are set from properties loaded from the JAD at startup
    private static boolean s_isFatalityOn = true;
    public static boolean s_areCheatcodesActivated = false;
    private static boolean s_isBloodDrawn = true;
    private static boolean s_isBloodRed = true;

    // whether Shao Kahn has been unlocked
    private static boolean s_isShaoKahnUnlocked = false;

    // the value of the MIDlet-Version in the jad; set at initialisation
    public static String s_midletVersionString;

    // version property to read from the jad
    private static final String MIDLET_VERSION_PROPERTY_NAME = "MIDlet-Version";

	/**
	 * This is the cap in milliseconds for one frame's elapsed time.
	 */
	private static final int MAX_FRAME_DURATION = 100;

    // true until the first launch has been completed
    private static boolean s_isFirstLaunch = true;

    // glyph data of the highscore letters font
    public static short[] s_highscoreLettersArray;

	/**
	 * The canvas is stored statically, and the screen size and getResourceAsStream depend on it,
	 * so this must run before init.
	 */
	public GameImpl(SDKCanvas canvasInstance) {
		s_canvasInstance = canvasInstance;
	}

    public static void setFirstLaunch(boolean isFirstLaunch) {
        s_isFirstLaunch = isFirstLaunch;
    }
    public static boolean getFirstLaunch() {
        return s_isFirstLaunch;
    }

    public static void setSoundState(int soundState) {
        // Nothing happens when the state is unchanged. On a change, playing sound is stopped and
        // the input stream cache purged before the manager is enabled or disabled, and only
        // SOUND_OFF disables it.
        if (soundState != s_currentSoundState) {
            s_currentSoundState = soundState;
            Sound.stopSound();
            SDKInputStream.purgeCache();

            s_soundManager.setSoundEnabled(s_currentSoundState != SOUND_OFF);
        }
    }

    public static int getSoundState() {
        return s_currentSoundState;
    }

    public static void setVibrationState(int vibrationState) {
        s_currentVibrationState = vibrationState;
    }

    public static int getVibrationState() {
        return s_currentVibrationState;
    }

    public static void setLanguageState(int languageState) {
        // Negative values are ignored, so after a language is set this setter can never put the
        // state back to -1.
        if (languageState < 0) { return; }

        s_currentLanguageState = languageState;
        SDKUtils.setCurrentLanguage(s_currentLanguageState);
    }

    public static int getLanguageState() {
        return s_currentLanguageState;
    }

    public static void setControlsState(int controlsState) {
        s_currentControlsState = controlsState;
    }

    public static int getControlsState() {
        return s_currentControlsState;
    }

    public static void setDifficultyState(int difficultyState) {
        s_currentDifficultyState = difficultyState;
    }

    public static int getDifficultyState() {
        return s_currentDifficultyState;
    }

    // releases the loaded font for the given font index to free memory
    public static void cleanupFont(byte fontIndex) {
        // Only the table entry at the mapped slot is cleared. Several font indices can map to one
        // slot, and any other holder of the font object keeps its own reference.
        s_fontsArray[IFont.FONT_MAPPING[fontIndex]] = null;
    }

    // loads the font for the given font index and stores it into the fontsArray at the mapped index
    public static void loadFont(byte fontIndex) {

        // map to actual index
        fontIndex = IFont.FONT_MAPPING[fontIndex];

        // don't reload if already loaded
        if (s_fontsArray[fontIndex] != null) { return; }

        // Only type 0 fonts are loaded. Any other type leaves the slot null, so setFont would call
        // loadFont again on every call and set no font.
        switch (IFont.FONT_DATA[fontIndex][0]) {

                // image-based font with raw glyph data
            case 0:
                byte[] loadedRawData = SDKInputStream.loadResourceAsByteArray(IFont.FONT_DATA[fontIndex][1]);

                // -1 means no separate palette
                if (IFont.FONT_DATA[fontIndex][3] == -1) {
                    s_fontsArray[fontIndex] =
                            SDKUtils.loadFont(SDKInputStream.loadImageObject(IFont.FONT_DATA[fontIndex][2]), loadedRawData);
                }

                else {
                    s_fontsArray[fontIndex] =
                            SDKUtils.loadFont(SDKInputStream.loadImageObjectWithPalette(
                            IFont.FONT_DATA[fontIndex][2], IFont.FONT_DATA[fontIndex][3]), loadedRawData);
                }
                break;

            default:
                break;
        }
    }

    // makes the font for the given font index the current one, loading it first if needed
    public static void setFont(byte fontIndex)
    {
        // load on demand
        if (s_fontsArray[IFont.FONT_MAPPING[fontIndex]] == null) {
            loadFont(fontIndex);
        }

        // Only type 0 fonts are passed to SDKUtils. For any other type the current font is left
        // unchanged.
        switch (IFont.FONT_DATA[IFont.FONT_MAPPING[fontIndex]][0]){
            case 0:
                SDKUtils.setFont(s_fontsArray[IFont.FONT_MAPPING[fontIndex]]);
                break;
            default:
                break;
        }
    }

    public static boolean isShaoKahnUnlocked() {
        return s_isShaoKahnUnlocked;
    }

    public static void setShaoKahnUnlocked(boolean isShaoKahnUnlocked) {
        s_isShaoKahnUnlocked = isShaoKahnUnlocked;
    }

    public void init() {
        FileManager.initialize(IResources.VOLUME_NAMES,
                IResources.VOLUME_TYPES, IResources.FILESYSTEM_NAMES,
                IResources.FILESYSTEM_SIZES);

        s_numLangsLoaded = SDKUtils.loadTextHeader(SDKInputStream.loadResourceAsByteArray("/hdr", null, 0));
        Debug.initDebug();

        // set up the sound manager and check for vibration support
        s_soundManager = SDKSoundManager.getManager();
        s_soundManager.setLoader(this);
        s_soundManager.setSoundVolume(100);
        s_isVibrationSupported = s_soundManager.isVibrationSupported();
        if (!s_isVibrationSupported) {
            // lock the vibration related menu states
            Menu.s_lockedStates[Menu.MENU_STATE_INITIAL_VIBRATION] = true;
            Menu.s_lockedStates[Menu.MENU_STATE_OPTIONS_VIBRA] = true;
            Menu.s_lockedStates[Menu.PAUSE_STATE_OPTIONS_VIBRATION] = true;
        }        

        s_screenWidth = s_canvasInstance.getWidth();
        s_screenHeight = s_canvasInstance.getHeight();

        // ingame area leaves 30 pixels free at the bottom of the screen
        setIngameOffsets(0, 0, 0, 30);

        // perform the rms load
        Rms.rmsLoad();

        // try to choose the language automatically
        int languageChoice = SDKUtils.chooseLanguage(s_currentLanguageState);

        // languageChoice will be >= 0 if a language was chosen automatically
        if (languageChoice >= 0) {
            setLanguageState(languageChoice);
            s_isLanguageSelectionSkipped = true;
        }

            // otherwise the language is selected manually; the value still encodes a default language
        else {
            // A negative choice encodes the default language as -1 - index, so -1 maps to 0 and -3
            // maps to 2. This keeps the value passed to setLanguageState non-negative.
            setLanguageState(-1 - languageChoice);
            s_isLanguageSelectionSkipped = false;
        }

        // The language is set before this call, so SDKUtils already has its current language when
        // the initial setup state loads its strings chunk.
        setState(APPSTATE_STATE_INITIAL_SETUP);

        String bloodProperty = SDKMIDlet.getAppProp(BLOOD_PROPERTY_NAME);
        if (bloodProperty != null) {
            if (bloodProperty.equals(BLOOD_VALUE_OFF)) {
                s_isBloodDrawn = false;
            }
            else if (bloodProperty.equals(BLOOD_VALUE_RED)) {
                s_isBloodDrawn = true;
                s_isBloodRed = true;
            }
            else if (bloodProperty.equals(BLOOD_VALUE_GREEN)) {
                s_isBloodDrawn = true;
                s_isBloodRed = false;
            }
        }        

        // if blood is off, disable fatalities
        if (!s_isBloodDrawn) {
            s_isFatalityOn = false;
        }
        else {
            String fatalityProperty = SDKMIDlet.getAppProp(FATALITY_PROPERTY_NAME);
            if (fatalityProperty != null) {
                // Any Fatality value other than "on" turns fatalities off. A missing property
                // keeps the default, which is on.
                s_isFatalityOn = fatalityProperty.equals(FATALITY_VALUE_ON);
            }
        }

        // Cheats are only activated by exactly "on". A missing or any other value leaves them off.
        if (SDKMIDlet.getAppProp(CHEATS_PROPERTY_NAME) != null) {
            if (SDKMIDlet.getAppProp(CHEATS_PROPERTY_NAME).equals(CHEATS_VALUE_ON)) {
                s_areCheatcodesActivated = true;
            }
        }

        s_midletVersionString = SDKMIDlet.getAppProp(MIDLET_VERSION_PROPERTY_NAME);

        // only the glyph data of the highscore letters font is kept
        byte[] highscoreFunctionData = SDKInputStream.loadResourceAsByteArray(11);
        // The highscore letters font is built once here but not stored in s_fontsArray. Only
        // element 2 of the font object, its glyph data as short[], is kept.
        Object[] variableWidthFont = (Object[]) SDKUtils.loadFont(SDKInputStream.loadImageObject(IFont.FONT_DATA[IFont.FONT_MAPPING[4]][2]), highscoreFunctionData);
        s_highscoreLettersArray = (short[])variableWidthFont[2];
        highscoreFunctionData = null;
        variableWidthFont = null;
    }

    /**
     * left and top are absolute, while offsetX and offsetY are distances in from the right and
     * bottom edges. For example, on a 240x320 screen with (0, 0, 0, 30), right is 240, bottom is
     * 290, the size is 240x290 and the center is (120, 145).
     */
    public static void setIngameOffsets(int left, int top, int offsetX, int offsetY) {
        s_ingameLeft = left;
        s_ingameTop = top;

        s_ingameRight = s_screenWidth - offsetX;
        s_ingameBottom = s_screenHeight - offsetY;

        s_ingameWidth = s_ingameRight - s_ingameLeft;
        s_ingameHeight = s_ingameBottom - s_ingameTop;

        s_ingameCenterX = s_ingameLeft + (s_ingameWidth / 2);
        s_ingameCenterY = s_ingameTop + (s_ingameHeight / 2);
    }

    public static boolean isVibrationSupported() {
        return s_isVibrationSupported;
    }

    public static boolean getFatalityOn() {
        return s_isFatalityOn;
    }

    public static boolean getBloodDrawn() {
        return s_isBloodDrawn;
    }

    public static boolean getBloodRed() {
        return s_isBloodRed;
    }

    public byte[] loadResource(int resourceIndex) {
        return SDKInputStream.loadResourceAsByteArray(resourceIndex);
    }

    /**
     * Opens a resource bundled with the application.
     * @param filename the resource path
     * @return an inputstream to that resource. The calling class should dispose of it when finished.
     */
    public static InputStream getResourceAsStream(final String filename) {
        // The path is resolved relative to the canvas class. The caller owns the returned stream
        // and must close it.
        return s_canvasInstance.getClass().getResourceAsStream(filename);
    }

	public void update(long currentTime) {

        // The delta is measured from the previous update call. s_elapsedTimeReal keeps the raw
        // value, while s_elapsedTimeClamped is capped at MAX_FRAME_DURATION. For example, a 250 ms
        // stall gives real 250 and clamped 100.
        s_elapsedTimeClamped = (int)(currentTime - s_previousTime);
        s_elapsedTimeReal = s_elapsedTimeClamped;

        //clamp deltatime to avoid massive, possibly game breaking time steps caused by debuggers, "between-frame" actions (garbage collection, disk access etc) and any lag
		if (s_elapsedTimeClamped > MAX_FRAME_DURATION) {
			s_elapsedTimeClamped = MAX_FRAME_DURATION;
		}

        s_previousTime = currentTime;

		// process sounds
		Sound.update();

        // advance the state timer
		s_appStateStateTimer += s_elapsedTimeClamped;

        // update the keystates
        InputManager.updateKeyStates();

        // must be called to process all softkeys
        Softkey.updateSoftKeys();


		Debug.updateDebug();


        switch (s_appStateState) {

			// initial setup
			case APPSTATE_STATE_INITIAL_SETUP:
                // set the s_previousTime during the APPSTATE_STATE_INITIAL_SETUP so that there is 0 elapsed duration on the first frame
                s_previousTime = currentTime;
				setState(APPSTATE_STATE_LOGO_EA);
				break;


			// state for showing the first logo screen
			case APPSTATE_STATE_LOGO_EA:
                // The comparison is strict, so the state changes on the first update after the
                // timer passes 3000 ms, not at exactly 3000.
                if (s_appStateStateTimer > APPSTATE_LOGO_EA_DURATION) {
					setState(APPSTATE_STATE_LOGO_WB);
				}
				break;


			// state for showing the second logo screen
			case APPSTATE_STATE_LOGO_WB:
                if (s_appStateStateTimer > APPSTATE_LOGO_WB_DURATION) {
					setState(APPSTATE_STATE_LOGO_TITLE);
				}
				break;

			// state for showing the title screen logo and background
			case APPSTATE_STATE_LOGO_TITLE:
                if (s_appStateStateTimer > APPSTATE_LOGO_TITLE_DURATION) {
                    if (s_isLanguageSelectionSkipped) {
                        setState(APPSTATE_STATE_SOUND_SELECTION);
                    }
                    else {
                        setState(APPSTATE_STATE_LANGUAGE_SELECTION);
                    }
				}
				break;

			// allows the player to choose the language
			case APPSTATE_STATE_LANGUAGE_SELECTION:

			// allows the player to choose the sound to play
			case APPSTATE_STATE_SOUND_SELECTION:

			// allows the player to choose vibration settings
			case APPSTATE_STATE_VIBRATION_SELECTION:

			// allows the player to choose difficulty settings
			case APPSTATE_STATE_DIFFICULTY_SELECTION:

			// allows the player to choose controls settings
			case APPSTATE_STATE_CONTROLS_SELECTION:
				Menu.updateMenu();
				break;

			// main menu
			case APPSTATE_STATE_MAIN_MENU:
                // This is set when more games reports returned data. The more games item is
                // relocked from current availability, and menu state 0 is rebuilt before the
                // normal menu update.
                if (s_menuOptionsNeedRefresh) {
                    // more games menu state
                    Menu.s_lockedStates[Menu.MENU_STATE_GET_MORE_GAMES] = !s_mgInstance.isAvailable();
                    Menu.initState(Menu.MENU_STATE_MAIN);
                    s_menuOptionsNeedRefresh = false;
                }

                Menu.updateMenu();
				break;

			case APPSTATE_STATE_MORE_GAMES:
                // Once more games goes inactive, setState reruns the main menu init, which creates
                // a new more games instance. The selection is set afterwards so initState(0)
                // doesn't overwrite it.
                if (s_mgInstance.isActive()) {
                    s_mgInstance.update();

                } else {
                    setState(APPSTATE_STATE_MAIN_MENU);
                    Menu.setNewSelectedOption(Menu.getItemIdForState(Menu.MENU_STATE_GET_MORE_GAMES));
                }
				break;

			// main game
			case APPSTATE_STATE_INGAME:
				Ingame.updateIngame();
				break;

			default:
				break;
		}
	}

	public void draw(SDKGraphics graphics) {

		s_currentGraphics = graphics;

		clearScreen(s_currentGraphics, s_currentBackgroundColour);

		// give SDKUtils the graphics object to draw with
		SDKUtils.setGraphics(s_currentGraphics);
        // s_toggle flips every drawn frame and s_toggle2 every second frame. Over four frames,
        // s_toggle goes T, F, T, F and s_toggle2 goes T, T, F, F.
        s_toggle = !s_toggle;
        if (s_toggle) {
            s_toggle2 = !s_toggle2;
        }

		switch (s_appStateState) {

			// initial setup
			case APPSTATE_STATE_INITIAL_SETUP:
				break;

			// state for showing the first logo screen
			case APPSTATE_STATE_LOGO_EA:
				// The logo tilesets and animations are loaded in appStateInitState and nulled in
				// appStateCleanupState, so they are only set while their own state is current.
				s_splashEAAnimation.drawInstance(s_splashEAAnimationInstance, s_splashEATileset, (s_screenWidth / 2), (s_screenHeight / 2), 0);
				break;

			// state for showing the second logo screen
			case APPSTATE_STATE_LOGO_WB:
				s_splashWBAnimation.drawInstance(s_splashWBAnimationInstance, s_splashWBTileset, (s_screenWidth / 2), (s_screenHeight / 2), 0);
				break;

			// state for showing the title screen logo and background
			case APPSTATE_STATE_LOGO_TITLE:
				s_titleScreenBackgroundAnimation.drawInstance(s_titleScreenBackgroundAnimationInstance, s_titleScreenBackgroundTileset, (s_screenWidth / 2), (s_screenHeight / 2), 0);
				s_titleScreenLogoAnimation.drawInstance(s_titleScreenLogoAnimationInstance, s_titleScreenLogoTileset, (s_screenWidth / 2), (s_screenHeight / 2), 0);
				break;

			// main menu
			case APPSTATE_STATE_MAIN_MENU:

				Menu.drawMenu();
                Softkey.drawSoftKeys();
				break;

			case APPSTATE_STATE_LANGUAGE_SELECTION:
			case APPSTATE_STATE_SOUND_SELECTION:
			case APPSTATE_STATE_VIBRATION_SELECTION:
			case APPSTATE_STATE_DIFFICULTY_SELECTION:
			case APPSTATE_STATE_CONTROLS_SELECTION:
				Menu.drawMenu();
				Softkey.drawSoftKeys();
				break;

			case APPSTATE_STATE_MORE_GAMES:
                if (s_mgInstance.isActive()) {
                    s_mgInstance.paint(s_currentGraphics);
                }
				break;

			// main game
			case APPSTATE_STATE_INGAME:
				Ingame.drawIngame(s_currentGraphics);
                Softkey.drawSoftKeys();
				break;
		}

		// debug overlay is drawn over everything else
		Debug.drawDebug(s_currentGraphics);


        // a requested platform request is issued after a few frames
        if (s_platformRequest) {
            s_platformRequestFrames++;
            if (s_platformRequestFrames > 2) {
                SDKUtils.platformRequest(s_platformRequestString);
            }
        }
	}

	/**
	 * Key states are cleared so keys held across the interruption don't stay pressed. Ingame, the
	 * pause menu opens and battle input buffers are cleared, so buffered input can't act after the
	 * interruption.
	 */
	public void pause() {
		InputManager.clearKeyStates();

		if (s_appStateState == APPSTATE_STATE_INGAME) {
			Ingame.launchPauseMenu();
            Battle.resetInputBuffers();
        }

        Sound.checkMusicInterruption();
	}

	/**
	 * Resume repeats the pause handling, so the game comes back ingame in the pause menu with
	 * empty key states and input buffers.
	 */
	public void resume() {
		InputManager.clearKeyStates();

		if (s_appStateState == APPSTATE_STATE_INGAME) {
			Ingame.launchPauseMenu();
            Battle.resetInputBuffers();
        }

        Sound.checkMusicInterruption();
        Sound.resumeMusicInterruption();
	}

	public void exiting() {
		Sound.stopSound();
	}

   	public void appScreenChanged(int width, int height) {
	}

    // resets the graphics clip to the full screen
    public static void setFullClip() {
        s_currentGraphics.setClip(0, 0, s_screenWidth, s_screenHeight);
    }

    // sets the graphics clip to cover the area where ingame stuff can be drawn
    public static void setIngameClip() {
        s_currentGraphics.setClip(s_ingameLeft, s_ingameTop, s_ingameWidth, s_ingameHeight);
    }

	/**
	 * The else-if chain stops at the first match, so a menu key is handled by at most one branch.
	 * Only keys that match no branch reach InputManager. The volume branches can't be shadowed,
	 * because the earlier branches only test 524288 and 1048576.
	 */
	public void appKeyPressed(int keyCode, long timestamp) {

        // key codes: 524288 and 1048576 are the two menu keys, 2097152 and 4194304 are volume up and down
        if (s_appStateState == APPSTATE_STATE_INGAME && Battle.isPauseMenuStateAvailable() && (keyCode == 524288)) {
            Ingame.launchPauseMenuExit();
        }
        else if (s_appStateState == APPSTATE_STATE_INGAME && Battle.isPauseMenuStateAvailable() && (keyCode == 1048576)) {
            Ingame.launchPauseMenu();
        }

        // exit the current ingame state
        else if (s_appStateState == APPSTATE_STATE_INGAME && (Ingame.s_ingameState == Ingame.INGAME_STATE_CHOOSE_FIGHTER || Ingame.s_ingameState == Ingame.INGAME_STATE_CHOOSE_YOUR_DESTINY || Ingame.s_ingameState == Ingame.INGAME_STATE_BIO) && (keyCode == 1048576 || keyCode == 524288)) {
            Ingame.ingameInitState(Ingame.INGAME_STATE_CLEANED_UP);
        }

        else if (s_appStateState == APPSTATE_STATE_INGAME && !Battle.isPauseMenuStateAvailable() && Menu.s_currentMenuState != Menu.PAUSE_STATE_MAIN && (keyCode == 1048576 || keyCode == 524288) && !Ingame.s_isInfoMenuLaunched) {
            Menu.initState(Menu.PAUSE_STATE_MAIN);
        }

        // from the main menu state, go to menu state 8
        else if (s_appStateState == APPSTATE_STATE_MAIN_MENU && Menu.s_currentMenuState == Menu.MENU_STATE_MAIN && keyCode == 524288) {
            Menu.pushBackState(Menu.s_currentMenuState);
            Menu.initState(Menu.MENU_STATE_EXIT);
        }

        // if the info menu is launched, exit it
        else if (Ingame.s_isInfoMenuLaunched && (keyCode == 1048576 || keyCode == 524288)) {
            Ingame.exitInfoMenu();
        }

        else if (s_appStateState == APPSTATE_STATE_INGAME && !Battle.isPauseMenuStateAvailable() && (keyCode == 1048576 || keyCode == 524288)) {
            Menu.initState(Menu.PAUSE_STATE_RESUME);
        }

        // go back to the main menu state
        else if (s_appStateState == APPSTATE_STATE_MAIN_MENU && Menu.s_currentMenuState != Menu.MENU_STATE_MAIN && keyCode == 1048576) {
            Menu.pushBackState(Menu.s_currentMenuState);
            Menu.initState(Menu.MENU_STATE_MAIN);
        }
        else if (keyCode == 2097152) {
            // The volume moves in steps of 20 and stays within 20..100. For example, 90 + 20 gives
            // 100 and 30 - 20 gives 20, so volume down never reaches 0.
            int newVolume = s_soundManager.getSoundVolume() + 20;
            // Cap Volume level
            if (newVolume > 100) {
                newVolume = 100;
            }
            s_soundManager.setSoundVolume(newVolume);
        }
        else if (keyCode == 4194304) {
            int newVolume = s_soundManager.getSoundVolume() - 20;
            // Cap Volume level
            if (newVolume < 20) {
                newVolume = 20;
            }
            s_soundManager.setSoundVolume(newVolume);
        }

        else {
            InputManager.keyPressed(keyCode);
        }

        // This runs after the chain whatever branch took the key, so more games sees every key
        // press in the main menu and more games states.
        if ((s_appStateState == APPSTATE_STATE_MAIN_MENU) || (s_appStateState == APPSTATE_STATE_MORE_GAMES)) {
            // 1 means more games data was returned
            if (s_mgInstance.processKey(keyCode) == 1) {
                s_menuOptionsNeedRefresh = true;
            }
        }
	}

	public void appKeyReleased(int keyCode, long timestamp) {
		InputManager.keyReleased(keyCode);
	}

    public void appLetterPressed(int keyCode, long timestamp) {
        InputManager.letterPressed(keyCode);
    }

    public void appLetterReleased(int keyCode, long timestamp) {
        InputManager.letterReleased(keyCode);
    }

	/**
	 * Presses and releases go to more games only in the more games state, but drags always go to
	 * InputManager.
	 */
	public void appPointerPressed(int x, int y, long timestamp) {
		if (s_appStateState == APPSTATE_STATE_MORE_GAMES) {
			s_mgInstance.pointerPressed(x, y);
        } else {
            InputManager.pointerPressed(x, y);
        }
	}

	public void appPointerReleased(int x, int y, long timestamp) {
		if (s_appStateState == APPSTATE_STATE_MORE_GAMES) {
			s_mgInstance.pointerReleased(x, y);
        }
        else {
            InputManager.pointerReleased(x, y);
        }
	}

	public void appPointerDragged(int x, int y, long timestamp) {
		InputManager.pointerDragged(x, y);
	}

	// sets a new state immediately; this carries out all required cleanup from the previous state, and init for the new state
	public static void setState(int newState) {
		// s_nextState is assigned before cleanup because appStateCleanupState reads it to decide
		// whether to keep the more games instance. Cleanup runs on the old state, then init on the
		// new one, and only then do s_appStateState and the timer change, so during init
		// s_appStateState still holds the previous state.
		s_nextState = newState;

		// cleanup the current state
		appStateCleanupState(s_appStateState);

		// init the new state
		appStateInitState(s_nextState);

		s_appStateState = s_nextState;
		s_appStateStateTimer = 0;
	}

	// general init of all states not covered by menu, ingame etc classes
	private static void appStateInitState(int state) {

		// clear the keystates
		InputManager.clearKeyStates();


		switch (state) {

			// initial setup
			case APPSTATE_STATE_INITIAL_SETUP:
                SDKUtils.loadStringsChunk(1);
                Softkey.initSoftkeys();
				break;

			// first logo splash screen
			case APPSTATE_STATE_LOGO_EA:
                try {
                    // logo Tileset
                    s_splashEATileset = FileManager.createTileset(167772273);

                    // logo animation with one instance
                    s_splashEAAnimation = Animation.loadAnimation(167772181, 1);

                    s_splashEAAnimationInstance = 1;
                } catch (Exception e) {
                }
				break;

			// second logo splash screen
			case APPSTATE_STATE_LOGO_WB:
                try {
                    // logo Tileset
                    s_splashWBTileset = FileManager.createTileset(167772282);

                    // logo animation with one instance
                    s_splashWBAnimation = Animation.loadAnimation(167772194, 1);

                    s_splashWBAnimationInstance = 1;
                } catch (Exception e) {
                }
                break;

			// title screen splash screen
			case APPSTATE_STATE_LOGO_TITLE:
                try {
                    // the background and the logo of the title screen are loaded separately
                    s_titleScreenBackgroundTileset = FileManager.createTileset(167772280);
                    s_titleScreenLogoTileset = FileManager.createTileset(167772281);

                    // title animations with one instance each
                    s_titleScreenBackgroundAnimation = Animation.loadAnimation(167772192, 1);
                    s_titleScreenLogoAnimation = Animation.loadAnimation(167772193, 1);

                    s_titleScreenBackgroundAnimationInstance = 1;
                    s_titleScreenLogoAnimationInstance = 1;
                } catch (Exception e) {
                }
				break;

				// setup (and show) the language selection menu
			case APPSTATE_STATE_LANGUAGE_SELECTION:
                Menu.initMenu();
                s_soundManager.setCurrentLoop(1);
                s_soundManager.setPlaybackType(0);
                s_soundManager.playSound(62);
                s_soundManager.stopSounds();
                Menu.initState(Menu.MENU_STATE_INITIAL_LANGUAGE);
				break;

				// setup (and show) the sound selection menu
			case APPSTATE_STATE_SOUND_SELECTION:
                // Menu.initMenu and the sound setup run in whichever of language or sound
                // selection comes first. Sound selection repeats them only when language selection
                // was skipped.
                if (s_isLanguageSelectionSkipped) {
                //init the menu if we skipped the lang
                        Menu.initMenu();
                        s_soundManager.setCurrentLoop(1);
                        s_soundManager.setPlaybackType(0);
                        s_soundManager.playSound(62);
                        s_soundManager.stopSounds();
                }
                    Menu.initState(Menu.MENU_STATE_INITIAL_SOUND);
				break;

				// setup (and show) the vibration selection menu
			case APPSTATE_STATE_VIBRATION_SELECTION:
				Menu.initState(Menu.MENU_STATE_INITIAL_VIBRATION);
				break;

                case APPSTATE_STATE_DIFFICULTY_SELECTION:
                    Menu.initState(Menu.MENU_STATE_INITIAL_DIFFICULTY);
                    break;

                case APPSTATE_STATE_CONTROLS_SELECTION:
                    Menu.initState(Menu.MENU_STATE_INITIAL_CONTROLS);
                    break;

				// setup (and show) the main menu
			case APPSTATE_STATE_MAIN_MENU:
                // This must come before the lock below, which calls isAvailable on s_mgInstance.
                initMoreGames();

                // setup the menu object
                Menu.initMenu();
                // more games menu state
                Menu.s_lockedStates[Menu.MENU_STATE_GET_MORE_GAMES] = !s_mgInstance.isAvailable();
                Menu.initState(Menu.MENU_STATE_MAIN);

                // call an updateMenu at this point to allow touch screen presses to set the state instead of defaulting to the main menu state
                InputManager.updateKeyStates();
                Menu.updateMenu();



				break;

			case APPSTATE_STATE_MORE_GAMES:
                SDKUtils.loadStringsChunk(2);
                s_mgInstance.reset("mnu");
                Sound.stopSound();
				break;

			// main game
			case APPSTATE_STATE_INGAME:
                Softkey.setSoftkeys((byte) 0, (byte) 5);
                Ingame.initIngame();
                break;
		}
	}

	// use this to create instances of more games
    public static void initMoreGames() {

        s_mgInstance = new SDKMoreGames16(s_screenWidth, s_screenHeight)
        {
            // draws a vertical gradient from grey at the top to black at the bottom
            protected void drawBackground(SDKGraphics graphics) {
                int barHeight = 5;
                graphics.setClip(0, 0, s_screenWidth, s_screenHeight);
                // The screen is filled in 5 pixel bands from grey to near black. For example, at
                // height 320, the band at 160 gets 204 - 102 = 102, which is 0x666666. The last
                // band may pass the bottom edge and is cut off by the full-screen clip.
                for(int bar = 0; bar < s_screenHeight; bar += barHeight) {
                    // max = 204
                    int colour = 204 - ((204 * bar) / s_screenHeight);
                    // convert to int with correct positioning
                    colour = (colour << 16) | (colour << 8) | colour;
                    graphics.setColor(colour);
                    graphics.fillRect(0, bar, s_screenWidth, barHeight);
                }
            }

            // store the request so that draw() issues it a few frames later
            protected void platformRequestImpl(String url) {
                s_mgInstance.setDrawSoftKeys(false);
                s_platformRequestString = url;
                s_platformRequest = true;
            }
        };

        // Some data to give SDKMoreGames, for example screen dimensions.
        s_mgInstance.setProductData(SDKInputStream.loadResourceAsByteArray("/moregames", null, 0));

        // Load the fonts used by more games
        loadFont((byte) 8);
        loadFont((byte) 7);

        // Slot 2 gets font 7 and every other slot gets font 8. Both fonts are loaded just above so
        // these entries are non-null.
        Object[] fontData = new Object[5];
        fontData[0] = s_fontsArray[IFont.FONT_MAPPING[8]];
        fontData[2] = s_fontsArray[IFont.FONT_MAPPING[7]];

        fontData[3] = s_fontsArray[IFont.FONT_MAPPING[8]];
        fontData[4] = s_fontsArray[IFont.FONT_MAPPING[8]];
        fontData[1] = s_fontsArray[IFont.FONT_MAPPING[8]];

        s_mgInstance.setFonts(fontData);
    }

    // perform vibration generation based on setting and device support
    public static void vibrate(int durationMS) {
        // Only VIBRATION_ON vibrates, and any other value suppresses all vibration.
        if (s_currentVibrationState == VIBRATION_ON) {
            s_soundManager.vibrate(durationMS);
        }
    }

    // manual garbage collection; shouldn't be used during ingame instances
    public static void forceGarbageCollector(){
        // The short sleep gives the collector time to run. Any exception, including an interrupt,
        // is ignored.
        try{
            System.gc();
            Thread.sleep(10);
        }
        catch(Exception e){}
    }

    private static void appStateCleanupState(int state) {

		// cleanup any resources
		switch (state) {

			// first logo splash screen
			case APPSTATE_STATE_LOGO_EA:
				s_splashEATileset = null;
				s_splashEAAnimation = null;
				break;

			// second logo splash screen
			case APPSTATE_STATE_LOGO_WB:
				s_splashWBTileset = null;
				s_splashWBAnimation = null;
				break;

			// title screen splash screen
			case APPSTATE_STATE_LOGO_TITLE:
				s_titleScreenBackgroundTileset = null;
				s_titleScreenLogoTileset = null;
				s_titleScreenBackgroundAnimation = null;
				s_titleScreenLogoAnimation = null;
				break;

			case APPSTATE_STATE_MAIN_MENU:

				// cleanup any resources loaded for the menu
				Menu.cleanupMenuResources();

				// release the menu fonts
				cleanupFont((byte) 8);
                cleanupFont((byte) 7);
                cleanupFont((byte) 6);

				// we need to keep the more games instance in memory if we are transitioning to the more games state
				if (s_nextState != APPSTATE_STATE_MORE_GAMES) {
                    s_mgInstance = null;
                }


				break;

			// main game
			case APPSTATE_STATE_INGAME:
                Ingame.cleanupIngame();
				break;
		}
	}

	// clears the canvas to the specified colour
	private void clearScreen(SDKGraphics graphics, int colour) {
		graphics.setColor(colour);
		graphics.fillRect(0, 0, s_screenWidth, s_screenHeight);
    }
}
