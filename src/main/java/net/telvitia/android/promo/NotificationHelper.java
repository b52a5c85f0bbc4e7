package net.telvitia.android.promo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Random;

import net.telvitia.android.common.device.PermissionChecker;
import net.telvitia.android.common.log.Logger;

public class NotificationHelper {
    /**
     * Holds a drawable resource id taken from icons. It is shared by all calls and keeps the last
     * value picked.
     */
    static int iconId = 0;
    final static int[] icons = {
            android.R.drawable.btn_star_big_on,
            android.R.drawable.sym_action_email,
            android.R.drawable.ic_input_add,
            android.R.drawable.ic_popup_reminder,
            android.R.drawable.ic_menu_share,
            android.R.drawable.ic_notification_overlay,
            android.R.drawable.ic_input_get,
            android.R.drawable.ic_menu_add,
    };
    
    // returns the view itself or the first ImageView found, descending only into the first nested group
    protected static ImageView findImageView(
            View view) {
        ImageView imv = null;
        
        if (view instanceof ImageView) {
            imv = (ImageView) view;
        }
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                
                if (child instanceof ImageView) {
                    return (ImageView) child;
                }
                else if (child instanceof ViewGroup) {
                    imv = findImageView(child);
                    break;
                }
            }
        }
        
        return imv;
    }
    
    public static void cancelNotification(Context context, int pushId, boolean delete) {
        try {
            Logger.log("cancelNotifaction!");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The 10000 offset must match the one used in showNotification, so cancelling pushId
            // removes the notification posted with pkg_id equal to pushId.
            manager.cancel(pushId + 10000);
            if (delete) {
                PushStore.removePushInfo(context, pushId);
            }
        } catch (Throwable tr) {
            // If cancel throws, removePushInfo is skipped. Every failure is only logged.
            Logger.error(tr);
        }
    }
    
    public static boolean showNotification(Context context,
            Bitmap appIcon,
            String ticker,
            String title,
            String text,
            long when,
            int flags,
            Intent intent,
            int ringing,
            int vibrate,
            int pkg_id,
            int opening_screen,
            int opening_section) {
        
        // A zero or negative time is replaced with the current time.
        if (when <= 0) when = System.currentTimeMillis();
        
        // pick a random icon for each notification
        try {
            Random random = new Random();
            int random_num = random.nextInt(icons.length);
            iconId = icons[random_num];
        } catch (Throwable tr) {
            // On failure, iconId keeps the icon chosen by the previous call (0 before any
            // call).
            Logger.warn(tr);
        }
        
        try {
            Logger.debug("notification init", new Object[0]);
            
            // The request code is pkg_id. With FLAG_UPDATE_CURRENT, a later call with the same
            // pkg_id and a matching intent replaces the extras of the earlier PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getService(context, pkg_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            Notification mNotification = new Notification();
            mNotification.tickerText = ticker;
            mNotification.icon = iconId;
            mNotification.when = when;
            mNotification.flags = flags;
            mNotification.defaults |= Notification.DEFAULT_LIGHTS;
            // Vibration needs both the VIBRATE permission and vibrate == 1. Any other value leaves
            // it off, and ringing works the same way for sound.
            if (PermissionChecker.hasPermission(context, "android.permission.VIBRATE") && vibrate == 1) {
                mNotification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (ringing == 1) {
                mNotification.defaults |= Notification.DEFAULT_SOUND;
            }
            
            Logger.debug("notification set", new Object[0]);
            // This must run before contentView is read below, because it fills contentView.
            mNotification.setLatestEventInfo(context, title, text, pendingIntent);
            Logger.debug("notification setLatestEventInfo", new Object[0]);
            
            if (appIcon != null) {
                try {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // The layout is inflated only to find an ImageView id. The bitmap itself is
                    // applied through the RemoteViews by that id.
                    View notification_layout = inflater.inflate(mNotification.contentView.getLayoutId(), null);
                    
                    ImageView imv = findImageView(notification_layout);
                    
                    if (imv != null) {
                        mNotification.contentView.setImageViewBitmap(imv.getId(), appIcon);
                    }
                } catch (Throwable tr) {
                    // A failure here is swallowed, so the notification is still posted without the
                    // custom icon.
                    Logger.error(tr);
                }
            }
            Logger.debug("notification notificationLayout", new Object[0]);
            mNotifyMgr.notify(pkg_id + 10000, mNotification);
            Logger.debug("notification notify", new Object[0]);
            // Returns true only after notify succeeds, and false on any exception.
            return true;
        } catch (Throwable tr) {
            Logger.error(tr);
        }
        return false;
    }
}
