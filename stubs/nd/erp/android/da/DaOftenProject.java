// Stand-in for the ERP SDK's data access of often-used projects: counts a user's picks.
package nd.erp.android.da;

import android.database.sqlite.SQLiteDatabase;

import nd.erp.android.common.BizDatabaseHelper;

public class DaOftenProject {
    public void mountNum(String userId, String projectCode) {
        SQLiteDatabase db = BizDatabaseHelper.getInstance().getWritableDatabase();
        db.execSQL("insert or ignore into OftenProject (sUserID, sXmCode, lNum) values (?, ?, 0)", new Object[]{userId, projectCode});
        db.execSQL("update OftenProject set lNum = lNum + 1 where sUserID = ? and sXmCode = ?", new Object[]{userId, projectCode});
    }
}
