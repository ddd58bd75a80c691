// Stand-in for the ERP SDK's local business database: the base-data tables Project (projects and
// their parents) and OftenProject (how often each user picked a project), in SQLite on the app's
// context.
package nd.erp.android.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.smartcan.appfactory.AppFactory;

public class BizDatabaseHelper extends SQLiteOpenHelper {
    private static BizDatabaseHelper sInstance;
    private final Context mContext;

    private BizDatabaseHelper(Context context) {
        super(context, "erp_biz.db", null, 1);
        mContext = context;
    }

    /** One helper per application context (the host may be started again with another one). */
    public static synchronized BizDatabaseHelper getInstance() {
        Context context = AppFactory.instance().getApplicationContext();
        if (sInstance == null || sInstance.mContext != context) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new BizDatabaseHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Project (sXmCode text primary key, sXmName text, sXmFCode text)");
        db.execSQL("create table OftenProject (sUserID text, sXmCode text, lNum integer, primary key (sUserID, sXmCode))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }
}
