/*
 * Checks that a database file from an older schema is upgraded when the helper opens it. The test
 * writes, outside DBHelper, a version-16 file with only four t_task columns and one row, and
 * closes it. The first DailyTaskDao call then opens the file through DBHelper, since
 * DbTestSupport.open released any earlier instance. The old row must survive and a new task must
 * store the added fields.
 */
package com.nd.sdp.transaction.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.nd.sdp.transaction.sdk.db.DbTestSupport.fromJson;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Before
    public void setUp() {
        DbTestSupport.open();
    }

    @After
    public void tearDown() {
        DbTestSupport.close();
    }

    @Test
    public void anOlderUsersFileGetsTheNewTaskColumnsAndKeepsItsRows() {
        // The file is placed where the helper opens it for user 10001, "transation_tool_" plus the
        // user id, so the helper finds this file rather than creating one.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("transation_tool_" + DbTestSupport.ME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `t_task` (`id` VARCHAR PRIMARY KEY, `version` BIGINT, `delete_flag` SMALLINT, `task_name` VARCHAR)");
        old.execSQL("INSERT INTO `t_task` VALUES ('old', 4, 0, 'Kept')");
        // Version 16 marks the file as older, so the helper upgrades it on its next open.
        old.setVersion(16);
        // Closing releases the file before the helper opens it afresh.
        old.close();

        // The new task sets redo_count and exception_info, fields that the version-16 table has no
        // columns for.
        DailyTaskDao.getInstance().create(fromJson("{'id':'new','task_name':'Repair','redo_count':2,"
                + "'exception_info':{'anomaly':'leak','phone':'123'}}", DailyTask.class));

        assertEquals("Kept", DailyTaskDao.getInstance().queryForId("old").getTaskName());
        // The old row keeps version 4 as well as its name through the upgrade.
        assertEquals(4, DailyTaskDao.getInstance().queryForId("old").getVersion());
        DailyTask stored = DailyTaskDao.getInstance().queryForId("new");
        assertEquals(2, stored.getRedo_count());
        // exception_info is read back through getRepairInfo.
        assertEquals("leak", stored.getRepairInfo().getAnomaly());
    }
}
