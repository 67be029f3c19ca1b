/*
 * Drives two separate playback paths over Clock.sound, each indexed through SongTable. play maps a
 * song through soundIndex and either starts it at once or hands it to a maximum-priority
 * PlaybackThread. playEffect maps through trackIndex and plays one remembered track, currentSong,
 * on channel 0. deferPlayback stops that track and update restarts it once fadeCountdown runs out;
 * update also adds frame time to elapsed while the threaded path is marked playing. Each path runs
 * only in its own sound mode unless forced.
 */
package unnamed;

public final class MusicPlayer {

	private static Thread playThread;

	private static boolean playing;

	private static int elapsed;

	private static byte currentSong = -1;

	private static byte pendingSong = -1;

	private static int fadeCountdown;

	private static void playImmediate(byte song) {
		if (song == -1) {
			return;
		}
		if (SongTable.soundResource[song] == -1) {
			return;
		}
		try {
			Clock.sound.setLoopCount(1);
			Clock.sound.setChannel(SongTable.soundChannel[song]);
			Clock.sound.play(SongTable.soundResource[song]);
		} catch (Throwable ex) {
		}
	}

	public static void play(byte song) {
		play(song, false);
	}

	public static void play(byte song, boolean force) {
		if (song == -1)
			return;
		byte songId;
		if ((songId = SongTable.soundIndex[song]) == -1)
			return;
		if (SongTable.soundResource[songId] == -1)
			return;
		// Runs in sound mode 0, or in mode 1 only when forced; playEffect uses the opposite
		// pairing.
		if (Clock.getSoundMode() == 0 || (force && Clock.getSoundMode() == 1)) {
			if (playThread != null) {
				if (playThread.isAlive()) {
					// While the previous thread is still running, a channel-1 sound is dropped
					// instead of waiting for that thread.
					if (SongTable.soundChannel[songId] == 1)
						return;
					try {
						playThread.join();
					} catch (Exception ex) {
					}
				}
				playThread = null;
				playing = false;
				elapsed = 0;
			}
			if (SongTable.soundDirect[songId] == 1) {
				playImmediate(songId);
				return;
			}
			playing = true;
			(playThread = new PlaybackThread(songId)).setPriority(10);
			playThread.start();
		}
	}

	public static void stopAll() {
		for (byte i = 0; i < 16; i++) {
			if (SongTable.trackIndex[i] != -1 && SongTable.trackResource[SongTable.trackIndex[i]] != -1) {
				try {
					Clock.sound.stop(SongTable.trackResource[SongTable.trackIndex[i]]);
				} catch (Exception e) {
				}
			}
		}
		for (byte i = 0; i < 55; i++) {
			if (SongTable.soundIndex[i] != -1 && SongTable.soundResource[SongTable.soundIndex[i]] != -1) {
				try {
					Clock.sound.stop(SongTable.soundResource[SongTable.soundIndex[i]]);
				} catch (Exception e) {
				}
			}
		}
	}

	public static void playEffect(byte song) {
		playEffect(song, false);
	}

	public static void playEffect(byte song, boolean force) {
		if (song == -1)
			return;
		byte songId;
		if ((songId = SongTable.trackIndex[song]) == -1)
			return;
		if (SongTable.trackResource[songId] == -1)
			return;
		if (Clock.getSoundMode() == 1 || (force && Clock.getSoundMode() == 0)) {
			// A call for the track already current with loop mode 0 leaves it playing; other loop
			// modes restart it on every call.
			if (songId != currentSong || SongTable.trackLoopMode[songId] != 0) {
				stopCurrent();
				currentSong = songId;
				try {
					if (SongTable.trackLoopMode[songId] == 0) {
						Clock.sound.setLoopCount(-1);
					} else {
						Clock.sound.setLoopCount(1);
					}
					Clock.sound.setChannel(0);
					Clock.sound.play(SongTable.trackResource[songId]);
				} catch (Throwable ex) {
					// Clearing currentSong on failure lets a later call for the same track try
					// again.
					currentSong = -1;
				}
			}
		}
	}

	public static void stopCurrent() {
		try {
			Clock.sound.stopPlayback();
		} catch (Throwable ex) {
		}
		// Also cancels any restart scheduled by deferPlayback.
		pendingSong = currentSong = -1;
		elapsed = 0;
	}

	public static void resetDelay() {
		fadeCountdown = 1000;
	}

	public static void deferPlayback() {
		if (currentSong != -1) {
			byte song = currentSong;
			stopCurrent();
			// Must come after stopCurrent, which clears pendingSong.
			pendingSong = song;
			fadeCountdown = 1000;
		}
	}

	public static int getElapsed() {
		return elapsed;
	}

	public static void resetElapsed() {
		elapsed = 0;
	}

	public static void update() {
		// With fadeCountdown 1000 and frameDelta 50, the deferred track restarts on the 21st
		// update, when the count first drops below zero (-50).
		if (pendingSong != -1 && (fadeCountdown -= Clock.frameDelta) < 0) {
			fadeCountdown = 0;
			for (byte i = 0; i < 16; i++) {
				if (SongTable.trackIndex[i] == pendingSong) {
					// playEffect takes a trackIndex position, so the stored slot is searched back
					// to the first index that maps to it.
					playEffect(i, false);
					break;
				}
			}
			pendingSong = -1;
		}
		if (playing)
			elapsed = elapsed + Clock.frameDelta;
	}

	static void playNow(byte song) {
		playImmediate(song);
	}

	static boolean clearPlaying() {
		// Always returns false, the new value of playing.
		return playing = false;
	}
}
