/*
 * Runs the credential dialog for an O365_SHARE_POINT share and logs in through a two-step token
 * exchange in SharePointAuthTask. Step one posts a WS-Trust SOAP request with the escaped username
 * and password to the token service, then takes the BinarySecurityToken from the XML reply. Step
 * two posts that token to the share host's sign-in form and collects the rtFa and FedAuth cookies
 * from the Set-Cookie headers. Both cookies are then saved with the username as a JSON credential
 * row keyed by root share id. resetFields preloads the username from any saved row, and
 * onPostExecute turns the task's code into the listener's success or failure callback.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Handles the Login for O365 Sharepoint
 */
public class O365SharePointLoginActivity extends DocsAuthDialogFragment {

    public static final String TAG = "oO";
    /**
     * Holds the application context, used by RootShareStore in the background task and for the
     * error strings in onPostExecute.
     */
    public Context context;

    public O365SharePointLoginActivity() {
        domainEnabled = false;
        context = MaaS360DocsApplication.getInstance();
    }

    @Override
    public void onArgumentsRead(Bundle arguments) {
        // no arguments to process for O365 Share Point
    }

    @Override
    public void resetFields() {
        // Only the username is restored from a saved row. A missing or empty row leaves
        // presetUsername untouched.
        String json = CredentialsDao.getInstance().getCredentials(DocsConstants.DocsSource.O365_SHARE_POINT, itemId);
        if (!TextUtils.isEmpty(json)) {
            SPCredentials spCredentials = new SPCredentials(json);
            presetUsername = spCredentials.getUsername();
        }
    }

    /**
     * Deletes the saved row for this source and item, then reports the failure. Every failure code
     * in onPostExecute ends here.
     */
    private void showErrorAndReset(final String errorMsg) {
        CredentialsDao.getInstance().deleteEntry(source, itemId);
        DocsAuthListenerProxy.getInstance().onAuthFailed(source, itemId, errorMsg);
    }

    /**
     * The item id fills both ITEM_ID and ROOT_PARENT_ID, so the opened screen starts at the root
     * share.
     */
    private void launchItemScreen() {
        Bundle itemArgs = new Bundle();
        itemArgs.putString("ITEM_ID", itemId);
        itemArgs.putString("ROOT_PARENT_ID", itemId);
        itemArgs.putString("PARENT_ITEM_NAME", parentItemName);
        itemArgs.putString("ACTIVITY_TITLE", parentItemName);
        itemArgs.putString("SOURCE", source.toString());
        itemArgs.putInt("SECONDARY_MASK", secondaryMask);
        DocsAuthListenerProxy.getInstance().onAuthSuccess(itemArgs);
    }

    @Override
    public void submitCredentials() {
        // The username is trimmed, but the password is sent exactly as typed.
        String usernameText = usernameField.getText().toString().trim();
        String passwordText = passwordField.getText().toString();
        // Unlike the CMIS dialog, the offline case reports onStop. In both cases the dialog is
        // dismissed, after the task has been started.
        if (DocsUtils.isNetworkConnected()) {
            DocsAuthListenerProxy.getInstance().onStart();
            new SharePointAuthTask().execute(usernameText, passwordText, itemId);
        } else {
            DocsAuthListenerProxy.getInstance().onStop();
        }
        dismiss();
    }

    /**
     * Takes the username, password and root share id as arguments. It returns 1 on success, and
     * every failure path, whether a caught exception or a missing token or cookie, returns 2.
     */
    public class SharePointAuthTask extends AsyncTask<String, Void, Integer> {
        /*Return value for different cases
		1 : Authentication Successful
		2 : Authentication Failed
		3 : Generic authentication failure
		*/

