/*
 * Tests the tips popup in two steps. DJPushService, started with TYPE set to TIPS, shows the items
 * stored in PushStore in a TipView added to the window manager. A tap on a TipView row passes that
 * item's fields to installApp and then calls the view's listener.
 */
package net.telvitia.android.promo;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each field gets its own distinct one-letter value, so the tap test can see which field lands
     * in which installApp parameter.
     */
    private static PromoItem item(int id, String pkg) {
        PromoItem item = new PromoItem();
        item.setId(id);
        item.setTitle("T" + id);
        item.setDate(pkg);
        item.setDescription("d");
        item.setCategory("u");
        item.setCover("f");
        item.setPreview("p");
        item.setAlias("l");
        item.setDetail("i");
        return item;
    }

    @Test
    public void tipsAlarmShowsTheStoredItems() {
        PushStore.save(app, "com.a", item(1, "com.a"));
        Intent tips = new Intent(app, DJPushService.class).putExtra("TYPE", "TIPS");
        // create() only builds the service; onStartCommand is then called by hand with the same
        // intent.
        DJPushService service = Robolectric.buildService(DJPushService.class, tips).create().get();
        service.onStartCommand(tips, 0, 1);

        WindowManager wm = (WindowManager) service.getSystemService(Application.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The TipView is the last view added to the window manager.
        TipView tipView = (TipView) views.get(views.size() - 1);
        ListView list = (ListView) tipView.getChildAt(0);
        // Row 0 is built through the adapter; its tag holds the ViewHolder whose title shows the
        // stored item's title.
        View row = list.getAdapter().getView(0, null, new FrameLayout(app));
        assertEquals("T1", ((ViewHolder) row.getTag()).title.getText().toString());
    }

    @Test
    public void rowTapInstallsThatItemThenTellsTheListener() {
        final List<Object> calls = new ArrayList<>();
        TipView tipView = new TipView(app, Arrays.asList(item(1, "com.a"), item(2, "com.b"))) {
            @Override
            void installApp(int id, String pkg, String desc, String url, String name, String path, String login, String user) {
                calls.addAll(Arrays.asList(id, pkg, desc, url, name, path, login, user));
            }
        };
        tipView.listener = () -> calls.add("clicked");
        ListView list = (ListView) tipView.getChildAt(0);
        // Taps row 1, the second item.
        list.getAdapter().getView(1, null, new FrameLayout(app)).performClick();

        // Pins the field order: description goes to desc, category to url, cover to name, preview
        // to path, alias to login and detail to user. The listener runs only after installApp.
        assertEquals(Arrays.asList(2, "com.b", "d", "u", "f", "p", "l", "i", "clicked"), calls);
    }
}
