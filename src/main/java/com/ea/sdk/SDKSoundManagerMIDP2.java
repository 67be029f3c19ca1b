/*
 * Plays game sounds through the MIDP media API. decode turns a sound's bytes into a Player,
 * choosing the content type from the first byte; load realizes that Player, and onPlay rewinds it,
 * sets its loop count and volume, and starts it. onStop stops and deallocates it. currentId holds
 * the id of the sound last started, or -1 once it is stopped, and setSoundVolume and isBusy read
 * it to reach the playing Player.
 */
package com.ea.sdk;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SDKSoundManagerMIDP2 extends SDKSoundManager {
    /**
     * Set by the constructor when the platform lists audio/x-wav as a supported content type;
     * decode then uses that name instead of audio/wav.
     */
    private boolean wavSupported;

    SDKSoundManagerMIDP2() {
        // A null protocol asks for the content types of every protocol the platform supports.
        String[] supported = Manager.getSupportedContentTypes(null);
        for (int i = 0; i < supported.length; i++) {
            if (supported[i].equals("audio/x-wav")) {
                wavSupported = true;
                return;
            }
        }
    }

    public final void setSoundVolume(int v) {
        super.setSoundVolume(v);
        // -1 means no sound is current, so there is no Player whose level needs changing.
        if (currentId == -1) return;
        Player p = (Player) getSoundData(currentId);
        if (p == null) return;
        VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
        vc.setLevel(volume);
    }

    protected final Object decode(byte[] data) {
        String type = null;
        // Only three first-byte values are recognised. For any other value, type stays null and
        // decode returns null without creating a Player.
        switch (data[0]) {
            case 35:
                type = "audio/amr";
                break;
            case 77:
                type = "audio/midi";
                break;
            case 82:
                if (wavSupported) {
                    type = "audio/x-wav";
                } else {
                    type = "audio/wav";
                }
                break;
        }
        if (type == null) return null;
        Player p = null;
        // A failing createPlayer is swallowed, so the caller gets null, as it does for an unknown
        // type.
        try {
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            p = Manager.createPlayer(bin, type);
            bin.close();
        } catch (Exception e) {
        }
        return p;
    }

    public final void load(int id) {
        super.load(id);
        try {
            Player p = (Player) getSoundData(id);
            // Realizing here means onPlay starts a Player that is already realized. Any failure is
            // ignored, including the NullPointerException for an id that has no Player.
            p.realize();
        } catch (Exception e) {
        }
    }

    protected final void onPlay(int id) {
        Object o = getSoundData(id);
        if (o == null) return;
        Player p = (Player) o;
        try {
            p.setLoopCount(priority);
            // Rewinding to 0 makes each play start from the beginning, even for a Player stopped
            // part way through.
            p.setMediaTime(0L);
        } catch (Exception e) {
        }
        try {
            VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
            vc.setLevel(getSoundVolume());
        } catch (Exception e) {
        }
        try {
            p.start();
            // currentId changes only after start succeeds, so a failed start leaves the previous
            // sound current.
            currentId = id;
        } catch (Exception e) {
        }
    }

    protected final void onStop(int id) {
        if (currentId == -1) return;
        Player p = (Player) getSoundData(id);
        if (p == null) return;
        try {
            // 400 is Player.STARTED and 300 is Player.PREFETCHED. stop takes a started Player back
            // to PREFETCHED, so the second check also catches it and deallocate releases it.
            if (p.getState() == 400) {
                p.stop();
            }
            if (p.getState() == 300) {
                p.deallocate();
            }
        } catch (Exception e) {
            // On an exception currentId keeps its value, so isBusy and setSoundVolume still reach
            // this Player.
            return;
        }
        currentId = -1;
    }

    public final void vibrate(int dur) {
        Display d = Display.getDisplay(SDKUtils.midlet);
        // The multiplication comes before the division so small durations keep their precision;
        // for example, 200 with a multiplier of 3 and a divider of 2 gives 300.
        d.vibrate(dur * SDKAutoConstants.getVibrationDurationMultiplier() / SDKAutoConstants.getVibrationDurationDivider());
    }

    protected final boolean isBusy() {
        if (currentId == -1) {
            return false;
        } else {
            // Busy only while the current Player is STARTED; a Player that has played to its end
            // or been stopped is not busy.
            return ((Player) getSoundData(currentId)).getState() == 400;
        }
    }
}
