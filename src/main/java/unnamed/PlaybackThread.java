/*
 * Plays the given sound on its own thread, then clears MusicPlayer's playing state.
 */
package unnamed;

final class PlaybackThread extends Thread {

    private final byte soundType;

    PlaybackThread(byte soundId) {
        this.soundType = soundId;
    }

    public final void run() {
        MusicPlayer.playNow(soundType);
        MusicPlayer.clearPlaying();
    }
}
