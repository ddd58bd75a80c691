// Stand-in for the share device SDK's adhoc service: the engine that joins the PC peer named by
// the turn id (the QR code's addresses) and carries commands between the two. Here the peer lives
// in the same process: a joined session is connected at once, the commands sent to the peer are
// kept for it to read, and the peer answers with its start and disconnect commands when told to.
// Events reach the callback later on the main thread, as a remote engine's would.
package com.nd.eci.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.nd.eci.sdk.IAdhoc;
import com.nd.eci.sdk.IAdhocCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdhocService extends Service {
    /** One engine per process, as the SDK's service keeps one. */
    private static final Device DEVICE = new Device();

    public static Device device() {
        return DEVICE;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return DEVICE;
    }

    public static class Device extends IAdhoc.Stub {
        private static final int CONNECTION_TYPE = 1;
        private IAdhocCallback mCallback;
        private boolean mStarted;
        private String mTurnId;
        private boolean mJoined;
        private long mLastSessionId;
        /** The commands the peer received in the current session. */
        private final List<String> mDelivered = new ArrayList<>();

        @Override
        public synchronized void setCallback(IAdhocCallback callback) {
            mCallback = callback;
        }

        @Override
        public void setLogPathAndName(String path, String name) {
            // The engine's own log; this stand-in writes none.
        }

        @Override
        public void setRecvFilePath(String path) {
            // Where received files go; this stand-in receives no files.
        }

        @Override
        public synchronized void start(String ip, int port) {
            mStarted = true;
        }

        @Override
        public synchronized void setTurnId(String turnId) {
            mTurnId = turnId;
        }

        @Override
        public synchronized void join() throws RemoteException {
            if (!mStarted) {
                throw new RemoteException("engine not started");
            }
            mJoined = true;
            mDelivered.clear();
            post(new Event() {
                @Override
                public void deliver(IAdhocCallback callback) throws RemoteException {
                    callback.onConnectionAvailable(CONNECTION_TYPE);
                }
            });
        }

        @Override
        public synchronized long sendCmd(byte[] data, int length) {
            final long sessionId = ++mLastSessionId;
            if (mJoined) {
                mDelivered.add(new String(data, 0, length));
                post(new Event() {
                    @Override
                    public void deliver(IAdhocCallback callback) throws RemoteException {
                        callback.onSendComplete(sessionId);
                    }
                });
            } else {
                post(new Event() {
                    @Override
                    public void deliver(IAdhocCallback callback) throws RemoteException {
                        callback.onSendException(sessionId, -1, "not connected");
                    }
                });
            }
            return sessionId;
        }

        @Override
        public synchronized void disJoin() {
            mJoined = false;
        }

        @Override
        public synchronized void stop() {
            mStarted = false;
        }

        public synchronized String getTurnId() {
            return mTurnId;
        }

        public synchronized boolean isJoined() {
            return mJoined;
        }

        public synchronized List<String> getDelivered() {
            return new ArrayList<>(mDelivered);
        }

        /** The peer starts casting and says so. */
        public void peerStartsCasting() {
            peerSends("start_screen_cast");
        }

        /** The peer ends the session and says so. */
        public void peerDisconnects() {
            peerSends("disconnect_screen_cast");
        }

        private synchronized void peerSends(String cmd) {
            if (!mJoined) {
                return;
            }
            final long sessionId = ++mLastSessionId;
            final byte[] data;
            try {
                data = new JSONObject().put("cmd", cmd).toString().getBytes();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            post(new Event() {
                @Override
                public void deliver(IAdhocCallback callback) throws RemoteException {
                    callback.onCmdArrive(sessionId, data);
                }
            });
        }

        private void post(final Event event) {
            final IAdhocCallback callback = mCallback;
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        event.deliver(callback);
                    } catch (RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }

        private interface Event {
            void deliver(IAdhocCallback callback) throws RemoteException;
        }
    }
}
