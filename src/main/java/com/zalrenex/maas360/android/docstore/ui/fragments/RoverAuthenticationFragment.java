/*
 * A gateway login dialog built on the shared authentication form, with the domain field shown.
 * initializeExtra must run first, because it stores the access code and creates the callback
 * handler that both other methods use. populateCredentialParams fills in the username and domain
 * from stored gateway credentials. On confirm, the typed values plus any stored base URL are
 * registered with the Rover service, provided a share id is present.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.authModels.EnterpriseGatewayCredentials;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.docstore.ui.auth.RoverAuthHandler;
import com.zalrenex.maas360.android.rover.services.RoverCredentials;
import com.zalrenex.maas360.android.rover.services.impl.RoverServiceImpl;

public class RoverAuthenticationFragment extends
		DocsAuthenticationFragment {

	public static final String GATEWAY_DOMAIN = "gatewayDomain";
	public static final String GATEWAY_USERNAME = "gatewayUsername";
	public static final String GATEWAY_PASSWORD = "gatewayPassword";
	public static final String SHARE_NAME = "shareName";
	private RoverAuthHandler callBackHandler;

	private String accessCode;
	private String shareName;

	public RoverAuthenticationFragment() {
		// Turns on the domain input in the base form, which onPositiveButtonClick reads through
		// txtDomain.
		this.showDomainField = true;
	}

	@Override
	public void initializeExtra(Bundle bundle) {
		accessCode = bundle.getString("gatewayAccessCode");
		// The handler is created once per bundle with the current source and access code;
		// onPositiveButtonClick later supplies its data bundle.
		callBackHandler = new RoverAuthHandler(source, accessCode, null);
	}
	
	@Override
	public void onPositiveButtonClick() {
		String username = txtUserName.getText().toString().trim();
		String domain = txtDomain.getText().toString().trim();
		// The password is not trimmed, unlike the username and domain, so leading and trailing
		// spaces are kept.
		String password = txtPassword.getText().toString();
		String credsString = DocsCredentialsDaoImpl.getInstance()
				.getCredentialString(DocsConstants.Source.ENTERPRISE_GATEWAY, accessCode);
		String baseUrl = null;
		// With no stored credentials, baseUrl stays null and is passed to RoverCredentials as
		// null.
		if (!TextUtils.isEmpty(credsString)) {
			EnterpriseGatewayCredentials gatewayCreds = new EnterpriseGatewayCredentials(
					credsString);
			baseUrl = gatewayCreds.getBaseUrl();
		}
		RoverCredentials creds = new RoverCredentials(accessCode, domain,
				username, password, baseUrl);

		Bundle data = new Bundle();
		data.putString("ROOT_PARENT_ID", shareId);
		data.putString("ITEM_ID", localId);

		data.putString(GATEWAY_DOMAIN, domain);
		data.putString(GATEWAY_USERNAME, username);
		data.putString(GATEWAY_PASSWORD, password);
		data.putString(SHARE_NAME, super.shareName);

		callBackHandler.setDataBundle(data);

		// cancel authentication when share id is empty
		if (!TextUtils.isEmpty(shareId)) {
			RoverServiceImpl.getInstance().addRoverStateListener(callBackHandler);
			dismiss();
			RoverServiceImpl.getInstance().register(creds);
		}
	}

	/**
	 * Only the username and domain are prefilled; the password always has to be typed.
	 */
	@Override
	public void populateCredentialParams() {
		DocsCredentialsDaoImpl credentialDao = DocsCredentialsDaoImpl.getInstance();
		String credString = credentialDao.getCredentialString(DocsConstants.Source.ENTERPRISE_GATEWAY, accessCode);
		if (!TextUtils.isEmpty(credString)) {
			EnterpriseGatewayCredentials gatewayCreds = new EnterpriseGatewayCredentials(credString);
			mPrepopulatedUsername = gatewayCreds.getUsername();
			mPrepopulatedDomain = gatewayCreds.getDomain();
		}
	}
}
