/*
 * Renders one log-entry form row (project, department, task text, hours, progress and a delete
 * button) and keeps a bound EnFillLog in step with what the user does. initWithTask stores the
 * entry and draws it, and from then on the text watchers and pick callbacks write user edits
 * straight back into that same object. Project and department picking go through a host-supplied
 * ActivityResult, and the host has to hand results back to onLaunchActivityResult. Department
 * lookups run on an RxJava io thread and deliver on the main thread. The pending subscriptions are
 * kept so that a new lookup, or detaching the view, cancels the previous one.
 */
package com.erp.android.log.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.erp.android.log.LogSelectProjectActivity;
import com.erp.android.log.ShadowActivity;
import com.erp.android.log.bz.LogUtil;
import com.erp.android.log.entity.EnFillLog;
import com.erp.service.common.CloudPersonInfoBz;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.util.GlobalToast;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.social3.org.Org;
import com.nd.social3.org.OrgNodeInfo;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The time and progress watchers write into mEnFillLog directly, so initWithTask must run before
 * either field can change.
 */
public class LogFillView extends FrameLayout implements View.OnClickListener {
    /**
     * Request codes go through ActivityResult and are matched again in onLaunchActivityResult. The
     * department code is also put into the ShadowActivity intent as the "requestCode" extra.
     */
    static final int REQUEST_CODE_SELECTPROJECT = 1;
    static final int REQUEST_CODE_SELECTDEPARTMENT = 2;

    private TextView mTvProject;// 项目
    private TextView mTvDepartment;// 部门
    private EditText mEtTask;// 任务内容
    private View mTimeContainer;
    private LogEditTimeView mEtTime;// 工作量
    private TextView mTvHourUnit;// 小时
    private TextView mTvProgress;// 进度
    private View mBtnDelete;// 删除按钮

    /**
     * The entry being edited is changed in place through its setters by the watchers and the
     * lookup callbacks. Whoever passed it to initWithTask sees every edit on that same object.
     */
    private EnFillLog mEnFillLog;
    /**
     * When false, onInterceptTouchEvent takes every touch, so no child field or button can be
     * used.
     */
    private boolean mEditAble;// 是否可以编辑

    /**
     * The pending lookup is kept here so cancelLastRequestDepartment can unsubscribe it before a
     * newer lookup starts or when the view detaches.
     */
    private Subscriber<OrgNode> mLastRequestDepartment;
    private OnMotionViewRequestListener mOnMotionViewRequestListener;

    /**
     * The pending lookup on the Org-manager path, cancelled together with the other two.
     */
    private Subscriber<OrgNodeInfo> mLastRequestDepartmentUC;

    /**
     * The background org-id lookup started when a node arrives without an org; it is cancelled
     * along with the department lookups.
     */
    private Subscription mLastRequestOrgId;

    public LogFillView(Context context) {
        this(context, null);
    }

