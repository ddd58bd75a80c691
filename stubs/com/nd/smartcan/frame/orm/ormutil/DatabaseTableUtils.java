// Stand-in for the maker's ORM helper: upgradeTable brings an existing table up to its class by
// adding the columns the class has and the table lacks (ALTER TABLE ... ADD COLUMN, typed as
// ORMLite would create them); a missing table is created.
package com.nd.smartcan.frame.orm.ormutil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DatabaseTableUtils {
    private DatabaseTableUtils() {
    }

    public static <T> void upgradeTable(SQLiteDatabase db, ConnectionSource connectionSource, Class<T> clazz)
            throws SQLException {
        TableInfo<T, Object> info = new TableInfo<T, Object>(connectionSource, null, clazz);
        String table = info.getTableName();
        Set<String> columns = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(`" + table + "`)", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        if (columns.isEmpty()) {
            TableUtils.createTableIfNotExists(connectionSource, clazz);
            return;
        }
        for (FieldType fieldType : info.getFieldTypes()) {
            if (columns.contains(fieldType.getColumnName())) {
                continue;
            }
            StringBuilder sb = new StringBuilder("ALTER TABLE `").append(table).append("` ADD COLUMN ");
            List<String> unused = new ArrayList<String>();
            connectionSource.getDatabaseType().appendColumnArg(table, sb, fieldType, unused, unused, unused, unused);
            db.execSQL(sb.toString());
        }
    }
}
