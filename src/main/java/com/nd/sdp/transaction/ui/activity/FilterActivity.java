/*
 * Lets the user narrow the day list by group, priority level and task type, each section a grid of
 * items where position 0 means all. The type section is built at once from fixed strings, while
 * groups and priority levels are read from DbDataStore and bound when they arrive, each
 * preselecting the id the caller passed in. Every pick goes through select, which keeps the chosen
 * id or type index and records the section's position in mSelRecords; confirm sends these back,
 * and reset puts every section back on position 0.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.PriorityLevel;
import com.nd.sdp.transaction.sdk.db.business.DbDataStore;
import com.nd.sdp.transaction.ui.widget.FilterItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The day list's filter: one of the user's groups, one priority level and one task type, each
 * "all" by default. Confirm returns groupId, priorityId, typeId and selRecords (the picked position
 * of each section) to the screen that asked (MainFragment.FILTER_REQUEST_CODE).
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by the incoming request and the returned result, so the caller can reopen
     * the screen with its last choice.
     */
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_PRIORITY_ID = "priorityId";
    public static final String EXTRA_TYPE_ID = "typeId";
    public static final String EXTRA_SEL_RECORDS = "selRecords";

    private static final int SECTION_GROUP = 0;
    private static final int SECTION_PRIORITY = 1;
    private static final int SECTION_TYPE = 2;

    /** Task types, as MainFragmentPresenterImpl filters them: all, daily, handed over, custom, exception. */
    private static final int[] TYPE_NAMES = {R.string.transaction_all, R.string.transaction_type_daily,
            R.string.transaction_type_shift, R.string.transaction_type_custom, R.string.transaction_type_exception};

    private GridLayout mGlGroup;
    private GridLayout mGlPriority;
    private GridLayout mGlType;
    /**
     * Ids parallel to the grid items of the group and priority sections: index 0 holds "" for all,
     * so grid position i maps to the id at i.
     */
    private final List<String> mGroupIds = new ArrayList<>();
    private final List<String> mPriorityIds = new ArrayList<>();
    private String mGroupId;
    private String mPriorityId;
    private int mTypeId;
    /**
     * Section key to picked position, seeded from the caller's map and overwritten by every
     * select.
     */
    private HashMap<Integer, Integer> mSelRecords = new HashMap<>();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_filter);
        initToolbar();
        mGlGroup = (GridLayout) findViewById(R.id.gl_group);
        mGlPriority = (GridLayout) findViewById(R.id.gl_priority);
        mGlType = (GridLayout) findViewById(R.id.gl_type);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        Intent intent = getIntent();
        mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
        mPriorityId = intent.getStringExtra(EXTRA_PRIORITY_ID);
        mTypeId = intent.getIntExtra(EXTRA_TYPE_ID, 0);
        // Only a Map extra is copied, so an open without earlier records starts with an empty map.
        Serializable records = intent.getSerializableExtra(EXTRA_SEL_RECORDS);
        if (records instanceof Map) {
            mSelRecords.putAll((Map<Integer, Integer>) records);
        }
        List<String> types = new ArrayList<>();
        for (int name : TYPE_NAMES) {
            types.add(getString(name));
        }
        // The type section needs no data, so it is bound before the two reads start; mTypeId
        // doubles as its position.
        bindSection(mGlType, SECTION_TYPE, types, mTypeId);
        loadGroups();
        loadPriorityLevels();
    }

    private void loadGroups() {
        mSubscriptions.add(DbDataStore.getInstance().getAllBelongGroups().subscribe(new Subscriber<List<Group>>() {
            @Override
            public void onCompleted() {
            }

            // A failed read binds nothing here, so mGroupId keeps the value the screen was opened
            // with.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<Group> groups) {
                List<String> names = new ArrayList<>();
                names.add(getString(R.string.transaction_all));
                // The id list is rebuilt on every emission, so a second onNext replaces the ids
                // rather than appending to them.
                mGroupIds.clear();
                mGroupIds.add("");
                for (Group group : groups) {
                    // Groups flagged deleted get neither a name nor an id, which keeps the two
                    // lists aligned.
                    if (!group.isDeleteFlag()) {
                        mGroupIds.add(group.getId());
                        names.add(group.getName());
                    }
                }
                // indexOf gives -1 when the passed id is not among the groups, and Math.max turns
                // that into 0 (all); with ids ["", "g1", "g2"] and mGroupId "g2" the third item is
                // selected. A null id is looked up as "", which also lands on 0.
                bindSection(mGlGroup, SECTION_GROUP, names, Math.max(0, mGroupIds.indexOf(mGroupId == null ? "" : mGroupId)));
            }
        }));
    }

    private void loadPriorityLevels() {
        mSubscriptions.add(DbDataStore.getInstance().getAllPriorityLevel().subscribe(new Subscriber<List<PriorityLevel>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<PriorityLevel> levels) {
                List<String> names = new ArrayList<>();
                names.add(getString(R.string.transaction_all));
                mPriorityIds.clear();
                mPriorityIds.add("");
                for (PriorityLevel level : levels) {
                    if (!level.isDeleteFlag()) {
                        mPriorityIds.add(level.getId());
                        names.add(level.getName());
                    }
                }
                bindSection(mGlPriority, SECTION_PRIORITY, names,
                        Math.max(0, mPriorityIds.indexOf(mPriorityId == null ? "" : mPriorityId)));
            }
        }));
    }

    private void bindSection(final GridLayout grid, final int section, List<String> names, int selected) {
        grid.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            final int position = i;
            FilterItemView item = new FilterItemView(this);
            item.setText(names.get(i));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // Width 0 with a column weight of 1 gives every item an equal share of its row.
            params.width = 0;
            int margin = getResources().getDimensionPixelSize(R.dimen.transaction_filter_item_margin);
            params.setMargins(margin, margin, margin, margin);
            grid.addView(item, params);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(grid, section, position);
                }
            });
        }
        // Going through select here also writes the starting position into mSelRecords and sets
        // the section's id field.
        select(grid, section, selected);
    }

    private void select(GridLayout grid, int section, int position) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ((FilterItemView) grid.getChildAt(i)).setItemSelect(i == position);
        }
        mSelRecords.put(section, position);
        if (section == SECTION_GROUP) {
            // While a section's ids have not arrived its list is empty, so no id matches the
            // position and the current id is kept; reset does this to a section still loading.
            mGroupId = position < mGroupIds.size() ? mGroupIds.get(position) : mGroupId;
        } else if (section == SECTION_PRIORITY) {
            mPriorityId = position < mPriorityIds.size() ? mPriorityIds.get(position) : mPriorityId;
        } else {
            // The type position is the type id itself, indexing TYPE_NAMES.
            mTypeId = position;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reset) {
            select(mGlGroup, SECTION_GROUP, 0);
            select(mGlPriority, SECTION_PRIORITY, 0);
            select(mGlType, SECTION_TYPE, 0);
        } else if (id == R.id.tv_confirm) {
            Intent data = new Intent();
            // A null id is sent as "", the same value position 0 stands for.
            data.putExtra(EXTRA_GROUP_ID, mGroupId == null ? "" : mGroupId);
            data.putExtra(EXTRA_PRIORITY_ID, mPriorityId == null ? "" : mPriorityId);
            data.putExtra(EXTRA_TYPE_ID, mTypeId);
            data.putExtra(EXTRA_SEL_RECORDS, mSelRecords);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing unsubscribes reads still pending, so their onNext never binds views of a
        // finished screen.
        mSubscriptions.clear();
        super.onDestroy();
    }
}
