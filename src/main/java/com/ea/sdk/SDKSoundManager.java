package unnamed;

import java.util.Vector;

public class SoundManager {
    private static int maxVolume = 100;

    private static final SoundManager instance = new AudioPlayer();
    protected int volume = maxVolume;
    protected boolean playing = false;
    protected int currentId = -1;
    protected int priority = 1;
    private int mode = 0;
    private boolean enabled = true;
    private Vector sounds = new Vector();
    private Clock resourceStore = null;

    public static final SoundManager getInstance() {
        return instance;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public void setVolume(int percent) {
        this.volume = maxVolume * percent / 100;
    }

    public final int getVolume() {
        return this.volume * 100 / maxVolume;
    }

    public void load(int id) {
        if (this.indexOf(id) != -1) {
        }
        else if (this.currentId == id) {
        }
        else {
            byte[] data = null;
            int resId = id;

            data = Clock.readBytes(resId);
            Object[] entry = new Object[2];
            entry[0] = new Integer(id);
            entry[1] = this.decode(data);
            if (this.sounds.size() == 30) {
                this.sounds.removeElementAt(0);
            }

            this.sounds.addElement(entry);
        }
    }

    public final void unload(int id) {
        int target = id;
        this.onStop(id);
        int index;
        if ((index = this.indexOf(id)) != -1) {
            this.sounds.removeElementAt(index);
        }

    }

    public final void play(int id) {
        SoundManager self = this;
        if (this.enabled && (!self.isBusy() || self.mode != 1)) {
            self.onStop(self.currentId);
            self.load(id);
            self.onPlay(id);
        }
    }

    public final void stop() {
        if (this.currentId == -1) {
        }
        else {
            int id;
            this.onStop(id = this.currentId);
        }
    }

    public void onSoundEnded(int id) {
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            this.stop();
        }

    }

    public final void setResourceStore(Clock store) {
        this.resourceStore = store;
    }

    protected SoundManager() {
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
