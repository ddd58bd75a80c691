// Stand-in for the screen cast SDK's remote interface (AIDL). The app only binds it; no member is
// called.
package com.nd.screen.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IScreencastCallback extends IInterface {
    abstract class Stub extends Binder implements IScreencastCallback {
        private static final String DESCRIPTOR = "com.nd.screen.sdk.IScreencastCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScreencastCallback asInterface(IBinder binder) {
            return binder == null ? null : (IScreencastCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
