/*
 * Validates the address typed into the add-user form. Empty input, or input that fails
 * AccountPickerDialog's pattern, shows an error on the input layout and leaves the form open. A
 * valid address is reported as SIGN_IN to the picker's listener, and the picker is dismissed.
 * Input is trimmed first, so an entry of only spaces counts as empty.
 */
package com.zalrenex.maas360.android.maas360adal.ui;

import android.view.View;

import unnamed.AdalStrings;
import unnamed.UserPromptMode;

public class EmailSubmitClickListener implements View.OnClickListener {
  public final EmailDialogShowListener parent;

  public EmailSubmitClickListener(final EmailDialogShowListener parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(final View v) {
    final String emailId = this.parent.emailField.getText().toString().trim();
    if (emailId.isEmpty()) {
      this.parent.inputLayout.setError(this.parent.picker.getString(AdalStrings.empty_field));
    } else if (!AccountPickerDialog.isValidEmail(emailId)) {
      this.parent.inputLayout.setError(this.parent.picker.getString(AdalStrings.invalid_email));
    } else {
      this.parent.picker.listener.onAccountAction(UserPromptMode.SIGN_IN, emailId);
      this.parent.picker.dismiss();
    }
  }
}
