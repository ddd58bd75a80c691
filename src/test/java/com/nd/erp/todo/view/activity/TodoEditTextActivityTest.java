/*
 * Checks the single-value text editor the way a caller uses it. The screen is started with
 * startForResult from a plain host activity, and the intent that call records is used to build the
 * editor. The test then checks the hint, the character counter, the length cap, the trimmed result
 * from the right button and the cancelled result from the left button.
 */
package com.nd.erp.todo.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Editing one text value: limited, trimmed on save, nothing on back. */
@RunWith(RobolectricTestRunner.class)
public class TodoEditTextActivityTest {

    /**
     * The editor is opened through startForResult and the intent Robolectric recorded on the
     * caller, so its extras are exactly what that method writes. The hint, value and limit come
     * from the arguments, and the last argument is passed on unchanged.
     */
    private static TodoEditTextActivity start(Activity caller, String value, int limit) {
        TodoEditTextActivity.startForResult(caller, "任务名称", value, limit, 9);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(TodoEditTextActivity.class, intent).setup().get();
    }

    @Test
    public void editsOneValueWithinItsLimit() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TodoEditTextActivity edit = start(caller, " 周报 ", 6);
        EditText text = (EditText) edit.findViewById(R.id.et_text);
        assertEquals("任务名称", text.getHint().toString());
        // The counter counts the spaces too: " 周报 " is four characters (space, two characters,
        // space) against a limit of 6.
        assertEquals("4/6", ((TextView) edit.findViewById(R.id.tv_content_count)).getText().toString());
        // Only two more characters fit under the limit of 6, so just the first two of the five
        // appended ones are kept.
        text.append("总结和计划");
        assertEquals(" 周报 总结", text.getText().toString());
        edit.findViewById(R.id.btn_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Saving trims only the leading and trailing spaces, so the space inside the value stays.
        assertEquals("周报 总结", shadowOf(edit).getResultIntent().getStringExtra("result"));

        // Only the cancel path is checked here, so the limit value plays no part in this
        // assertion.
        TodoEditTextActivity cancelled = start(caller, "x", 0);
        cancelled.findViewById(R.id.btn_left).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
