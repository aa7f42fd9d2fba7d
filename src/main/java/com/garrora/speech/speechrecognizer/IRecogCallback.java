/*
 * Defines a Binder callback that delivers speech-recognition events, possibly across processes:
 * speech start, a result object, a volume level and PCM sample buffers. On the caller side, Proxy
 * wraps a remote binder and flattens each call into a Parcel that holds the interface token and a
 * fixed transaction code. On the receiving side, Stub.onTransact checks the token, reads the same
 * fields in the same order and calls the subclass's method. Result objects and PCM arrays are
 * written back in the reply and copied into the caller's arguments. A process-wide default
 * implementation handles calls that the remote binder does not accept.
 */
package com.garrora.speech.speechrecognizer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRecogCallback extends IInterface {
    /**
     * 回调方法
     */
    void onBeginOfSpeech() throws RemoteException;

    void onResult(ResultEntity formatResult) throws RemoteException;

    void onVolumeUpdate(int volume) throws RemoteException;

    void onRecordPCMData(int[] data, int size) throws RemoteException;

    abstract class Stub extends Binder implements IRecogCallback {
        /**
         * Every proxy call writes this interface token, and enforceInterface checks it on receipt,
         * so both sides must use the identical string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.garrora.speech.speechrecognizer.IRecogCallback";

        /**
         * These codes identify the method on the wire, so Proxy and onTransact must agree on each
         * offset; renumbering or reordering them breaks peers built against the old values.
         */
        static final int TRANSACTION_onBeginOfSpeech = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onVolumeUpdate = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onRecordPCMData = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when the binder lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local Stub itself when the binder belongs to
         * this process, so calls run directly without Parcels. Otherwise it returns a new Proxy
         * that marshals each call.
         */
        public static IRecogCallback asInterface(IBinder binder) {
            if (null == binder) {
                return null;
            }
            IInterface i = binder.queryLocalInterface(DESCRIPTOR);
            if ((null != i) && (i instanceof IRecogCallback)) {
                return (IRecogCallback) i;
            }
            return new IRecogCallback.Stub.Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query, so callers can ask which interface this
                // binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBeginOfSpeech: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onBeginOfSpeech();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    ResultEntity _arg0;
                    // A leading int flags presence: 0 means the sender passed null, and any other
                    // value means a ResultEntity follows.
                    if (0 != data.readInt()) {
                        _arg0 = ResultEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResult(_arg0);
                    reply.writeNoException();
                    // After the handler runs, the entity is written back with the same presence
                    // flag, so the proxy can update the caller's object with any changes.
                    if (null != _arg0) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onVolumeUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onVolumeUpdate(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRecordPCMData: {
                    data.enforceInterface(DESCRIPTOR);
                    // The array is read before the size, matching the order Proxy writes them.
                    // After the call the array is sent back, so changes the handler makes reach
                    // the caller.
                    int[] _arg0 = data.createIntArray();
                    this.onRecordPCMData(_arg0, data.readInt());
                    reply.writeNoException();
                    reply.writeIntArray(_arg0);
                    return true;
                }
                default: {
                    // Codes not listed here fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Installs the fallback that proxies use when transact returns false. A second
         * installation throws IllegalStateException, and passing null returns false and leaves the
         * field empty.
         */
        public static boolean setDefaultImpl(IRecogCallback impl) {
            if (IRecogCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (null != impl) {
                IRecogCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IRecogCallback getDefaultImpl() {
            return IRecogCallback.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRecogCallback {
            /**
             * One static field shared by every Proxy instance and read through getDefaultImpl.
             */
            public static IRecogCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onBeginOfSpeech() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default is installed, is the call passed to the default and
                    // the reply left unread.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onBeginOfSpeech, _data, _reply, 0)
                            && null != IRecogCallback.Stub.getDefaultImpl()) {
                        IRecogCallback.Stub.getDefaultImpl().onBeginOfSpeech();
                        return;
                    }

                    // Rethrows an exception that the receiving side placed in the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // Both Parcels come from a pool and are returned on every path, including the
                    // early return and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResult(ResultEntity formatResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != formatResult) {
                        _data.writeInt(1);
                        formatResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The reply is read when the remote handled the call or when no default
                    // exists. The default receives the call only when transact returns false and a
                    // default is installed.
                    if (this.mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // A non-zero flag means the receiver sent the entity back, and its fields
                        // are read into formatResult in place.
                        if (0 != _reply.readInt()) {
                            formatResult.readFromParcel(_reply);
                        }
                        return;
                    }
                    Stub.getDefaultImpl().onResult(formatResult);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onVolumeUpdate(int volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(volume);
                    if (mRemote.transact(Stub.TRANSACTION_onVolumeUpdate, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onVolumeUpdate(volume);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRecordPCMData(int[] data, int size) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(data);
                    _data.writeInt(size);
                    if (mRemote.transact(Stub.TRANSACTION_onRecordPCMData, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Reads the returned values into the caller's own data array, so the
                        // caller sees any changes the receiver made.
                        _reply.readIntArray(data);
                    } else {
                        Stub.getDefaultImpl().onRecordPCMData(data, size);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * 空实现
     */
    class Default implements IRecogCallback {
        /**
         * Every callback here does nothing, so this class can serve as a placeholder or as the
         * object passed to setDefaultImpl.
         */
        @Override
        public void onBeginOfSpeech() throws RemoteException {

        }

        @Override
        public void onResult(ResultEntity formatResult) throws RemoteException {

        }

        @Override
        public void onVolumeUpdate(int volume) throws RemoteException {

        }

        @Override
        public void onRecordPCMData(int[] data, int size) throws RemoteException {

        }

        /**
         * No binder backs this object, so it cannot be sent to another process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
