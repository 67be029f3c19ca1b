package com.ea.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Options, high scores and save and continue, each through the real MIDlet as a user
 * drives it, across restarts that keep the record store.
 */
public class OptionsSaveJobsTest {

	static final String GAME = "com.ea.game.GameImpl", MENU = "com.ea.game.Menu", INGAME = "com.ea.game.Ingame",
			BATTLE = "com.ea.game.Battle", DESTINY = "com.ea.game.Destiny";

	/** A later launch: sound and vibration are asked again with the saved choice, then the main menu. */
	static void relaunch(Phone phone) throws Exception {
		phone.restart();
		phone.waitFor(GAME, "s_appStateState", GameImpl.APPSTATE_STATE_SOUND_SELECTION, 20000);
		phone.press(Phone.FIRE);
		phone.press(Phone.FIRE);
		phone.waitFor(GAME, "s_appStateState", GameImpl.APPSTATE_STATE_MAIN_MENU, 5000);
	}

	/** Presses down n times, then accept. */
	static void choose(Phone phone, int n) {
		for (int i = 0; i < n; i++) {
			phone.press(Phone.DOWN);
		}
		phone.press(Phone.FIRE);
	}

	/** From the main menu: Arcade, the second fighter, then accept up to a loaded fight. */
	static void arcadeToFight(Phone phone) {
		phone.press(Phone.FIRE);
		phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_FIGHTER, 5000);
		phone.press(Phone.RIGHT);
		toFight(phone);
	}

	/** Accept (fighter, destiny, bio or next fight) until the fight is loaded and runs. */
	static void toFight(Phone phone) {
		for (int i = 0; i < 10 && phone.getInt(INGAME, "s_ingameState") != Ingame.INGAME_STATE_BATTLE; i++) {
			phone.press(Phone.FIRE);
			Phone.sleep(500);
		}
		// The state of the last fight stays until the new one has loaded.
		ArcadeJobsTest.waitForBattle(phone);
		phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_IN_FIGHT, 20000);
	}

	/** Back in a fight asks to exit; yes returns to the main menu. */
	static void exitFight(Phone phone) {
		phone.press(Phone.BACK);
		phone.press(Phone.FIRE);
		phone.waitFor(GAME, "s_appStateState", GameImpl.APPSTATE_STATE_MAIN_MENU, 5000);
	}

	static boolean saved(Phone phone) {
		return ((Boolean) phone.get(DESTINY, "s_isDestinyStateSaved")).booleanValue();
	}

	static String text(Phone phone, String className, String field) {
		return String.valueOf(phone.get(className, field));
	}

	@Test
	public void optionsChangeEverySettingAndTheLanguageAndKeepThemAcrossARestart() throws Exception {
		Phone phone = new Phone(null);
		try {
			phone.toMainMenu();
			choose(phone, 3);
			assertEquals(Menu.MENU_STATE_OPTIONS, phone.getInt(MENU, "s_currentMenuState"));
			phone.press(Phone.FIRE);
			choose(phone, 1); // sound: music
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			choose(phone, 1); // vibration: off
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_OPTIONS_LANGUAGE, phone.getInt(MENU, "s_currentMenuState"));
			assertEquals(2, phone.getInt(MENU, "s_currentMenuItemsNumber"));
			assertEquals("Language", text(phone, MENU, "s_currentMenuHeaderString"));
			choose(phone, 1); // language: German
			assertEquals("Optionen", text(phone, MENU, "s_currentMenuHeaderString"));
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			choose(phone, 1); // difficulty: hard (from medium)
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			choose(phone, 1); // controls: advanced
			assertEquals(Menu.MENU_STATE_OPTIONS, phone.getInt(MENU, "s_currentMenuState"));
			phone.press(Phone.RSK);
			assertEquals(Menu.MENU_STATE_MAIN, phone.getInt(MENU, "s_currentMenuState"));

			phone.restart();
			phone.waitFor(GAME, "s_appStateState", GameImpl.APPSTATE_STATE_SOUND_SELECTION, 20000);
			assertEquals(GameImpl.SOUND_MUSIC, phone.getInt(GAME, "s_currentSoundState"));
			assertEquals(GameImpl.VIBRATION_OFF, phone.getInt(GAME, "s_currentVibrationState"));
			assertEquals(1, phone.getInt(GAME, "s_currentLanguageState"));
			assertEquals(GameImpl.DIFFICULTY_HARD, phone.getInt(GAME, "s_currentDifficultyState"));
			assertEquals(GameImpl.CONTROLS_ADVANCED, phone.getInt(GAME, "s_currentControlsState"));
			assertEquals("Ton", text(phone, MENU, "s_currentMenuHeaderString"));
		} finally {
			phone.close();
		}
	}

	@Test
	public void aQualifyingArcadeScoreEntersANameThatBlinksInTheTableAndSurvivesARestart() throws Exception {
		Phone phone = new Phone(null);
		try {
			phone.toMainMenu();
			choose(phone, 6);
			assertEquals(Menu.MENU_STATE_HIGHSCORE, phone.getInt(MENU, "s_currentMenuState"));
			int[] table = (int[]) phone.get(MENU, "s_highscoreValues");
			assertArrayEquals(new int[] {1000000, 900000, 800000, 700000, 600000, 500000, 400000, 300000, 200000, 100000}, table);
			assertEquals("RIK", String.valueOf(((Object[]) phone.get(MENU, "s_highscoreNameString"))[0]));
			phone.press(Phone.RSK);

			// The player wins the first round unhurt and scores. The fight is shortened, as it is
			// not the job under test: the opponent's health drops to 0 in that round, and then he
			// is given two rounds and the battle jumps to its end, a loss; the player declines to
			// continue.
			phone.press(Phone.DOWN);
			phone.press(Phone.DOWN);
			arcadeToFight(phone);
			Phone.setField(phone.get(BATTLE, "s_battleFighter2"), "m_healthPoints", Integer.valueOf(0));
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_ROUND_END_SCORE, 8000);
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_NEXT_ROUND, 8000);
			phone.set(BATTLE, "s_battleFighter2RoundsWon", Integer.valueOf(2));
			phone.set(BATTLE, "s_battleState", Integer.valueOf(Battle.BATTLE_STATE_END));
			phone.waitFor(BATTLE, "s_battleState", Battle.BATTLE_STATE_CONTINUE_YES_NO, 20000);
			phone.press(Phone.RSK);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_ENTER_NAME, 5000);
			int score = phone.getInt(INGAME, "s_currentScore");
			assertTrue(score > 100000);

			// B, then C, then the default A; centre on the last letter accepts.
			phone.press(Phone.UP);
			phone.press(Phone.FIRE);
			phone.press(Phone.UP);
			phone.press(Phone.UP);
			phone.press(Phone.FIRE);
			phone.press(Phone.FIRE);
			phone.waitFor(MENU, "s_currentMenuState", Menu.MENU_STATE_HIGHSCORE_BLINKING, 8000);
			int row = phone.getInt(MENU, "s_blinkingHighscoreOption");
			table = (int[]) phone.get(MENU, "s_highscoreValues");
			// Below every default score it does not beat, equal ones included.
			assertEquals((1000000 - score) / 100000 + 1, row);
			assertEquals(score, table[row]);
			assertArrayEquals(new byte[] {12, 13, 11}, ((byte[][]) phone.get(MENU, "s_highscoreNames"))[row]);
			assertEquals("BCA", String.valueOf(((Object[]) phone.get(MENU, "s_highscoreNameString"))[row]));
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_MAIN, phone.getInt(MENU, "s_currentMenuState"));

			relaunch(phone);
			assertEquals(score, ((int[]) phone.get(MENU, "s_highscoreValues"))[row]);
			assertArrayEquals(new byte[] {12, 13, 11}, ((byte[][]) phone.get(MENU, "s_highscoreNames"))[row]);
		} finally {
			phone.close();
		}
	}

	@Test
	public void arcadeProgressIsSavedOfferedAfterARestartAndClearedByNoOrEraseData() throws Exception {
		Phone phone = new Phone(null);
		try {
			phone.toMainMenu();
			arcadeToFight(phone);
			assertTrue(saved(phone));
			int fighter = phone.getInt(INGAME, "s_arcadeFighterId");
			int destiny = phone.getInt(INGAME, "s_arcadeDestinyId");
			int[][] tower = (int[][]) phone.get(INGAME, "s_arcadeDestiny");

			// After a restart Arcade asks; yes continues the saved run at its next fight.
			relaunch(phone);
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_LOAD_SAVED, phone.getInt(MENU, "s_currentMenuState"));
			assertEquals(GameImpl.APPSTATE_STATE_MAIN_MENU, phone.getInt(GAME, "s_appStateState"));
			phone.press(Phone.FIRE);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_NEXT_FIGHT, 5000);
			assertEquals(fighter, phone.getInt(INGAME, "s_arcadeFighterId"));
			assertEquals(destiny, phone.getInt(INGAME, "s_arcadeDestinyId"));
			assertArrayEquals(tower[destiny], ((int[][]) phone.get(INGAME, "s_arcadeDestiny"))[destiny]);
			toFight(phone);
			assertEquals(tower[destiny][1], phone.getInt(BATTLE, "s_battleFighter2Id"));
			exitFight(phone);

			// No starts anew at the fighter choice and drops the save.
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_LOAD_SAVED, phone.getInt(MENU, "s_currentMenuState"));
			phone.press(Phone.RSK);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_FIGHTER, 5000);
			assertFalse(saved(phone));
			toFight(phone);
			exitFight(phone);

			// Erase data: no keeps the save, yes clears it, and Arcade then starts anew at once.
			choose(phone, 3);
			choose(phone, 5);
			assertEquals(Menu.MENU_STATE_ERASE_DATA, phone.getInt(MENU, "s_currentMenuState"));
			phone.press(Phone.RSK);
			assertEquals(Menu.MENU_STATE_OPTIONS, phone.getInt(MENU, "s_currentMenuState"));
			assertTrue(saved(phone));
			phone.press(Phone.FIRE);
			phone.press(Phone.FIRE);
			assertEquals(Menu.MENU_STATE_OPTIONS, phone.getInt(MENU, "s_currentMenuState"));
			assertFalse(saved(phone));
			phone.press(Phone.RSK);
			phone.press(Phone.UP);
			phone.press(Phone.UP);
			phone.press(Phone.UP);
			phone.press(Phone.FIRE);
			phone.waitFor(INGAME, "s_ingameState", Ingame.INGAME_STATE_CHOOSE_FIGHTER, 5000);
		} finally {
			phone.close();
		}
	}
}
