/*
 * Loads one day's log rows off the main thread, shows each as an editable LogFillView, and saves
 * them back. load() fetches the day's tasks and saved log, keeps every saved row, then adds each
 * task whose code is not already saved; an empty result becomes one blank row. mLogs holds the
 * entity behind each row view in mRows, in the same order; addRow and each row's delete listener
 * keep the two in step. run() stores the running load or save in mWork, which enableTabs reads and
 * onDestroyView cancels. save() checks every row, stops at the first invalid one, and sends the
 * rest as value lists.
 */
package com.erp.android.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.erp.android.log.bz.BzLog;
import com.erp.android.log.bz.LogProgressConfirmListener;
import com.erp.android.log.bz.LogUtil;
import com.erp.android.log.control.LogEditTimeView;
import com.erp.android.log.control.LogFillProgressView;
import com.erp.android.log.control.LogFillView;
import com.erp.android.log.entity.EnFillLog;
import com.erp.android.log.entity.EnFilledLog;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.util.GlobalToast;
import com.nd.smartcan.appfactory.AppFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import nd.erp.sdk.ErpUserConfig;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fill tab: the log rows of one day (today unless a day is picked in my log). The rows are the
 * day's saved log, then the day's ERP tasks not in it; the user edits them, adds rows and saves.
 */
