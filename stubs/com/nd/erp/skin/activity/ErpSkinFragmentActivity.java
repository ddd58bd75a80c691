// Stand-in for the ERP skin library's themed fragment activity: a plain support FragmentActivity.
package com.nd.erp.skin.activity;

import android.support.v4.app.FragmentActivity;

public class ErpSkinFragmentActivity extends FragmentActivity {
}
