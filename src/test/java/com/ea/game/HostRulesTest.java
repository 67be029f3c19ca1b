package com.ea.game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import com.ea.sdk.SDKSoundManager;

/**
 * The rules the host jobs rest on: how Sound maps the game's sounds to resources by the sound
 * setting, brings interrupted music back and vibrates.
 */
public class HostRulesTest {

	/** Records what the game asks the sound manager for. */
	static final class Recorder extends SDKSoundManager {
		final Vector m_requests = new Vector();

		public void load(int id) {
		}

		protected void onPlay(int id) {
			// Resource id and loop count (-1 loops forever).
			m_requests.addElement(id + "x" + priority);
		}

		public void vibrate(int ms) {
			m_requests.addElement("vibrate " + ms);
		}
	}

	/** Plays and waits for the effect's thread. */
	static void sfx(int id, boolean force) {
		Sound.playSFX((byte) id, force);
		while (Sound.s_isSoundThreadStarted) {
			Phone.sleep(5);
		}
	}

	@Test
	public void soundSettingPicksEffectsOrMusicThroughTheTables() {
		Recorder recorder = new Recorder();
		GameImpl.s_soundManager = recorder;
		GameImpl.setSoundState(GameImpl.SOUND_MUSIC);
		GameImpl.setSoundState(GameImpl.SOUND_SFX);
		// Effects: 9 maps to 34 (resource 33), 37 to 39 (31), 21 to 25 (32); 0 has no sound; music
		// only when forced.
		sfx(9, false);
		sfx(37, false);
		sfx(21, false);
		sfx(0, false);
		Sound.playMusic((byte) 5);
		Sound.playMusic((byte) 5, true);
		assertEquals("[33x1, 31x1, 32x1, 15x-1]", recorder.m_requests.toString());

		// Music: a looping track is not restarted, a one-shot one is; effects only when forced.
		recorder.m_requests.removeAllElements();
		GameImpl.setSoundState(GameImpl.SOUND_MUSIC);
		sfx(9, false);
		Sound.playMusic((byte) 8);
		Sound.playMusic((byte) 8);
		Sound.playMusic((byte) 0);
		Sound.playMusic((byte) 0);
		sfx(9, true);
		assertEquals("[22x-1, 16x1, 16x1, 33x1]", recorder.m_requests.toString());

		// Off: nothing, forced or not.
		recorder.m_requests.removeAllElements();
		GameImpl.setSoundState(GameImpl.SOUND_OFF);
		sfx(9, true);
		Sound.playMusic((byte) 5, true);
		assertEquals("[]", recorder.m_requests.toString());
	}

	@Test
	public void interruptedMusicComesBackASecondAfterResumeAndVibrationOnlyWhenOn() {
		Recorder recorder = new Recorder();
		GameImpl.s_soundManager = recorder;
		GameImpl.setSoundState(GameImpl.SOUND_SFX);
		GameImpl.setSoundState(GameImpl.SOUND_MUSIC);
		Sound.playMusic((byte) 5);
		// The host pauses and resumes.
		Sound.checkMusicInterruption();
		Sound.checkMusicInterruption();
		Sound.resumeMusicInterruption();
		GameImpl.s_elapsedTimeClamped = 100;
		for (int i = 0; i < 10; i++) {
			Sound.update();
		}
		assertEquals("[15x-1]", recorder.m_requests.toString());
		Sound.update();
		assertEquals("[15x-1, 15x-1]", recorder.m_requests.toString());

		recorder.m_requests.removeAllElements();
		GameImpl.setVibrationState(GameImpl.VIBRATION_OFF);
		GameImpl.vibrate(500);
		GameImpl.setVibrationState(GameImpl.VIBRATION_ON);
		GameImpl.vibrate(100);
		assertEquals("[vibrate 100]", recorder.m_requests.toString());
	}
}