public class FillLogFragment extends Fragment implements LogActivity.TabsEnableBridge, MyLogFragment.OnDateSelectListener,
        LogFillView.ActivityResult, LogFillView.OnMotionViewRequestListener {
    private TextView mTvDate;
    private LinearLayout mRows;
    private LogFillProgressView mProgressView;

    /**
     * Starts as the moment the fragment is built. load() replaces it, and save() and getDate()
     * read it.
     */
    private Date mDate = new Date();
    /**
     * save() reads these entities, not the row views, so what it sends is whatever has been set on
     * them.
     */
    private final List<EnFillLog> mLogs = new ArrayList<EnFillLog>();
    /** The row that opened a screen for a result. */
    private LogFillView mRequestView;
    /**
     * Each run() overwrites this, so only the latest load or save is checked by enableTabs and
     * cancelled on destroy.
     */
    private Subscription mWork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.erp_log_fragment_filllog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvDate = (TextView) view.findViewById(R.id.date);
        mRows = (LinearLayout) view.findViewById(R.id.rows);
        mProgressView = (LogFillProgressView) view.findViewById(R.id.progressView);
        // A blank row starts in the user's department; see newRow().
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRow(newRow());
            }
        });
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // On first creation this is today, since mDate was set when the fragment was built.
        load(mDate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null until the first run(). Unsubscribing keeps a late load or save from touching this
        // destroyed view.
        if (mWork != null) {
            mWork.unsubscribe();
        }
    }

    /** The tabs stay off while the day is loading or saving and while the progress panel is open. */
    @Override
    public boolean enableTabs(Activity activity) {
        // RxJava 1's subscribe() unsubscribes the subscriber after onCompleted or onError, so this
        // turns true again once the work ends, even on failure.
        return (mWork == null || mWork.isUnsubscribed()) && mProgressView.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onDateSelect(Date date) {
        // Loads the picked day, then asks LogActivity to check tab 0.
        load(date);
        ((LogActivity) getActivity()).check(0);
    }

    public Date getDate() {
        return mDate;
    }

    private void load(final Date date) {
        // Rows, entities and the progress panel are cleared at once, before the fetch, so the old
        // day's rows are gone while the new day loads.
        mDate = date;
        mTvDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));
        mRows.removeAllViews();
        mLogs.clear();
        mProgressView.setVisibility(View.GONE);
        // Read on the main thread before the work starts, so the callable only uses the captured
        // value.
        final String userId = ErpUserConfig.getInstance().getUserCode();
        run(Observable.fromCallable(new Callable<List<EnFillLog>>() {
            @Override
            public List<EnFillLog> call() throws Exception {
                List<EnFillLog> tasks = BzLog.getTaskList(date, userId);
                // Tasks go through LogUtil.filterEmptyCodeLogs before the merge below.
                LogUtil.filterEmptyCodeLogs(tasks);
                EnFilledLog filled = BzLog.GetLogByCode(userId, date);
                List<EnFillLog> rows = new ArrayList<EnFillLog>();
                // Codes of the saved rows. Example: saved A and B, tasks B and C, gives rows A, B,
                // C, and B is the saved version. A null code is stored too, so a task with a null
                // code would also be skipped.
                Set<String> codes = new HashSet<String>();
                // With no saved log, or a saved log with no list, the rows are just the tasks.
                if (filled != null && filled.getLogs() != null) {
                    for (EnFillLog log : filled.getLogs()) {
                        rows.add(log);
                        codes.add(log.getCode());
                    }
                }
                for (EnFillLog task : tasks) {
                    if (!codes.contains(task.getCode())) {
                        rows.add(task);
                    }
                }
                return rows;
            }
        }), new Subscriber<List<EnFillLog>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure no rows are added, so the day stays empty until it is loaded again.
                GlobalToast.showToast(getActivity(), R.string.erp_log_load_fail, Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(List<EnFillLog> rows) {
                for (EnFillLog row : rows) {
                    addRow(row);
                }
                // A day with neither tasks nor a saved log gets one blank row to fill.
                if (rows.isEmpty()) {
                    addRow(newRow());
                }
            }
        });
    }

    private <T> void run(Observable<T> work, Subscriber<T> subscriber) {
        // The work runs on the io scheduler. Results come back on the main thread because the
        // subscribers add views and show toasts.
        mWork = work.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /** A row the user writes starts in the user's department (looked up by the component when the page opened). */
    private EnFillLog newRow() {
        // The cast expects the component registered under this id to be a LogComponent.
        LogComponent component = (LogComponent) AppFactory.instance().getComponent("com.nd.erp.worklog");
        EnFillLog log = new EnFillLog();
        log.setsInDepCode(component.getMyNodeCode());
        log.setsDepName(component.getMyNodeName());
        return log;
    }

    /**
     * Builds the row view from the entity, makes it editable, and routes its requests and screen
     * results back through this fragment.
     */
    private void addRow(final EnFillLog log) {
        final LogFillView row = new LogFillView(getActivity());
        row.initWithTask(log);
        row.setEditAble(true);
        row.setOnMotionViewRequestListener(this);
        row.setActivityResult(this);
        row.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EnFillLog does not override equals, so this removes exactly this row's entity,
                // even if another row has the same values.
                mLogs.remove(log);
                mRows.removeView(row);
            }
        });
        mLogs.add(log);
        mRows.addView(row);
    }

    /** Every row needs hours; a row the user wrote also needs its work and, unless it needs none, a project. */
    private void save() {
        LogUtil.hideKeyboard(getActivity());
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (EnFillLog log : mLogs) {
            // The checks run in order and only the first that matches is reported. Example: a row
            // with no code and content "x", logNeedXm 0 and no sXMCode gets need_project. A row
            // with a code and 0 hours gets need_hours.
            int error = 0;
            if (TextUtils.isEmpty(log.getCode()) && TextUtils.isEmpty(log.getContent())) {
                error = R.string.erp_log_need_content;
            } else if (TextUtils.isEmpty(log.getCode()) && log.getLogNeedXm() != 2 && TextUtils.isEmpty(log.getsXMCode())) {
                error = R.string.erp_log_need_project;
            } else if (log.getlTimeNum() <= 0) {
                error = R.string.erp_log_need_hours;
            }
            if (error != 0) {
                GlobalToast.showToast(getActivity(), error, Toast.LENGTH_SHORT);
                // One invalid row stops the whole save, and nothing is sent.
                return;
            }
            // The values go to BzLog.saveLogs in this fixed order: code, sXMFCode, sXMFName,
            // sXMCode, sXM, sInDepCode, sDepName, content, hours, percent.
            rows.add(Arrays.<Object>asList(log.getCode(), log.getsXMFCode(), log.getsXMFName(), log.getsXMCode(), log.getsXM(),
                    log.getsInDepCode(), log.getsDepName(), log.getContent(), log.getlTimeNum(), log.getlXMPercent()));
        }
        final String userId = ErpUserConfig.getInstance().getUserCode();
        // Captured now, so a day picked while the save runs does not change which day is saved.
        final Date date = mDate;
        final List<List<Object>> body = rows;
        run(Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                return BzLog.saveLogs(userId, date, body);
            }
        }), new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                GlobalToast.showToast(getActivity(), R.string.erp_log_save_fail, Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(List<String> ids) {
                // The returned ids are not used; success only shows a toast.
                GlobalToast.showToast(getActivity(), R.string.erp_log_save_success, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode, LogFillView v) {
        // Only one row is remembered, so a result goes to the row that asked last.
        mRequestView = v;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is passed to the row as is; this fragment does not check it.
        if (mRequestView != null) {
            mRequestView.onLaunchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProgressViewRequest(TextView v) {
        LogUtil.hideKeyboard(getActivity());
        // The row keeps its EnFillLog as the progress field's tag. The listener gets both the
        // field and the entity.
        EnFillLog log = (EnFillLog) v.getTag();
        // The panel opens at the row's current percent.
        mProgressView.show(log.getlXMPercent(), new LogProgressConfirmListener(getActivity(), v, log));
    }

    @Override
    public void onTimeViewRequest(LogEditTimeView v) {
        // Moving to the hours field closes the progress panel, and enableTabs can turn true again.
        mProgressView.setVisibility(View.GONE);
    }
}
