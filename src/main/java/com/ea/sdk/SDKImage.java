/*
 * Wraps a MIDP Image, stored by casting the given object.
 */
package com.ea.sdk;

import javax.microedition.lcdui.Image;

public class SDKImage {
    Image image;

    public final void setImage(final Object o) {
        this.image = (Image)o;
    }
}
