/*
 * Saves every persisted setting through Rms.rmsSave, scrambles the state, then checks that
 * Rms.rmsLoad restores each value, that a short or missing record falls back to defaults, and how
 * Menu ranks a new high score. The game keeps this state in static fields, so each test sets what
 * it later asserts. Outside a MIDlet no record store opens, so the tests read and replace the byte
 * array that Rms holds in its static cache field.
 */
package com.ea.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import com.ea.sdk.SDKSoundManager;

/**
 * The rules options, high scores and save and continue rest on: the record layout of Rms, the reset of a short or missing
 * record, and the order of the high-score table. Plain JUnit on the game classes; outside a
 * MIDlet the record store cannot open, so the record is the one Rms keeps in its cache.
 */
public class RmsRulesTest {

	/**
	 * The cache field is static, so callers pass null as the instance to get and set.
	 */
	private static Field cache() throws Exception {
		Field f = Rms.class.getDeclaredField("s_rmsCache");
		f.setAccessible(true);
		return f;
	}

	@Before
	public void soundManager() {
		GameImpl.s_soundManager = SDKSoundManager.getManager();
	}

	@Test
	public void theRecordReadsBackEveryFieldInTheOrderItIsWritten() throws Exception {
		GameImpl.setSoundState(GameImpl.SOUND_OFF);
		GameImpl.setVibrationState(GameImpl.VIBRATION_OFF);
		GameImpl.setLanguageState(1);
		GameImpl.setControlsState(GameImpl.CONTROLS_ADVANCED);
		GameImpl.setDifficultyState(GameImpl.DIFFICULTY_HARD);
		// The rows hold 3 and 5 entries, 8 in all, which gives the 8 cells in the length check
		// below.
		int[][] tower = {{27, 3, 6}, {28, 1, 4, -1, 6}};
		Destiny.setDestinySaved(true);
		Destiny.setDestinySetup(tower);
		Destiny.setSelectedDestiny(1);
		Destiny.setSelectedBrick(2);
		Destiny.setFighterId(5);
		Ingame.setBaseScore(123456);
		// Each entry is a 3-byte name and an int value, the 7 bytes per score in the length check.
		for (int i = 0; i < Menu.HIGHSCORES_NUMBER; i++) {
			Menu.setHighscoreName(i, new byte[] {(byte) i, (byte) (i + 1), (byte) (i + 2)});
			Menu.setHighscoreValue(i, 1000 - i);
		}
		GameImpl.setShaoKahnUnlocked(true);
		GameImpl.setFirstLaunch(false);
		Rms.rmsSave();
		// 5 settings, the saved flag, rows and columns, 8 cells, 4 ints, 10 scores, 2 flags.
		assertEquals(5 + 1 + 1 + 2 + 8 * 4 + 4 * 4 + 10 * 7 + 2, ((byte[]) cache().get(null)).length);

		// Every field now differs from its saved value, so a field that rmsLoad skipped fails its
		// assert.
		GameImpl.setSoundState(GameImpl.SOUND_SFX);
		GameImpl.setVibrationState(GameImpl.VIBRATION_ON);
		GameImpl.setLanguageState(0);
		GameImpl.setControlsState(GameImpl.CONTROLS_STANDARD);
		GameImpl.setDifficultyState(GameImpl.DIFFICULTY_EASY);
		Destiny.setDestinySaved(false);
		Destiny.setDestinySetup(null);
		Destiny.setSelectedDestiny(0);
		Destiny.setFighterId(0);
		Ingame.setBaseScore(0);
		Rms.generateDefaultHighscores();
		GameImpl.setShaoKahnUnlocked(false);
		GameImpl.setFirstLaunch(true);

		assertTrue(Rms.rmsLoad());
		assertEquals(GameImpl.SOUND_OFF, GameImpl.getSoundState());
		assertEquals(GameImpl.VIBRATION_OFF, GameImpl.getVibrationState());
		assertEquals(1, GameImpl.getLanguageState());
		assertEquals(GameImpl.CONTROLS_ADVANCED, GameImpl.getControlsState());
		assertEquals(GameImpl.DIFFICULTY_HARD, GameImpl.getDifficultyState());
		assertTrue(Destiny.getDestinySaved());
		assertArrayEquals(tower[0], Destiny.getDestinySetup()[0]);
		assertArrayEquals(tower[1], Destiny.getDestinySetup()[1]);
		assertEquals(1, Destiny.getSelectedDestiny());
		assertEquals(2, Destiny.getSelectedBrick());
		assertEquals(5, Destiny.getFighterId());
		assertEquals(123456, Ingame.getBaseScore());
		for (int i = 0; i < Menu.HIGHSCORES_NUMBER; i++) {
			assertArrayEquals(new byte[] {(byte) i, (byte) (i + 1), (byte) (i + 2)}, Menu.getHighscoreName(i));
			assertEquals(1000 - i, Menu.getHighscoreValue(i));
		}
		assertTrue(GameImpl.isShaoKahnUnlocked());
		assertFalse(GameImpl.getFirstLaunch());
	}

