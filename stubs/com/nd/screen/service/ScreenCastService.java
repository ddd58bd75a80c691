// Stand-in for the screen cast SDK's service, which casts the screen to the peer once the adhoc
// session is up. Here it only lets itself be bound; nothing is cast.
package com.nd.screen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nd.screen.sdk.IScreencastCallback;

public class ScreenCastService extends Service {
    private final IScreencastCallback.Stub mBinder = new IScreencastCallback.Stub() {
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
