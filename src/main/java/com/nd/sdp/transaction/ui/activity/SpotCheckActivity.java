package com.nd.sdp.transaction.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.ui.fragment.SpotCheckFragment;

/**
 * Spot check: hosts SpotCheckFragment for the group given at the start ("" for every group the
 * user checks).
 */
public class SpotCheckActivity extends BaseActivity {
    private static final String EXTRA_GROUP_ID = "GroupId";
    private String mGroupId;

    public static void start(Context context, String groupId) {
        Intent starter = new Intent(context, SpotCheckActivity.class).putExtra(EXTRA_GROUP_ID, groupId == null ? "" : groupId);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_spot_check);
        initToolbar();
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        if (mGroupId == null) {
            mGroupId = "";
        }
        if (savedInstanceState == null) {
            SpotCheckFragment fragment = SpotCheckFragment.getInstance();
            Bundle args = new Bundle();
            args.putString(EXTRA_GROUP_ID, mGroupId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }

    /** The group whose tasks are checked; "" for all. */
    public String getSelectedGroup() {
        return mGroupId;
    }
}