        @Override
        public Integer doInBackground(String... args) {
            Logger3.info(getLogTag(), "Starting O365SP auth for share id: ", rootParentId);
            String serverConnectionURL;
            final String username = args[0];
            final String password = args[1];
            final String rootShareId = args[2];
            try {
                // get root share
                String serviceUrl = new RootShareStore(getContext(O365SharePointLoginActivity.this)).getRootShareByIdAndType(rootShareId, "SHAREPOINT_O365").getUrl();
                Logger3.info(getLogTag(), "Creating URI for share id: ", rootShareId);
                URI uri = new URI(serviceUrl);
                serverConnectionURL = uri.getScheme() + "://" + uri.getHost() + "/";
                // Step one targets a fixed token-service endpoint. The envelope below asks it to
                // issue a SAML 1.0 token for the base URL.
                String uriString = "https://login.microsoftonline.com/extSTS.srf";
                PostRequest postRequest = new PostRequest(uriString);
                // The three %s placeholders are, in order, the username, the password and the
                // AppliesTo address, which String.format fills just below.
                String xmlRequest = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"\n"
                        + "xmlns:a=\"http://www.w3.org/2005/08/addressing\"\n"
                        + "xmlns:u=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">\n"
                        + "<s:Header>\n"
                        + "<a:Action s:mustUnderstand=\"1\">http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue</a:Action>\n"
                        + "<a:ReplyTo>\n"
                        + "<a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address>\n"
                        + "</a:ReplyTo>\n"
                        + "<a:To s:mustUnderstand=\"1\">https://login.microsoftonline.com/extSTS.srf</a:To>\n"
                        + "<o:Security s:mustUnderstand=\"1\"\n"
                        + "xmlns:o=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">\n"
                        + "<o:UsernameToken>\n"
                        + "<o:Username>%s</o:Username>\n"
                        + "<o:Password>%s</o:Password>\n"
                        + "</o:UsernameToken>\n"
                        + "</o:Security>\n"
                        + "</s:Header>\n"
                        + "<s:Body>\n"
                        + "<t:RequestSecurityToken xmlns:t=\"http://schemas.xmlsoap.org/ws/2005/02/trust\">\n"
                        + "<wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\">\n"
                        + "<a:EndpointReference>\n"
                        + "<a:Address>%s</a:Address>\n"
                        + "</a:EndpointReference>\n"
                        + "</wsp:AppliesTo>\n"
                        + "<t:KeyType>http://schemas.xmlsoap.org/ws/2005/05/identity/NoProofKey</t:KeyType>\n"
                        + "<t:RequestType>http://schemas.xmlsoap.org/ws/2005/02/trust/Issue</t:RequestType>\n"
                        + "<t:TokenType>urn:oasis:names:tc:SAML:1.0:assertion</t:TokenType>\n"
                        + "</t:RequestSecurityToken>\n"
                        + "</s:Body>\n"
                        + "</s:Envelope>";
                // credentials are escaped so they cannot break the SOAP envelope
                xmlRequest = String.format(xmlRequest, TextUtils.htmlEncode(username), TextUtils.htmlEncode(password), serverConnectionURL);
                // The text/xml content type is set both as a request header and on the body.
                postRequest.setHeader("Content-Type", "text/xml");
                TextBody stringEntity = new TextBody(xmlRequest);
                stringEntity.setContentType("text/xml");
                postRequest.setEntity(stringEntity);
                HttpClient httpclient = new HttpClient();
                Logger3.info(getLogTag(), "Executing step1 of O365SP auth for share id: ", rootShareId);
                // Only a 200 reply is parsed. Any other status leaves toApply null, which skips
                // step two and returns 2.
                HttpResponse response = httpclient.execute(postRequest);
                int statusCode = response.getStatusLine().getStatusCode();
                Logger3.info(getLogTag(), "http Reponse status code: " + statusCode);
                String toApply = null;
                if (statusCode == 200) {
                    Logger3.info(getLogTag(), "Step1 of O365SP auth successful");
                    InputStream inputStream = response.getBody().getContent();
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document document;
                    // The stream is closed whether or not parsing throws. A parse error propagates
                    // to the generic catch and yields 2.
                    try {
                        document = builder.parse(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    // Matches the element by its literal prefixed name, wsse:BinarySecurityToken,
                    // and uses the value of its last child as the token. If no element matches,
                    // toApply stays null.
                    Node bnstNode = document.getElementsByTagName("wsse:BinarySecurityToken").item(0);
                    if (bnstNode != null) {
                        toApply =
                                bnstNode.getLastChild().getNodeValue();
                    }

                }
                // A null or empty token means step one failed, so control falls through to the
                // failure return.
                if (!TextUtils.isEmpty(toApply)) {
                    String cookiesval = null;
                    String fedAuthval = null;
                    // now do a post with this to get auth cookies
                    PostRequest signInRequest = new PostRequest(serverConnectionURL + "_forms/default.aspx?wa=wsignin1.0");
                    signInRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
                    TextBody tokenEntity = new TextBody(toApply);
                    signInRequest.setEntity(tokenEntity);
                    Logger3.info(getLogTag(), "Executing step2 of O365SP auth for share id: ", rootShareId);
                    response = httpclient.execute(signInRequest);
                    // The status code is only logged; the cookies alone decide whether the login
                    // succeeded.
                    final int responseCode = response.getStatusLine().getStatusCode();
                    Logger3.info(getLogTag(), "http Reponse status code: " + responseCode);
                    // Scans headers named exactly Set-Cookie. A value starting with rtFa or
                    // FedAuth is kept whole, attributes included, and a later header of the same
                    // kind replaces an earlier one.
                    for (NameValueHolder header : response.getAllHeaders()) {
                        if ("Set-Cookie".equals(header.getName())) {
                            String val = header.getValue();
                            if (!TextUtils.isEmpty(val)) {
                                if (val.startsWith("rtFa"))
                                    cookiesval = val;
                                else if (val.startsWith("FedAuth"))
                                    fedAuthval = val;
                            }
                        }
                    }

                    // The body is drained; an IOException while doing so is only logged and does
                    // not fail the login.
                    if (response.getBody() != null)
                        try {
                            response.getBody().consumeContent();
                        } catch (IOException e) {
                            Logger3.warn(getLogTag(), "Error in consuming entity content");
                        }

                    // Both cookies are required, and if either is missing the method returns 2.
                    // They are joined with a semicolon: "rtFa=x; path=/" and "FedAuth=y; path=/"
                    // become "rtFa=x; path=/;FedAuth=y; path=/".
                    if (!TextUtils.isEmpty(cookiesval) && !TextUtils.isEmpty(fedAuthval)) {
                        String jsonCookies = cookiesval + ";" + fedAuthval;
                        CredentialsDao dao = CredentialsDao.getInstance();
                        SPCredentials spCred = new SPCredentials(username, jsonCookies, rootShareId, "");
                        DocsConstants.DocsSource toAdd = DocsConstants.DocsSource.O365_SHARE_POINT;
                        // This upsert is keyed by the root share id. It passes -1 where the CMIS
                        // login passes 0.
                        if (dao.isEntryPresent(toAdd, rootShareId))  // update existing entry
                            dao.updateCredentials(toAdd, rootShareId, 1, SystemClock.elapsedRealtime(), -1L, spCred.toJsonString(), "");
                        else // else insert new entry
                            dao.insertCredentials(toAdd, rootShareId, 1, SystemClock.elapsedRealtime(), -1L, spCred.toJsonString(), "");
                        Logger3.info(getLogTag(),"O365 SP authentication successful for share id: " + rootShareId);
                        return 1;
                    }
                }
                Logger3.warn(getLogTag(), "Exception - O365 SP authentication failed for share id: " + rootShareId);
                return 2;
            } catch (UnsupportedEncodingException e) {
                Logger3.error(getLogTag(), e, "Error in retrieving xml content from the string");
                return 2;
            } catch (URISyntaxException e) {
                Logger3.error(getLogTag(), e, "Invalid URI provided!");
                return 2;
            } catch (IOException e) {
                Logger3.error(getLogTag(), e, "A problem or the connection was aborted");
                return 2;
            } catch (Exception e) {
                Logger3.error(getLogTag(), e, "Authentication Failed");
                return 2;
            }

        }

        @Override
        public void onPostExecute(Integer input) {
            // Strings resolve through the application context, since the dialog was already
            // dismissed in submitCredentials. Codes 2 and 3 show different failure texts.
            switch (input) {
                case 1:
                    openItemScreen(O365SharePointLoginActivity.this);
                    break;
                case 2:
                    showError(O365SharePointLoginActivity.this, getContext(O365SharePointLoginActivity.this).getString(StringRes.docstore_authentication_failed));
                    break;
                case 3:
                    showError(O365SharePointLoginActivity.this, getContext(O365SharePointLoginActivity.this).getString(StringRes.generic_authentication_failure_txt));
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * These static accessors let the inner task reach the outer instance's context and private
     * methods.
     */
    public static Context getContext(O365SharePointLoginActivity x) {
        return x.context;
    }

    public static void showError(O365SharePointLoginActivity x, String msg) {
        x.showErrorAndReset(msg);
    }

    public static void openItemScreen(O365SharePointLoginActivity x) {
        x.launchItemScreen();
    }

    public static String getLogTag() {
        return TAG;
    }
}
