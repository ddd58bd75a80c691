/*
 * Checks that the connectivity broadcast starts a sync of the sync service only when a network is
 * present. Each test creates ImmediatelySyncService over a fresh SyncTestSupport, and the service
 * is destroyed before the support is closed. The test first broadcasts with no active network and
 * checks that no single-sync finish event came, then restores the network, broadcasts again and
 * waits for the full finish before reading the stored tasks.
 */
package com.nd.sdp.transaction.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.sync.ImmediatelySyncService;
import com.nd.sdp.transaction.sdk.sync.SyncConstants;
import com.nd.sdp.transaction.sdk.sync.SyncTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;

import static com.nd.sdp.transaction.sdk.sync.SyncTestSupport.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The sync service's connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionChangeReceiverTest {
    private SyncTestSupport mSupport;
    private ServiceController<ImmediatelySyncService> mService;

    @Before
    public void setUp() throws Exception {
        mSupport = new SyncTestSupport();
        // The service is built and created but not started, and tearDown destroys it.
        mService = Robolectric.buildService(ImmediatelySyncService.class).create();
    }

    @After
    public void tearDown() {
        mService.destroy();
        mSupport.close();
    }

    @Test
    public void theSyncStartsWhenTheNetworkComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The default active network is kept so it can be restored later.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        // A null active network makes the device look offline for the broadcast that follows.
        connectivity.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Thirty idle rounds give any sync the broadcast might start time to finish, so the absent
        // event means it did not run.
        for (int i = 0; i < 30; i++) {
            SyncTestSupport.idle();
        }
        assertFalse(mSupport.events().contains(SyncConstants.EVENT_SYNC_FINISH_SINGLE));

        connectivity.setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Blocks until SyncTestSupport sees the full finish event.
        mSupport.await(SyncConstants.EVENT_SYNC_FINISH);

        // After the sync both tasks are stored, listed by id in this order.
        assertEquals("[task-1, task-2]", ids(DailyTaskDao.getInstance().queryAll()));
    }
}
