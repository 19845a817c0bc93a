package com.zalrenex.maas360.android.utilities;

import android.app.Notification;
import android.app.NotificationManager;

import com.zalrenex.maas360.util.Maas360Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Maas360NotificationManager {
    /*
     * We group notifications by their types so that we can quickly do batch
     * operations on the groups.
     */
    private static final HashMap<String, Set<NotificationId>> sNotificationsByType = new HashMap<String, Set<NotificationId>>();
    private static final String TAG = Maas360NotificationManager.class.getSimpleName();

    /*
     * This identifies a notification so we can track it and remove it later. We
     * create the equals and hashcode methods to assist with this effort.
     */
    private static class NotificationId {
        public String mTag;
        public int mId;

        public NotificationId(String tag, int id) {
            mTag = tag;
            mId = id;
        }

        @Override
        public boolean equals(Object rhs) {
            boolean areEqual = false;
            if (rhs != null && rhs instanceof NotificationId) {
                NotificationId rhsNotif = (NotificationId) rhs;
                if (mId == rhsNotif.mId) {
                    if (mTag == null && rhsNotif.mTag == null) {
                        areEqual = true;
                    } else if (mTag != null && rhsNotif.mTag != null) {
                        areEqual = mTag.equals(rhsNotif.mTag);
                    }
                }
            }
            return areEqual;
        }

        @Override
        public int hashCode() {
            return (mTag + ":" + mId).hashCode();
        }
    }

    /**
     * This method stores the information we need to track this notification
     * later so we can quickly remove it.
     * 
     * @param type
     *            The type of notification to track.
     * @param tag
     *            The tag of notification to track.
     * @param id
     *            The id of notification to track.
     */
    private static synchronized void addNotification(String type, String tag, int id) {
        Set<NotificationId> notifications = sNotificationsByType.get(type);
        if (notifications == null) {
            notifications = new HashSet<NotificationId>();
        }

        notifications.add(new NotificationId(tag, id));
        sNotificationsByType.put(type, notifications);
    }

    /**
     * This method tells us to stop tracking this notification in our tracking
     * bookkeeping.
     * 
     * @param type
     *            The type of notification to stop tracking.
     * @param tag
     *            The tag of notification to track.
     * @param id
     *            The id of notification to stop tracking.
     */
    private static synchronized void removeNotification(String type, String tag, int id) {
        Set<NotificationId> notifications = sNotificationsByType.get(type);
        if (notifications != null) {
            notifications.remove(new NotificationId(tag, id));
            sNotificationsByType.put(type, notifications);
        }
    }

    /**
     * This method stops tracking all notifications of the given type and
     * removes them from the notification bar.
     * 
     * @param manager
     *            The NotificationManager to cancel notifications through.
     * @param type
     *            All notifications of this type are to be removed and stopped
     *            tracking.
     */
    private static synchronized void removeNotifications(NotificationManager manager, String type) {
        if (type == null) {
            sNotificationsByType.clear();
            manager.cancelAll();
        } else {
            Set<NotificationId> notifications = sNotificationsByType.get(type);
            if (notifications != null) {
                for (NotificationId notif : notifications) {
                    if (notif.mTag != null) {
                        manager.cancel(type + ":" + notif.mTag, notif.mId);
                    } else {
                        manager.cancel(type, notif.mId);
                    }
                }
                sNotificationsByType.remove(type);
            }
        }
    }

    /**
     * Make a notification. This matches the NotificationManager API.
     * 
     * @see NotificationManager#notify(String, int, Notification)
     */
    public static void notify(NotificationManager manager, String type, int id,
            Notification notification) {
        notify(manager, type, null, id, notification);
    }

    /**
     * Make a notification. This matches the NotificationManager API.
     * 
     * @see NotificationManager#notify(String, int, Notification)
     */
    public static void notify(NotificationManager manager, String type, String tag, int id,
            Notification notification) {
        Maas360Logger.i(TAG, "notify type=" + type + " tag=" + tag + " id=" + id);
        manager.notify(type + ((tag != null) ? (":" + tag) : ""), id, notification);
        addNotification(type, tag, id);
    }

    /**
     * Cancel a notification. This matches the NotificationManager API.
     * 
     * @see NotificationManager#cancel(String, int)
     */
    public static void cancel(NotificationManager manager, String type, int id) {
        cancel(manager, type, null, id);
    }

    /**
     * Cancel a notification. This matches the NotificationManager API.
     * 
     * @see NotificationManager#cancel(String, int)
     */
    public static void cancel(NotificationManager manager, String type, String tag, int id) {
        Maas360Logger.i(TAG, "cancel type=" + type + " tag=" + tag + " id=" + id);
        manager.cancel(type + ((tag != null) ? (":" + tag) : ""), id);
        removeNotification(type, tag, id);
    }

    /**
     * Cancel all notifications from the notification bar, and stop tracking
     * them. This matches the NotificationManager API.
     * 
     * @see NotificationManager#cancelAll()
     */
    public static void cancelAll(NotificationManager manager) {
        Maas360Logger.i(TAG, "cancelAll");
        cancelAll(manager, null);
    }

    /**
     * Cancel all notifications of the specified type, and stop tracking them.
     * This is similar to NotificationManager#cancelAll method, but allows us to
     * remove only certain types of notifications.
     * 
     * @param manager
     *            The NotificationManager to cancel notifications through.
     * @param type
     *            All notifications of this type are to be removed. If null,
     *            removes all notifications.
     */
    public static void cancelAll(NotificationManager manager, String type) {
        Maas360Logger.i(TAG, "cancelAll type=" + type);
        removeNotifications(manager, type);
    }
}
