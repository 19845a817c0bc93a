package com.zalrenex.maas360.android.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the MaaS360 agent's remote service, in the form the aidl tool
 * generates: an app authenticates with its developer and licence keys (encrypted), then exchanges
 * key parts to agree on a shared secret.
 */
public interface MaaS360RemoteService extends IInterface {

	/**
	 * @return Two encrypted entries: the AuthenticationStatus ordinal as text, and a message
	 */
	String[] authenticate510(String encryptedDeveloperKey, String encryptedLicenseKey, int sdkVersion)
			throws RemoteException;

	/**
	 * @return The service's Base64 encoded part of the shared secret, for the caller's part
	 */
	byte[] keyExchange(byte[] encodedPart) throws RemoteException;

	/**
	 * The service side: the agent extends this; asInterface gives callers a proxy.
	 */
	abstract class Stub extends Binder implements MaaS360RemoteService {

		private static final String DESCRIPTOR = "com.zalrenex.maas360.android.ipc.aidl.MaaS360RemoteService";

		static final int TRANSACTION_authenticate510 = IBinder.FIRST_CALL_TRANSACTION;

		static final int TRANSACTION_keyExchange = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when the binder is in this process, otherwise a proxy; null for null.
		 */
		public static MaaS360RemoteService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof MaaS360RemoteService) {
				return (MaaS360RemoteService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_authenticate510: {
				data.enforceInterface(DESCRIPTOR);
				String[] result = authenticate510(data.readString(), data.readString(), data.readInt());
				reply.writeNoException();
				reply.writeStringArray(result);
				return true;
			}
			case TRANSACTION_keyExchange: {
				data.enforceInterface(DESCRIPTOR);
				byte[] result = keyExchange(data.createByteArray());
				reply.writeNoException();
				reply.writeByteArray(result);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements MaaS360RemoteService {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String[] authenticate510(String encryptedDeveloperKey, String encryptedLicenseKey, int sdkVersion)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(encryptedDeveloperKey);
					data.writeString(encryptedLicenseKey);
					data.writeInt(sdkVersion);
					remote.transact(TRANSACTION_authenticate510, data, reply, 0);
					reply.readException();
					return reply.createStringArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public byte[] keyExchange(byte[] encodedPart) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeByteArray(encodedPart);
					remote.transact(TRANSACTION_keyExchange, data, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
