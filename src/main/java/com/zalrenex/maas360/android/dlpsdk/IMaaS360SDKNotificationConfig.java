package com.zalrenex.maas360.android.dlpsdk;

/**
 * All the configuration provided by managed app to the SDK should implement this interface.
 */
public interface IMaaS360SDKNotificationConfig {

}
