/*
 * Each show call posts to a main-looper handler, which builds a padded TextView and adds it as a
 * toast-type window at the bottom centre. The same handler then removes the window after millis.
 * Errors while adding or removing the window are logged rather than thrown.
 */
package net.telvitia.android.ui.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import net.telvitia.android.common.log.Logger;

/**
 * A text tip shown over everything for a given time, like a toast that may stay longer. It can be
 * called from any thread; the window work runs on the main thread.
 */
public class TipPopup {
    private final Context context;
    /**
     * Bound to the main looper so the view and window calls run on the UI thread, whatever thread
     * calls show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TipPopup(Context context) {
        // Keeps the application context, so a popup does not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Shows the text for millis milliseconds, width pixels wide (0 for the text's own width).
     */
    public void show(final String text, final long millis, final int width) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    final TextView view = new TextView(context);
                    view.setText(text);
                    view.setTextColor(Color.WHITE);
                    // Black at alpha 0xcc, about 80% opaque.
                    view.setBackgroundColor(0xcc000000);
                    view.setPadding(20, 20, 20, 20);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_TOAST,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSLUCENT);
                    // Not focusable and not touchable, so keys and touches go to the windows
                    // beneath.
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    wm.addView(view, params);
                    // The delay counts from when the window was added, not from the show call.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                wm.removeView(view);
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        }
                    }, millis);
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        });
    }
}
