/*
 * Exposes two debug switches. HTTP debugging follows the logger's debug setting, and web-service
 * debugging follows a static flag that stays false until it is set.
 */
package unnamed;

public final class WebServiceDebugFlags {

  public static boolean isHTTPDebugEnabled() {
    return Logger3.isDebugEnabled();
  }

  public static boolean isWSDebugEnabled() {
	  return debugApp;
  }
  
  public static boolean debugApp = false;
  
  public static void setIsDebugApp(boolean isDebug) {
	  debugApp = isDebug;
  }
}
