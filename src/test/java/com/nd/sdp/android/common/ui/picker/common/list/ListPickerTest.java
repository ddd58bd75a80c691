/*
 * Builds a four-level ListPicker on a live Activity with only the first level's initial value. It
 * checks the tabs, rows and OK state that the picker shows, then taps through the remaining levels
 * with PickerScreen. The listener records each result so the test can check the one list of texts
 * that OK produces.
 */
package com.nd.sdp.android.common.ui.picker.common.list;

import android.app.Activity;

import com.nd.sdp.android.common.ui.picker.common.IModel;
import com.nd.sdp.android.common.ui.picker.common.IOnPickListener;
import com.nd.sdp.android.common.ui.picker.common.PickerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListPickerTest {

    /** Each pick moves on to the next level without one; a last level of one entry is picked on arrival. */
    @Test
    public void picksThroughTheLevelsFromTheInitialValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<List<String>> picked = new ArrayList<>();
        // The levels hold two, two, two and one entries. Only the first level gets an initial
        // value.
        ListPicker picker = new ListPicker.Builder<Item>(activity)
                .setData(Arrays.asList(items("2026", "2027"), items("上半年", "下半年"), items("甲", "乙"), items("全天")))
                .setInitValues(Arrays.asList("2027"))
                .addPickerListener(new IOnPickListener<Item>() {
                    @Override
                    public void onPickResult(List<String> simpleResult, List<Item> fullResult) {
                        picked.add(simpleResult);
                    }
                })
                .setHideTitle(true)
                .build();
        picker.show();
        assertNull(PickerScreen.title(picker));
        // Levels not yet picked show the "请选择" placeholder, and the rows are those of the first
        // open level.
        assertEquals(Arrays.asList("2027", "请选择", "请选择", "请选择"), PickerScreen.tabs(picker));
        assertEquals(Arrays.asList("上半年", "下半年"), PickerScreen.rows(picker));
        // OK stays disabled until every level has a pick.
        assertFalse(PickerScreen.ok(picker).isEnabled());

        PickerScreen.tap(picker, "下半年");
        assertEquals(Arrays.asList("甲", "乙"), PickerScreen.rows(picker));
        // Picking 乙 fills the third level. The fourth level holds only 全天, so it is filled at
        // once, all four tabs carry a value and OK becomes enabled.
        PickerScreen.tap(picker, "乙");
        assertEquals(Arrays.asList("2027", "下半年", "乙", "全天"), PickerScreen.tabs(picker));
        assertTrue(PickerScreen.ok(picker).isEnabled());
        PickerScreen.ok(picker).performClick();
        // OK calls the listener once, with the texts of all four levels.
        assertEquals(Arrays.asList(Arrays.asList("2027", "下半年", "乙", "全天")), picked);
    }

    /**
     * Wraps each text in an Item, keeping the order given.
     */
    private static List<Item> items(String... texts) {
        List<Item> list = new ArrayList<>();
        for (String text : texts) {
            list.add(new Item(text));
        }
        return list;
    }

    /**
     * A minimal IModel whose text serves as both row label and tab title.
     */
    private static final class Item implements IModel {
        private final String mText;

        Item(String text) {
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
