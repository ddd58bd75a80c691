// Stand-in for the share device SDK's remote interface (an AIDL interface of the adhoc
// connection engine). Only the in-process case is served: AdhocService hands out its Stub.
package com.nd.eci.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAdhoc extends IInterface {
    void setCallback(IAdhocCallback callback) throws RemoteException;

    void setLogPathAndName(String path, String name) throws RemoteException;

    void setRecvFilePath(String path) throws RemoteException;

    void start(String ip, int port) throws RemoteException;

    void setTurnId(String turnId) throws RemoteException;

    void join() throws RemoteException;

    long sendCmd(byte[] data, int length) throws RemoteException;

    void disJoin() throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements IAdhoc {
        private static final String DESCRIPTOR = "com.nd.eci.sdk.IAdhoc";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdhoc asInterface(IBinder binder) {
            return binder == null ? null : (IAdhoc) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
