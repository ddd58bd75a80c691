/*
 * Drives a task search screen in which a debounced stream of keyword edits either lists the stored
 * search history, when the trimmed text is empty, or calls doSearch, which shows a loading view
 * and subscribes to a database search. The search result then switches the screen to a result list
 * or a no-result tip. Each path sets the visibility of the history, loading, result and no-result
 * areas, so only one of them is shown. Clicking a result creates or refreshes a SearchHistoryLog
 * row for the trimmed keyword, and clicking a history entry refreshes its row, so later
 * empty-keyword views list it first. The two Subscription fields hold the text stream and the
 * current search, and onDestroy releases both.
 */
package com.nd.sdp.transaction.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.SearchHistoryLog;
import com.nd.sdp.transaction.sdk.db.business.DbDataStore;
import com.nd.sdp.transaction.sdk.db.dao.SearchLogDao;
import com.nd.sdp.transaction.ui.activity.adapter.CustomTaskSearchResultRecyclerAdapter;
import com.nd.sdp.transaction.ui.activity.adapter.SearchLogRecyclerAdapter;
import com.nd.sdp.transaction.ui.widget.TextViewTextOnSubscribe;
import com.nd.sdp.transaction.utils.KeyboardChangeListener;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class TaskSearchActivity extends BaseActivity {
    private static final String TAG = TaskSearchActivity.class.getSimpleName();
    private EditText mEtKeyWord;
    private ImageView mIvClear;
    private RecyclerView mRvSearchResult;
    private LinearLayout mLlSearchHistory;
    private LinearLayout mLlLoading;

    private Button mBtCleanHistory;
    private RecyclerView mRvSearchHistory;
    private LinearLayout mLlNoResult;
    private TextView mTvNoResult;
    /**
     * Holds the debounced keyword stream built at the end of onCreate; onDestroy releases it.
     */
    private Subscription subscription;
    /**
     * The search started last by doSearch; each new search, the empty-keyword path and onDestroy
     * unsubscribe it, so a stale result cannot overwrite the views after the keyword has changed.
     */
    private Subscription mSearchSubscription;
    private KeyboardChangeListener mKeyboardChangeListener;
    private CustomTaskSearchResultRecyclerAdapter mCustomTaskSearchResultRecyclerAdapter;
    private SearchLogRecyclerAdapter mSearchLogRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_task_search);
        initToolbar();
        mEtKeyWord = (EditText) findViewById(R.id.et_key_word);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mRvSearchResult = (RecyclerView) findViewById(R.id.rv_search_result);
        mLlSearchHistory = (LinearLayout) findViewById(R.id.ll_search_history);
        mLlLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mBtCleanHistory = (Button) findViewById(R.id.bt_clean_history);
        mRvSearchHistory = (RecyclerView) findViewById(R.id.rv_search_history);
        mLlNoResult = (LinearLayout) findViewById(R.id.ll_no_result);
        mTvNoResult = (TextView) findViewById(R.id.tv_no_result);

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field feeds the keyword stream, which after the debounce shows the
                // history list and hides this button.
                mEtKeyWord.setText("");
            }
        });

        //search result
        mRvSearchResult.setHasFixedSize(true);
        LinearLayoutManager resultManager = new LinearLayoutManager(TaskSearchActivity.this);
        resultManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvSearchResult.setLayoutManager(resultManager);
        mCustomTaskSearchResultRecyclerAdapter = new CustomTaskSearchResultRecyclerAdapter(TaskSearchActivity.this, false);
        mRvSearchResult.setAdapter(mCustomTaskSearchResultRecyclerAdapter);
        mCustomTaskSearchResultRecyclerAdapter.setLoadingView(R.layout.transaction_view_search_load_loading);
        mCustomTaskSearchResultRecyclerAdapter.setLoadFailedView(R.layout.transaction_view_search_load_failed);
        mCustomTaskSearchResultRecyclerAdapter.setLoadEndView(R.layout.transaction_view_search_load_end);
        mCustomTaskSearchResultRecyclerAdapter.setOnItemViewClickListener(new CustomTaskSearchResultRecyclerAdapter.OnItemViewClickListener() {
            @Override
            public void onClick(View v, DailyTask item) {
                try {
                    // record the keyword in the search history
                    SearchHistoryLog log = (SearchHistoryLog) SearchLogDao.getInstance()
                            .queryBuilder().where().eq("key", mEtKeyWord.getText().toString().trim()).queryForFirst();
                    // A matching row only gets a new update time, which moves it to the top of the
                    // history list ordered by update_time; otherwise a new row stores the keyword
                    // with equal create and update times, so the same text keeps a single entry.
                    if (log != null) {
                        log.setUpdateTime(System.currentTimeMillis());
                        SearchLogDao.getInstance().update(log);
                    } else {
                        log = new SearchHistoryLog();
                        log.setCreateTime(System.currentTimeMillis());
                        log.setUpdateTime(System.currentTimeMillis());
                        log.setKey(mEtKeyWord.getText().toString().trim());
                        SearchLogDao.getInstance().create(log);
                    }
                } catch (SQLException e) {
                    // A database failure is only logged, and the toast below still shows.
                    Log.e(TAG, "onClick: ", e);
                }
                Toast.makeText(TaskSearchActivity.this, "\u9009\u4e2d\u4efb\u52a1---", Toast.LENGTH_LONG).show();
            }
        });


        //search history
        mRvSearchHistory.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(TaskSearchActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvSearchHistory.setLayoutManager(manager);
        mSearchLogRecyclerAdapter = new SearchLogRecyclerAdapter();
        mRvSearchHistory.setAdapter(mSearchLogRecyclerAdapter);


        // Any touch on the history list hides the keyboard and takes focus off the keyword field;
        // returning false lets the list still scroll and deliver item clicks.
        mRvSearchHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // move focus from the keyword field to the history layout
                mLlSearchHistory.setFocusable(true);
                mLlSearchHistory.setFocusableInTouchMode(true);
                mLlSearchHistory.requestFocus();
                return false;
            }
        });
        mSearchLogRecyclerAdapter.setOnItemViewClickListener(new SearchLogRecyclerAdapter.OnItemViewClickListener() {
            @Override
            public void onClick(View v, SearchHistoryLog log) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Refreshing the update time moves this entry to the top the next time the history
                // is listed.
                if (log != null) {
                    log.setUpdateTime(System.currentTimeMillis());
                    SearchLogDao.getInstance().update(log);

                    mEtKeyWord.setText(log.getKey());
                    // doSearch is called directly so results appear without waiting for the 500 ms
                    // debounce; offset 0 and limit 20 match the call made from the keyword stream.
                    doSearch(log.getKey(), 0, 20);
                }
            }
        });
        mBtCleanHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Deletes every row of the search-log table; the list below is emptied even
                    // when the delete failed and was only logged.
                    SearchLogDao.getInstance().getDao().deleteBuilder().delete();
                } catch (SQLException e) {
                    Log.e(TAG, "CleanHistory: ", e);
                }
                mSearchLogRecyclerAdapter.setItems(null);
            }
        });

        mEtKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the login action id and IME_ACTION_DONE are consumed, and they just hide
                // the keyboard, because searching is left to the keyword stream; other actions
                // return false so the editor's default handling runs.
                if (actionId == R.id.login || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        // Keeps at most one keyword stream alive before the field is replaced.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // search as the keyword changes, or show the history when it is empty
        subscription = Observable.create(new TextViewTextOnSubscribe(mEtKeyWord))
                .subscribeOn(AndroidSchedulers.mainThread())
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(new Func1<CharSequence, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(CharSequence charSequence) {
                        // Whitespace counts as empty: "  " trims to length 0 and shows the history
                        // instead of searching.
                        if (charSequence.toString().trim().length() <= 0) {
                            List<SearchHistoryLog> logList = null;
                            try {
                                // The trimmed text is empty in this branch, so the LIKE pattern is
                                // "%%", which matches every non-null key, and the query returns
                                // the 30 most recently updated ones.
                                logList = SearchLogDao.getInstance().queryBuilder()
                                        .orderBy("update_time", false)
                                        .limit(30L).where().like("key", "%" + mEtKeyWord.getText().toString().trim() + "%").query();
                            } catch (SQLException e) {
                                Log.e(TAG, "search: ", e);
                            }
                            // Cancels a running search so its result cannot hide the history view
                            // shown next.
                            if (mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()) {
                                mSearchSubscription.unsubscribe();
                            }
                            mIvClear.setVisibility(View.GONE);
                            mLlNoResult.setVisibility(View.GONE);
                            mLlSearchHistory.setVisibility(View.VISIBLE);
                            mRvSearchResult.setVisibility(View.GONE);
                            mLlLoading.setVisibility(View.GONE);
                            // logList stays null when the query failed.
                            mSearchLogRecyclerAdapter.setItems(logList);
                            return Observable.just(null);
                        } else {
                            mIvClear.setVisibility(View.VISIBLE);
                            // Searches with the trimmed keyword, so " abc " and "abc" give the
                            // same query.
                            doSearch(mEtKeyWord.getText().toString().trim(), 0, 20);
                            return Observable.just(null);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onCompleted() {
            /*no-op*/
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the keyword stream, so later edits no longer reach this
                        // observer.
                        Log.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onNext(List<String> strings) {
            /*no-op*/
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unsubscribes both streams so neither callback touches the views of a destroyed activity,
        // then releases the keyboard listener if one was set.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()) {
            mSearchSubscription.unsubscribe();
        }
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows only the loading view, puts the cursor at the end of the keyword, cancels the previous
     * search and subscribes to searchCustomTasks for key. Its callbacks then show either the
     * result list or a no-result tip that contains key. Callers pass the trimmed keyword.
     */
    private void doSearch(String key, int offset, int limit) {
        mLlNoResult.setVisibility(View.GONE);
        mLlSearchHistory.setVisibility(View.GONE);
        mRvSearchResult.setVisibility(View.GONE);
        mLlLoading.setVisibility(View.VISIBLE);
        // Puts the cursor after the text, which matters when a history entry has just replaced the
        // field's contents.
        mEtKeyWord.setSelection(key.length());
        // Only the newest search may update the views.
        if (mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()) {
            mSearchSubscription.unsubscribe();
        }
        mSearchSubscription = DbDataStore.getInstance().searchCustomTasks(key)
                .subscribe(new Subscriber<List<DailyTask>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed search is shown the same way as an empty result.
                        String tip = String.format(getString(R.string.transaction_task_search_no_result_tip), key);
                        SpannableString spannableString = new SpannableString(tip);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#38adff"));
                        // Colors key.length() characters starting at index 5 of the formatted tip;
                        // for key "abc" the span runs from 5 to the exclusive end 8.
                        spannableString.setSpan(colorSpan, 5, 5 + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvNoResult.setText(spannableString);

                        mLlNoResult.setVisibility(View.VISIBLE);
                        mRvSearchResult.setVisibility(View.GONE);
                        mLlSearchHistory.setVisibility(View.GONE);
                        mLlLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(List<DailyTask> dailyTasks) {
                        // Both a null list and an empty list lead to the no-result tip.
                        if (dailyTasks == null || dailyTasks.isEmpty()) {
                            String tip = String.format(getString(R.string.transaction_task_search_no_result_tip), key);
                            SpannableString spannableString = new SpannableString(tip);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#38adff"));
                            spannableString.setSpan(colorSpan, 5, 5 + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvNoResult.setText(spannableString);

                            mLlNoResult.setVisibility(View.VISIBLE);
                            mRvSearchResult.setVisibility(View.GONE);
                            mLlSearchHistory.setVisibility(View.GONE);
                            mLlLoading.setVisibility(View.GONE);
                        } else {
                            // Hands the full result list to the adapter before the list view is
                            // revealed.
                            mCustomTaskSearchResultRecyclerAdapter.setItems(dailyTasks);
                            mLlNoResult.setVisibility(View.GONE);
                            mRvSearchResult.setVisibility(View.VISIBLE);
                            mLlSearchHistory.setVisibility(View.GONE);
                            mLlLoading.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
