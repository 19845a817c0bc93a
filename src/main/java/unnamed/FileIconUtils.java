/*
 * Chooses a drawable id for a file from its extension, using either an unlocked or a parallel
 * locked set of icons. It also checks network connectivity with a toast shown to the user.
 * getFileIcon decides locked versus unlocked, getIconForExtension extracts the extension, and
 * getIconForName picks which lookup method to use. Both lookups test categories in the same order
 * and fall back to an "others" icon.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Utility class to get file icons based on the file extension.
 */
public class FileIconUtils {

    public static final String TAG = "Xl";

    /**
     * Example: appType 2, depProtectRequired false and "report.pdf" give the unlocked PDF icon;
     * the same call with appType 3 gives the locked one.
     */
    public static int getFileIcon(int appType, boolean depProtectRequired, boolean remotefile, String itemPath) {
            // app types 1 and 3 always get the locked icons
            return getIconForExtension(itemPath, appType == 1 || appType == 3 || depProtectRequired);
    }

    public static int getIconForName(String icon, boolean isOpenable) {
        // Passing true selects the locked icon set, and false the unlocked set.
        return isOpenable ? getLockedIcon(icon) : getUnlockedIcon(icon);
    }

    public static int getIconForExtension(String fileName, boolean isOpenable) {
        // Whatever getExtension returns, including null, goes straight to the lookup; null yields
        // the "others" icon.
        String extension = FileExtensions.getExtension(fileName);
        return getIconForName(extension, isOpenable);
    }

    public static int getUnlockedIcon(String extension) {
        int icon;
        if(extension != null) {
            // Lower-casing and trimming let " PDF " match the same entries as "pdf".
            extension = extension.toLowerCase().trim();
            // Categories are tried in a fixed order and the first match wins, so an extension
            // present in two sets gets the earlier icon. "txt" is checked on its own, ahead of the
            // document set.
            if (FileExtensions.PPT_EXTENSIONS.contains(extension)) {
                icon = DrawableIds.ic_ppt;
            } else if ("txt".equals(extension)) {
                icon = DrawableIds.ic_txt;
            } else if (FileExtensions.DOC_EXTENSIONS.contains(extension)) {
                icon = DrawableIds.ic_doc;
            } else if (FileExtensions.XLS_EXTENSIONS.contains(extension)) {
                icon = DrawableIds.ic_xls;
            } else if (FileExtensions.IMAGE_EXTENSIONS.contains(extension)) {
                icon = DrawableIds.ic_images;
            } else if (FileExtensions.PDF_EXTENSIONS.contains(extension)) {
                icon = DrawableIds.ic_pdf;
            } else if (FileExtensions.AUDIO_EXTENSIONS.contains(extension)) {
                icon = DrawableIds.ic_audio;
            } else if (FileExtensions.VIDEO_EXTENSIONS.contains(extension)) {
                icon = DrawableIds.ic_video;
            } else if (FileExtensions.ZIP_EXTENSIONS.contains(extension)) {
                icon = DrawableIds.ic_zip;
            } else {
                icon = DrawableIds.ic_others;
            }
        }
        else {
            icon = DrawableIds.ic_others;
        }
        return icon;
    }

    public static int getLockedIcon(String extn) {
        int icon;
        if(extn != null) {
            // Same normalization and match order as getUnlockedIcon, so the two methods must be
            // changed together when categories change.
            extn = extn.toLowerCase().trim();
            if (FileExtensions.PPT_EXTENSIONS.contains(extn)) {
                icon = DrawableIds.ic_ppt_locked ;
            } else if ("txt".equals(extn)) {
                icon = DrawableIds.ic_txt_locked;
            } else if (FileExtensions.DOC_EXTENSIONS.contains(extn)) {
                icon = DrawableIds.ic_doc_locked;
            } else if (FileExtensions.XLS_EXTENSIONS.contains(extn)) {
                icon = DrawableIds.ic_xls_locked;
            } else if (FileExtensions.IMAGE_EXTENSIONS.contains(extn)) {
                icon = DrawableIds.ic_images_locked;
            }else if (FileExtensions.PDF_EXTENSIONS.contains(extn)) {
                icon = DrawableIds.ic_pdf_locked;
            }else if (FileExtensions.AUDIO_EXTENSIONS.contains(extn)) {
                icon = DrawableIds.ic_audio_locked;
            }else if (FileExtensions.VIDEO_EXTENSIONS.contains(extn)) {
                icon = DrawableIds.ic_video_locked;
            }else if (FileExtensions.ZIP_EXTENSIONS.contains(extn)) {
                icon = DrawableIds.ic_zip_locked;
            }else {

                icon = DrawableIds.ic_others_locked;

            }
        }
        else {
            icon = DrawableIds.ic_others_locked;

        }
        return icon;
    }

    /**
     * Returns true as soon as any network is connected; otherwise it shows the toast and returns
     * false.
     */
    public static boolean checkNetworkAvailable(Context context, int message) {
        ConnectivityManager cmgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the manager reports is checked, not only the default one, and the first
        // connected entry ends the search.
        NetworkInfo[] networkInfos = cmgr.getAllNetworkInfo();
        boolean active = false;
        if (networkInfos != null && networkInfos.length > 0) {
            for (int i = 0; i < networkInfos.length; i++) {
                if(networkInfos[i].isConnected()) {
                    Logger3.debug(TAG, "Found active network " + networkInfos[i].getTypeName());
                    active = true;
                    break;
                }
            }
        }

        if (!active) {
            // message is a string resource id, shown briefly only when no connected network was
            // found.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        return active;
    }

}