	@Test
	public void aShortOrMissingRecordResetsProgressScoresAndFirstLaunchAndIsWrittenWhole() throws Exception {
		// Missing: no cached record, and the record store gives none.
		cache().set(null, null);
		Destiny.setDestinySaved(true);
		GameImpl.setFirstLaunch(false);
		assertFalse(Rms.rmsLoad());
		assertDefaults();

		// Short: cut inside the scores; the settings before the cut keep their read values.
		GameImpl.setVibrationState(GameImpl.VIBRATION_OFF);
		GameImpl.setDifficultyState(GameImpl.DIFFICULTY_HARD);
		Menu.setHighscoreValue(0, 5);
		GameImpl.setFirstLaunch(false);
		Rms.rmsSave();
		byte[] whole = (byte[]) cache().get(null);
		// No destiny is saved at this point, so bytes 0 to 5 hold the settings and the flag and
		// bytes 6 to 19 hold the first two scores. Cutting at 20 drops the third score and
		// everything after it.
		byte[] cut = new byte[20];
		System.arraycopy(whole, 0, cut, 0, cut.length);
		cache().set(null, cut);
		// These values change after the save, so the asserts show which ones came from the
		// record's bytes before the cut and which ones were reset.
		GameImpl.setVibrationState(GameImpl.VIBRATION_ON);
		GameImpl.setDifficultyState(GameImpl.DIFFICULTY_EASY);
		Destiny.setDestinySaved(true);
		Destiny.setSelectedBrick(3);
		assertFalse(Rms.rmsLoad());
		assertEquals(GameImpl.VIBRATION_OFF, GameImpl.getVibrationState());
		assertEquals(GameImpl.DIFFICULTY_HARD, GameImpl.getDifficultyState());
		assertEquals(0, Destiny.getSelectedBrick());
		assertDefaults();
	}

	/** No saved destiny, the default table, first launch, and the whole 78-byte record written. */
	private static void assertDefaults() throws Exception {
		assertFalse(Destiny.getDestinySaved());
		assertTrue(GameImpl.getFirstLaunch());
		// After rmsLoad fails, the defaults come from generateDefaultHighscores.
		assertArrayEquals(new byte[] {28, 19, 21}, Menu.getHighscoreName(0));
		for (int i = 0; i < Menu.HIGHSCORES_NUMBER; i++) {
			// The defaults fall by 100000 per rank, from 1000000 at index 0 to 100000 at index 9.
			assertEquals(1000000 - i * 100000, Menu.getHighscoreValue(i));
			for (int j = 0; j < i; j++) {
				assertFalse(java.util.Arrays.equals(Menu.getHighscoreName(j), Menu.getHighscoreName(i)));
			}
		}
		// With no destiny saved, the record holds 5 settings, the flag, 10 scores of 7 bytes and 2
		// flags: 5 + 1 + 70 + 2 = 78.
		assertEquals(78, ((byte[]) cache().get(null)).length);
	}

	@Test
	public void aScoreGoesBelowTheEqualOnesAndPushesTheLastOut() {
		Rms.generateDefaultHighscores();
		byte[] ninth = Menu.getHighscoreName(8);
		// The last default is 100000, so a score must be strictly greater to enter the table.
		assertFalse(Menu.isEnoughForHighscore(100000));
		assertTrue(Menu.isEnoughForHighscore(100001));

		// 800000 equals the default at index 2, so it goes in below it at index 3. Later entries
		// shift down one place, the old index 8 becomes index 9, and 100000 drops out.
		assertEquals(3, Menu.addHighscore(new byte[] {11, 12, 13}, 800000));
		assertEquals(800000, Menu.getHighscoreValue(2));
		assertArrayEquals(new byte[] {11, 12, 13}, Menu.getHighscoreName(3));
		assertEquals(700000, Menu.getHighscoreValue(4));
		assertEquals(200000, Menu.getHighscoreValue(9));
		assertArrayEquals(ninth, Menu.getHighscoreName(9));

		// A score above all others takes index 0, which pushes 200000 out and leaves 300000 last.
		assertEquals(0, Menu.addHighscore(new byte[] {14, 15, 16}, 2000000));
		assertEquals(1000000, Menu.getHighscoreValue(1));
		assertEquals(300000, Menu.getHighscoreValue(9));
	}
}
