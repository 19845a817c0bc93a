/*
 * Account chooser dialog with two modes, picked from the "mode" argument: a list of signed-in
 * users, or a form for typing a new email address. Every choice goes back through
 * AccountSelectListener to the host activity, which is cast from the Context in onAttach and
 * decides what to show next. The fragment then dismisses itself. The form's submit button gets no
 * listener here. Instead the fragment, the email field and its input layout go to
 * EmailDialogShowListener, through which EmailSubmitClickListener reads them. Cancelling reports
 * CANCEL.
 */
package com.zalrenex.maas360.android.maas360adal.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import unnamed.AdalIds;
import unnamed.AdalLayouts;
import unnamed.AdalStrings;
import unnamed.Logger3;
import unnamed.UserPromptMode;

public class AccountPickerDialog extends DialogFragment {
  public static final String TAG = AccountPickerDialog.class.getSimpleName() + " ADAL";
  /**
   * Case-insensitive pattern: a local part of letters, digits and ._%+-, one at sign, a domain,
   * then a final dot-separated label of 2 to 6 letters. The ^ and $ anchors make find() test the
   * whole string, so a seven-letter ending, or an address with no dot after the at sign, fails.
   */
  public static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
  public Activity activity;
  public AccountSelectListener listener;

  public AccountPickerDialog() {
    //Empty Constructor
  }

  /**
   * Validate email against the pattern in {@code EMAIL_PATTERN}.
   */
  public static boolean matchesEmailPattern(final String text) {
    // Pattern.matcher throws on null text. The shown caller passes trimmed, non-empty input.
    return EMAIL_PATTERN.matcher(text).find();
  }

  public static boolean isValidEmail(final String target) {
    return (matchesEmailPattern(target));
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {

    // Kept in a field because both dialog builders and the row adapter need a host activity to
    // build from.
    this.activity = this.getActivity();
    if (null == activity)
      return null;

    final Bundle signedInUser = getArguments();
    // "mode" must be a UserPromptMode constant name, as the host writes it with toString().
    // valueOf throws on any other string, and getArguments() must be set before the dialog is
    // created.
    final UserPromptMode action = UserPromptMode.valueOf(signedInUser.getString("mode"));
    switch (action) {
      case SHOW_USERS:
        return createUserListDialog();
      case ADD_USER:
        return createAddUserDialog();
    }

    return null;
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // The host must implement AccountSelectListener. If it does not, this cast throws
    // ClassCastException during attach.
    listener = (AccountSelectListener) context;
  }

  public final Dialog createAddUserDialog() {
    final AlertDialog.Builder enterEmailDialog = new AlertDialog.Builder(this.getActivity());
    Logger3.debug(TAG, "add user dialog");
    final LayoutInflater inflater = this.getActivity().getLayoutInflater();
    final View emailDialog = inflater.inflate(AdalLayouts.add_users, null);
    final EditText emailField = emailDialog.findViewById(AdalIds.email);
    final TextInputLayout inputLayout = emailDialog.findViewById(AdalIds.textInputLayout_email);

    enterEmailDialog.setView(emailDialog);
    // Passing null means no click handling is wired here. Validation is driven through the show
    // listener set below.
    enterEmailDialog.setPositiveButton(AdalStrings.submit, null);
    // "Back" reports SHOW_USERS, so the host opens a fresh user-list fragment before this one
    // closes.
    enterEmailDialog.setNegativeButton(AdalStrings.back, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface d, final int id) {
        listener.onAccountAction(UserPromptMode.SHOW_USERS, null);
        dismiss();

      }
    });

    enterEmailDialog.setTitle(AdalStrings.add_new_account);
    final Dialog alertDialog = enterEmailDialog.create();
    // The show listener receives this fragment together with the field and layout.
    // EmailSubmitClickListener reaches the listener, the email text and the error display through
    // it.
    alertDialog.setOnShowListener(new EmailDialogShowListener(this, emailField, inputLayout));
    // Taps outside the form do not close it. Leaving the form goes through Back, or through
    // cancel, which reaches onCancel and reports CANCEL.
    alertDialog.setCanceledOnTouchOutside(false);
    return alertDialog;
  }

  public final Dialog createUserListDialog() {
    final AlertDialog.Builder selectUserDialog = new AlertDialog.Builder(this.getActivity());
    Logger3.debug(TAG, "show users dialog");
    final LayoutInflater inflater = this.getActivity().getLayoutInflater();
    final View layout = inflater.inflate(AdalLayouts.user_prompt_dialog, null);
    selectUserDialog.setView(layout);
    final ListView userList = layout.findViewById(AdalIds.user_list);
    // The adapter reads this array directly for count and rows, so the host must supply
    // "signed_in_users" in SHOW_USERS mode.
    userList.setAdapter(new AccountAdapter(getArguments().getStringArray("signed_in_users")));
    // "Another account" reports ADD_USER. The host then shows a new dialog in add-user mode, and
    // this one is dismissed.
    selectUserDialog.setPositiveButton(AdalStrings.another_account, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface d, final int id) {
        listener.onAccountAction(UserPromptMode.ADD_USER, null);
        dismiss();
      }
    });

    selectUserDialog.setTitle(AdalStrings.select_account);
    return selectUserDialog.create();
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    // Reports CANCEL before the default handling runs. The host answers by failing the pending
    // request and finishing.
    listener.onAccountAction(UserPromptMode.CANCEL, null);
    super.onCancel(dialog);
  }

  public interface AccountSelectListener {
    public void onAccountAction(final UserPromptMode action, final String emailId);
  }

  /**
   * Inner, not static, so each row can reach getActivity(), listener and dismiss() of the
   * enclosing fragment.
   */
  public class AccountAdapter extends BaseAdapter {
    public String[] signedInUsers;

    public AccountAdapter(final String[] signedInUser) {
      signedInUsers = signedInUser;
    }

    @Override
    public int getCount() {
      return signedInUsers.length;
    }

    @Override
    public Object getItem(final int position) {
      return signedInUsers[position];
    }

    @Override
    public long getItemId(final int position) {
      // The array position doubles as the stable row id.
      return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
      // Inflates a new row on every call, using the activity's inflater service.
      final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View rowView = inflater.inflate(AdalLayouts.users_row_view, null);
      final TextView userEmailId = rowView.findViewById(AdalIds.user_id);
      userEmailId.setText(signedInUsers[position]);
      // A tap reports SIGN_IN with this row's email, which the host uses as the login hint. For
      // example, a tap on the second row sends signedInUsers[1].
      rowView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          listener.onAccountAction(UserPromptMode.SIGN_IN, signedInUsers[position]);
          dismiss();
        }
      });
      return rowView;
    }
  }
}
