package unnamed;

import android.app.Application;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

/**
 * Facts about a source that the file name fields need: the characters its server does not accept
 * in a file or folder name. SharePoint and OneDrive also refuse '#' and '%'; Box refuses only the
 * slashes; Google Drive only '/'. Every other source refuses the characters Windows does.
 */
public class SourceInfoFactory {

    public static final String WINDOWS_DISALLOWED = "\\/:*?\"<>|";

    public static class SourceInfo {
        public final String disallowedChars;

        public SourceInfo(String disallowedChars) {
            this.disallowedChars = disallowedChars;
        }

        /** The refused characters in one string, or null when every character is accepted. */
        public String getDisallowedChars() {
            return disallowedChars;
        }
    }

    public static SourceInfo createSourceInfo(DocsSource source, Application application) {
        if (source == null) {
            return new SourceInfo(null);
        }
        switch (source) {
            case SHARE_POINT:
            case INTERNAL_SHARE_POINT:
            case MEG_INTERNAL_SHARE_POINT:
            case O365_SHARE_POINT:
            case O365_AZURE_SHARE_POINT:
            case ONE_DRIVE:
                return new SourceInfo(WINDOWS_DISALLOWED + "#%");
            case BOX:
                return new SourceInfo("\\/");
            case GOOGLE_DRIVE:
                return new SourceInfo("/");
            default:
                return new SourceInfo(WINDOWS_DISALLOWED);
        }
    }
}