    public LogFillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogFillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.erp_log_view_filllog, this, true);

        mTvProject = (TextView) findViewById(R.id.project);
        mTvDepartment = (TextView) findViewById(R.id.department);
        mEtTask = (EditText) findViewById(R.id.task);
        mTimeContainer = findViewById(R.id.container);
        mEtTime = (LogEditTimeView) findViewById(R.id.time);
        mTvHourUnit = (TextView) findViewById(R.id.tv_hour_unit);
        mTvProgress = (TextView) findViewById(R.id.progress);
        mBtnDelete = findViewById(R.id.delete);

        // In the layout editor, stop once the views are found so that no listeners that touch app
        // services get attached.
        if (isInEditMode()) {
            return;
        }

        mTvProject.setOnClickListener(this);

        mTvDepartment.setOnClickListener(this);
        mTvProgress.setOnClickListener(this);

        // Task text is copied back only for entries without a code. Coded entries show their
        // project name in this field, and initWithTask blocks touches on it.
        mEtTask.addTextChangedListener(new TextObserve() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mEnFillLog != null && TextUtils.isEmpty(mEnFillLog.getCode())) {
                    mEnFillLog.setContent(s.toString());
                }
            }
        });

        mTimeContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // replace the x and y position to LogEditTimeView's
                View parent = (View) mEtTime.getParent();
                // offsetLocation changes the event in place. Returning the time field's result
                // means the container consumes a touch only when the field does.
                event.offsetLocation(-parent.getX(), -parent.getY());
                return mEtTime.dispatchTouchEvent(event);
            }
        });
        // Runs when input into the time field finishes. It moves focus away to the progress view
        // and tidies the text.
        mEtTime.setOnTextComposeFinishListener(new LogEditTimeView.OnTextComposeFinishListener() {
            @Override
            public void onTextComposeFinish() {
                try {
                    mTvProgress.requestFocus();
                    mEtTime.clearFocus();
                    String text = mEtTime.getText().toString();
                    // The parsed value is thrown away; parseFloat only checks the text. Empty or
                    // non-numeric text throws and reaches the catch, which resets the hours to 0
                    // and shows the hint. For example, "2." parses, and the trailing dot is
                    // trimmed to "2".
                    Float.parseFloat(text);
                    if (text.endsWith(".")) {
                        // setText fires the hours watcher below, which parses "2" again and stores
                        // it in the entry.
                        mEtTime.setText(text.substring(0, text.length() - 1));
                    }
                    mTvHourUnit.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(mEtTime.getHint())) {
                        mEtTime.setHint(null);
                    }
                } catch (Exception e) {
                    //ERROR
                    mEnFillLog.setlTimeNum(0F);
                    mEtTime.setText(null);
                    mEtTime.setHint(R.string.erp_log_work_hour);
                }
            }
        });
        // When the time field gains focus, the host is asked to show its input for it, and the
        // caret moves to the end of the current text.
        mEtTime.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mOnMotionViewRequestListener != null) {
                        mOnMotionViewRequestListener.onTimeViewRequest(mEtTime);
                    }
                    mEtTime.setSelection(mEtTime.length());
                }
            }
        });
        // Every change is parsed again. A valid number is stored as lTimeNum and the hour unit is
        // shown. Empty or invalid text only hides the unit and shows the hint, so the last valid
        // lTimeNum is kept in the entry.
        mEtTime.addTextChangedListener(new TextObserve() {
            @Override
            public void afterTextChanged(Editable s) {
                String time = s.toString();

                try {
                    float t = Float.parseFloat(time);
                    mEnFillLog.setlTimeNum(t);
                    mTvHourUnit.setVisibility(View.VISIBLE);
                    mEtTime.setHint(null);
                } catch (Exception e) {
                    mTvHourUnit.setVisibility(View.GONE);
                    mEtTime.setHint(R.string.erp_log_work_hour);
                }

            }
        });
        // One trailing percent sign is stripped before parsing, so "45%" stores 45. Cleared or
        // non-numeric text leaves lXMPercent as it was.
        mTvProgress.addTextChangedListener(new TextObserve() {
            @Override
            public void afterTextChanged(Editable s) {
                String progress = s.toString();
                if (progress.endsWith("%")) {
                    progress = progress.substring(0, progress.length() - 1);
                }

                try {
                    int p = Integer.parseInt(progress);
                    mEnFillLog.setlXMPercent(p);
                } catch (Exception e) {
                    // not a number: keep the previous percent
                }
            }
        });
    }

    /**
     * Binds the entry and renders every field. An entry with a code is locked: its project and
     * department are disabled, grey and have no arrow, and its task text is read-only. Watchers
     * fire while the fields are filled, so the hours and progress are parsed and written back into
     * the entry.
     */
    public void initWithTask(final EnFillLog task) {
        mEnFillLog = task;
        // The entry is attached as the delete button's tag, so a listener given to
        // setDeleteListener can tell which entry to remove.
        mBtnDelete.setTag(task);
        int enableColor = getResources().getColor(R.color.erp_log_blue);
        int disableColor = getResources().getColor(R.color.erp_log_gray);
        // There are three cases. A project with a code is shown locked; a project without a code
        // can be edited and gets an arrow; no project gives an empty, editable picker. The label
        // reads "(parent)name", so a parent "A" and a project "B" show "(A)B".
        if (!TextUtils.isEmpty(task.getsXM()) && !TextUtils.isEmpty(task.getCode())) {
            mTvProject.setEnabled(false);
            mTvProject.setTextColor(disableColor);
            mTvProject.setText("(" + task.getsXMFName() + ")" + task.getsXM());
            mTvProject.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else if (!TextUtils.isEmpty(task.getsXM())) {
            mTvProject.setEnabled(true);
            mTvProject.setTextColor(enableColor);
            mTvProject.setText("(" + task.getsXMFName() + ")" + task.getsXM());
            mTvProject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.erp_log_fill_icon_arrow, 0);
        } else {
            mTvProject.setEnabled(true);
            mTvProject.setTextColor(enableColor);
            mTvProject.setText(null);
            mTvProject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.erp_log_fill_icon_arrow, 0);
        }

        //goto没有项目
        if (task.getLogNeedXm() == 2) {
            // A getLogNeedXm() value of 2 hides the project picker; any other value shows it.
            mTvProject.setVisibility(GONE);
        } else {
            mTvProject.setVisibility(VISIBLE);
        }

        // Departments follow the same locking as projects but test the name for null, not
        // emptiness. A null name ends in the last branch, which clears the text and leaves the
        // field editable.
        if (task.getsDepName() != null && !TextUtils.isEmpty(task.getCode())) {
            mTvDepartment.setEnabled(false);
            mTvDepartment.setTextColor(disableColor);
            mTvDepartment.setText(task.getsDepName());
            mTvDepartment.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else if (task.getsDepName() != null) {
            mTvDepartment.setEnabled(true);
            mTvDepartment.setTextColor(enableColor);
            mTvDepartment.setText(task.getsDepName());
            mTvDepartment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.erp_log_fill_icon_arrow, 0);
        } else {
            mTvDepartment.setEnabled(true);
            mTvDepartment.setTextColor(enableColor);
            mTvDepartment.setText(task.getsDepName());
            mTvDepartment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.erp_log_fill_icon_arrow, 0);
        }
        // Uncoded entries edit free-text content. Coded entries show sXmName, and the touch
        // listener that consumes everything stops them from being edited.
        if (TextUtils.isEmpty(task.getCode())) {
            mEtTask.setText(task.getContent());
            mEtTask.setOnTouchListener(null);
        } else {
            mEtTask.setText(task.getsXmName());
            mEtTask.setOnTouchListener(mOnTouchListener);
        }
        if (0.0F != task.getlTimeNum()) {
            // Hours are formatted to one decimal, and ".0" is dropped only when the string is
            // longer than 3 characters. So 12.0 gives "12.0", which is 4 long, and becomes "12",
            // while 2.0 gives "2.0", which is 3 long, and stays as it is.
            String time = String.format("%.1f", task.getlTimeNum());
            if (time.endsWith(".0") && time.length() > 3) {
                time = time.substring(0, time.length() - 2);
            }
            mEtTime.setText(time);
            mTvHourUnit.setVisibility(VISIBLE);
            mEtTime.setHint(null);
        } else {
            mEtTime.setText(null);
            mTvHourUnit.setVisibility(GONE);
            mEtTime.setHint(R.string.erp_log_work_hour);
        }
        // Progress is shown as "N%" only when it is not zero; zero leaves the field blank. The
        // progress watcher then parses the text and stores the same number again.
        if (0 != task.getlXMPercent()) {
            mTvProgress.setText(task.getlXMPercent() + "%");
        } else {
            mTvProgress.setText(null);
        }
        // The entry is attached here as well, so a handler that receives mTvProgress can reach it.
        mTvProgress.setTag(task);
    }

    /**
     * Also hides the delete button when the row is read-only.
     */
    public void setEditAble(boolean editAble) {
        mEditAble = editAble;
        mBtnDelete.setVisibility(editAble ? VISIBLE : GONE);
    }

    public void setDeleteListener(OnClickListener l) {
        mBtnDelete.setOnClickListener(l);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes this row consume every touch meant for its children while it is not
        // editable.
        if (!mEditAble) return true;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Consumes every touch so the task field can never take focus or input. It is set only for
     * coded entries.
     */
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        // The project and department branches both launch through mActivityResult, so
        // setActivityResult must be called before either view is clicked. The progress branch only
        // asks the host to show its picker.
        int id = v.getId();
        if (id == R.id.project) {
            Intent intent = new Intent(getContext(), LogSelectProjectActivity.class);
            mActivityResult.launchActivityForResult(intent, REQUEST_CODE_SELECTPROJECT, this);
        }
        else if (id == R.id.department) {
            String pageUri = "cmp://com.nd.social.im/orgnode_choose_single";
            Intent intent = new Intent(getContext(), ShadowActivity.class);
            intent.putExtra("requestCode", REQUEST_CODE_SELECTDEPARTMENT);
            intent.putExtra("goPageUri", pageUri);
            mActivityResult.launchActivityForResult(intent, REQUEST_CODE_SELECTDEPARTMENT, this);
        }
        else if (id == R.id.progress) {
            if (mOnMotionViewRequestListener != null) {
                mOnMotionViewRequestListener.onProgressViewRequest(mTvProgress);
            }
        }
        else if (id == R.id.time) {

            System.out.println("id == R.id.time");
        }
    }

    /**
     * The host must forward results here with the same request code. Project results copy four
     * extras into the entry and the label, and any result other than OK is ignored. For
     * departments, the "uc_version" environment picks the path: "0" or empty uses the OrgNode DAO
     * lookup, anything else the Org manager. Missing ids default to 0, which both paths treat as
     * no selection.
     */
    public void onLaunchActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECTPROJECT && resultCode == Activity.RESULT_OK) {
            String parentName = data.getStringExtra("parentProjectName");
            String name = data.getStringExtra("projectName");
            String parentCode = data.getStringExtra("parentProjectCode");
            String code = data.getStringExtra("projectCode");
            mEnFillLog.setsXMFName(parentName);
            mEnFillLog.setsXM(name);
            mEnFillLog.setsXMFCode(parentCode);
            mEnFillLog.setsXMCode(code);
            String p = "(" + parentName + ")" + name;
            mTvProject.setText(p);
        }
        else if (requestCode == REQUEST_CODE_SELECTDEPARTMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String ucVersion = AppFactory.instance().getEnvironment("uc_version", "0");
                if ("0".equals(ucVersion) || "".equals(ucVersion)) {
                    requestDepartment(data.getLongExtra("orgId", 0),data.getLongExtra("nodeId", 0));
                } else {
                    requestDepartmentUC1(data.getLongExtra("orgId", 0),data.getLongExtra("nodeId", 0));
                }
            }
        }
    }

    /**
     * Returns early when either id is 0. Earlier lookups are cancelled first, so only the newest
     * one can write into the entry. An IllegalArgumentException carries the ready-made "wrong
     * department" text from FetchDepartment and is shown as it is; any other error gets the
     * generic pick-failed toast.
     */
    private void requestDepartment(long orgId, long nodeId) {
        if (0 == nodeId || 0 == orgId) {
            return;
        }

        cancelLastRequestDepartment();
        mLastRequestDepartment = new Subscriber<OrgNode>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof IllegalArgumentException) {
                    GlobalToast.showToast(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                }
                else {
                    GlobalToast.showToast(getContext(), R.string.erp_log_department_pick_fail, Toast.LENGTH_SHORT);
                }
                e.printStackTrace();
            }

            @Override
            public void onNext(OrgNode node) {
                String code = LogUtil.getOrgNodeCode(node);
                String name = node.getNodeName();
                mEnFillLog.setsDepName(name);
                mEnFillLog.setsInDepCode(code);
                mTvDepartment.setText(name);
            }
        };
        new FetchDepartment().execute(getContext().getApplicationContext(), orgId, nodeId, mLastRequestDepartment);
    }



    /**
     * A nodeId of 0 aborts. An orgId of 0 means the org is first worked out from the node on an io
     * thread, and the real lookup then runs on the main thread. If that resolved org is 0 too,
     * requestDepartmentUC1Real returns without doing anything.
     */
    private void requestDepartmentUC1(final long orgId, final long nodeId) {
        if (0 == nodeId) {
            return;
        }
        if (0 == orgId) {
            // look up the org of the node in the background first
            cancelLastRequestDepartment();
            mLastRequestOrgId = Observable.create(new Observable.OnSubscribe<Long>() {
                @Override
                public void call(Subscriber<? super Long> subscriber) {
                    long orgId = CloudPersonInfoBz.getOrgIdByNodeId(nodeId);
                    subscriber.onNext(orgId);
                    subscriber.onCompleted();

                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            GlobalToast.showToast(getContext(), R.string.erp_log_department_pick_fail, Toast.LENGTH_SHORT);
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Long orgId) {
                            // requestDepartmentUC1Real cancels all pending work again, including
                            // the org-id subscription that is delivering this value. That only
                            // stops further events from it.
                            requestDepartmentUC1Real(orgId,nodeId);
                        }
                    });
        } else {
            requestDepartmentUC1Real(orgId,nodeId);
        }
    }

    /**
     * Mirrors requestDepartment but for OrgNodeInfo results, reading the code through
     * getOrgNodeCodeUc1.
     */
    private void requestDepartmentUC1Real(long orgId, long nodeId) {
        if (0 == nodeId || 0 == orgId) {
            return;
        }

        cancelLastRequestDepartment();
        mLastRequestDepartmentUC = new Subscriber<OrgNodeInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof IllegalArgumentException) {
                    GlobalToast.showToast(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
                }
                else {
                    GlobalToast.showToast(getContext(), R.string.erp_log_department_pick_fail, Toast.LENGTH_SHORT);
                }
                e.printStackTrace();
            }

            @Override
            public void onNext(OrgNodeInfo node) {
                String code = LogUtil.getOrgNodeCodeUc1(node);
                String name = node.getNodeName();
                mEnFillLog.setsDepName(name);
                mEnFillLog.setsInDepCode(code);
                mTvDepartment.setText(name);
            }
        };
        new FetchDepartment().executeUc1(getContext().getApplicationContext(), orgId, nodeId, mLastRequestDepartmentUC);
    }


    /**
     * Both methods load the node on an io thread and deliver it on the main thread. A node whose
     * code LogUtil reports as null is turned into an IllegalArgumentException with a message the
     * user can read. RxJava's subscribe wraps the subscriber, so the onCompleted that follows an
     * onError is not passed on.
     */
    private static class FetchDepartment {
        public void execute(final Context ctx, final long orgId, final long nodeId, final Subscriber<OrgNode> subscriber) {

            Observable.create(new Observable.OnSubscribe<OrgNode>() {
                @Override
                public void call(Subscriber<? super OrgNode> subscriber) {
                    try {
                        // Any exception here, including the code check below, becomes onError, so
                        // the callers only have to handle the two error kinds they test for.
                        OrgNode node = UCDaoFactory.getInstance().newOrgNodeDao().get(orgId, nodeId);
                        if (LogUtil.getOrgNodeCode(node) == null) {
                            throw new IllegalArgumentException(ctx.getResources().getString(R.string.erp_log_department_pick_wrong));
                        }
                        subscriber.onNext(node);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

        public void executeUc1(final Context ctx, final long orgId, final long nodeId, final Subscriber<OrgNodeInfo> subscriber) {

            Observable.create(new Observable.OnSubscribe<OrgNodeInfo>() {
                @Override
                public void call(Subscriber<? super OrgNodeInfo> subscriber) {
                    try {
                        OrgNodeInfo node = Org.getIOrgManager().getOrgNodeInfo(orgId, nodeId);
                        if (LogUtil.getOrgNodeCodeUc1(node) == null) {
                            throw new IllegalArgumentException(ctx.getResources().getString(R.string.erp_log_department_pick_wrong));
                        }
                        subscriber.onNext(node);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * All three pending subscriptions are cancelled whichever path started them. Unsubscribing one
     * that has already finished or was cancelled does nothing, so repeated calls are harmless.
     */
    private void cancelLastRequestDepartment() {
        if (mLastRequestDepartment != null) {
            mLastRequestDepartment.unsubscribe();
        }

        if (mLastRequestDepartmentUC != null) {
            mLastRequestDepartmentUC.unsubscribe();
        }

        if (mLastRequestOrgId != null) {
            mLastRequestOrgId.unsubscribe();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops late results from writing into the entry or views of a row
        // that is no longer shown.
        cancelLastRequestDepartment();
    }

    /**
     * Needed before the project or department pickers can launch.
     */
    public void setActivityResult(ActivityResult activityResult) {
        mActivityResult = activityResult;
    }

    private ActivityResult mActivityResult;

    /**
     * Host hooks for custom input. onTimeViewRequest fires when the time field gains focus, and
     * onProgressViewRequest fires when the progress view is clicked.
     */
    public interface OnMotionViewRequestListener {
        void onProgressViewRequest(TextView v);

        void onTimeViewRequest(LogEditTimeView v);
    }

    public void setOnMotionViewRequestListener(OnMotionViewRequestListener l) {
        mOnMotionViewRequestListener = l;
    }

    /**
     * The host launches the intent and later passes the result to this row's
     * onLaunchActivityResult. The row is handed over so the host knows which row should get the
     * result.
     */
    public interface ActivityResult {
        void launchActivityForResult(Intent intent, int requestCode, LogFillView v);
    }

    /**
     * A TextWatcher adapter whose two earlier callbacks do nothing, so subclasses implement only
     * afterTextChanged.
     */
    static abstract class TextObserve implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public abstract void afterTextChanged(Editable s);
    }
}
