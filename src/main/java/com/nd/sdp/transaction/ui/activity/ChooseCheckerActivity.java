/*
 * Shows a single-choice list of group members passed in through the intent and reports the chosen
 * row back to the caller. initData finds the row of the given user, and initView preselects that
 * row. Each click moves the selection and replaces the result. The result always carries the row
 * under "position" with code RESULT_CANCELED, so the caller reads it whenever the page closes, by
 * back or by the toolbar home button.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.ui.activity.adapter.CheckerAdapter;

import java.util.ArrayList;

public class ChooseCheckerActivity extends BaseActivity {

    private CheckerAdapter mCheckerAdapter;
    private ListView mLvCheckers;
    private ArrayList<User> groupMembers;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_choose_checker);
        initData();
        initView();
    }

    private void initData() {
        groupMembers = getIntent().getParcelableArrayListExtra("data");
        User user = getIntent().getParcelableExtra("user");
        // There is no break, so the last member with a matching user id wins; if none matches,
        // index keeps its default 0 and the first row is preselected.
        for (int i = 0; i < groupMembers.size(); i++) {
            if (TextUtils.equals(groupMembers.get(i).getUserId(), user.getUserId())) {
                index = i;
            }
        }
    }

    private void initView() {
        initToolbar();
        mLvCheckers = (ListView) findViewById(R.id.list_checkers);
        mCheckerAdapter = new CheckerAdapter();
        mLvCheckers.setAdapter(mCheckerAdapter);
        mCheckerAdapter.setMembers(groupMembers);
        mCheckerAdapter.setSingleSelect(index);
        // A result is set before any click so that leaving at once still returns the preselected
        // row.
        Intent data = new Intent();
        data.putExtra("position", index);
        setResult(RESULT_CANCELED, data);
        mLvCheckers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mCheckerAdapter.setSingleSelect(position);
                Intent data = new Intent();
                data.putExtra("position", position);
                setResult(RESULT_CANCELED, data);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
