/*
 * Checks that a nine-patch drawable is built from Base64 image and chunk data. Also checks that
 * NinePatchLoader returns null, not a drawable, when it cannot decode its image.
 */
package net.telvitia.android.image;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Base64;

import net.telvitia.android.bitmap.PngResources;
import net.telvitia.android.util.image.NinePatchBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NinePatchLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chunkPaddingReachesTheDrawable() {
        // The button image bytes are Base64 encoded because NinePatchBuilder takes both of its
        // inputs as Base64 strings.
        String png = Base64.encodeToString(PngResources.getButtonImage(), Base64.DEFAULT);
        String chunk = "AQICCQAAAAAAAAAADAAAAA0AAAAOAAAAEQAAAAAAAAATAAAAGgAAABAAAABtAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAA";
        NinePatchDrawable d = new NinePatchBuilder(png, chunk).build(app);
        Rect padding = new Rect();
        assertTrue(d.getPadding(padding));
        // The padding comes from the chunk: left 12, top 14, right 13, bottom 17, in Rect order.
        assertEquals(new Rect(12, 14, 13, 17), padding);
    }

    @Test
    public void loaderGivesNullWhenItsImageDoesNotDecode() {
        // The embedded PNG ends inside its IDAT chunk, so it does not decode here.
        assertNull(new NinePatchLoader().load(app));
        // A null context also gives null instead of an exception.
        assertNull(new NinePatchLoader().load(null));
    }
}
