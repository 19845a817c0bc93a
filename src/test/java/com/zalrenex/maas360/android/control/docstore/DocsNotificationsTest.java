package com.zalrenex.maas360.android.control.docstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NotificationPoster;
import unnamed.Notifications;

/**
 * A docs notification is posted on its channel under the DOCS tag with its text expanded, and
 * the wipe's clearing of the DOCS tag removes the docs notifications only.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsNotificationsTest {

    @Test
    public void docsNotificationsAreShownAndClearedByTag() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification distributed = new Notifications.ExpandedTextStyle(
                new Notifications.NotificationChannelBuilder(app, "M360INFO")
                        .setContentTitle("New documents")
                        .setSmallIcon(android.R.drawable.stat_notify_sync))
                .setText("3 documents were distributed")
                .build();
        NotificationPoster.show(manager, "DOCS", 11, distributed);
        NotificationPoster.show(manager, "DOCS", 7, distributed);
        NotificationPoster.show(manager, "OTHER", 7, distributed);

        assertEquals(3, shadowOf(manager).size());
        assertEquals("M360INFO", shadowOf(manager).getNotification("DOCS", 11).getChannelId());
        assertEquals("3 documents were distributed", shadowOf(manager).getNotification("DOCS", 11)
                .extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        NotificationPoster.cancelNotifications(manager, "DOCS");

        assertEquals(1, shadowOf(manager).size());
        assertEquals(1, shadowOf(manager).getActiveNotifications().length);
        assertEquals("OTHER", shadowOf(manager).getActiveNotifications()[0].getTag());
    }
}
