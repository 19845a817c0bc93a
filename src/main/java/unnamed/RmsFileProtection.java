/*
 * Decides whether a document is protected by combining an Office encryption check with the content
 * and metadata checks in FileProtectionChecker. It sits behind a lazily created singleton whose
 * constructor sets the RMS trace level to Error and calls AppInfra.init.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.microsoft.rightsmanagement.logger.RMSTraceLogger;
import com.microsoft.rightsmanagement.logger.interfaces.DebugLevel;

import java.util.HashSet;

public class RmsFileProtection {

  public static final String TAG = "xI";

  public static RmsFileProtection instance;

  public static HashSet<String> protectedDbNames = new HashSet<>();

  static {
    protectedDbNames.add("IdentityStore");
    protectedDbNames.add("approvedconsentsdb.db");
    protectedDbNames.add("rmssdkdb.db");
  }

  public RmsFileProtection() {
    RMSTraceLogger.getInstance().setLogLevel(DebugLevel.Error);
    AppInfra.init();
  }

  /**
   * Double-checked creation, so callers that go through getInstance run the constructor's setup
   * once.
   */
  public static RmsFileProtection getInstance() {
    if (null == instance) {
      synchronized (RmsFileProtection.class) {
        if (instance == null) {
          instance = new RmsFileProtection();
        }
      }
    }
    return instance;
  }

  public boolean isFileProtected(Context context, ProtectedFileSource protectedFileSource) {
    if (null != context && protectedFileSource != null
        && protectedFileSource.getReference() != null) {
      // API level 25 and below always report the file as unprotected.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
        Logger3.info(TAG, "Not supported in Android 7 and below devices");
        return false;
      }

      boolean officeFileEncrypted = false;

      OfficeDocumentDecryptor officeDocumentDecryptor = new OfficeDocumentDecryptor();

      try {
        officeFileEncrypted = officeDocumentDecryptor.isEncrypted(protectedFileSource.getInput(context));
      } catch (Exception e) {
        // Any failure while reading or parsing the input counts as not encrypted, and the
        // remaining checks still run.
        Logger3.info(TAG, "file is not native protected, proceed");
      }

      // Evaluated left to right with short-circuiting, so the metadata check runs only when both
      // earlier results are false.
      return (FileProtectionChecker.isProtectedByContent(context, protectedFileSource) || officeFileEncrypted
          || FileProtectionChecker.isProtectedByMetadata(context, protectedFileSource));
    }
    return false;
  }
}
