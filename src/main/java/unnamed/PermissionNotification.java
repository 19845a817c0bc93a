package unnamed;

import android.graphics.Bitmap;

/**
 * A notification that asks for a permission: tapping it opens the request screen of the model.
 */
public class PermissionNotification {

    public final PermissionModel model;

    public final String title;

    public final String content;

    public final String tag;

    public final int notificationId;

    public final int smallIcon;

    public final Bitmap largeIcon;

    public PermissionNotification(PermissionModel model, String title, String content, String tag,
            int notificationId, int smallIcon, Bitmap largeIcon) {
        this.model = model;
        this.title = title;
        this.content = content;
        this.tag = tag;
        this.notificationId = notificationId;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }
}
