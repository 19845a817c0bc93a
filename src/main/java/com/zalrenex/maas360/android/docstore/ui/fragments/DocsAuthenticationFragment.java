/*
 * A dialog that collects a username, password and, when showDomainField is set, a domain for a
 * document share, while subclasses supply the prefilled values and the submit action. The item,
 * share and source come from the fragment arguments in onCreate, or from a bundle passed to
 * setData. onCreateView binds the views, and onActivityCreated then calls populateCredentialParams
 * and fills the fields. Cancelling through the button or through onCancel reports to the shared
 * DocStoreAuthListener. Continue runs the subclass action only when the username and password are
 * both non-empty.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrenex.maas360.android.control.docstore.auth.DocStoreAuthListener;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

public abstract class DocsAuthenticationFragment extends DialogFragment
		implements View.OnClickListener {

	protected DocsConstants.Source source;
	protected String mPrepopulatedUsername;
	protected String mPrepopulatedDomain;
	private Button btnContinue;
	private Button btnCancel;
	protected TextView txtUserName;
	protected TextView txtPassword;
	protected TextView txtDomain;
	private CheckBox checkBoxShowPassword;
	private View rootView;
	protected String shareName;
	protected String shareId;
	protected String localId;
	private static final String TAG = DocsAuthenticationFragment.class
			.getSimpleName();
	/**
	 * Read in onCreateView to decide whether txtDomain is bound and shown; txtDomain stays null
	 * while this is false, which is why initializeView checks it before each use.
	 */
	boolean showDomainField = false;

	public abstract void populateCredentialParams();

	public abstract void onPositiveButtonClick();

	public abstract void initializeExtra(Bundle args);

	/**
	 * Copies the item, share, source and share name out of the bundle, then lets the subclass read
	 * its own extras; Source.valueOf throws if SOURCE is absent or is not a constant name.
	 */
	private void initialize(Bundle data) {
		localId = data.getString("ITEM_ID");
		shareId = data.getString("ROOT_PARENT_ID");
		source = DocsConstants.Source.valueOf(data
				.getString("SOURCE"));
		shareName = data.getString("PARENT_ITEM_NAME");
		initializeExtra(data);
	}

	/**
	 * onCreate still calls initialize with getArguments, so any values set here are overwritten
	 * then, and the arguments must not be null.
	 */
	public void setData(Bundle bundle) {
		initialize(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(getArguments());
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, which is what the InflateParams suppression covers.
		rootView = inflater.inflate(
				R.layout.docstore_authenticate_share_layout, null);
		// Falls back to a fixed title when the bundle carried no PARENT_ITEM_NAME.
		if (shareName == null) {
			shareName = getString(R.string.rover_credentials_ui_title);
		}
		getDialog().setTitle(shareName);
		txtUserName = (EditText) rootView
				.findViewById(R.id.docs_auth_corporate_username);
		if (showDomainField) {
			txtDomain = (EditText) rootView
					.findViewById(R.id.docs_auth_txt_domain);
			txtDomain.setVisibility(View.VISIBLE);
		}
		txtPassword = (EditText) rootView
				.findViewById(R.id.docs_auth_txt_password);
		checkBoxShowPassword = (CheckBox) rootView
				.findViewById(R.id.docs_auth_chk_box_show_password_change);
		btnContinue = (Button) rootView
				.findViewById(R.id.docs_auth_btn_ok);
		btnCancel = (Button) rootView
				.findViewById(R.id.docs_auth_btn_cancel);
		btnCancel.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
		// Ticking the box swaps the password field between masked and visible text.
		checkBoxShowPassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						setShowPassword(isChecked);
					}
				});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keep the dialog fragment across configuration changes
		setRetainInstance(true);
		// Touches outside the dialog do not cancel it.
		getDialog().setCanceledOnTouchOutside(false);
		// Runs after the views exist, so populateCredentialParams and the prefill below can use
		// them.
		initializeView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		DocStoreAuthListener.getInstance().onAuthCancelled();
	}

	/**
	 * Clears the dismiss message of a retained dialog before its view is
	 * destroyed.
	 */
	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	private void setShowPassword(boolean isShow) {
		if (txtPassword != null) {
			// Keeps the text class and swaps only the variation: visible-password shows the
			// characters and password masks them.
			txtPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| (isShow ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							: InputType.TYPE_TEXT_VARIATION_PASSWORD));
		}
	}

	private void initializeView() {
		// Subclass hook that runs before mPrepopulatedUsername and mPrepopulatedDomain are read
		// below.
		populateCredentialParams();
		try {
			// A supplied username is shown read-only; otherwise the field stays editable and is
			// filled from the SDK context.
			if (!TextUtils.isEmpty(mPrepopulatedUsername)) {
				txtUserName.setEnabled(false);
				txtUserName.setText(mPrepopulatedUsername);
			} else {
				txtUserName.setText(MaaS360SDK.getContext().getUsername());
			}
			// A supplied domain hides the domain field rather than filling it, and that value is
			// not written into txtDomain here.
			if (!TextUtils.isEmpty(mPrepopulatedDomain) && showDomainField) {
				txtDomain.setVisibility(View.GONE);
			} else {
				if (showDomainField) {
					txtDomain.setText(MaaS360SDK.getContext().getDomain());
				}
			}
		} catch (MaaS360SDKNotActivatedException e) {
			// If the SDK is not activated, any fields not yet filled stay empty and the dialog
			// still shows.
			Maas360Logger.e(TAG, "SDK not activated", e);
		}
	}

	public void showErrorDialog(String errorMessage) {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.error)
				.setMessage(errorMessage)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.docs_auth_btn_cancel) {
			// dismiss does not go through onCancel, so the listener is notified here explicitly.
			dismiss();
			DocStoreAuthListener.getInstance().onAuthCancelled();
		} else if (view.getId() == R.id.docs_auth_btn_ok) {
			// The domain is not checked; only the username and password must be non-empty.
			if (TextUtils.isEmpty(txtUserName.getText().toString())
					|| TextUtils.isEmpty(txtPassword.getText().toString())) {
				showErrorDialog(getString(R.string.enter_all_fields));
				return;
			}
			// This class does not dismiss the dialog after a valid submit.
			onPositiveButtonClick();
		}
	}
}
