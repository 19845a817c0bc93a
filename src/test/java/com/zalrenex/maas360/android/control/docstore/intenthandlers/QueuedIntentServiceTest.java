package com.zalrenex.maas360.android.control.docstore.intenthandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.QueuedIntentService;

/**
 * Work queued for an intent handler starts that handler's service with the queued intent.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedIntentServiceTest {

    public static class Handler extends QueuedIntentService {
        @Override
        protected void onHandleIntent(Intent intent) {
        }
    }

    @Test
    public void queuedWorkStartsTheHandlerWithTheIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent work = new Intent("get_box_shares");
        work.putExtra("BOX_NET_UPDATE_TIME", "2026-12-17");

        QueuedIntentService.enqueueWork(app, Handler.class, 1, work);

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(Handler.class.getName(), started.getComponent().getClassName());
        assertEquals("get_box_shares", started.getAction());
        assertEquals("2026-12-17", started.getStringExtra("BOX_NET_UPDATE_TIME"));
    }
}
