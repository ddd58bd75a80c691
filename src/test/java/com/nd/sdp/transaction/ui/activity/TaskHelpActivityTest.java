/*
 * A single Robolectric test of the help screen. It checks that the first section's content starts
 * hidden, opens when its title is clicked, closes on a second click, and leaves the second section
 * hidden throughout. It then checks that the options menu holds the task_help item, and that
 * selecting it shows a dialog containing the R.id.dialog view.
 */
package com.nd.sdp.transaction.ui.activity;

import android.view.View;

import com.nd.app.factory.yawy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Reading the help: sections open and close, and the menu shows the emergency contact. */
@RunWith(RobolectricTestRunner.class)
public class TaskHelpActivityTest {

    @Test
    public void sectionsToggleAndTheMenuShowsTheEmergencyContact() {
        // setupActivity takes the activity through create, start and resume, so the options menu
        // exists by the time getOptionsMenu is read.
        TaskHelpActivity activity = Robolectric.setupActivity(TaskHelpActivity.class);
        View content = activity.findViewById(R.id.ll_content_1);
        assertEquals(View.GONE, content.getVisibility());
        activity.findViewById(R.id.rl_title_1).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        // Opening section 1 must leave section 2 closed.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_content_2).getVisibility());
        activity.findViewById(R.id.rl_title_1).performClick();
        assertEquals(View.GONE, content.getVisibility());

        // The menu offers the contact item, and choosing it shows the contact dialog.
        assertNotNull(org.robolectric.Shadows.shadowOf(activity).getOptionsMenu().findItem(R.id.task_help));
        // The item is passed straight to onOptionsItemSelected; only its id is set.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.task_help));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog));
    }
}
