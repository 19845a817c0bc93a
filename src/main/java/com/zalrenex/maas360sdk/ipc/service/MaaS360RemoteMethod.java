package com.zalrenex.maas360sdk.ipc.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.ipc.aidl.MaaS360RemoteService;
import com.zalrenex.maas360.android.ipc.model.Event;
import com.zalrenex.maas360.android.ipc.util.AuthenticationStatus;
import com.zalrenex.maas360.android.ipc.util.CommonEncryptionKey;
import com.zalrenex.maas360.android.ipc.util.SharedInterAppSecret;
import com.zalrenex.maas360.android.ipc.util.Utils;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

import javax.crypto.BadPaddingException;

/**
 * Authenticates this app with the connected MaaS360 app and sets up a shared secret with it.
 * Subclasses provide the remote event and the call that is run once the connection is
 * authenticated, via executeRemoteMethod().
 */
public abstract class MaaS360RemoteMethod implements ServiceConnection {

    private static final String TAG = MaaS360RemoteMethod.class.getSimpleName();

    /**
     * Called by the Android system when service is connected. 
     * Connects to MaaS360 provider remote services and authenticates
     * the connecting app.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Maas360Logger.d(TAG, "Connected to MaaS app : " + name.getPackageName());
        MaaS360RemoteService remoteService = MaaS360RemoteService.Stub.asInterface(service);
        MaaS360SDKContextWrapper context = null;
        boolean retry = false;
        try {
            context = MaaS360SDKContextWrapper.getSharedInstance(true);
            // Starts as success so an already activated SDK skips authenticate510 and goes
            // straight to the shared-secret step.
            int authStatus = AuthenticationStatus.AUTHENTICATION_SUCCESSFUL.ordinal();
            if (!MaaS360SDKContextWrapper.isSDKActivated()) {
                // Developer and license keys are sent encrypted with the common key, and the reply
                // is decrypted with the same key.
                byte [] encKey = CommonEncryptionKey.getEncryptionKey();
                String encryptedKey = Utils.encryptParcelData(encKey, 
                        context.getDeveloperKey().getBytes());
                String encryptedLicenseKey = Utils.encryptParcelData(encKey, 
                        context.getLicenseKey().getBytes());
                // The reply holds two encrypted entries: [0] is the status ordinal as text and [1]
                // is a message.
                String [] authStatusArray = remoteService.authenticate510(encryptedKey, encryptedLicenseKey, 
                        510);
                // The status is compared with AuthenticationStatus ordinals, so the enum order
                // here has to match the numbers the MaaS app returns.
                authStatus = Integer.valueOf(new String (Utils.decryptParcelData(encKey, authStatusArray[0])));
                String message = new String (Utils.decryptParcelData(encKey, authStatusArray[1]));
                if ((authStatus == AuthenticationStatus.AUTHENTICATION_SUCCESSFUL.ordinal()) ||
                        (authStatus == AuthenticationStatus.AUTHENTICATION_SUCCESSFUL_KEY_EXCHANGE_NEEDED.ordinal())) {
                    Maas360Logger.i(TAG, "Auth success. Status : " + authStatus);
                } else if ((authStatus == AuthenticationStatus.MAAS_CONTAINER_BLOCKED.ordinal())
                        && (Event.SELECTIVE_WIPE_STATUS_CHANGE == getRemoteEvent())) {
                    Maas360Logger.i(TAG, "Container blocked. Selective wipe status update event.");
                } else if ((authStatus == AuthenticationStatus.MAAS_NOT_ENROLLED.ordinal())
                        && (Event.REMOVE_MDM_CONTROL == getRemoteEvent())) {
                    Maas360Logger.i(TAG, "Container blocked. Removed MDM contol update event.");
                } else if ((authStatus == AuthenticationStatus.SHARED_USER_NOT_SIGNED_IN.ordinal())
                        && (Event.SHARED_DEVICE_LOGIN_STATUS_CHANGE == getRemoteEvent())) {
                    Maas360Logger.i(TAG, "Container blocked. Shared user login update event.");
                } else {
                    Maas360Logger.e(TAG, context.getApplicationContext().getPackageName() + " is not authorized");
                    // An out-of-range status makes values()[authStatus] throw, which the generic
                    // catch reports as UNKNOWN_ERROR.
                    context.onAppAuthFailed(name.getPackageName(), AuthenticationStatus.values()[authStatus], message);
                    return;
                }
            } 
            
            // Secrets are stored per MaaS package name.
            String sharedSecret = SharedInterAppSecret.getSharedSecret(
                    context.getApplicationContext(), name.getPackageName());
            // A new exchange happens when nothing is stored or the MaaS app asked for one. The new
            // secret replaces the stored one before it is used.
            if (TextUtils.isEmpty(sharedSecret)
                    || authStatus == AuthenticationStatus.AUTHENTICATION_SUCCESSFUL_KEY_EXCHANGE_NEEDED.ordinal()) {
                Maas360Logger.i(TAG, "Exchanging key.");
                sharedSecret = generateSharedSecret(remoteService);
                SharedInterAppSecret.setSharedSecret(context.getApplicationContext(), name.getPackageName(),
                        sharedSecret);
                Maas360Logger.d(TAG, "Saved shared secret for " + name.getPackageName());
            } else {
                Maas360Logger.d(TAG, "Found existing shared secret for " + name.getPackageName());
            }
            executeRemoteMethod(context, sharedSecret, remoteService);
        } catch (RemoteException e) {
            Maas360Logger.e(TAG, e);
            context.onAppAuthFailed(name.getPackageName(),
                    AuthenticationStatus.UNABLE_TO_CONNECT_MAAS, "UNABLE_TO_CONNECT");
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger.e(TAG, e);
            context.onAppAuthFailed(name.getPackageName(),
                    AuthenticationStatus.SDK_NOT_ACTIVATED, "SDK_NOT_ACTIVATED");
        } catch (BadPaddingException e) {
            Maas360Logger.e(TAG, e);
            // Stored secrets could not be used; clear them and retry the connection.
            SharedInterAppSecret.deleteAll(context.getApplicationContext());
            Maas360Logger.i(TAG, "Corrupt data. Retry connection to MaaS");
            retry = true;
        } catch (Exception e) {
            Maas360Logger.e(TAG, e);
            context.onAppAuthFailed(name.getPackageName(), 
                    AuthenticationStatus.UNKNOWN_ERROR, "UNKNOWN_ERROR");
        } finally {
            // Runs on every path, including the early return after a failed authentication, so
            // each binding serves one call.
            context.getApplicationContext().unbindService(this);
            if (retry) {
                context.executeRemoteMethod(this);
            }
        }
    }

    /**
     * Logs that the service from the MaaS app has been disconnected.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Maas360Logger.d(TAG, "Disconnected service from MaaS");
    }

    /**
     * Generates a shared secret reused by this app for
     * communication with the connecting MaaS app.
     * 
     * 1. Generate a random part of the secret
     * 2. Send the encoded part to the aidl service
     * 3. Receive and decode the service's part
     * 4. Join the common key, the service's part and the own part.
     */
    private String generateSharedSecret(MaaS360RemoteService remoteService)
            throws RemoteException {
        Maas360Logger.d(TAG, "Exchanging keys to arrive at Shared Secret");
        // The secret is the common key, then the MaaS part, then this app's part, and that order
        // decides its value.
        String partSecret = Utils.getRandom64BitKey();
        // Base64 DEFAULT flags are used both to encode the sent part and to decode the reply.
        byte [] encodedUser = Base64.encode(partSecret.getBytes(), Base64.DEFAULT);
        byte [] encodedPass = remoteService.keyExchange(encodedUser);
        String decodedPass = new String (Base64.decode(encodedPass, Base64.DEFAULT));
        return new String (CommonEncryptionKey.getEncryptionKey()) + decodedPass + partSecret;
    }

    /**
     * Runs the remote call once authentication and key exchange are done.
     * @param context SDK context.
     * @param sharedSecret shared secret agreed with the MaaS app
     * @param remoteAIDLService communication with MaaS provider
     * @throws Exception 
     */
    protected abstract void executeRemoteMethod(
            MaaS360SDKContextWrapper context, String sharedSecret, MaaS360RemoteService remoteAIDLService)
            throws Exception;
   
    /**
     * Indicate what the remote event is.
     */
    protected abstract Event getRemoteEvent();
}
