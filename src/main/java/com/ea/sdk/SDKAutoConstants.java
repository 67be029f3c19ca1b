/*
 * Supplies fixed device settings through static getters: screen size, codes for the main,
 * alternate, FN, extra and keypad keys, and timer, record, volume, softkey and vibration values.
 * Each getter returns a literal and reads no state, so there is no call order to keep, and a
 * changed value reaches every caller at once. The main keys each get a different code, while every
 * alternate, FN, extra-key and keypad-alternate getter returns the same -1024.
 */
package com.ea.sdk;

public class SDKAutoConstants {

    //For default SDKAutoConstants
    //Screen
    public static final int getScreenHeight() {
        // Screen size comes from literals rather than from the display, so a different screen
        // needs new values here; the current size is 240 wide by 260 high.
        return 260;
    }

    public static final int getScreenWidth() {
        return 240;
    }

    //Primary keys
    public static final int getUpKeyCode() {
        // The values 1, 6, 2 and 5 equal the MIDP Canvas game-action constants UP, DOWN, LEFT and
        // RIGHT, while the center key and both softkeys use negative codes.
        return 1;
    }

    public static final int getDownKeyCode() {
        return 6;
    }

    public static final int getLeftKeyCode() {
        return 2;
    }

    public static final int getRightKeyCode() {
        return 5;
    }

    public static final int getCenterKeyCode() {
        return -9;
    }

    public static final int getLSKCode() {
        return -6;
    }

    public static final int getRSKCode() {
        return -7;
    }

    //Alternate keys
    public static final int getUpKeyAlternateCode() {
        // All alternate codes return -1024, the value shared by many getters in this class, so
        // comparing one key code against several of them cannot tell those getters apart.
        return -1024;
    }

    public static final int getDownKeyAlternateCode() {
        return -1024;
    }

    public static final int getLeftKeyAlternateCode() {
        return -1024;
    }

    public static final int getRightKeyAlternateCode() {
        return -1024;
    }

    public static final int getCenterKeyAlternateCode() {
        return -1024;
    }

    public static final int getLSKAlternateCode() {
        return -1024;
    }

    public static final int getRSKAlternateCode() {
        return -1024;
    }

    //FN keys
    public static final int getFNUpKeyCode() {
        return -1024;
    }

    public static final int getFNDownKeyCode() {
        return -1024;
    }

    public static final int getFNLeftKeyCode() {
        return -1024;
    }

    public static final int getFNRightKeyCode() {
        return -1024;
    }

    public static final int getFNCenterKeyCode() {
        return -1024;
    }

    public static final int getFNLSKCode() {
        return -1024;
    }

    public static final int getFNRSKCode() {
        return -1024;
    }

    //Back key
    public static final int getBackKeyCode() {
        // The back, clear and volume keys each have their own negative code, while their alternate
        // and FN getters return -1024.
        return -88;
    }

    public static final int getBackKeyAlternateCode() {
        return -1024;
    }

    public static final int getFNBackKeyCode() {
        return -1024;
    }

    //Clear key
    public static final int getClearKeyCode() {
        return -11;
    }

    public static final int getClearKeyAlternateCode() {
        return -1024;
    }

    public static final int getFNClearKeyCode() {
        return -1024;
    }

    //Volume keys
    public static final int getVolumeUpKeyCode() {
        return -13;
    }

    public static final int getVolumeUpKeyAlternateCode() {
        return -1024;
    }

    public static final int getFNVolumeUpKeyCode() {
        return -1024;
    }

    public static final int getVolumeDownKeyCode() {
        return -14;
    }

    public static final int getVolumeDownKeyAlternateCode() {
        return -1024;
    }

    public static final int getFNVolumeDownKeyCode() {
        return -1024;
    }

    //Menu key
    public static final int getMenuKeyCode() {
        // Unlike the other main keys, the menu code is large and positive; its alternate and FN
        // getters still return -1024.
        return 4098;
    }

    public static final int getMenuKeyAlternateCode() {
        return -1024;
    }

    public static final int getFNMenuKeyCode() {
        return -1024;
    }

    //Extra keys
    public static final int getX0KeyCode() {
        // X0 through X5 have no distinct code in any of their three forms: plain, alternate and FN
        // each return -1024.
        return -1024;
    }

