package com.sysalio.connected.internal.security;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the security service that creates security contexts for car applications and signs
 * the car's login challenges. Written in the shape the aidl tool gives.
 */
public interface ICarSecurityService extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ICarSecurityService {

        private static final String DESCRIPTOR =
                "com.sysalio.connected.internal.security.ICarSecurityService";

        static final int TRANSACTION_createSecurityContext = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_destroySecurityContext = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCertificates = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_signChallenge = IBinder.FIRST_CALL_TRANSACTION + 3;

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into an ICarSecurityService interface, generating a proxy if
         * needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static ICarSecurityService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICarSecurityService) {
                return (ICarSecurityService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_createSecurityContext: {
                data.enforceInterface(DESCRIPTOR);
                long result = createSecurityContext(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }
            case TRANSACTION_destroySecurityContext: {
                data.enforceInterface(DESCRIPTOR);
                destroySecurityContext(data.readLong());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getCertificates: {
                data.enforceInterface(DESCRIPTOR);
                byte[] result = getCertificates(data.readLong());
                reply.writeNoException();
                reply.writeByteArray(result);
                return true;
            }
            case TRANSACTION_signChallenge: {
                data.enforceInterface(DESCRIPTOR);
                long handle = data.readLong();
                byte[] challenge = data.createByteArray();
                byte[] result = signChallenge(handle, challenge);
                reply.writeNoException();
                reply.writeByteArray(result);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Remote-side proxy that parcels the calls.
         */
        private static class Proxy implements ICarSecurityService {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public long createSecurityContext(String packageName, String applicationName)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(applicationName);
                    mRemote.transact(TRANSACTION_createSecurityContext, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroySecurityContext(long handle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(handle);
                    mRemote.transact(TRANSACTION_destroySecurityContext, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] getCertificates(long handle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(handle);
                    mRemote.transact(TRANSACTION_getCertificates, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] signChallenge(long handle, byte[] challenge) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(handle);
                    data.writeByteArray(challenge);
                    mRemote.transact(TRANSACTION_signChallenge, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Creates a security context for a car application of the calling package.
     *
     * @param packageName the package of the caller
     * @param applicationName the name of the car application
     * @return the handle of the context
     * @throws RemoteException on a transport failure
     */
    long createSecurityContext(String packageName, String applicationName) throws RemoteException;

    /**
     * Destroys a security context.
     *
     * @param handle the handle of the context
     * @throws RemoteException on a transport failure
     */
    void destroySecurityContext(long handle) throws RemoteException;

    /**
     * @param handle the handle of the context
     * @return the certificates of the context
     * @throws RemoteException on a transport failure
     */
    byte[] getCertificates(long handle) throws RemoteException;

    /**
     * Signs a login challenge of the car.
     *
     * @param handle the handle of the context
     * @param challenge the challenge
     * @return the answer to the challenge
     * @throws RemoteException on a transport failure
     */
    byte[] signChallenge(long handle, byte[] challenge) throws RemoteException;
}
