package com.obbetro.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetro.crazyfinger.MainActivity;
import com.obbetro.crazyfinger.R;
import com.obbetro.view.BitmapSurfaceHolder;
import com.obbetro.view.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: MainActivity run under Robolectric, the host. The host does only its own part: it
 * gives the game its drawing surface and lets the game thread draw. Then it prints what the screen
 * shows and saves a PNG screenshot (-Dscreenshot=FILE, target/screen.png by default).
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameView game = (GameView) activity.findViewById(R.id.gameView);
        BitmapSurfaceHolder surface = BitmapSurfaceHolder.attach(game, game.getWidth(), game.getHeight());

        System.out.println("== The screen of " + activity.getTitle() + " ==");
        for (String text : surface.awaitFrame().split("\n")) {
            System.out.println("game:   " + text);
        }
        View root = activity.getWindow().getDecorView();
        printShown(root);

        // The surface shows below the window, so the game's frame is drawn first and the views
        // that stand over it (banner, buttons) on top of it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        int[] at = new int[2];
        game.getLocationInWindow(at);
        canvas.drawBitmap(surface.screenshot(), at[0], at[1], null);
        ViewGroup parent = (ViewGroup) game.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != game && child.getVisibility() == View.VISIBLE) {
                child.getLocationInWindow(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                child.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File(System.getProperty("screenshot", "target/screen.png"));
        OutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file.getAbsolutePath());
        surface.close();
    }

    private static void printShown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName().toLowerCase() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
