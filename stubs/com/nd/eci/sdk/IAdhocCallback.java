// Stand-in for the share device SDK's callback interface (AIDL): the engine reports connection,
// send, command, data and file events through it.
package com.nd.eci.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAdhocCallback extends IInterface {
    void onConnectionAvailable(int connectionType) throws RemoteException;

    void onConnectionChanged(int connectionType) throws RemoteException;

    void onConnectionClosed(int connectionType) throws RemoteException;

    void onSendProgress(long sessionId, int progress) throws RemoteException;

    void onSendException(long sessionId, int errorCode, String errorMsg) throws RemoteException;

    void onSendComplete(long sessionId) throws RemoteException;

    void onCmdArrive(long sessionId, byte[] data) throws RemoteException;

    void onCmdArriveEx(long sessionId, byte[] data) throws RemoteException;

    int onDataArriveBegin(long sessionId, byte[] data, int totalSize) throws RemoteException;

    void onDataArriveProgress(long sessionId, int arriveSize, int totalSize) throws RemoteException;

    void onDataArriveComplete(long sessionId, byte[] data) throws RemoteException;

    void onDataArriveException(long sessionId, int errorCode, String errorMsg) throws RemoteException;

    int onFileArriveBegin(long sessionId, String tmpFileName, byte[] data, int totalSize) throws RemoteException;

    void onFileArriveProgress(long sessionId, int arriveSize, int totalSize) throws RemoteException;

    void onFileArriveComplete(long sessionId, String fileName) throws RemoteException;

    void onFileArriveException(long sessionId, int errorCode, String errorMsg) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no descriptor, asInterface or onTransact, so its
     * methods are reached only by direct calls in the same process.
     */
    abstract class Stub extends Binder implements IAdhocCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
