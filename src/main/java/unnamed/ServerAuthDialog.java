package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a user name and password when a web page in the sign-in view requests HTTP
 * authentication for a host and realm. Sign in hands the entered credentials to the proceed
 * listener; cancelling, by button or back, goes to the cancel listener.
 */
public class ServerAuthDialog {

    public interface OnProceedListener {
        void onProceed(String host, String realm, String username, String password);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public final Context context;
    public final String host;
    public final String realm;
    public OnProceedListener proceedListener;
    public OnCancelListener cancelListener;

    public ServerAuthDialog(Context context, String host, String realm) {
        this.context = context;
        this.host = host;
        this.realm = realm;
    }

    public void setOnProceedListener(OnProceedListener listener) {
        this.proceedListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);
        final EditText usernameField = new EditText(context);
        usernameField.setHint("User name");
        usernameField.setSingleLine(true);
        content.addView(usernameField);
        final EditText passwordField = new EditText(context);
        passwordField.setHint("Password");
        passwordField.setSingleLine(true);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(passwordField);

        new AlertDialog.Builder(context)
                .setTitle(host + (realm != null && !realm.isEmpty() ? " (" + realm + ")" : ""))
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (proceedListener != null) {
                            proceedListener.onProceed(host, realm, usernameField.getText().toString(),
                                    passwordField.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                })
                .show();
    }
}
