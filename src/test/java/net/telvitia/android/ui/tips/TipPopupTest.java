/*
 * Checks that TipPopup.show adds a TextView window with the given text and width. It also checks
 * that the window is removed once the given time has passed on the main looper.
 */
package net.telvitia.android.ui.tips;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class TipPopupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void showsTheTextForTheGivenTime() {
        new TipPopup(app).show("installed", 8000, 200);
        // The window is added through the main looper, so the looper is idled before looking for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = (TextView) windows().get(windows().size() - 1);
        assertEquals("installed", tip.getText().toString());
        // The third argument to show becomes the window's width.
        assertEquals(200, ((WindowManager.LayoutParams) tip.getLayoutParams()).width);

        // After 7900 of the 8000 ms the tip is still shown; 200 ms later, 8100 in all, it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertTrue(windows().contains(tip));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(windows().contains(tip));
    }
}
