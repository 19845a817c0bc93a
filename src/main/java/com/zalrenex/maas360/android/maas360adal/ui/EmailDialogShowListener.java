package com.zalrenex.maas360.android.maas360adal.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Attaches the email check to the add-account dialog once it shows. The submit button then runs
 * EmailSubmitClickListener instead of closing the dialog, so an invalid address keeps the dialog
 * open with an error.
 */
public class EmailDialogShowListener implements DialogInterface.OnShowListener {
  public final AccountPickerDialog picker;
  public final EditText emailField;
  public final TextInputLayout inputLayout;

  public EmailDialogShowListener(final AccountPickerDialog picker, final EditText emailField,
      final TextInputLayout inputLayout) {
    this.picker = picker;
    this.emailField = emailField;
    this.inputLayout = inputLayout;
  }

  @Override
  public void onShow(final DialogInterface dialog) {
    final Button submit = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
    submit.setOnClickListener(new EmailSubmitClickListener(this));
  }
}
