/*
 * Registers canned answers for the host's two IM contact pages, and every page request is recorded
 * so its parameters can be checked. The first test starts a pick of several people from a plain
 * Activity and idles the main looper so the answer comes back as an activity result. It then turns
 * the returned ids into users. The second test drives ShadowActivity directly from its extras and
 * checks that it finishes at once, handing on the single pick as its own result.
 */
package com.nd.erp.todo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nd.erp.todo.view.activity.ShadowActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking people through the IM contact pages of the host (outside this app). */
@RunWith(RobolectricTestRunner.class)
public class UserWrapperTest {
    /** A screen that keeps the result it is handed. */
    public static class Caller extends Activity {
        /**
         * Filled only by onActivityResult; these stay null and 0 until the host page answers.
         */
        Intent data;
        int resultCode;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /**
     * Each PageUri passed to either answer, in order; the first test reads index 0.
     */
    private final List<PageUri> mAsked = new ArrayList<>();

    @Before
    public void setUp() {
        AppFactory.instance().start(RuntimeEnvironment.getApplication());
        // The answer returns the ids 10002 and 10003 whatever was preselected, so the test knows
        // exactly what comes back.
        AppFactory.instance().setPageAnswer("com.nd.social.im/contact_choose_multi", new AppFactory.PageAnswer() {
            @Override
            public Intent answer(PageUri pageUri) {
                mAsked.add(pageUri);
                return new Intent().putStringArrayListExtra("uids", new ArrayList<>(Arrays.asList("10002", "10003")));
            }
        });
        // The single-person page always answers with 10003.
        AppFactory.instance().setPageAnswer("com.nd.social.im/contact_choose", new AppFactory.PageAnswer() {
            @Override
            public Intent answer(PageUri pageUri) {
                mAsked.add(pageUri);
                return new Intent().putExtra("uid", "10003");
            }
        });
    }

    @Test
    public void pickSeveralPeopleFromTheContactPage() {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        List<UserWrapper> chosen = Collections.singletonList(new UserWrapper("10002", "10002", "李雷"));
        // The user already chosen must reach the page as checkUids, and the group-select provider
        // must be named in the page parameters.
        UserWrapper.startActivityForUsers(caller, chosen, "执行人", 5);
        // The page answer is delivered through the main looper; without this idle, resultCode
        // would still be 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10002", mAsked.get(0).getParam().get("checkUids"));
        assertEquals("com.nd.erp.groupselect", mAsked.get(0).getParam().get("contactSelectProvider"));
        assertEquals(Activity.RESULT_OK, caller.resultCode);

        // The two returned ids become two users in the order they were returned, with names
        // resolved for them.
        List<UserWrapper> users = UserWrapper.onUsersChoice(caller.data);
        assertEquals(2, users.size());
        assertEquals("李雷", users.get(0).name);
        // not a work id (isWorkId is off): the org user code
        assertEquals("10002", users.get(0).code);
        // getReceiverName joins the names with commas, so element 1 is the name for 10003.
        assertEquals("韩梅梅", UserWrapper.getReceiverName(users).split(",")[1]);
    }

    @Test
    public void aFragmentPicksOnePersonThroughTheShadowScreen() {
        // ShadowActivity reads the request code and the page to open from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShadowActivity.class)
                .putExtra("requestCode", 6).putExtra("goPageUri", "cmp://com.nd.social.im/contact_choose?title=x");
        ShadowActivity shadow = Robolectric.buildActivity(ShadowActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen ends itself as soon as the page answers, with no user step.
        assertTrue(shadow.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shadow).getResultCode());
        assertEquals("韩梅梅", UserWrapper.onUserChoice(shadowOf(shadow).getResultIntent()).name);
    }
}
