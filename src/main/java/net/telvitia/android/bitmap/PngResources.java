package net.telvitia.android.bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.telvitia.android.common.log.Logger;

/**
 * The promo page's art: plain placeholder PNG files shipped next to this class, one solid colour
 * each. Returns the file's bytes, or null when it cannot be read.
 */
public final class PngResources {

    private PngResources() {
    }

    private static byte[] read(String name) {
        InputStream in = PngResources.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Throwable e) {
            Logger.error(e);
            return null;
        } finally {
            try {
                in.close();
            } catch (Throwable e) {
                // ignored
            }
        }
    }

    /** Download button. */
    public static byte[] getButtonImage() {
        return read("button.png");
    }

    /** Download button, pressed. */
    public static byte[] getButtonPressedImage() {
        return read("button_pressed.png");
    }

    /** Download icon on the button. */
    public static byte[] getDownloadIconImage() {
        return read("download_icon.png");
    }

    /** Mark drawn in the app icon's corner. */
    public static byte[] getCornerMarkImage() {
        return read("corner_mark.png");
    }

    /** Badge in front of each info tag. */
    public static byte[] getBadgeImage() {
        return read("badge.png");
    }

    /** Page dot, not selected. */
    public static byte[] getPageDotImage() {
        return read("page_dot.png");
    }

    /** Page dot, selected. */
    public static byte[] getPageDotSelectedImage() {
        return read("page_dot_selected.png");
    }
}
