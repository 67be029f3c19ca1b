package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * What the host and the JAD drive (the JAD switches, host pause and resume, sound and
 * vibration), each through the real MIDlet as a user runs it.
 */
public class HostJobsTest {

	/** First-launch setup: sound item, vibration on, the default difficulty and controls. */
	static void setup(Phone phone, int soundItem) {
		phone.waitFor("com.ea.game.GameImpl", "s_appStateState", GameImpl.APPSTATE_STATE_SOUND_SELECTION, 20000);
		for (int i = 0; i < soundItem; i++) {
			phone.press(Phone.DOWN);
		}
		for (int i = 0; i < 4; i++) {
			phone.press(Phone.FIRE);
		}
		phone.waitFor("com.ea.game.GameImpl", "s_appStateState", GameImpl.APPSTATE_STATE_MAIN_MENU, 5000);
	}

	/** The resource ids the sound manager was asked to play (once each). */
	static Vector requested(Phone phone) {
		Vector loaded = (Vector) Phone.field(phone.get("com.ea.sdk.SDKSoundManager", "instance"), "sounds");
		Vector ids = new Vector();
		for (int i = 0; i < loaded.size(); i++) {
			ids.addElement(((Object[]) loaded.elementAt(i))[0]);
		}
		return ids;
	}

	@Test
	public void jadSwitchesTakeEffectAndCheatsWorkInAFight() throws Exception {
		Phone phone = new Phone("Blood: off\nCheats: on\n");
		try {
			setup(phone, 0);
			// Blood off also turns fatalities off, although the JAD says Fatality: on.
			assertEquals(Boolean.FALSE, phone.get("com.ea.game.GameImpl", "s_isBloodDrawn"));
			assertEquals(Boolean.FALSE, phone.get("com.ea.game.GameImpl", "s_isFatalityOn"));
			ArcadeJobsTest.practiceFight(phone);
			Object fighter = phone.get("com.ea.game.Battle", "s_battleFighter1");
			// The score bonus cheat: back four times.
			for (int i = 0; i < 4; i++) {
				phone.tap(Phone.LEFT);
			}
			assertEquals(100000, ((Integer) Phone.field(fighter, "m_score")).intValue());
			assertEquals("SCORE BONUS", String.valueOf(phone.get("com.ea.game.Battle", "s_battleCheatString")));
			// Instant kill P2: back, back, forward, forward. Forward, forward is also the run
			// command, which leaves the buffer as it is.
			phone.tap(Phone.LEFT);
			phone.tap(Phone.LEFT);
			phone.tap(Phone.RIGHT);
			phone.tap(Phone.RIGHT);
			assertEquals("INSTANT KILL P2", String.valueOf(phone.get("com.ea.game.Battle", "s_battleCheatString")));
			assertEquals(0, ((Integer) Phone.field(phone.get("com.ea.game.Battle", "s_battleFighter2"), "m_healthPoints")).intValue());
		} finally {
			phone.close();
		}
	}

	@Test
	public void hostPauseShowsThePauseMenuAndResumeLeavesThePausedSpanOut() throws Exception {
		Phone phone = new Phone(null);
		try {
			setup(phone, 1);
			ArcadeJobsTest.practiceFight(phone);
			Object midlet = phone.get("com.ea.sdk.SDKMIDlet", "instance");
			MIDletBridge.getMIDletAccess().pauseApp();
			assertEquals(Boolean.TRUE, Phone.field(midlet, "paused"));
			assertEquals(Menu.PAUSE_STATE_MAIN, phone.getInt("com.ea.game.Menu", "s_currentMenuState"));
			// Longer than the watchdog's timeout: it leaves the paused game alone.
			Phone.sleep(com.ea.sdk.SDKMIDlet.TIMEOUT + 500);
			assertEquals(Boolean.TRUE, Phone.field(midlet, "paused"));
			MIDletBridge.getMIDletAccess().startApp();
			assertEquals(Boolean.FALSE, Phone.field(midlet, "paused"));
			long pausedTotal = ((Long) Phone.field(midlet, "pausedTotal")).longValue();
			assertTrue("paused " + pausedTotal, pausedTotal >= com.ea.sdk.SDKMIDlet.TIMEOUT + 500);
			Phone.sleep(300);
			// The game's clock runs on without the paused span.
			long clock = ((Long) phone.get("com.ea.game.GameImpl", "s_previousTime")).longValue();
			assertTrue(Math.abs(System.currentTimeMillis() - pausedTotal - clock) < 300);
			assertTrue(((Boolean) phone.get("com.ea.game.Ingame", "s_isPauseMenuLaunched")).booleanValue());
			// Resume in the pause menu: the fight's music comes back.
			phone.press(Phone.FIRE);
			Phone.sleep(1000);
			assertFalse(((Boolean) phone.get("com.ea.game.Ingame", "s_isPauseMenuLaunched")).booleanValue());
			assertTrue(phone.getInt("com.ea.game.Sound", "s_currentPlayingMusic") >= 0);
		} finally {
			phone.close();
		}
	}

	@Test
	public void soundFollowsTheSoundOptionAndVibrationReachesTheDisplay() throws Exception {
		Phone.s_vibrations.removeAllElements();
		Phone phone = new Phone(null);
		try {
			setup(phone, 1);
			// Music: the setup's sample (resource 28) and the menu's music (15), looping; vibration
			// on: 100 ms.
			Vector ids = requested(phone);
			assertTrue(ids.toString(), ids.contains(new Integer(28)));
			assertTrue(ids.toString(), ids.contains(new Integer(15)));
			assertEquals(-1, ((Integer) Phone.field(phone.get("com.ea.sdk.SDKSoundManager", "instance"), "priority")).intValue());
			assertEquals("[100]", Phone.s_vibrations.toString());
			// Options, Sound, Off: the manager is disabled and the music stops.
			for (int i = 0; i < 3; i++) {
				phone.press(Phone.DOWN);
			}
			phone.press(Phone.FIRE);
			phone.press(Phone.FIRE);
			phone.press(Phone.DOWN);
			phone.press(Phone.FIRE);
			assertEquals(GameImpl.SOUND_OFF, phone.getInt("com.ea.game.GameImpl", "s_currentSoundState"));
			assertEquals(Boolean.FALSE, Phone.field(phone.get("com.ea.sdk.SDKSoundManager", "instance"), "enabled"));
			assertEquals(-1, phone.getInt("com.ea.game.Sound", "s_currentPlayingMusic"));
			// Accepting an item plays no effect now.
			phone.press(Phone.FIRE);
			assertEquals(ids.size(), requested(phone).size());
		} finally {
			phone.close();
		}
	}
}
