/*
 * Collects the fields of a custom task and passes them to ICustomTaskConfigurePresenter, which
 * answers through the IView callbacks implemented here: loading, toasts, getOrgSuccess and
 * submitSuccess. onCreate wires five inputs: a debounced address search, a level-by-level position
 * picker kept in mPositionLevels, a transaction chooser fed by a single load, a group chooser fed
 * by the presenter, and the submit button. Each subscription made here is added to mSubscriptions,
 * which onDestroy clears along with the presenter. The chosen values live in fields and are read
 * only when submit builds the request.
 */
package com.nd.sdp.transaction.ui.activity.addTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.CountListModel;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.Position;
import com.nd.sdp.transaction.sdk.bean.TaskAddress;
import com.nd.sdp.transaction.sdk.bean.TransactionV1;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.ui.activity.LoadingBaseActivity;
import com.nd.sdp.transaction.ui.activity.adapter.ChooseAddressAdapter;
import com.nd.sdp.transaction.ui.activity.adapter.ChoosePositionAdapter;
import com.nd.sdp.transaction.ui.presenter.ICustomTaskConfigurePresenter;
import com.nd.sdp.transaction.ui.presenter.impl.CustomTaskConfigurePresenter;
import com.nd.sdp.transaction.ui.widget.TextViewTextOnSubscribe;
import com.nd.sdp.transaction.ui.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.nd.sdp.transaction.utils.RxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * A custom task: its name; its address, found by keyword; its position within the address,
 * picked down up to three levels; a common transaction (or a free description); and the team,
 * from the user's groups. Saving asks whether to apply for the workload at once, and hands the
 * saved task back (extra_daily_task, RESULT_OK).
 */
public class CustomTaskConfigureActivity extends LoadingBaseActivity implements ICustomTaskConfigurePresenter.IView {
    /**
     * start uses this code, and AddTaskActivity.onActivityResult matches it.
     */
    public static final int REQUEST_CODE = 11;
    private static final String TAG = "CustomTaskConfigure";
    /**
     * Deepest position level. Picking at this level loads nothing further.
     */
    private static final int LAST_POSITION_LEVEL = 3;

