package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageHolder {
    Image image;

    public final void setImage(final Object o) {
        this.image = (Image)o;
    }
}
