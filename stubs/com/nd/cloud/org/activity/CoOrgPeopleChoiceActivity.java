// Stand-in for the cloud org library's people chooser. The organisation is not part of this app,
// so the screen offers nobody and closes without a choice.
package com.nd.cloud.org.activity;

import android.app.Activity;
import android.os.Bundle;

public class CoOrgPeopleChoiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
