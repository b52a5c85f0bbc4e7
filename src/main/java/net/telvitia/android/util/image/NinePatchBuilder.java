package net.telvitia.android.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds a nine-patch drawable from a Base64 PNG and its Base64 serialized nine-patch chunk
 * (Res_png_9patch: four count bytes, the xDivs/yDivs offsets, the four paddings, the colors
 * offset, then the divs and colors, little-endian ints).
 */
public class NinePatchBuilder {
    private final String img;
    private final String chunk;

    public NinePatchBuilder(String img, String chunk) {
        this.img = img;
        this.chunk = chunk;
    }

    /**
     * Returns null when the image does not decode.
     */
    public NinePatchDrawable build(Context context) {
        byte[] png = Base64.decode(img, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        if (bitmap == null) {
            return null;
        }
        byte[] data = Base64.decode(chunk, Base64.DEFAULT);
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int numXDivs = data[1];
        int numYDivs = data[2];
        // The chunk may leave its offsets 0; they point at the lists that follow the 32-byte header.
        buf.putInt(4, 32);
        buf.putInt(8, 32 + numXDivs * 4);
        buf.putInt(28, 32 + (numXDivs + numYDivs) * 4);
        Rect padding = new Rect(buf.getInt(12), buf.getInt(20), buf.getInt(16), buf.getInt(24));
        return new NinePatchDrawable(context.getResources(), bitmap, data, padding, null);
    }
}
