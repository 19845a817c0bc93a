/*
 * A stand-in for the MaaS360 device-management agent app, the host that activates this app and
 * hands it policies. It is NOT the real agent. It answers as an agent on a device that holds no
 * licence for this app: every activation request is refused (the device is not enrolled), and a
 * package it has not activated is never validated. It counts the requests it gets.
 */
package com.zalrenex.maas360.agent;

import com.zalrenex.maas360.android.ipc.model.packageValidation.PackageValidationData;
import com.zalrenex.maas360.android.ipc.util.AuthenticationStatus;

import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.GatewayCallback;

public final class MaaS360Agent {

    /** The agent's package, which the app's SDK talks to. */
    public static final String PACKAGE_NAME = "com.zalrenex.maas360.android.control";

    private static final AtomicInteger activationRequests = new AtomicInteger();

    private MaaS360Agent() {
    }

    /**
     * An app asks to be activated with its developer and licence keys. No licence is held for
     * this device, so the answer is always a refusal.
     */
    public static AuthenticationStatus requestActivation(String callerPackage, String developerKey,
            String licenceKey, int sdkVersion) {
        activationRequests.incrementAndGet();
        return AuthenticationStatus.MAAS_NOT_ENROLLED;
    }

    /**
     * An activated app asks whether another package may use it. Nothing is activated here, so no
     * package is authorized.
     */
    public static PackageValidationData.PackageAuthStatus validatePackage(String callerPackage,
            String packageToValidate) {
        return PackageValidationData.PackageAuthStatus.NOT_AUTHORIZED;
    }

    /**
     * An activated app opens the channel it sends its events on. No app is activated here, so the
     * channel is refused.
     */
    public static GatewayCallback openEventChannel(String callerPackage) throws RemoteException {
        throw new RemoteException(callerPackage + " is not activated");
    }

    /** How many activation requests this agent has had. */
    public static int getActivationRequestCount() {
        return activationRequests.get();
    }
}
