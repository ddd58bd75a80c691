// Stand-in for the ERP skin library's themed activity: a plain Activity.
package com.nd.erp.skin.activity;

import android.app.Activity;

public class ErpSkinActivity extends Activity {
}
