/*
 * Builds TreePickers on a live Activity and walks them with PickerScreen. One test uses the
 * address tree with a full initial path, changes the city and picks a district. The other uses a
 * small hand-built tree to cover a single-leaf level and initial values that match nothing. A
 * shared listener stores each picked path in mPicked, and JUnit's fresh instance per test gives
 * each test its own Activity and list.
 */
package com.nd.sdp.android.common.ui.picker.common.tree;

import android.app.Activity;

import com.nd.sdp.android.common.ui.picker.addr.AddressDataUtil;
import com.nd.sdp.android.common.ui.picker.addr.AddressNode;
import com.nd.sdp.android.common.ui.picker.common.ICreateTabTitle;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TreePickerTest {
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<List<String>> mPicked = new ArrayList<>();

    private final IOnPickListener<ITreeModel> mListener = new IOnPickListener<ITreeModel>() {
        @Override
        public void onPickResult(List<String> simpleResult, List<ITreeModel> fullResult) {
            mPicked.add(simpleResult);
        }
    };

    @Test
    public void picksThroughTheLevelsFromTheInitialValues() {
        // The initial values give a full path, so all three tabs open filled and OK is enabled.
        TreePicker picker = new TreePicker.Builder<AddressNode>(mActivity)
                .setData(AddressDataUtil.loadAddress(mActivity))
                .setInitValues(Arrays.asList("福建省", "福州市", "鼓楼区"))
                .setOnCreateTabTitle(new ICreateTabTitle() {
                    @Override
                    public String onCreateTabTitle(int tabIndex, IModel tabData, List tabDataList) {
                        // A tab with no picked data gets "第N级" from its zero-based index, so index
                        // 2 shows "第3级". Returning null for a picked tab lets it show the picked
                        // text.
                        return tabData == null ? "第" + (tabIndex + 1) + "级" : null;
                    }
                })
                .addOnPickerListener(mListener)
                .setTitle("所在地区")
                .build();
        picker.show();
        assertEquals("所在地区", PickerScreen.title(picker));
        assertEquals(Arrays.asList("福建省", "福州市", "鼓楼区"), PickerScreen.tabs(picker));
        assertTrue(PickerScreen.ok(picker).isEnabled());

        // Tab 1 lists the cities under 福建省, and the assert covers the rows laid out on screen.
        PickerScreen.selectTab(picker, 1);
        assertEquals(Arrays.asList("福州市", "厦门市", "莆田市"), PickerScreen.rows(picker));
        // Choosing another city clears the district, so the third tab falls back to the title
        // callback's "第3级" and OK turns off.
        PickerScreen.tap(picker, "厦门市");
        assertEquals(Arrays.asList("福建省", "厦门市", "第3级"), PickerScreen.tabs(picker));
        assertFalse(PickerScreen.ok(picker).isEnabled());
        PickerScreen.tap(picker, "湖里区");
        assertEquals(Arrays.asList("福建省", "厦门市", "湖里区"), PickerScreen.tabs(picker));
        PickerScreen.ok(picker).performClick();
        assertEquals(Arrays.asList(Arrays.asList("福建省", "厦门市", "湖里区")), mPicked);
        // OK also dismisses the dialog.
        assertFalse(picker.isShowing());
    }

    /** A level that holds just one leaf is picked by itself; init values that match nothing start at the top. */
    @Test
    public void aSingleLeafIsPickedByItself() {
        // The root's text is empty. 岛 holds one leaf and 陆 holds two.
        Node root = new Node("", new Node("岛", new Node("唯一镇")), new Node("陆", new Node("东"), new Node("西")));
        TreePicker picker = new TreePicker.Builder<Node>(mActivity).setData(root)
                .setInitValues(Arrays.asList("海")).addOnPickerListener(mListener).build();
        picker.show();
        assertEquals(Arrays.asList("请选择"), PickerScreen.tabs(picker));
        PickerScreen.tap(picker, "岛");
        // Tapping 岛 opens a level holding only 唯一镇, which is picked by itself, so two tabs show
        // and OK is enabled.
        assertEquals(Arrays.asList("岛", "唯一镇"), PickerScreen.tabs(picker));
        assertTrue(PickerScreen.ok(picker).isEnabled());
    }

    /**
     * A tree node built bottom-up: each constructor points its children back at itself, so the
     * parent is set once the parent is built. The root's parent stays null.
     */
    private static final class Node implements ITreeModel {
        private final String mText;
        private final List<ITreeModel> mChildren;
        private Node mParent;

        Node(String text, Node... children) {
            mText = text;
            // The children are copied into a list of their own, so later changes do not write
            // through to the varargs array.
            mChildren = new ArrayList<ITreeModel>(Arrays.asList(children));
            for (Node child : children) {
                child.mParent = this;
            }
        }

        @Override
        public String getText() {
            return mText;
        }

        @Override
        public List<ITreeModel> getChildren() {
            return mChildren;
        }

        @Override
        public ITreeModel getParent() {
            return mParent;
        }
    }
}
