package unnamed;

import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * Told about a docs source's sign-in: a request for credentials, its success or failure, and the
 * life of the screen that shows it.
 */
public interface DocsAuthListener {

    /** Why a source asks for sign-in, or how a sign-in ended. */
    enum DocsAuthCallback {
        SUCCESSFUL, FAILED, AUTH_IN_PROGRESS, INVALID_CREDENTIALS, BLOCKED, NO_CONNECTIVITY, SERVER_NOT_RESPONDING,
        TIMESTAMP_ERROR, SSL_CERTIFICATE_ERROR, FORM_BASED_AUTH_ERROR, FAILED_CERT_AUTH, FAILED_CERT_DOWNLOAD, CANCELLED
    }

    void onStart();

    void onStop();

    void onPause();

    void onAuthRequest(DocsConstants.DocsSource type, String message, DocsAuthCallback callback);

    void onAuthFailed(DocsConstants.DocsSource type, String message, String history);

    void onAuthSuccess(Bundle bundle);
}
