/*
 * Lets the user pick a project from two lists set up by LogAbstractSelectActivity: the user's
 * often-used projects and the top projects. A tap on an often-used project bumps its use count and
 * returns its four keys at once. A tap on a top project opens LogSelectChildProjectActivity with
 * that project's "value" and "text", and that screen's OK result is passed back unchanged. Search
 * filters the often list in memory and asks BzLog again for the top projects that match.
 */
package com.erp.android.log;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.erp.android.log.bz.BzLog;
import com.erp.android.log.control.TopLineCheckedTextView;
import com.nd.app.factory.yawy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nd.erp.sdk.ErpUserConfig;

/**
 * Picks a project: one of the user's often-used projects directly, or a top project of all
 * projects and then its child (LogSelectChildProjectActivity). Returns parentProjectName,
 * parentProjectCode, projectName and projectCode.
 */
public class LogSelectProjectActivity extends LogAbstractSelectActivity implements LogAbstractSelectActivity.AdapterViewGetter {
    /**
     * Tells the child picker's result apart in onActivityResult.
     */
    private static final int REQUEST_CODE_CHILD = 1;
    /** Top projects have no parent code. */
    private static final String ROOT = "";

    private List<Map<String, String>> mOftenProjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.erp_log_select_project));
        setRightTabText(getString(R.string.erp_log_all_project));
        // Both lists are fetched directly in onCreate, not on a background thread.
        mOftenProjects = BzLog.getOftenProjectList(ErpUserConfig.getInstance().getUserCode());
        mOftenListView.setAdapter(new SelectAdapter(mOftenProjects, this));
        mAllListView.setAdapter(new SelectAdapter(BzLog.getProjectList(ROOT, ""), this));
        mOftenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> project = ((SelectAdapter) parent.getAdapter()).getItem(position);
                // The use count is raised before the result is returned.
                BzLog.increaseProjectNum(ErpUserConfig.getInstance().getUserCode(), project.get("projectCode"));
                Intent data = new Intent();
                // Often-used entries carry these four keys; a missing key becomes a null extra.
                for (String key : new String[]{"parentProjectName", "parentProjectCode", "projectName", "projectCode"}) {
                    data.putExtra(key, project.get(key));
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mAllListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> project = ((SelectAdapter) parent.getAdapter()).getItem(position);
                Intent intent = new Intent(LogSelectProjectActivity.this, LogSelectChildProjectActivity.class);
                // Entries in the all list use "value" and "text" as keys, not the keys of the
                // often list.
                intent.putExtra("projectCode", project.get("value"));
                intent.putExtra("projectName", project.get("text"));
                startActivityForResult(intent, REQUEST_CODE_CHILD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user backs out of the child picker, this screen stays open.
        if (requestCode == REQUEST_CODE_CHILD && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onSearch(String str) {
        List<Map<String, String>> often = new ArrayList<Map<String, String>>();
        for (Map<String, String> project : mOftenProjects) {
            // An empty query keeps every often-used project. Otherwise the match is a
            // case-sensitive substring test on "text".
            if (TextUtils.isEmpty(str) || project.get("text").contains(str)) {
                often.add(project);
            }
        }
        ((SelectAdapter) mOftenListView.getAdapter()).swapDataSource(often);
        ((SelectAdapter) mAllListView.getAdapter()).swapDataSource(BzLog.getProjectList(ROOT, str));
    }

    @Override
    public View getView(SelectAdapter adapter, int position, View convertView, ViewGroup parent) {
        TopLineCheckedTextView view = (TopLineCheckedTextView) convertView;
        // New views are built once, at 40dp high with fixed padding and text style; reused views
        // only get new text.
        if (view == null) {
            view = new TopLineCheckedTextView(this);
            view.setHeightDip(40);
            view.setPadding(getPxByDip(14), 0, getPxByDip(10), 0);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextColor(0xFF666666);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        view.setText(adapter.getItem(position).get("text"));
        return view;
    }
}
