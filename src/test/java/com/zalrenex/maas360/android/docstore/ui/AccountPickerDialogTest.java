package com.zalrenex.maas360.android.docstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrenex.maas360.android.maas360adal.ui.AccountPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdalIds;
import unnamed.AdalStrings;
import unnamed.UserPromptMode;

/**
 * The ADAL account picker's add-account form: a malformed address keeps the dialog open with an
 * error, a valid one is handed to the host as SIGN_IN.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPickerDialogTest {

    public static class Host extends FragmentActivity implements AccountPickerDialog.AccountSelectListener {
        UserPromptMode action;
        String email;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_DarkActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onAccountAction(UserPromptMode action, String emailId) {
            this.action = action;
            this.email = emailId;
        }
    }

    @Test
    public void addAccountChecksTheAddressBeforeSigningIn() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AccountPickerDialog picker = new AccountPickerDialog();
        Bundle args = new Bundle();
        args.putString("mode", UserPromptMode.ADD_USER.name());
        picker.setArguments(args);
        picker.show(host.getSupportFragmentManager(), "picker");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) picker.getDialog();
        EditText email = dialog.findViewById(AdalIds.email);
        TextInputLayout layout = dialog.findViewById(AdalIds.textInputLayout_email);

        email.setText("not an address");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(host.getString(AdalStrings.invalid_email), String.valueOf(layout.getError()));
        assertNull(host.action);

        email.setText("  user@example.com ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UserPromptMode.SIGN_IN, host.action);
        assertEquals("user@example.com", host.email);
    }
}
