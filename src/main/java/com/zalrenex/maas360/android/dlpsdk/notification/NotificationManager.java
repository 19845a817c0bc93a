/*
 * Holds an Android notification service and a context behind a static slot, which callers fill
 * with setInstance and read back with getInstance.
 */
package com.zalrenex.maas360.android.dlpsdk.notification;

import android.content.Context;

public class NotificationManager 
{
	//Singleton instance
	private static NotificationManager mInstance;
	
	//dependency : Android notification manager
	private android.app.NotificationManager mNotificationManager;
	
	//dependency : Context
	private Context mContext;
	
	public NotificationManager(Context context, 
								android.app.NotificationManager notificationManager)
	{
		this.mContext = context;
		this.mNotificationManager = notificationManager;
	}
	
	/**
	 * Returns null until setInstance has been called, because the constructor never fills the
	 * static slot.
	 */
	public static NotificationManager getInstance()
	{
		return mInstance;
	}
	
	public static void setInstance(NotificationManager notificationManager)
	{
		mInstance = notificationManager;
	}
	
}
