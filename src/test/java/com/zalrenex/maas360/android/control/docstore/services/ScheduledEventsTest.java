package com.zalrenex.maas360.android.control.docstore.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import unnamed.ActivationState;
import unnamed.SdkManager;

/**
 * What the intent handler schedules when the activated app initializes it: the hourly app-stats log
 * (an alarm to ScheduledEventReceiver, which queues it back to the handler, which sets the next
 * one) and the hourly SPS check (an alarm to the handler itself, which starts activation again
 * once the app is no longer activated); uninitializing cancels the SPS check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class ScheduledEventsTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void statsAndSpsAlarmsReachTheHandlerAndUninitializeCancelsTheSpsCheck() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        handleQueued(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ScheduledAlarm stats = alarm(alarms, "action_log_app_stats");
        ScheduledAlarm sps = alarm(alarms, "action_sps_check_maas_app");
        assertNotNull(stats);
        assertNotNull(sps);
        assertEquals(AlarmManager.INTERVAL_HOUR, sps.getIntervalMs());

        alarms.fireAlarm(stats);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("action_log_app_stats", handleQueued(app));
        ScheduledAlarm next = alarm(alarms, "action_log_app_stats");
        assertNotNull("the next stats log is not set", next);
        assertNotSame(stats, next);

        // The SDK lost its activation: the SPS check starts it again (refused here: no keys).
        SdkManager.onActivationEnded(ActivationState.SDK_NOT_ACTIVATED);
        app.setStarted(false);
        alarms.fireAlarm(sps);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("action_sps_check_maas_app", handleQueued(app));
        boolean failed = false;
        for (int i = 0; i < 500 && !failed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                failed |= "APP_INITIALIZATION_FAILED_ACTION".equals(sent.getAction());
            }
            Thread.sleep(10);
        }
        assertTrue("the SPS check started no activation", failed);

        handle(new Intent(app, DocsIntentHandler.class).setAction("ON_UNINITIALIZE"));
        assertNull(alarm(alarms, "action_sps_check_maas_app"));
    }

    private static ScheduledAlarm alarm(ShadowAlarmManager alarms, String action) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Runs the intents queued to the intent handler, as its service does; returns the last action. */
    private static String handleQueued(MaaS360DocsApplication app) {
        String last = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (DocsIntentHandler.class.getName().equals(started.getComponent().getClassName())) {
                handle(started);
                last = started.getAction();
            }
        }
        return last;
    }

    private static void handle(Intent intent) {
        Robolectric.buildService(DocsIntentHandler.class, intent).create().get().onHandleIntent(intent);
    }
}
