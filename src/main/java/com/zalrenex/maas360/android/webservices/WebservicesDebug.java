/*
 * Holds process-wide debug switches: a static web service flag set by callers, and HTTP debugging
 * that follows the logger's debug setting.
 */
package com.zalrenex.maas360.android.webservices;

import com.zalrenex.maas360.util.Maas360Logger;

public final class WebservicesDebug {

  private static boolean isDebugApp = false;
  
  public static void setIsDebugApp(boolean isDebugMode) {
    isDebugApp = isDebugMode;
  }
  
  public static boolean isWSDebugEnabled() {
    return isDebugApp;
  }
  
  public static boolean isHTTPDebugEnabled() {
    return Maas360Logger.isDebugEnabled();
  }
}