    private ICustomTaskConfigurePresenter mPresenter;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Subscription mSearchSubscription;
    private EditText mEtName, mEtDesc;
    private TextView mTvAddress, mTvPosition, mTvTransaction, mTvGroup;
    private ChooseAddressAdapter mAddressAdapter;
    private ChoosePositionAdapter mPositionAdapter;
    /**
     * Index i holds the list shown as level i + 1. loadPositions trims the list and then appends,
     * so its size equals the deepest level loaded.
     */
    private final List<List<Position>> mPositionLevels = new ArrayList<>();
    private TaskAddress mAddress;
    /**
     * Value of the most recently picked position at any level. Picking only at level 1 therefore
     * submits that level's value.
     */
    private String mPosition;
    private TransactionV1 mTransaction;
    /**
     * Starts empty, so the transaction chooser shows no items until loadTransactions succeeds.
     */
    private List<TransactionV1> mTransactions = new ArrayList<>();
    private Group mGroup;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CustomTaskConfigureActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_custom_task_configure);
        initToolbar();
        mEtName = (EditText) findViewById(R.id.et_task_name);
        mEtDesc = (EditText) findViewById(R.id.et_desc);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvPosition = (TextView) findViewById(R.id.tv_position);
        mTvTransaction = (TextView) findViewById(R.id.tv_transaction);
        mTvGroup = (TextView) findViewById(R.id.tv_group);
        mPresenter = new CustomTaskConfigurePresenter(this);

        RecyclerView addresses = (RecyclerView) findViewById(R.id.rv_address);
        addresses.setLayoutManager(new LinearLayoutManager(this));
        mAddressAdapter = new ChooseAddressAdapter(this);
        addresses.setAdapter(mAddressAdapter);
        mAddressAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The picked TaskAddress object itself is stored. The text typed in the search
                // field is never submitted.
                mAddress = mAddressAdapter.getItem(position);
                mTvAddress.setText(mAddress.getAddress());
            }
        });
        // Uses the same 500 ms main-thread debounce as the template search. Adding it to
        // mSubscriptions ends it in onDestroy.
        mSubscriptions.add(Observable.create(new TextViewTextOnSubscribe((EditText) findViewById(R.id.et_address)))
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        searchAddress(text.toString().trim());
                    }
                }));

        RecyclerView positions = (RecyclerView) findViewById(R.id.rv_position);
        positions.setLayoutManager(new LinearLayoutManager(this));
        mPositionAdapter = new ChoosePositionAdapter(this);
        positions.setAdapter(mPositionAdapter);
        mPositionAdapter.setOnItemClickListener(new ChoosePositionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int mode, int position) {
                choosePosition(mode, position);
            }
        });
        // Only level 1 is loaded at start. Deeper levels load as positions are picked.
        loadPositions("", 1);

        mTvTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTransaction();
            }
        });
        // Transactions are fetched once. If that fails, the failure is only logged and the chooser
        // stays empty.
        loadTransactions();
        mTvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap asks for the groups with the chooser dialog. The call below, without the
                // dialog, lets a lone group be filled in silently.
                mPresenter.getOrg(true);
            }
        });
        mPresenter.getOrg(false);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting always goes through the auto-approve dialog, and either of its
                // buttons submits.
                askAutoApprove();
            }
        });
    }

    private void searchAddress(final String keyword) {
        // CompositeSubscription.remove also unsubscribes the removed subscription, so the earlier
        // search is ended as well as dropped from the set.
        if (mSearchSubscription != null) {
            mSubscriptions.remove(mSearchSubscription);
        }
        mSearchSubscription = RxUtil.doAsync(new Observable.OnSubscribe<CountListModel<TaskAddress>>() {
            @Override
            public void call(Subscriber<? super CountListModel<TaskAddress>> subscriber) {
                try {
                    subscriber.onNext(TransactionHttpCom.searchAddress(keyword, 0));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }, new Subscriber<CountListModel<TaskAddress>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "searchAddress: ", e);
                // The message goes through this class's own toast(int).
                toast(R.string.transaction_get_fail);
            }

            @Override
            public void onNext(CountListModel<TaskAddress> result) {
                mAddressAdapter.clear();
                mAddressAdapter.addAll(result == null ? null : result.getItems());
            }
        });
        mSubscriptions.add(mSearchSubscription);
    }

    /** Shows the positions under parent as the given level (1 at the top). */
    private void loadPositions(String parent, final int level) {
        mSubscriptions.add(TransactionHttpCom.getPositionList(parent).subscribe(new Action1<List<Position>>() {
            @Override
            public void call(List<Position> list) {
                // An empty or null answer returns early and leaves mPositionLevels and the adapter
                // as they were.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Drops the levels at and below the requested one, so the new list lands at index
                // level - 1. For example, with three levels loaded, loading level 2 removes
                // indices 2 and 1, leaving size 1, and the new list is added at index 1.
                while (mPositionLevels.size() >= level) {
                    mPositionLevels.remove(mPositionLevels.size() - 1);
                }
                mPositionLevels.add(list);
                // choosePosition later reads the adapter's mode as this level number.
                mPositionAdapter.setData(list, level);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Log.e(TAG, "loadPositions: ", e);
            }
        }));
    }

    /** Marks the picked position of its level, takes it as the task's position, and opens the level below. */
    private void choosePosition(int level, int index) {
        // mode is used as a 1-based level, so it must lie between 1 and the number of loaded
        // levels, or get throws.
        List<Position> list = mPositionLevels.get(level - 1);
        for (int i = 0; i < list.size(); i++) {
            // Only one position per level stays selected, and the choices on other levels are left
            // alone.
            list.get(i).setSelected(i == index);
        }
        mPositionAdapter.notifyDataSetChanged();
        // The picked value is both what gets shown and the parent for the next level's request.
        mPosition = list.get(index).getValue();
        mTvPosition.setText(mPosition);
        // For example, a pick at level 2 loads level 3, while a pick at level 3 loads nothing.
        if (level < LAST_POSITION_LEVEL) {
            loadPositions(mPosition, level + 1);
        }
    }

    private void loadTransactions() {
        mSubscriptions.add(RxUtil.doAsync(new Observable.OnSubscribe<CountListModel<TransactionV1>>() {
            @Override
            public void call(Subscriber<? super CountListModel<TransactionV1>> subscriber) {
                try {
                    subscriber.onNext(TransactionHttpCom.getCommonTransaction());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }, new Subscriber<CountListModel<TransactionV1>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "loadTransactions: ", e);
            }

            @Override
            public void onNext(CountListModel<TransactionV1> result) {
                if (result != null && result.getItems() != null) {
                    // A null result or a null item list keeps the earlier list.
                    mTransactions = result.getItems();
                }
            }
        }));
    }

    private void chooseTransaction() {
        List<String> names = new ArrayList<>();
        for (TransactionV1 transaction : mTransactions) {
            names.add(transaction.getName());
        }
        // The names are built in the same order as mTransactions, so the dialog's position indexes
        // straight into that list.
        new MaterialDialog.Builder(this).items(names).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                mTransaction = mTransactions.get(position);
                mTvTransaction.setText(text);
            }
        }).show();
    }

    private void askAutoApprove() {
        // The dialog cannot be dismissed by touching outside it. onAny fires for either button,
        // and only the positive "need" button asks for auto-approval.
        new MaterialDialog.Builder(this).customView(R.layout.transaction_layout_auto_approve, false)
                .negativeText(R.string.transaction_no_need).positiveText(R.string.transaction_need)
                .canceledOnTouchOutside(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        submit(which == DialogAction.POSITIVE);
                    }
                }).show();
    }

    /** The position, when picked, is the location within the address. */
    private void submit(boolean autoApprove) {
        // With no position picked, the address goes as picked, or as null. With a position picked,
        // the position becomes the location: it is set on the picked address object itself, or on
        // a new TaskAddress when none was picked. For example, mAddress null and mPosition "A"
        // gives a new address whose location is "A".
        TaskAddress address = mAddress;
        if (mPosition != null) {
            address = mAddress != null ? mAddress : new TaskAddress();
            address.setLocation(mPosition);
        }
        // The name and description are trimmed, and the group goes as its id, or null when none
        // was chosen.
        mPresenter.submit(mEtName.getText().toString().trim(), address, mEtDesc.getText().toString().trim(), mTransaction,
                autoApprove, mGroup == null ? null : mGroup.getId());
    }

    @Override
    public void loading(int strId) {
        showLoading(getString(strId));
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }

    @Override
    public void toast(String msg) {
        ToastUtils.display(this, msg);
    }

    @Override
    public void toast(int strId) {
        ToastUtils.display(this, getString(strId));
    }

    @Override
    public void submitSuccess(DailyTask task) {
        toast(R.string.transaction_save_task_success);
        // AddTaskActivity forwards this Intent, extra included, to its own caller.
        setResult(RESULT_OK, new Intent().putExtra("extra_daily_task", task));
        finish();
    }

    /** A single group is taken at once; the chooser opens when asked for. */
    @Override
    public void getOrgSuccess(final List<Group> groups, boolean showDialog) {
        // With no groups the call does nothing, so the group stays unset.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        if (!showDialog) {
            // Without the dialog, a group is filled in only when there is exactly one. With
            // several, the user has to tap the field to choose.
            if (groups.size() == 1) {
                chooseGroup(groups.get(0));
            }
            return;
        }
        List<String> names = new ArrayList<>();
        for (Group group : groups) {
            names.add(group.getName());
        }
        new MaterialDialog.Builder(this).items(names).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // groups is the same final list the names were built from, so position picks the
                // matching Group.
                chooseGroup(groups.get(position));
            }
        }).show();
    }

    private void chooseGroup(Group group) {
        mGroup = group;
        mTvGroup.setText(group.getName());
    }

    @Override
    protected void onDestroy() {
        // clear unsubscribes every subscription held, including the debounced search and any
        // request in flight.
        mSubscriptions.clear();
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