    public static final int getX0KeyAlternateCode() {
        return -1024;
    }

    public static final int getFNX0KeyCode() {
        return -1024;
    }

    public static final int getX1KeyCode() {
        return -1024;
    }

    public static final int getX1KeyAlternateCode() {
        return -1024;
    }

    public static final int getFNX1KeyCode() {
        return -1024;
    }

    public static final int getX2KeyCode() {
        return -1024;
    }

    public static final int getX2KeyAlternateCode() {
        return -1024;
    }

    public static final int getFNX2KeyCode() {
        return -1024;
    }

    public static final int getX3KeyCode() {
        return -1024;
    }

    public static final int getX3KeyAlternateCode() {
        return -1024;
    }

    public static final int getFNX3KeyCode() {
        return -1024;
    }

    public static final int getX4KeyCode() {
        return -1024;
    }

    public static final int getX4KeyAlternateCode() {
        return -1024;
    }

    public static final int getFNX4KeyCode() {
        return -1024;
    }

    public static final int getX5KeyCode() {
        return -1024;
    }

    public static final int getX5KeyAlternateCode() {
        return -1024;
    }

    public static final int getFNX5KeyCode() {
        return -1024;
    }

    //Separate FN keys
    public static final int getFN0KeyCode() {
        // FN0 to FN9, FN star and FN pound all return -1024 as well.
        return -1024;
    }

    public static final int getFN1KeyCode() {
        return -1024;
    }

    public static final int getFN2KeyCode() {
        return -1024;
    }

    public static final int getFN3KeyCode() {
        return -1024;
    }

    public static final int getFN4KeyCode() {
        return -1024;
    }

    public static final int getFN5KeyCode() {
        return -1024;
    }

    public static final int getFN6KeyCode() {
        return -1024;
    }

    public static final int getFN7KeyCode() {
        return -1024;
    }

    public static final int getFN8KeyCode() {
        return -1024;
    }

    public static final int getFN9KeyCode() {
        return -1024;
    }

    public static final int getFNStarKeyCode() {
        return -1024;
    }

    public static final int getFNPoundKeyCode() {
        return -1024;
    }

    //Alternate keypad keys
    public static final int get0KeyAlternateCode() {
        // The keypad alternates for 0 to 9, star and pound likewise return -1024.
        return -1024;
    }

    public static final int get1KeyAlternateCode() {
        return -1024;
    }

    public static final int get2KeyAlternateCode() {
        return -1024;
    }

    public static final int get3KeyAlternateCode() {
        return -1024;
    }

    public static final int get4KeyAlternateCode() {
        return -1024;
    }

    public static final int get5KeyAlternateCode() {
        return -1024;
    }

    public static final int get6KeyAlternateCode() {
        return -1024;
    }

    public static final int get7KeyAlternateCode() {
        return -1024;
    }

    public static final int get8KeyAlternateCode() {
        return -1024;
    }

    public static final int get9KeyAlternateCode() {
        return -1024;
    }

    public static final int getStarKeyAlternateCode() {
        return -1024;
    }

    public static final int getPoundKeyAlternateCode() {
        return -1024;
    }

    //Timers related
    public static final int getWatchdogExtraTime() {
        // Zero adds no extra time to the watchdog.
        return 0;
    }

    public static final byte getMaxRecords() {
        // The return type is byte, so any new limit must stay within -128 to 127.
        return 10;
    }

    public static final int getMaxSoundVolume() {
        // Sound volume is capped at 100.
        return 100;
    }

    public static final boolean getReversedSoftkeys() {
        // Returns false, so code that checks this flag takes its non-reversed path.
        return false;
    }

    public static final int getVibrationDurationDivider() {
        // The divider and the multiplier below both return 1.
        return 1;
    }

    public static final int getVibrationDurationMultiplier() {
        return 1;
    }

    public static final boolean getSupportsVibration() {
        // Vibration is reported as supported.
        return true;
    }

    public static final int getKeyReleasedEmulationDelay() {
        // A fixed delay of 500 is returned for key-release emulation; changing it affects every
        // reader of this getter at once.
        return 500;
    }

}
