package com.nd.erp.todo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.erp.server.TodoServer;
import com.nd.erp.todo.TodoTestSupport;
import com.nd.erp.todo.entity.EnSubordinate;
import com.nd.erp.todo.entity.OftenPerson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.nd.erp.todo.TodoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** Frequent subordinates: ticking and unticking them, then saving the change to the service. */
@RunWith(RobolectricTestRunner.class)
public class AllSubordinateAdapterTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so each test reads only the data its own run
     * stored.
     */
    private TodoServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TodoTestSupport.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Matches the item by identity, not equals, and builds a fresh row for it with no recycled
     * view before flipping its check box; a subordinate not in the adapter leaves everything
     * unchanged.
     */
    private static void tick(AllSubordinateAdapter adapter, EnSubordinate who, boolean checked) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == who) {
                View row = adapter.getView(i, null, new ListView(RuntimeEnvironment.getApplication()));
                ((CheckBox) row.findViewById(R.id.check)).setChecked(checked);
            }
        }
    }

    @Test
    public void tickedSubordinatesBecomeMyFrequentOnes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        EnSubordinate han = new EnSubordinate("10003", "韩梅梅", 1);
        EnSubordinate li = new EnSubordinate("10002", "李雷", 0);
        // The list is passed with 10002 first and 10003 second, so finding 10003 at position 0
        // shows that the adapter reordered it.
        AllSubordinateAdapter adapter = new AllSubordinateAdapter(ctx, new ArrayList<>(Arrays.asList(li, han)));
        // frequent ones first
        assertEquals(han, adapter.getItem(0));
        Button count = new Button(ctx);
        adapter.setCountButton(count);
        // One person starts ticked, the one built with 1, so the button reads one.
        assertEquals("确定(1)", count.getText().toString());

        tick(adapter, li, true);
        tick(adapter, han, false);
        // Ticking 10002 and unticking 10003 leaves the count at one, now for a different person.
        assertEquals("确定(1)", count.getText().toString());

        final AtomicBoolean done = new AtomicBoolean();
        // The submit is asynchronous: the Runnable only sets the flag, and waitFor idles the main
        // looper until it is seen or five seconds pass.
        adapter.submitChange(new Runnable() {
            @Override
            public void run() {
                done.set(true);
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.get();
            }
        });
        // The service keeps frequent subordinates as a JSON array under the user code 10001; only
        // 10002 is left, so the untick removed 10003.
        assertEquals("[\"10002\"]", mServer.data("subordinates").getAsJsonObject().get("10001").toString());
    }

    @Test
    public void frequentPeopleShowTheirNamesOrAnEmptyHint() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A plain view whose visibility the adapter constructor sets: VISIBLE for an empty list
        // and INVISIBLE once there is a person.
        View hint = new View(ctx);
        new OftenPersonAdapter(Collections.<OftenPerson>emptyList(), null, hint);
        assertEquals(View.VISIBLE, hint.getVisibility());

        // Does nothing, because this test checks only binding, not clicks.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        OftenPersonAdapter adapter = new OftenPersonAdapter(
                Collections.singletonList(new OftenPerson("10002", "10002", "李雷")), click, hint);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(ctx), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("李雷", ((TextView) holder.itemView.findViewById(R.id.txtName)).getText().toString());

        // The subordinate list adapter binds a name the same way, through a ListView row.
        OftenSubordinateAdapter subordinates = new OftenSubordinateAdapter(ctx,
                Collections.singletonList(new EnSubordinate("10003", "韩梅梅", 1)));
        View row = subordinates.getView(0, null, new ListView(ctx));
        assertEquals("韩梅梅", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
    }
}
