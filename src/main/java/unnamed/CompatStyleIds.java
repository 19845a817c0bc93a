/*
 * Holds constant style resource ids for the compat notification text appearances, the notification
 * action widgets and the coordinator layout. As compile-time constants they are inlined into every
 * class that reads them.
 */
package unnamed;

/**
 * Style IDs defined by the support libs.
 */
public final class CompatStyleIds {
  public static final int TextAppearance_Compat_Notification = 2131952093;
  public static final int TextAppearance_Compat_Notification_Info = 2131952094;
  public static final int TextAppearance_Compat_Notification_Line2 = 2131952095;
  public static final int TextAppearance_Compat_Notification_Time = 2131952096;
  public static final int TextAppearance_Compat_Notification_Title = 2131952097;
  public static final int Widget_Compat_NotificationActionContainer = 2131952468;
  public static final int Widget_Compat_NotificationActionText = 2131952469;
  public static final int Widget_Support_CoordinatorLayout = 2131952778;
}
