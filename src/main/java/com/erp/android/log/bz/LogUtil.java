/*
 * Static helpers for the work-log screens: parsing server date strings and testing them against
 * today, hiding the soft keyboard, dropping logs without a code, and loading the current user's
 * organization node and its node code. Both org-node loaders run their lookup on the RxJava io
 * scheduler and deliver the single result or error to the caller's Subscriber on the Android main
 * thread. The caller then passes that node to the matching getOrgNodeCode method, which reads the
 * code from the node's property maps.
 */
package com.erp.android.log.bz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.erp.android.log.entity.EnFillLog;
import com.erp.service.common.CloudPersonInfoBz;
import com.erp.service.userapi.CloudOfficeSoildUserInfo;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.social3.org.NodeItem;
import com.nd.social3.org.Org;
import com.nd.social3.org.OrgNodeInfo;
import com.nd.social3.org.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 工作日志工具类
 */
public class LogUtil {

    /**
     * The pattern allows unpadded month, day and hour, so single-digit fields parse; this one
     * instance is shared by every parseDate call.
     */
    private static final SimpleDateFormat PARSER = new SimpleDateFormat("yyyy/M/d H:mm:ss", Locale.getDefault());

    public LogUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Date parseDate(String strDate) {
        Date date = null;
        try {
            // A null or unparseable string is caught and yields null instead of an exception.
            date = PARSER.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    private static boolean sameDay(Date date, Date date2) {
        boolean same = false;
        try {
            Calendar calDateA = Calendar.getInstance();
            calDateA.setTime(date);

            Calendar calDateB = Calendar.getInstance();
            calDateB.setTime(date2);

            // The day match uses year plus day-of-year in the default time zone, so the clock time
            // is ignored; a null date makes setTime throw, which is caught and gives false.
            same = calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR) &&
                    calDateA.get(Calendar.DAY_OF_YEAR) == calDateB.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return same;
    }

    public static boolean today(String strDate) {
        boolean today = false;
        try {
            // Any string parseDate cannot read ends up as false, because its null date fails
            // inside sameDay.
            Date date1 = parseDate(strDate);
            Date now = new Date();
            today = sameDay(date1, now);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return today;
    }


    public static void hideKeyboard(Activity ctx) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View v = ctx.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

    }


    public static void filterEmptyCodeLogs(List<EnFillLog> tasks) {
        if (tasks != null) {
            // Matches are gathered first and removed after the loop, because removing from tasks
            // while iterating it would throw ConcurrentModificationException. The list is changed
            // in place, and a null list is ignored.
            List<EnFillLog> tobeRemove = new ArrayList<EnFillLog>();
            for (EnFillLog t : tasks) {
                if (TextUtils.isEmpty(t.getCode())) {
                    tobeRemove.add(t);
                }
            }
            tasks.removeAll(tobeRemove);
        }
    }

    /**
     * 获取当前用户的组织节点
     */
    public static void getCurrentOrgNode(Subscriber<OrgNode> subscriber) {
        Observable.create(new Observable.OnSubscribe<OrgNode>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Subscriber<? super OrgNode> subscriber) {
                try {
                    // Runs on the io thread through subscribeOn; any failure along the
                    // current-user chain is sent to onError.
                    OrgNode orgNode = UCManager.getInstance().getCurrentUser().getUser().getOrgNode();
                    subscriber.onNext(orgNode);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

                // onCompleted is called on both paths, including after onError.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取组织节点编码（node_code或org.node_code）
     */
    public static String getOrgNodeCode(OrgNode node) {
        String code = null;
        try {
            Map<String, Object> additionalProperties = node.getAdditionalProperties();
            Map<String, Object> orgExinfo = node.getOrgExinfo();

            // Lookup order is additionalProperties "org.node_code", then its "node_code" if that
            // was empty, then orgExinfo "org.node_code" and "node_code" while the code is still
            // null. The later steps test only for null, so an empty string from "node_code" stops
            // the search. A null node or map, or a non-String value, throws inside the try and
            // ends the search with whatever code was already set.
            code = (String) additionalProperties.get("org.node_code");
            if (TextUtils.isEmpty(code)) {
                code = (String) additionalProperties.get("node_code");
            }

            if (code == null) {
                code = (String) orgExinfo.get("org.node_code");
            }

            if (code == null) {
                code = (String) orgExinfo.get("node_code");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }






    public static void getCurrentOrgNodeUc1(Subscriber<OrgNodeInfo> subscriber) {
        Observable.create(new Observable.OnSubscribe<OrgNodeInfo>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Subscriber<? super OrgNodeInfo> subscriber) {
                try {

                    // A missing ndUid leaves uid at 0; a non-numeric one makes parseLong throw,
                    // which is reported through onError.
                    long uid = 0;
                    if (!TextUtils.isEmpty(CloudOfficeSoildUserInfo.Factory.instance().getNdUid())) {
                        uid = Long.parseLong(CloudOfficeSoildUserInfo.Factory.instance().getNdUid());
                    }

                    UserInfo userinfo = Org.getIOrgManager().getUserInfo(uid);
                    long objectId = 0;
                    // The object id string is parsed the same way and stays 0 when empty.
                    String nodeCode = CloudPersonInfoBz.getOrgObjectId(userinfo);
                    if (!TextUtils.isEmpty(nodeCode)) {
                        objectId = Long.parseLong(nodeCode);
                    }
                    long orgId = 0;
                    List<NodeItem> nodeItemList = userinfo.getNodeItems();
                    if(nodeItemList != null && nodeItemList.size() > 0) {
                        // Only the first node item supplies the org id; with no items it stays 0.
                        orgId = nodeItemList.get(0).getNodeId();
                    }

                    // Both ids, either of which may be 0, select the OrgNodeInfo that is emitted
                    // to the subscriber.
                    OrgNodeInfo infoList= Org.getIOrgManager().getOrgNodeInfo(objectId
                            , orgId);

                    subscriber.onNext(infoList);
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

    public static String getOrgNodeCodeUc1(OrgNodeInfo infoList) {
        String code = null;
        int i = 0;
        // Unlike getOrgNodeCode there is no try block, so a null infoList or a non-String value
        // throws to the caller; a null ext-info map returns null.
        Map<String, Object> orgExinfo = infoList.getExtInfo();

        if (orgExinfo != null) {
            if (i == 0) {
                code = (String) orgExinfo.get("org.node_code");
            }

            if (code == null) {
                // Falls back to "node_code" only when "org.node_code" is absent or null.
                code = (String) orgExinfo.get("node_code");
            }
        }

        return code;
    }
}
