package com.ea.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.app.util.MIDletSystemProperties;

/**
 * The start, first-launch setup, main menu, help, about and more games, each
 * through the real MIDlet as a user drives it.
 */
public class MenuJobsTest {

	static final String GAME = "com.ea.game.GameImpl", MENU = "com.ea.game.Menu", STATE = "s_appStateState",
			MENU_STATE = "s_currentMenuState", SELECTED = "s_currentSelectedItem";

	/** Starts the game on a phone whose locale is the given one. */
	static Phone start(String locale) throws Exception {
		MIDletSystemProperties.setProperty("microedition.locale", locale);
		return new Phone(null);
	}

	static String text(Phone phone, String field) {
		return phone.get(MENU, field).toString();
	}

	/** Waits until the MIDlet has ended its loop after it asked to exit. */
	static void waitForEnd(MIDlet midlet) throws Exception {
		Field done = midlet.getClass().getDeclaredField("runLoopDone");
		done.setAccessible(true);
		for (int i = 0; i < 100 && !done.getBoolean(midlet); i++) {
			Phone.sleep(20);
		}
		assertTrue(done.getBoolean(midlet));
	}

	/** Measures how long the game stays in a state, from the moment it enters it. */
	static long timeIn(Phone phone, int state) {
		phone.waitFor(GAME, STATE, state, 10000);
		long start = System.currentTimeMillis();
		while (phone.getInt(GAME, STATE) == state) {
			Phone.sleep(10);
		}
		return System.currentTimeMillis() - start;
	}

	@Test
	public void startShowsTheLogosThenSetupAndLaterTheMainMenu() throws Exception {
		Phone phone = start("en");
		try {
			long logo = timeIn(phone, GameImpl.APPSTATE_STATE_LOGO_EA);
			long logo2 = timeIn(phone, GameImpl.APPSTATE_STATE_LOGO_WB);
			long title = timeIn(phone, GameImpl.APPSTATE_STATE_LOGO_TITLE);
			assertTrue(logo >= GameImpl.APPSTATE_LOGO_EA_DURATION - 100 && logo < 2 * GameImpl.APPSTATE_LOGO_EA_DURATION);
			assertTrue(logo2 >= GameImpl.APPSTATE_LOGO_WB_DURATION - 100 && logo2 < 2 * GameImpl.APPSTATE_LOGO_WB_DURATION);
			assertTrue(title >= GameImpl.APPSTATE_LOGO_TITLE_DURATION - 100 && title < 2 * GameImpl.APPSTATE_LOGO_TITLE_DURATION);
			// The first launch goes on to the setup, the locale having chosen the language.
			assertEquals(GameImpl.APPSTATE_STATE_SOUND_SELECTION, phone.getInt(GAME, STATE));
			phone.toMainMenu();

			// A later launch asks for sound and vibration only, then opens the main menu.
			phone.restart();
			phone.waitFor(GAME, STATE, GameImpl.APPSTATE_STATE_SOUND_SELECTION, 20000);
			phone.press(Phone.FIRE);
			phone.press(Phone.FIRE);
			phone.waitFor(GAME, STATE, GameImpl.APPSTATE_STATE_MAIN_MENU, 2000);
			assertEquals(Menu.MENU_STATE_MAIN, phone.getInt(MENU, MENU_STATE));
		} finally {
			phone.close();
		}
	}

	@Test
	public void firstLaunchSetupAppliesAndSavesEachChoice() throws Exception {
		// No language of the text header matches this locale, so the language screen shows.
		Phone phone = start("fr");
		try {
			phone.waitFor(GAME, STATE, GameImpl.APPSTATE_STATE_LANGUAGE_SELECTION, 20000);
			assertEquals(0, phone.getInt(MENU, SELECTED));
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			phone.waitFor(GAME, STATE, GameImpl.APPSTATE_STATE_SOUND_SELECTION, 2000);
			// The texts are German from here on.
			assertEquals("Ton", text(phone, "s_currentMenuHeaderString"));
			phone.press(Phone.UP);
			phone.press(Phone.FIRE);
			assertEquals(GameImpl.SOUND_OFF, phone.getInt(GAME, "s_currentSoundState"));
			assertFalse(((Boolean) Phone.field(phone.get(GAME, "s_soundManager"), "enabled")).booleanValue());
			// Vibration on vibrates at once.
			phone.waitFor(GAME, STATE, GameImpl.APPSTATE_STATE_VIBRATION_SELECTION, 2000);
			int vibrations = Phone.s_vibrations.size();
			phone.press(Phone.FIRE);
			assertEquals(Integer.valueOf(GameImpl.VIBRATION_DURATION_SHORT), Phone.s_vibrations.elementAt(vibrations));
			phone.waitFor(GAME, STATE, GameImpl.APPSTATE_STATE_DIFFICULTY_SELECTION, 2000);
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			phone.waitFor(GAME, STATE, GameImpl.APPSTATE_STATE_CONTROLS_SELECTION, 2000);
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			phone.waitFor(GAME, STATE, GameImpl.APPSTATE_STATE_MAIN_MENU, 2000);
			assertEquals("Hauptmen\u00fc", text(phone, "s_currentMenuHeaderString"));

			// The record store holds sound, vibration, language, controls and difficulty, and
			// the end of the first launch.
			byte[] record = (byte[]) phone.midlet().getClass().getClassLoader().loadClass("com.ea.sdk.SDKUtils")
					.getMethod("loadRecord", new Class[] {int.class}).invoke(null, new Object[] {Integer.valueOf(0)});
			assertArrayEquals(new byte[] {GameImpl.SOUND_OFF, GameImpl.VIBRATION_ON, 1, GameImpl.CONTROLS_ADVANCED, GameImpl.DIFFICULTY_HARD},
					new byte[] {record[0], record[1], record[2], record[3], record[4]});
			assertEquals(0, record[record.length - 1]);
		} finally {
			phone.close();
		}
	}

