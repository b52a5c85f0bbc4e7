/*
 * Handles start commands only, since binding returns null, and returns START_NOT_STICKY so the
 * system does not restart it with a null intent. A TIPS command adds a TipView of every stored
 * push item as a centred, non-focusable toast-type window; an ID command starts DJActivity in a
 * new task with that id. The tipView field marks an overlay as showing, so repeated TIPS commands
 * add no second view until a row click removes it.
 */
package net.telvitia.android.promo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.List;

import net.telvitia.android.DJActivity;
import net.telvitia.android.common.log.Logger;

/**
 * Push service. TYPE "TIPS" (DJReceiver's alarm) shows the tips list over the screen until a row
 * is tapped; an intent with "ID" (a push notification) opens the promo page of that item.
 */
public class DJPushService extends Service {
    private TipView tipView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent does nothing, and the service still returns normally.
            if (intent != null) {
                if ("TIPS".equals(intent.getStringExtra("TYPE"))) {
                    showTips();
                } else if (intent.hasExtra("ID")) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service context rather than from an activity.
                    Intent page = new Intent(this, DJActivity.class);
                    page.putExtra("ID", intent.getIntExtra("ID", 0));
                    page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(page);
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return START_NOT_STICKY;
    }

    private void showTips() {
        List<PromoItem> items = PushStore.loadAll(this);
        if (tipView != null || items.isEmpty()) {
            return;
        }
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        tipView = new TipView(this, items);
        tipView.listener = new TipView.Listener() {
            @Override
            public void onItemClicked() {
                try {
                    wm.removeView(tipView);
                } catch (Throwable e) {
                    Logger.error(e);
                }
                // Clearing the field lets the next TIPS command show the list again.
                tipView = null;
            }
        };
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        wm.addView(tipView, params);
    }
}
