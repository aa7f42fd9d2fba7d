/*
 * Binder IPC contract for one progress callback, onProgress(current, total), usable within a
 * process or across processes. A caller turns an IBinder into this interface with
 * Stub.asInterface, which returns the local object when it lives in the same process and a Proxy
 * otherwise. The Proxy packs the two longs into a Parcel and transacts with
 * TRANSACTION_onProgress. The receiving Stub's onTransact unpacks them in the same order and calls
 * the implementation. Default is a no-op implementation with no binder.
 */
package com.garrora.speech.speechrecognizer;

public interface IOnFileDownloadProgress extends android.os.IInterface {
    /**
     * Default implementation for IOnFileDownloadProgress.
     */
    class Default implements com.garrora.speech.speechrecognizer.IOnFileDownloadProgress {
        @Override
        public void onProgress(long curLength, long totalLength) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.garrora.speech.speechrecognizer.IOnFileDownloadProgress {
        /**
         * Token written by every Proxy call and checked in onTransact; both sides must use this
         * exact string, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.garrora.speech.speechrecognizer.IOnFileDownloadProgress";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.garrora.speech.speechrecognizer.IOnFileDownloadProgress interface,
         * generating a proxy if needed.
         */
        public static com.garrora.speech.speechrecognizer.IOnFileDownloadProgress asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so calls go
            // straight to the object without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.garrora.speech.speechrecognizer.IOnFileDownloadProgress))) {
                return ((com.garrora.speech.speechrecognizer.IOnFileDownloadProgress) iin);
            }
            return new com.garrora.speech.speechrecognizer.IOnFileDownloadProgress.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the platform's query for which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onProgress: {
                    // Reads must mirror the Proxy's writes: the token first, then the current
                    // length, then the total length, both as longs.
                    data.enforceInterface(descriptor);
                    long curLength;
                    curLength = data.readLong();
                    long totalLength;
                    totalLength = data.readLong();
                    this.onProgress(curLength, totalLength);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.garrora.speech.speechrecognizer.IOnFileDownloadProgress {
            /**
             * Process-wide fallback shared by all proxies of this interface; it is set once
             * through setDefaultImpl.
             */
            public static com.garrora.speech.speechrecognizer.IOnFileDownloadProgress sDefaultImpl;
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
            public void onProgress(long curLength, long totalLength) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(curLength);
                    _data.writeLong(totalLength);
                    // Flags 0 makes this a blocking two-way call. A false status means the remote
                    // did not handle the code, and the default implementation, if set, then
                    // handles the call locally.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onProgress(curLength, totalLength);
                        return;
                    }
                    // Rethrows an exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and go back to it on every path, including
                    // exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION; Stub and Proxy share this constant, so their
         * codes agree.
         */
        static final int TRANSACTION_onProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public static boolean setDefaultImpl(com.garrora.speech.speechrecognizer.IOnFileDownloadProgress impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null argument is not stored and returns false. Once a non-null implementation is
            // stored, every later call throws, including one with null.
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.garrora.speech.speechrecognizer.IOnFileDownloadProgress getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    void onProgress(long curLength, long totalLength) throws android.os.RemoteException;
}