	@Test
	public void mainMenuMovesWrapsOpensGoesBackAndExits() throws Exception {
		Phone phone = start("en");
		try {
			phone.toMainMenu();
			// Up from the first item wraps to Exit; three items show, with the arrows.
			phone.press(Phone.UP);
			assertEquals(7, phone.getInt(MENU, SELECTED));
			assertArrayEquals(new int[] {6, 7, 0}, (int[]) phone.get(MENU, "s_currentMenuVisibleOptions"));
			assertTrue(((Boolean) phone.get(MENU, "s_isUpArrowDrawn")).booleanValue());
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			// Options opens with the accept softkey; back returns onto it.
			phone.press(Phone.LSK);
			assertEquals(Menu.MENU_STATE_OPTIONS, phone.getInt(MENU, MENU_STATE));
			phone.press(Phone.RSK);
			assertEquals(Menu.MENU_STATE_MAIN, phone.getInt(MENU, MENU_STATE));
			assertEquals(3, phone.getInt(MENU, SELECTED));

			// Exit asks; no returns to the menu, yes ends the MIDlet.
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_EXIT, phone.getInt(MENU, MENU_STATE));
			phone.press(Phone.RSK);
			assertEquals(Menu.MENU_STATE_MAIN, phone.getInt(MENU, MENU_STATE));
			assertEquals(7, phone.getInt(MENU, SELECTED));
			phone.press(Phone.FIRE);
			MIDlet midlet = phone.midlet();
			phone.press(Phone.LSK);
			waitForEnd(midlet);
		} finally {
			phone.close();
		}
	}

	@Test
	public void helpTextsScrollWithTheArrows() throws Exception {
		Phone phone = start("en");
		try {
			phone.toMainMenu();
			for (int i = 0; i < 4; i++) {
				phone.press(Phone.DOWN);
			}
			phone.press(Phone.FIRE);
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_HELP_ARCADE, phone.getInt(MENU, MENU_STATE));
			assertTrue(text(phone, "s_textboxString").startsWith("Choose a fighter"));
			// The arcade help is longer than the box: only the down arrow shows at the top.
			assertFalse(((Boolean) phone.get(MENU, "s_isUpArrowDrawn")).booleanValue());
			assertTrue(((Boolean) phone.get(MENU, "s_isDownArrowDrawn")).booleanValue());
			int last = phone.getInt(MENU, "s_textboxTextPositionMax");
			assertTrue(last > 1);
			for (int i = 0; i < last; i++) {
				phone.press(Phone.DOWN);
			}
			assertEquals(last, phone.getInt(MENU, "s_textboxTextPosition"));
			assertTrue(((Boolean) phone.get(MENU, "s_isUpArrowDrawn")).booleanValue());
			assertFalse(((Boolean) phone.get(MENU, "s_isDownArrowDrawn")).booleanValue());
			for (int i = 0; i < last; i++) {
				phone.press(Phone.UP);
			}
			assertEquals(1, phone.getInt(MENU, "s_textboxTextPosition"));

			// The controls help follows the controls setting, with the softkeys named.
			phone.press(Phone.BACK);
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_HELP_CONTROLS, phone.getInt(MENU, MENU_STATE));
			String help = text(phone, "s_textboxString");
			assertTrue(help.startsWith("Standard controls:"));
			assertTrue(help.endsWith("|LSK: move list|Right softkey: pause"));
		} finally {
			phone.close();
		}
	}

	@Test
	public void aboutCarriesTheJadVersion() throws Exception {
		String jad = new String(Files.readAllBytes(Paths.get("target/fighter-1.0.0.jad")), "ISO-8859-1");
		int version = jad.indexOf("MIDlet-Version: ") + 16;
		Phone phone = start("en");
		try {
			phone.toMainMenu();
			for (int i = 0; i < 5; i++) {
				phone.press(Phone.DOWN);
			}
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_ABOUT, phone.getInt(MENU, MENU_STATE));
			assertTrue(text(phone, "s_textboxString").endsWith("|Version " + jad.substring(version, jad.indexOf('\n', version))));
		} finally {
			phone.close();
		}
	}

	@Test
	public void moreGamesListsTheProductsAndRequestsTheChosenOne() throws Exception {
		Phone phone = start("en");
		try {
			phone.toMainMenu();
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			assertEquals(GameImpl.APPSTATE_STATE_MORE_GAMES, phone.getInt(GAME, STATE));
			// Back returns to the menu, on More games.
			phone.press(Phone.BACK);
			phone.waitFor(GAME, STATE, GameImpl.APPSTATE_STATE_MAIN_MENU, 1000);
			assertEquals(1, phone.getInt(MENU, SELECTED));
			phone.press(Phone.FIRE);
			phone.press(Phone.DOWN);
			MIDlet midlet = phone.midlet();
			phone.press(Phone.FIRE);
			waitForEnd(midlet);
			assertEquals(1, phone.m_platformRequests.size());
			assertEquals("http://localhost/boardgame", phone.m_platformRequests.elementAt(0));
		} finally {
			phone.close();
		}
	}
}
