package net.telvitia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import net.telvitia.android.promo.DJPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DJReceiverTest {
    @Test
    public void unlockSchedulesTheTipsAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        new DJReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent tips = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DJPushService.class.getName(), tips.getComponent().getClassName());
        assertEquals("TIPS", tips.getStringExtra("TYPE"));
        assertEquals(2, tips.getIntExtra("FROM", 0));
    }
}
