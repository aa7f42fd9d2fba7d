/*
 * Binder IPC contract for three file-status callbacks: onFileInit with an int code, onFileSuccess
 * and onFileFail. Stub.asInterface yields the local object within one process and a Proxy
 * otherwise. Each Proxy method writes the interface token and its arguments into a Parcel and
 * transacts with its own code. The Stub's onTransact then checks the token, reads the arguments
 * back and calls the matching method. All three calls wait for the reply. Default implements every
 * callback as a no-op and has no binder.
 */
package com.garrora.speech.speechrecognizer;

public interface IOnFileSuccess extends android.os.IInterface {
    /**
     * Default implementation for IOnFileSuccess.
     */
    class Default implements com.garrora.speech.speechrecognizer.IOnFileSuccess {
        @Override
        public void onFileInit(int code) throws android.os.RemoteException {
        }

        @Override
        public void onFileSuccess() throws android.os.RemoteException {
        }

        @Override
        public void onFileFail() throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.garrora.speech.speechrecognizer.IOnFileSuccess {
        /**
         * Both sides must use this token; enforceInterface in onTransact rejects a parcel whose
         * token differs.
         */
        private static final String DESCRIPTOR = "com.garrora.speech.speechrecognizer.IOnFileSuccess";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.garrora.speech.speechrecognizer.IOnFileSuccess interface,
         * generating a proxy if needed.
         */
        public static com.garrora.speech.speechrecognizer.IOnFileSuccess asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Found locally means the same process: the object is returned as-is, and calls skip
            // parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.garrora.speech.speechrecognizer.IOnFileSuccess))) {
                return ((com.garrora.speech.speechrecognizer.IOnFileSuccess) iin);
            }
            return new com.garrora.speech.speechrecognizer.IOnFileSuccess.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the platform's descriptor query with this interface's token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onFileInit: {
                    data.enforceInterface(descriptor);
                    int initCode;
                    // Only onFileInit carries data: one int, read from the position where the
                    // Proxy wrote it.
                    initCode = data.readInt();
                    this.onFileInit(initCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFileSuccess: {
                    data.enforceInterface(descriptor);
                    // Callbacks with no arguments need only the token check before dispatch.
                    this.onFileSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFileFail: {
                    data.enforceInterface(descriptor);
                    this.onFileFail();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes other than the three below go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.garrora.speech.speechrecognizer.IOnFileSuccess {
            /**
             * Fallback shared by every proxy in the process; it is consulted only when a transact
             * returns false.
             */
            public static com.garrora.speech.speechrecognizer.IOnFileSuccess sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onFileInit(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    // A false status means the remote did not recognise the code. If a default
                    // implementation is set, the call is handed to it locally and no reply is
                    // read.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFileInit, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFileInit(code);
                        return;
                    }
                    // Rethrows any exception that the remote implementation recorded in the reply;
                    // with none, the call simply returns.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFileSuccess() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same pattern as onFileInit, with only the token in the request.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFileSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFileSuccess();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFileFail() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same fallback rule: a false status diverts to the default implementation
                    // when one is set.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFileFail, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFileFail();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION: init +0, success +1, fail +2. Both
         * ends of a connection must agree on them, or a call runs the wrong method.
         */
        static final int TRANSACTION_onFileInit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onFileSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onFileFail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        public static boolean setDefaultImpl(com.garrora.speech.speechrecognizer.IOnFileSuccess impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null implementation is not stored and returns false. Once one is stored, any
            // further call throws, including one with null.
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.garrora.speech.speechrecognizer.IOnFileSuccess getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Each method may throw RemoteException when the binder call fails, for example when the
     * remote process has died.
     */
    void onFileInit(int code) throws android.os.RemoteException;

    void onFileSuccess() throws android.os.RemoteException;

    void onFileFail() throws android.os.RemoteException;
}
