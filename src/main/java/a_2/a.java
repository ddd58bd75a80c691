package a_2;

import android.os.IInterface;

/**
 * The screen share callback that is handed to other modules: a(String) starts a share with the
 * scanned addresses, a() stops it.
 */
public abstract class a implements IInterface {
    public abstract void a(String addrs);

    public abstract void a();
}
