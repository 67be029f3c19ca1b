/*
 * Keeps the sound cache and play state behind one shared manager, created as an
 * SDKSoundManagerMIDP2. load fetches bytes through the ResourceLoader given to setLoader, decodes
 * them and stores an [Integer id, decoded object] pair in a vector of at most 30. playSound stops
 * the current sound, loads the new one and calls onPlay. decode, isBusy, onPlay and onStop do
 * nothing here, so a subclass supplies the playback.
 */
package com.ea.sdk;

import java.util.Vector;

public class SDKSoundManager {
    private static int maxVolume = 100;

    /**
     * Declared after maxVolume, so the instance's volume field starts at 100.
     */
    private static final SDKSoundManager instance = new SDKSoundManagerMIDP2();
    protected int volume = maxVolume;
    protected boolean playing = false;
    protected int currentId = -1;
    protected int priority = 1;
    private int mode = 0;
    private boolean enabled = true;
    private Vector sounds = new Vector();
    private ResourceLoader resourceStore = null;

    public static final SDKSoundManager getManager() {
        return instance;
    }

    public final void setPlaybackType(int mode) {
        this.mode = mode;
    }

    public final void setCurrentLoop(int priority) {
        this.priority = priority;
    }

    public void setSoundVolume(int percent) {
        // With maxVolume 100, the percent is stored as given; getSoundVolume reverses it by
        // integer arithmetic, so 50 reads back as 50.
        this.volume = maxVolume * percent / 100;
    }

    public final int getSoundVolume() {
        return this.volume * 100 / maxVolume;
    }

    /**
     * Skips ids that are already cached or currently playing; any other id needs a loader from
     * setLoader. At 30 entries the oldest, at index 0, is dropped before the new pair is added.
     */
    public void load(int id) {
        if (this.indexOf(id) != -1) {
        }
        else if (this.currentId == id) {
        }
        else {
            byte[] data = null;
            int resId = id;

            data = this.resourceStore.loadResource(resId);
            Object[] entry = new Object[2];
            entry[0] = new Integer(id);
            entry[1] = this.decode(data);
            if (this.sounds.size() == 30) {
                this.sounds.removeElementAt(0);
            }

            this.sounds.addElement(entry);
        }
    }

    /**
     * Stops the sound before removing its cache entry.
     */
    public final synchronized void unloadSound(int id) {
        int target = id;
        this.onStop(id);
        int index;
        if ((index = this.indexOf(id)) != -1) {
            this.sounds.removeElementAt(index);
        }

    }

    public final synchronized void playSound(int id) {
        SDKSoundManager self = this;
        // With playback type 1, a request made while isBusy is true is dropped; any other type
        // stops the current sound first.
        if (this.enabled && (!self.isBusy() || self.mode != 1)) {
            self.onStop(self.currentId);
            self.load(id);
            self.onPlay(id);
        }
    }

    public final synchronized void stopSounds() {
        if (this.currentId == -1) {
        }
        else {
            int id;
            this.onStop(id = this.currentId);
        }
    }

    public void vibrate(int ms) {
    }

    public final void setSoundEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            this.stopSounds();
        }

    }

    public final void setLoader(ResourceLoader store) {
        this.resourceStore = store;
    }

    protected SDKSoundManager() {
    }

    public final void unloadCachedSound(int id) {
    }

    public final boolean isVibrationSupported() {
        return SDKAutoConstants.getSupportsVibration();
    }

    protected Object decode(byte[] data) {
        return null;
    }

    private int indexOf(int id) {
        int size = this.sounds.size();

        for(int i = 0; i < size; ++i) {
            if (((Integer)((Object[])((Object[])this.sounds.elementAt(i)))[0]).intValue() == id) {
                return i;
            }
        }

        return -1;
    }

    protected boolean isBusy() {
        return false;
    }

    protected void onPlay(int id) {
    }

    /**
     * Returns null for an id that is not in the cache.
     */
    protected final Object getSoundData(int id) {
        Object data = null;
        int index;
        if ((index = this.indexOf(id)) == -1) {
            StringBuffer message;
            (message = new StringBuffer()).append("SDKSound Attempt to manipulate a sound which is not loaded - ID: ").append(id).append(". The request will be ignored. Please load the sound before attempting to start/stop it.");
        }
        else {
            data = ((Object[])((Object[])this.sounds.elementAt(index)))[1];
        }

        return data;
    }

    protected void onStop(int id) {
    }
}
