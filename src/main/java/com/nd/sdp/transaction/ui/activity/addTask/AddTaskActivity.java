/*
 * Lists task templates in a RecyclerView and reloads them as the keyword field changes. Each
 * debounced keyword starts one background request through RxUtil.doAsync, ending the previous one
 * first, and the result replaces the adapter's contents. Clicking a template or the custom-task
 * entry opens a configure screen. When either screen returns RESULT_OK, its Intent becomes this
 * screen's result and this screen closes. Both subscriptions are kept in fields so onDestroy can
 * end them.
 */
package com.nd.sdp.transaction.ui.activity.addTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.CountListModel;
import com.nd.sdp.transaction.sdk.bean.TaskTemplateV1;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.activity.BaseActivity;
import com.nd.sdp.transaction.ui.widget.TextViewTextOnSubscribe;
import com.nd.sdp.transaction.ui.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.nd.sdp.transaction.ui.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.nd.sdp.transaction.utils.RxUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * New task: the common task templates, or the templates found by name as one types; a template
 * opens TaskConfigureActivity, and "custom task" opens CustomTaskConfigureActivity. A task saved
 * there is handed back to this screen's caller (extra_daily_task, RESULT_OK).
 */
public class AddTaskActivity extends BaseActivity {
    private static final String TAG = "AddTaskActivity";
    private TemplateAdapter mAdapter;
    private Subscription mTextSubscription;
    private Subscription mLoadSubscription;

    /**
     * Starting an Activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, so
     * the flag is added only in that case.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AddTaskActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_add_task);
        initToolbar();
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_templates);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TemplateAdapter(this);
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The picked template is passed on as it is. The screen's answer comes back
                // through onActivityResult, which matches TaskConfigureActivity.REQUEST_CODE.
                TaskConfigureActivity.start(AddTaskActivity.this, mAdapter.getItem(position));
            }
        });
        findViewById(R.id.tv_custom_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTaskConfigureActivity.start(AddTaskActivity.this);
            }
        });
        // Text changes less than 500 ms apart collapse into the last one and are delivered on the
        // main thread. For example, typing "abc" with 100 ms between keys gives a single
        // load("abc") 500 ms after the last key, and load can touch the adapter directly.
        mTextSubscription = Observable.create(new TextViewTextOnSubscribe((EditText) findViewById(R.id.et_key_word)))
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        // Because of the trim, a keyword made only of spaces counts as empty and
                        // lists the common templates.
                        load(text.toString().trim());
                    }
                });
    }

    /** An empty keyword lists the common templates; otherwise the first page of matches. */
    private void load(final String keyword) {
        // Ending the previous request first means only the newest keyword's request stays
        // subscribed.
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
        }
        mLoadSubscription = RxUtil.doAsync(new Observable.OnSubscribe<CountListModel<TaskTemplateV1>>() {
            @Override
            public void call(Subscriber<? super CountListModel<TaskTemplateV1>> subscriber) {
                try {
                    // Any exception from either HTTP call goes to onError instead of escaping the
                    // OnSubscribe.
                    subscriber.onNext(keyword.isEmpty() ? TransactionHttpCom.getCommonTask() : TransactionHttpCom.searchTask(keyword, 0));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }, new Subscriber<CountListModel<TaskTemplateV1>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the list keeps whatever it showed before, and the user only gets a
                // toast.
                Log.e(TAG, "load: ", e);
                ToastUtils.display(AddTaskActivity.this, getString(R.string.transaction_get_fail));
            }

            @Override
            public void onNext(CountListModel<TaskTemplateV1> result) {
                // The list is replaced, not appended to, so each keyword shows only its own
                // results.
                mAdapter.clear();
                mAdapter.addAll(result == null ? null : result.getItems());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from one of the two configure screens closes this screen. A cancel
        // leaves it open for another choice, and the returned Intent is forwarded unchanged with
        // all its extras.
        if ((requestCode == TaskConfigureActivity.REQUEST_CODE || requestCode == CustomTaskConfigureActivity.REQUEST_CODE)
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // mTextSubscription is assigned in onCreate, while mLoadSubscription stays null until the
        // first keyword arrives, hence the null check below.
        mTextSubscription.unsubscribe();
        if (mLoadSubscription != null) {
            mLoadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Each row reuses the transaction_item_address layout and fills only tv_name with the
     * template's task name.
     */
    static class TemplateAdapter extends RecyclerArrayAdapter<TaskTemplateV1> {
        TemplateAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<TaskTemplateV1>(parent, R.layout.transaction_item_address) {
                @Override
                public void setData(TaskTemplateV1 data) {
                    ((TextView) $(R.id.tv_name)).setText(data.getTaskName());
                }
            };
        }
    }
}
