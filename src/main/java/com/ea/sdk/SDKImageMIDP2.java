/*
 * Subclass of SDKImage whose init stores a MIDP Image through setImage.
 */
package com.ea.sdk;

import javax.microedition.lcdui.Image;

public final class SDKImageMIDP2 extends SDKImage {
    public SDKImageMIDP2() {
    }

    public final void init(final Image image) {
        this.setImage(image);
    }
}
