/*
 * Defines a Binder interface that lets another process send a token string and an optional Bundle
 * and get back a String-to-String map. Stub registers itself under the descriptor string and
 * answers the standard interface query. For transaction code 1, it unmarshals the arguments, calls
 * sendDocsAccountCommand, and writes the map into the reply. Other codes fall to Binder's default
 * handling. Implementations subclass Stub and supply sendDocsAccountCommand.
 */
package com.zalrenex.maas360.android.control.docstore.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * AIDL interface exposed by docs application service
 *
 */
public interface IDocsConfigurationService extends IInterface {
    public static abstract class Stub extends Binder implements IDocsConfigurationService {

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, "com.zalrenex.maas360.android.control.docstore.aidl.IDocsConfigurationService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.zalrenex.maas360.android.control.docstore.aidl.IDocsConfigurationService");
                    return true;
                }
                case 1: {
                    // Throws SecurityException unless the caller wrote this same descriptor first.
                    // The caller must write, in order: descriptor, token, an int flag, then the
                    // Bundle if the flag is non-zero.
                    data.enforceInterface("com.zalrenex.maas360.android.control.docstore.aidl.IDocsConfigurationService");
                    String sdmToken = data.readString();
                    Bundle bundle = null;
                    // A flag of 0 means the caller sent a null Bundle.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    Map<String, String> configMap = sendDocsAccountCommand(sdmToken, bundle);
                    // Writing the no-exception marker before the map lets the client's
                    // readException succeed before it reads the result.
                    reply.writeNoException();
                    reply.writeMap(configMap);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    /**
     * Method to send docs app specific configuration to docs app to setup docs
     * account
     *
     * @param sdmToken {@link String}
     * @param mdmRequestBundle {@link Bundle}
     * @return Map
     * @throws RemoteException
     */
    public Map<String, String> sendDocsAccountCommand(String sdmToken, Bundle mdmRequestBundle) throws RemoteException;

}
