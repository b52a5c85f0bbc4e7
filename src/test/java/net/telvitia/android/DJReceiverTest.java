/*
 * Sends a user-present broadcast to DJReceiver with AppSettings' cached id and secret cleared and
 * the app key placed in the manifest meta-data as TELVITIA_APPKEY. The receiver splits that key
 * into id and secret and schedules an alarm whose PendingIntent targets DJPushService with TYPE
 * "TIPS" and FROM 2.
 */
package net.telvitia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import net.telvitia.android.config2.AppSettings;
import net.telvitia.android.promo.DJPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DJReceiverTest {
    @Test
    public void unlockSchedulesTheTipsAlarmAndStartsAnUnconfiguredSdkWithTheManifestsKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing both static fields makes the SDK look unconfigured, so the receiver falls back
        // to the manifest key.
        DJManagerTest.reset(AppSettings.class, "appId");
        DJManagerTest.reset(AppSettings.class, "appSecret");
        Bundle meta = new Bundle();
        meta.putString("TELVITIA_APPKEY", "0123456789abcdefFEDCBA9876543210");
        // Robolectric's mutable package info lets the test set the meta-data the receiver reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        new DJReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals("0123456789abcdef", AppSettings.getAppId(app));
        assertEquals("FEDCBA9876543210", AppSettings.getAppSecret(app));

        // The next scheduled alarm's operation is the PendingIntent whose saved intent is checked
        // below.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent tips = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DJPushService.class.getName(), tips.getComponent().getClassName());
        assertEquals("TIPS", tips.getStringExtra("TYPE"));
        assertEquals(2, tips.getIntExtra("FROM", 0));
    }
}
