// Stand-in for the ERP SDK's base-data import: when the local Project table is empty it loads the
// project list from the ERP server (<ioa>api/worklog/GetProjectList) in the background.
package nd.erp.android.bz;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.cloudoffice.library.config.environmentConfig.CloudConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nd.erp.android.common.BizDatabaseHelper;

public class BzSysFrame {
    public static void asyncImportBaseDataIfNeed() {
        final String url = CloudConfigManager.getInstance().getIoa() + "api/worklog/GetProjectList";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    importProjects(url);
                } catch (Exception e) {
                    Log.w("BzSysFrame", "base data import failed", e);
                }
            }
        }, "erp-base-data").start();
    }

    private static synchronized void importProjects(String url) throws Exception {
        SQLiteDatabase db = BizDatabaseHelper.getInstance().getWritableDatabase();
        try (Cursor c = db.rawQuery("select count(*) from Project", null)) {
            if (c.moveToFirst() && c.getInt(0) > 0) {
                return;
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        JSONArray projects = new JSONArray(out.toString("UTF-8"));
        db.beginTransaction();
        try {
            for (int i = 0; i < projects.length(); i++) {
                JSONObject p = projects.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("sXmCode", p.getString("sXmCode"));
                values.put("sXmName", p.optString("sXmName"));
                values.put("sXmFCode", p.optString("sXmFCode"));
                db.insertWithOnConflict("Project", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
