/*
 * Shows one month's days up to now, each with its filled status and hours, and reports a tapped
 * day's date to the listener. mMonth holds the shown month. The prev and next buttons shift it,
 * update the label and start a new fetch. fetch() loads the month on the io scheduler, keeps only
 * days whose date parses and is not after now, puts them into mDays and refreshes DaysAdapter.
 * onViewCreated only sets the label; rows arrive once fetchMonthLogsIfNeed or a month move calls
 * fetch().
 */
package com.erp.android.log;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.erp.android.log.bz.BzLog;
import com.erp.android.log.bz.LogUtil;
import com.erp.android.log.entity.EnLogStatus;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.util.GlobalToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import nd.erp.sdk.ErpUserConfig;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The my log tab: the days of a month up to today, whether each has a log and its hours. A tap on
 * a day hands that date to the listener (the fill tab).
 */
public class MyLogFragment extends Fragment implements AdapterView.OnItemClickListener {
    public interface OnDateSelectListener {
        void onDateSelect(Date date);
    }

    private OnDateSelectListener mOnDateSelectListener;
    /**
     * Starts at the current month. Calendar.add rolls the year, so January minus one gives
     * December of the year before.
     */
    private final Calendar mMonth = Calendar.getInstance();
    private final List<EnLogStatus> mDays = new ArrayList<EnLogStatus>();
    private TextView mTvMonth;
    private DaysAdapter mAdapter;
    /**
     * The latest fetch. fetchMonthLogsIfNeed and onDestroyView read it.
     */
    private Subscription mFetch;

    public void setOnDateSelectListener(OnDateSelectListener l) {
        mOnDateSelectListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.erp_log_fragment_mylog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvMonth = (TextView) view.findViewById(R.id.month);
        ListView list = (ListView) view.findViewById(R.id.logs);
        mAdapter = new DaysAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        view.findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });
        // Sets only the month label; this does not fetch.
        showMonth();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFetch != null) {
            mFetch.unsubscribe();
        }
    }

    /** Fetches the shown month's logs again, unless a fetch is still running. */
    public void fetchMonthLogsIfNeed() {
        // RxJava 1 unsubscribes after onCompleted or onError, so a finished or failed fetch counts
        // as not running.
        if (mFetch == null || mFetch.isUnsubscribed()) {
            fetch();
        }
    }

    private void moveMonth(int months) {
        mMonth.add(Calendar.MONTH, months);
        showMonth();
        // The old month's fetch is cancelled first, so a slower reply for it cannot overwrite the
        // new month's days.
        if (mFetch != null) {
            mFetch.unsubscribe();
        }
        fetch();
    }

    private void showMonth() {
        mTvMonth.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mMonth.getTime()));
    }

    private void fetch() {
        final String userId = ErpUserConfig.getInstance().getUserCode();
        // A copy, so a later month move does not change which month a running fetch asks for.
        final Calendar month = (Calendar) mMonth.clone();
        mFetch = Observable.fromCallable(new Callable<List<EnLogStatus>>() {
            @Override
            public List<EnLogStatus> call() throws Exception {
                return BzLog.getLogsMonthReport2(userId, month);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<EnLogStatus>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                GlobalToast.showToast(getActivity(), R.string.erp_log_load_fail, Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(List<EnLogStatus> days) {
                mDays.clear();
                // "now" is read when the result arrives. Future days of the current month are
                // dropped, and a month wholly in the future shows no rows.
                Date now = new Date();
                for (EnLogStatus day : days) {
                    Date date = LogUtil.parseDate(day.getdLogDate());
                    // A date equal to now is kept. A date that does not parse is dropped.
                    if (date != null && !date.after(now)) {
                        mDays.add(day);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is an index into mDays, because the adapter shows mDays in order.
        Date date = LogUtil.parseDate(mDays.get(position).getdLogDate());
        if (date != null && mOnDateSelectListener != null) {
            mOnDateSelectListener.onDateSelect(date);
        }
    }

    private class DaysAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDays.size();
        }

        @Override
        public EnLogStatus getItem(int position) {
            return mDays.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.erp_log_item_mylog, parent, false);
            // Status 1 shows "filled" with the hours; any other status shows "unfilled" and an
            // empty hours field.
            EnLogStatus day = getItem(position);
            Date date = LogUtil.parseDate(day.getdLogDate());
            // Every entry in mDays passed the parse check in fetch(), so the date here is not
            // null.
            String text = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
            ((TextView) view.findViewById(R.id.date)).setText(LogUtil.today(day.getdLogDate())
                    ? getString(R.string.erp_log_today, text) : text);
            ((TextView) view.findViewById(R.id.status)).setText(day.getlStatus() == 1 ? R.string.erp_log_filled : R.string.erp_log_unfilled);
            ((TextView) view.findViewById(R.id.hours)).setText(day.getlStatus() == 1
                    ? getString(R.string.erp_log_hours, day.getlTimeNum()) : "");
            return view;
        }
    }
}
