// Stand-in for ISpeechRecogInterface: the maker's speech SDK (not served). Binder interface of the speech service.
package com.garrora.speech.speechrecognizer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The speech service's interface, in the shape of an AIDL interface (used in-process). */
public interface ISpeechRecogInterface extends IInterface {
    void initLanguage(int language, String tag, IOnFileSuccess callback) throws RemoteException;

    void setProgressListener(IOnFileDownloadProgress listener) throws RemoteException;

    void startRecog(SpeechParamEntity param, IRecogCallback callback) throws RemoteException;

    void transferData(byte[] data, int size) throws RemoteException;

    void cancel() throws RemoteException;

    void stop() throws RemoteException;

    boolean isRecogOfflineSuccess() throws RemoteException;

    boolean isOfflineFail() throws RemoteException;

    boolean isOfflineSuccess() throws RemoteException;

    void setPause(boolean pause) throws RemoteException;

    void reSubmit() throws RemoteException;

    void checkRecogCPUPerformance(IRecogCallback callback) throws RemoteException;

    /** Local implementation base; {@link #asInterface} gives it back for an in-process binder. */
    abstract class Stub extends Binder implements ISpeechRecogInterface {
        private static final String DESCRIPTOR = "com.garrora.speech.speechrecognizer.ISpeechRecogInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of the binder: the local object for an in-process service; a service in
         * another process is not supported (null).
         */
        public static ISpeechRecogInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface i = binder.queryLocalInterface(DESCRIPTOR);
            if (i instanceof ISpeechRecogInterface) {
                return (ISpeechRecogInterface) i;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
