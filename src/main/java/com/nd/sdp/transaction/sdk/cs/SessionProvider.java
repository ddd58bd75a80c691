package com.nd.sdp.transaction.sdk.cs;

import com.nd.sdp.transaction.sdk.bean.Session;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

/**
 * Keeps the signed-in user's content-service session (GET /session of the task-flow service)
 * for uploads; it is asked for once and dropped at logout.
 */
public class SessionProvider {
    private static final SessionProvider sInstance = new SessionProvider();

    private Session mSession;

    private SessionProvider() {
    }

    public static SessionProvider getInstance() {
        return sInstance;
    }

    /**
     * The cached session, asked for when there is none; null when the service gives none. Blocks:
     * not for the main thread.
     */
    public synchronized Session getSession() {
        if (mSession == null) {
            mSession = TransactionHttpCom.getSessionBySync();
        }
        return mSession;
    }

    public synchronized void clearSession() {
        mSession = null;
    }
}
