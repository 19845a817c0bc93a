/*
 * Builds an authenticated Box client for one share from credentials stored as JSON, and keeps that
 * stored record in step with the client's tokens. getClient reads the saved record, unwraps the
 * Box OAuth JSON and authenticates. It then writes the current tokens back and registers a
 * listener that hands each token refresh to updateClient. updateClient rewraps new token JSON
 * together with the stored user name and email. A static share id is held apart from both, with
 * its own getter and setter.
 */
package com.zalrenex.maas360.android.control.docstore.boxnet.dao;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxandroidlibv2.jsonparsing.AndroidBoxResourceHub;
import com.box.boxjavalibv2.authorization.OAuthRefreshListener;
import com.box.boxjavalibv2.dao.IAuthData;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.MaasBoxJsonString;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreSecurityKeys;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.gson.Gson;

import java.io.IOException;

public class BoxCredentialsDao {

/**
 * Both values are read from DocStoreSecurityKeys once, when the class loads.
 */
public static final String	CLIENT_ID		= DocStoreSecurityKeys.getBoxClientId();
public static final String	CLIENT_SECRET	= DocStoreSecurityKeys.getBoxClientSecret();
/**
 * Static and shared process-wide. getClient never reads or writes it.
 */
private static String currentShareId = null;
	
	private static final String TAG = BoxCredentialsDao.class.getSimpleName();

	
	/**
	 * Returns null in four cases: no credentials are stored, the tokens report no remaining
	 * lifetime, the client is not authenticated after setup, or any exception is thrown.
	 * BoxMoveAndUpdateConnection.sync treats null as an authentication error.
	 */
	public static BoxAndroidClient getClient(String rootParentId,Context context) {
		BoxAndroidClient client = null;
		// Falls back to the application context when the caller passes null.
		if(context==null){
			context = MaaS360DocsApplication.getApplication();
		}
			try {
				DocsCredentialsDaoImpl docsDaoInstance = DocsCredentialsDaoImpl.getInstance();
				String boxCredsJson = docsDaoInstance.getCredentialString(DocsConstants.Source.BOX, rootParentId);
				if (TextUtils.isEmpty(boxCredsJson)) {
					//no credentials found
					return null;
				}
				// The stored record wraps the Box OAuth JSON together with the account's user name
				// and email.
				MaasBoxJsonString maasBoxJsonString = new Gson().fromJson(boxCredsJson,
						MaasBoxJsonString.class);
				client = new BoxAndroidClient(CLIENT_ID,CLIENT_SECRET,null,null,null);
				String loginCredentials = maasBoxJsonString.getBoxCredsString(); 
				BoxAndroidOAuthData oAuthData = 
						new BoxJSONParser(new AndroidBoxResourceHub()).parseIntoBoxObject(loginCredentials, BoxAndroidOAuthData.class);
				client.authenticate(oAuthData);
				// An expiresIn of zero or less yields null, and nothing is written back.
				int validUntil = client.getAuthData().getExpiresIn();
				if (validUntil > 0) {
					if (client.isAuthenticated()) {
						BoxAndroidOAuthData oauthData = (BoxAndroidOAuthData) client
								.getAuthData();
						String jsonOauthDao = new BoxJSONParser(new AndroidBoxResourceHub())
								.convertBoxObjectToJSONString(oauthData);
						maasBoxJsonString = new MaasBoxJsonString(jsonOauthDao, maasBoxJsonString.getUserName(),maasBoxJsonString.getEmailAddress());
						boxCredsJson = new Gson().toJson(maasBoxJsonString);
						// Rewrites the stored record with the client's current auth data and keeps
						// the user name and email, so a later getClient starts from these tokens.
						docsDaoInstance.updateEntry(DocsConstants.Source.BOX, rootParentId, 1,
								SystemClock.elapsedRealtime(), -1L, boxCredsJson, "");
						// A final copy so the anonymous listener can capture the share id.
						final String shareId = rootParentId;
						client.addOAuthRefreshListener(new OAuthRefreshListener() {
							@Override
							public void onRefresh(IAuthData oauthData) {
								try {
									Maas360Logger.i(TAG, "Refreshing client tokens");
									BoxJSONParser parser = new BoxJSONParser(new AndroidBoxResourceHub());
									String jsonAuthString = parser.convertBoxObjectToJSONString(oauthData);
									// Each token refresh is persisted under the share this client
									// was built for.
									BoxCredentialsDao.updateClient(jsonAuthString,shareId);
								} catch (BoxJSONException e) {
									Maas360Logger.e(TAG, "Token Refresh failed", e);
								}catch (IOException e) {
									Maas360Logger.e(TAG, "Token Refresh failed", e);
								}
							} 
						});
					} else {
						client = null;
					}
				} else {
					client = null;
				}
			} catch (BoxJSONException e) {
				client = null;
				Maas360Logger.e(TAG, "Exception parsing credential string from DB" + e);
			}catch (IOException e) {
				client = null;
				Maas360Logger.e(TAG, "Exception fetching client" + e);
			}catch (AuthFatalFailureException e) {
				client = null;
				Maas360Logger.e(TAG,"Authentication failed" + e);
			}catch (Exception e) {
				client = null;
				Maas360Logger.e(TAG,"Authentication failed" + e);
			} 
		return client;
	}
	
	public static void updateClient(String jsonAuthString,String shareId){
		// A null token string is ignored. Otherwise the current record is read only to keep the
		// user name and email, and just the OAuth part is replaced.
		if(jsonAuthString!=null){
			DocsCredentialsDaoImpl docsDao = DocsCredentialsDaoImpl.getInstance();
			String boxCredsJson = docsDao.getCredentialString(DocsConstants.Source.BOX, shareId);
			MaasBoxJsonString maasBoxJsonString = new Gson().fromJson(boxCredsJson,
					MaasBoxJsonString.class);
			maasBoxJsonString = new MaasBoxJsonString(jsonAuthString, maasBoxJsonString.getUserName(),maasBoxJsonString.getEmailAddress());
			DocsCredentialsDaoImpl.getInstance()
				.updateEntry(DocsConstants.Source.BOX, shareId, 1, SystemClock.elapsedRealtime(),-1627869184L, 
					new Gson().toJson(maasBoxJsonString), "");
		}
	}

	/**
	 * Returns whatever setCurrentShareId last stored, or null if it was never called.
	 */
	public static String getCurrentShareId() {
		return currentShareId;
	}

	public static void setCurrentShareId(String shareId) {
		currentShareId = shareId;
	}
}
