/*
 * Runs a two-step pick in one list: first the groups the service returns as managed by the user,
 * then, after a tap, the members of the tapped group headed by an all-members row. Whether a tap
 * picks a group or a member depends on mGroup being set, and the member tap returns the choice
 * with RESULT_FILTER and closes the screen.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Picks the group (of those the user manages) and then the member whose tasks the trace shows.
 * Hands back, with result code 10086: groupId, groupName, userName, user (the member's id, -1 for
 * all members) and the caller's selRecords.
 */
public class FilterMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int RESULT_FILTER = 10086;

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private ArrayAdapter<String> mAdapter;
    /**
     * Null until the groups arrive; then set, to an empty list when the reply has no items.
     */
    private List<Group> mGroups;
    /**
     * The chosen group; null while the list still shows groups.
     */
    private Group mGroup;
    /**
     * Null until the members of mGroup arrive, which holds off member taps during that request.
     */
    private List<User> mMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_filter_member);
        initToolbar();
        ListView list = (ListView) findViewById(R.id.lv_filter);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        mSubscriptions.add(TransactionHttpCom.getGroupsManagement().subscribe(new Subscriber<ServerListModel<Group>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ServerListModel<Group> model) {
                mGroups = model == null || model.getItems() == null ? new ArrayList<Group>() : model.getItems();
                mAdapter.clear();
                for (Group group : mGroups) {
                    mAdapter.add(group.getName());
                }
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mGroup == null) {
            mGroup = mGroups.get(position);
            Subscription subscription = TransactionHttpCom.getGroupsPerformers(mGroup.getId()).subscribe(new Subscriber<ServerListModel<User>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Clearing the group on a failed member read makes the next tap pick a group
                    // again, which matches the list since it still shows the groups.
                    mGroup = null;
                }

                @Override
                public void onNext(ServerListModel<User> model) {
                    mMembers = model == null || model.getItems() == null ? new ArrayList<User>() : model.getItems();
                    mAdapter.clear();
                    mAdapter.add(getString(R.string.transaction_trace_all_members));
                    for (User user : mMembers) {
                        mAdapter.add(user.getUserName());
                    }
                }
            });
            mSubscriptions.add(subscription);
            return;
        }
        // A tap while the members request is pending lands here and is ignored.
        if (mMembers == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("groupId", mGroup.getId());
        data.putExtra("groupName", mGroup.getName());
        // selRecords passes through unchanged from the caller's intent.
        data.putExtra("selRecords", getIntent().getSerializableExtra("selRecords"));
        // Row 0 is the all-members entry, sent as an empty name and user id -1.
        if (position == 0) {
            data.putExtra("userName", "");
            data.putExtra("user", -1L);
        } else {
            // Members are offset by that entry: row 3 is mMembers.get(2).
            User user = mMembers.get(position - 1);
            data.putExtra("userName", user.getUserName());
            data.putExtra("user", Long.parseLong(user.getUserId()));
        }
        setResult(RESULT_FILTER, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears pending requests so their callbacks do not refill the adapter after the screen is
        // gone.
        mSubscriptions.clear();
        super.onDestroy();
    }
}
