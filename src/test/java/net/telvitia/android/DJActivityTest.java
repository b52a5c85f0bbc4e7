/*
 * Drives DJActivity under Robolectric against a promo record saved under id 5 in PushStore. The
 * tests check the text the activity shows, its screenshot pager, and the auth check that rewrites
 * the record's enabled flag. setUp saves the record and starts a LocalServer that serves image and
 * session bytes by path. Each test opens a fresh activity whose "ID" extra is 5, so it loads that
 * record, and tearDown stops the server. await pumps the main looper so that work posted back from
 * background threads can run before the assertions.
 */
package net.telvitia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import java.io.File;
import java.util.function.BooleanSupplier;

import net.telvitia.android.bitmap.PngResources;
import net.telvitia.android.promo.PromoItem;
import net.telvitia.android.promo.PushStore;
import net.telvitia.android.download.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DJActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    /**
     * Shared by setUp and the tests; a test changes fields and saves again under the same key, so
     * the next open() sees the newest save.
     */
    private final PromoItem item = new PromoItem();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        item.setId(5);
        item.setAuthor("Tap Star");
        item.setUrl("v1.2");
        item.setSource("3M");
        item.setLength(900);
        item.setBanner("fun");
        // With link and image empty there are no screenshots; the screenshot test fills both with
        // server URLs.
        item.setLink("");
        item.setImage("");
        item.setDate("com.tap.star");
        item.setCover("star.apk");
        // Preview holds a directory and cover a file name inside it; the first test creates that
        // file to change the button label.
        item.setPreview(app.getFilesDir().getPath());
        item.setEnabled(true);
        PushStore.save(app, "com.tap.star", item);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DJActivity open() {
        // setup() takes the activity through its lifecycle to resumed; the "ID" extra 5 matches
        // setId(5) in setUp.
        return Robolectric.buildActivity(DJActivity.class, new Intent(app, DJActivity.class).putExtra("ID", 5)).setup().get();
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s, idling the main looper each round so posted
     * callbacks run; the final assert fails the test if done never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void promoPageShowsTheItem() throws Exception {
        DJActivity a = open();
        assertEquals("Tap Star", a.appNameView.getText().toString());
        assertEquals("v1.2", a.appVersionView.getText().toString());
        // The info line is built from the source value "3M" and the length 900.
        assertEquals("大小:3M | 下载:900", a.infoText.getText().toString());
        // The banner text is shown after two full-width spaces.
        assertEquals("　　fun", a.descriptionBody.getText().toString());
        assertEquals(" 免费下载", a.downloadButton.getText().toString());
        assertNotNull(a.badgeIconBitmap);

        // Once the file named by cover exists in the preview directory, a newly opened activity
        // gives the button a different label.
        new File(app.getFilesDir(), "star.apk").createNewFile();
        assertEquals(" 免流量安装", open().downloadButton.getText().toString());
    }

    @Test
    public void screenshotTapOpensThePagerOnThatPage() throws Exception {
        // The server matches on path only; the proxy properties LocalServer sets send the
        // img.example URLs to it.
        server.files.put("/1.png", PngResources.getButtonImage());
        server.files.put("/2.png", PngResources.getButtonPressedImage());
        item.setLink("http://img.example/1.png");
        item.setImage("http://img.example/2.png");
        PushStore.save(app, "com.tap.star", item);
        DJActivity a = open();
        // The second screenshot view is attached to screenshotLayout only after its image has
        // downloaded, so the test waits for that.
        await(() -> a.secondScreenshotView != null && a.secondScreenshotView.getParent() == a.screenshotLayout);

        // Tapping the second screenshot hides the main layout, shows the pager and checks the
        // radio button for page index 1.
        a.secondScreenshotView.performClick();
        assertEquals(View.GONE, a.rootLayout.getVisibility());
        assertEquals(View.VISIBLE, a.borderScroller.getVisibility());
        assertTrue(((RadioButton) a.pageIndicator.getChildAt(1)).isChecked());
        assertFalse(((RadioButton) a.pageIndicator.getChildAt(0)).isChecked());

        // Tapping the pager image goes back; pageRow is as wide as the page count times the screen
        // width, here 2 pages.
        a.secondImage.performClick();
        assertEquals(View.VISIBLE, a.rootLayout.getVisibility());
        assertEquals(View.GONE, a.borderScroller.getVisibility());
        assertEquals(2 * a.screenUtil.getScreenWidth(), a.pageRow.getLayoutParams().width);

        // With one screenshot the pager is one page, one screen wide.
        item.setImage("");
        PushStore.save(app, "com.tap.star", item);
        DJActivity one = open();
        await(() -> one.firstScreenshotView != null && one.firstScreenshotView.getParent() == one.screenshotLayout);
        one.firstScreenshotView.performClick();
        assertEquals(1, one.pageIndicator.getChildCount());
        assertEquals(one.screenUtil.getScreenWidth(), one.pageRow.getLayoutParams().width);
    }

    @Test
    public void authCheckRecordsTheServersAnswer() throws Exception {
        // The record starts disabled, so the enabled flag seen after open() can only have been set
        // by the activity's session check.
        item.setEnabled(false);
        PushStore.save(app, "com.tap.star", item);
        // The session path answers "token", which the check treats as success.
        server.files.put("/aos/v3/session", "token".getBytes());
        DJActivity a = open();
        await(() -> PushStore.loadPushInfo(app, 5).isEnabled());

        // With no files the server answers 404, and running AuthCheckTask directly stores enabled
        // as false.
        server.files.clear();
        new AuthCheckTask(a).run();
        assertFalse(PushStore.loadPushInfo(app, 5).isEnabled());
    }
}
