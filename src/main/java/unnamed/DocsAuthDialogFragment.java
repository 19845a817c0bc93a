/*
 * Builds a credential prompt for document sources that need authentication, with the
 * source-specific work left to subclasses. onCreate reads the fragment arguments and then calls
 * the subclass hook onArgumentsRead. onCreateDialog inflates the layout, finds the username and
 * password views, finds the domain views only when domainEnabled is set, and wires the Cancel and
 * Continue buttons. onActivityCreated retains the instance and calls populateFields, which lets
 * the subclass reset its fields and then fills username and domain from presets or from the SDK
 * user info. domainEnabled must be set before onCreateDialog runs, because domainField and
 * domainLayout stay null otherwise and populateFields would then dereference them.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * Abstract base dialog that asks for credentials for secondary document sources which require authentication. Source
 * specific dialogs should extend this.
 */
public abstract class DocsAuthDialogFragment extends DialogFragment implements View.OnClickListener
{
    public static final String TAG = "im";

    public String itemId;
    public String rootParentId;
    public String parentItemName;
    public DocsConstants.DocsSource source;
    public EditText usernameField;
    public EditText domainField;
    public EditText passwordField;
    public View domainLayout;
    public View layoutView;
    /**
     * Domain is shown only if this is set to true
     */
    public boolean domainEnabled = false;

    public int secondaryMask = 0;

    public String presetUsername;
    public String presetDomain;

    public abstract void onArgumentsRead(Bundle arguments);

    public abstract void submitCredentials();

    public abstract void resetFields();

    private void readArguments(Bundle arguments)
    {
        itemId = arguments.getString("ITEM_ID");
        rootParentId = arguments.getString("ROOT_PARENT_ID");
        // Enum.valueOf throws IllegalArgumentException when SOURCE is not the exact name of a
        // DocsSource constant, and NullPointerException when the key is missing.
        source = DocsConstants.DocsSource.valueOf(arguments.getString("SOURCE"));
        parentItemName = arguments.getString("PARENT_ITEM_NAME");
        // getInt returns 0 when SECONDARY_MASK is absent.
        secondaryMask = arguments.getInt("SECONDARY_MASK");
        // The subclass hook runs last, so the base fields above are already filled when it reads
        // its own keys.
        onArgumentsRead(arguments);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The retained instance survives configuration changes, and onDestroyView relies on it to
        // keep the dialog open.
        setRetainInstance(true);
        getDialog().setCanceledOnTouchOutside(false);

        // This runs after onCreateDialog has looked up the views, so usernameField and
        // passwordField are set by now.
        populateFields();
    }

    @Override
    public void onClick(final View v)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments must not be null, because readArguments reads from the bundle without
        // checking it.
        readArguments(getArguments());
    }

    @Override
    public void onDestroyView()
    {
        // For a retained fragment, clearing the dismiss message means tearing down the view on a
        // configuration change sends no dismiss callback to this fragment.
        if (getDialog() != null && getRetainInstance())
        {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The superclass dialog is discarded; the dialog returned is the one built by the
        // AlertDialog builder.
        super.onCreateDialog(savedInstanceState);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        layoutView = getActivity().getLayoutInflater().inflate(LayoutRes.docstore_authenticate_share_layout, null);
        builder.setView(layoutView);
        // With no parent name, a generic credentials title is used, and it is written back into
        // the field.
        if (parentItemName == null)
        {
            parentItemName = getString(StringRes.rover_credentials_ui_title);
        }
        builder.setTitle(parentItemName);

        usernameField = (EditText) layoutView.findViewById(ViewIds.docs_auth_corporate_username);

        if (domainEnabled)
        {
            domainField = (EditText) layoutView.findViewById(ViewIds.docs_auth_txt_domain);
            domainLayout = layoutView.findViewById(ViewIds.docs_auth_txt_domainTIL);
            domainLayout.setVisibility(View.VISIBLE);
        }

        passwordField = (EditText) layoutView.findViewById(ViewIds.docs_auth_txt_password);

        builder.setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dismiss();
                // Cancelling dismisses the dialog and then tells the listener proxy to pause, so
                // no credentials are submitted.
                DocsAuthListenerProxy.getInstance().onPause();
            }
        });

        builder.setPositiveButton(StringRes.continue_text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only username and password are required, and the domain is never checked;
                // AlertDialog buttons close the dialog after this listener runs, so the error
                // appears in a separate alert.
                if (TextUtils.isEmpty(usernameField.getText().toString()) || TextUtils.isEmpty(passwordField.getText().toString()))
                {
                    showError(getString(StringRes.enter_all_fields));
                }
                else
                {
                    submitCredentials();
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && layoutView != null)
        {
            // Keeps Android autofill away from this layout and all its children; the call exists
            // only from API 26, hence the version check.
            layoutView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        return builder.create();
    }

    public final void populateFields()
    {
        // The subclass resets its state first, so the presets and SDK values below are not
        // overwritten afterwards.
        resetFields();
        try
        {
            if (!TextUtils.isEmpty(presetUsername))
            {
                // A preset username is shown but locked against editing.
                usernameField.setEnabled(false);
                usernameField.setText(presetUsername);
            }
            else
            {
                usernameField.setText(SdkManager.getUserInfo().getUsername());
            }
            if (domainEnabled && !TextUtils.isEmpty(presetDomain))
            {
                // A preset domain hides the domain input but still puts its text in domainField,
                // so it can still be read back from that field.
                domainLayout.setVisibility(View.GONE);
                domainField.setText(presetDomain);
            }
            else
            {
                if (domainEnabled)
                {
                    domainField.setText(SdkManager.getUserInfo().getDomain());
                }
            }
        }
        catch (ConfigException e)
        {
            // When the SDK lookup fails, the field keeps whatever was set before the exception,
            // and no error reaches the user.
            Logger3.i(TAG, e, "SDK not activated");
        }
    }

    public void updateArguments(Bundle arguments)
    {
        // Only the fields are re-read; the dialog views are not refreshed, so populateFields must
        // be called again to show new values.
        readArguments(arguments);
    }

    public void showError(String message)
    {
        new AlertDialog.Builder(getActivity())
            .setTitle(StringRes.error)
            .setMessage(message)
            .setPositiveButton(getString(StringRes.ok), new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }).show();
    }
}
