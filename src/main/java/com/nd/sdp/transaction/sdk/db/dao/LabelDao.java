/*
 * Reads and writes the user's labels in one shared DAO instance, finding them by label_name and
 * label_type. Failed queries are logged and return null rather than throwing.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import android.util.Log;

import java.sql.SQLException;
import java.util.List;

import com.nd.sdp.transaction.sdk.bean.Label;

/**
 * The user's own labels (t_label), by name and type.
 */
public class LabelDao extends BaseDao<Label> {
    protected volatile static LabelDao sInstance;

    private LabelDao() {
    }

    synchronized public static void releaseInstance() {
        sInstance = null;
    }

    public static LabelDao getInstance() {
        if (sInstance == null) {
            synchronized (LabelDao.class) {
                if (sInstance == null) {
                    sInstance = new LabelDao();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the first row matching both name and type, or null when none matches or the query
     * fails.
     */
    public Label queryLabelByName(String name, String type) {
        try {
            return queryBuilder().where().eq("label_name", name).and().eq("label_type", type).queryForFirst();
        } catch (SQLException e) {
            Log.e("LabelDao", "queryLabelByName: " + e);
        }
        return null;
    }

    /**
     * ORMLite gives an empty list when no label has the type; null means the query failed.
     */
    public List<Label> queryLabelByType(String type) {
        try {
            return queryBuilder().where().eq("label_type", type).query();
        } catch (SQLException e) {
            Log.e("LabelDao", "queryLabelByType: " + e);
        }
        return null;
    }

    /**
     * A label read from the table is overwritten, a new one is stored.
     */
    public void addOrUpdate(Label label) {
        // A null id means the label was never stored; create then gives it a random UUID. Any
        // other id goes to update, which changes no row if that id is not in the table.
        if (label.getId() == null) {
            create(label);
        } else {
            update(label);
        }
    }
}
