package com.zalrenex.maas360sdk.exception;

/**
 * Thrown when the SDK's data is asked for before the app is activated.
 */
public class MaaS360SDKNotActivatedException extends Exception {

    public MaaS360SDKNotActivatedException() {
        super("MaaS360 SDK not activated");
    }

    public MaaS360SDKNotActivatedException(String message) {
        super(message);
    }
}
