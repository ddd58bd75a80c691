/*
 * Checks LabelDao and SearchLogDao directly, on a database opened before each test and closed
 * after it. Labels are kept once per name and label type, and deleting one type's label leaves a
 * same-named label of another type. Search history is read back newest update first.
 */
package com.nd.sdp.transaction.sdk.db.dao;

import com.nd.sdp.transaction.sdk.bean.Label;
import com.nd.sdp.transaction.sdk.bean.SearchHistoryLog;
import com.nd.sdp.transaction.sdk.db.DbTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Labels and search history as the overdue and search screens read and write them. */
@RunWith(RobolectricTestRunner.class)
public class LabelDaoTest {

    @Before
    public void setUp() {
        DbTestSupport.open();
    }

    @After
    public void tearDown() {
        DbTestSupport.close();
    }

    /**
     * Looks up a label with this name in label_overdue and reuses it when found, so addOrUpdate
     * works on the existing row. The test's count of 2 after adding "Waited for parts" twice
     * relies on this reuse.
     */
    private static void addLabel(String name) {
        Label label = LabelDao.getInstance().queryLabelByName(name, "label_overdue");
        if (label == null) {
            label = new Label();
        }
        label.setLabelName(name);
        label.setLabelType("label_overdue");
        LabelDao.getInstance().addOrUpdate(label);
    }

    @Test
    public void labelsAreStoredOncePerNameAndType() {
        addLabel("Waited for parts");
        addLabel("No access");
        addLabel("Waited for parts");
        // Same name, different type: a separate label that the later delete of the label_overdue
        // entry leaves in place.
        Label other = new Label();
        other.setLabelName("No access");
        other.setLabelType("label_other");
        LabelDao.getInstance().addOrUpdate(other);

        assertEquals(2, LabelDao.getInstance().queryLabelByType("label_overdue").size());
        LabelDao.getInstance().delete(LabelDao.getInstance().queryLabelByName("No access", "label_overdue"));
        List<Label> left = LabelDao.getInstance().queryLabelByType("label_overdue");
        assertEquals(1, left.size());
        assertEquals("Waited for parts", left.get(0).getLabelName());
        assertEquals("No access", LabelDao.getInstance().queryLabelByName("No access", "label_other").getLabelName());
    }

    @Test
    public void searchHistoryListsRecentKeysFirst() throws SQLException {
        // Create and update times 0, 1 and 2 follow array order. Raising pump's update time to 10
        // below moves it ahead of light (2) and door (1).
        String[] keys = {"pump", "door", "light"};
        for (int i = 0; i < keys.length; i++) {
            SearchHistoryLog log = new SearchHistoryLog();
            log.setKey(keys[i]);
            log.setCreateTime(i);
            log.setUpdateTime(i);
            SearchLogDao.getInstance().create(log);
        }
        SearchHistoryLog pump = SearchLogDao.getInstance().queryBuilder().where().eq("key", "pump").queryForFirst();
        pump.setUpdateTime(10);
        SearchLogDao.getInstance().update(pump);

        // Sorted by update_time descending and capped at 30 rows. The LIKE pattern "%%" matches
        // any key, so nothing is filtered out.
        List<SearchHistoryLog> history = SearchLogDao.getInstance().queryBuilder().orderBy("update_time", false)
                .limit(30L).where().like("key", "%%").query();
        assertEquals("pump", history.get(0).getKey());
        assertEquals("light", history.get(1).getKey());
        assertEquals("door", history.get(2).getKey());

        // A delete builder with no where clause removes every search history row.
        SearchLogDao.getInstance().getDao().deleteBuilder().delete();
        assertNull(SearchLogDao.getInstance().queryBuilder().queryForFirst());
    }
}
