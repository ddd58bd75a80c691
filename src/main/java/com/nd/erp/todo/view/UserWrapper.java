package com.nd.erp.todo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.erp.service.common.CloudPersonInfoBz;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.org.OrgTempCache;
import com.nd.cloud.org.activity.CoOrgPeopleChoiceActivity;
import com.nd.cloud.org.entity.OrgPeople;
import com.nd.cloudoffice.library.config.environmentConfig.CloudConfigManager;
import com.nd.erp.todo.TodoContext;
import com.nd.erp.todo.entity.OftenPerson;
import com.nd.erp.todo.view.activity.ShadowActivity;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.social3.org.Org;
import com.nd.social3.org.OrgException;
import com.nd.social3.org.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nd.erp.sdk.ErpUserConfig;

/**
 * Serializable, so wrappers can be carried as serializable Intent extras.
 */
public class UserWrapper implements Serializable{
    /**
     * Account uid as text; it stays null for wrappers made by wrap(), and the picker launchers
     * join it into checkUids.
     */
    public final String id;
    /**
     * Personnel code; which source field fills it depends on the constructor used.
     */
    public final String code;
    public final String name;

    public UserWrapper(String id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public UserWrapper(User user) {
        id = String.valueOf(user.getUid());
        String tName = "";
        String twordId = "";
        // The config flag, false by default, decides whether the code comes from the workid field
        // or from org_user_code.
        boolean isWorkId = CloudConfigManager.getInstance().getComPropertyBool("com.nd.erp.userlibrary" , "isWorkId" , false);
        String ucVersion = AppFactory.instance().getEnvironment("uc_version", "0");
        // A uc_version of "0", the default, reads the extension map already on the User; any other
        // value fetches a UserInfo from the Org manager.
        if("0".equals(ucVersion)){
            if(isWorkId){
                twordId = (String) user.getOrgExInfo().get("workid");
            }else{
                twordId = (String) user.getOrgExInfo().get("org_user_code");
            }
            tName = (String) user.getOrgExInfo().get("real_name");
        }else {
            // On OrgException or DaoException the trace is printed and code and name keep their
            // empty-string starting values, so the wrapper still carries the id.
            try {
                UserInfo userInfo = Org.getIOrgManager().getUserInfo(user.getUid());
                Map<String , Object> map = userInfo.getExtInfo();
                if (isWorkId){
                    twordId = ((String) map.get("workid"));
                }else{
                    twordId = (String) map.get("org_user_code");
                }
                tName = (String) map.get("real_name");
            } catch (OrgException e) {
                e.printStackTrace();
            } catch (DaoException e) {
                e.printStackTrace();
            }
        }
        code = twordId;
        name = tName;
    }

    public UserWrapper(OrgPeople user) {
        // The org-directory record maps its uc peocode to id and its person id to code.
        id = String.valueOf(user.getLUcPeocode());
        code = String.valueOf(user.getPersonId());
        name = user.getSPersonName();
    }
    public UserWrapper(OftenPerson user) {
        id = user.getUcUid();
        code = user.getsPersonCode();
        name = user.getsPersonName();
    }

    public static UserWrapper wrap(String code, String name) {
        return new UserWrapper(null, code, name);
    }

    /**
     * Returns null instead of throwing: a null or non-numeric id makes Long.valueOf fail, and the
     * catch swallows that as well as any lookup error.
     */
    public static UserWrapper id2User(String userId) {
        UserWrapper userWrapper = null;
        try {
            User user = UCDaoFactory.getInstance().newUserDao().get(Long.valueOf(userId), null);
            userWrapper = new UserWrapper(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userWrapper;
    }

    public static ArrayList<UserWrapper> id2Users(List<String> userIds) {
        ArrayList<UserWrapper> ret = new ArrayList<>();
        // Parsing runs before the try, so a non-numeric id throws out of this method. A lookup
        // failure instead returns whatever wrappers were added before it.
        long[] ucIds = new long[userIds.size()];
        for (int i = 0; i < userIds.size(); i++) {
            ucIds[i] = Long.parseLong(userIds.get(i));
        }

        try {
            List<User> users = User.getUserInfo(ucIds, null);
            for (User u : users) {
                ret.add(new UserWrapper(u));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取显示的用户名逗号分割，超过3个则显示3个
     */
    public static String getDisplayUserName(List<UserWrapper> users, Context ctx) {
        List<String> receiverNames = new ArrayList<>();
        for (UserWrapper user : users) {
            String name = user.name;
            receiverNames.add(name);
        }
        // With five names A to E the join gives "A,B,C", which is then formatted into the
        // erp_todo_addtodo_more string together with the full count 5. With three or fewer names
        // the plain join is returned.
        boolean tooLarge = receiverNames.size() > 3;
        String display = TextUtils.join(",", tooLarge ? receiverNames.subList(0, 3) : receiverNames);
        if (tooLarge) {
            display = String.format(Locale.getDefault(), ctx.getResources().getString(R.string.erp_todo_addtodo_more), display, receiverNames.size());
        }
        return display;
    }

    /**
     * 获取闲聊接收人
     */
    public static String getReceiverId(List<UserWrapper> users) {
        String receiverId = "";
        // A null or empty list yields "" rather than null; the other join helpers below follow the
        // same rule.
        if (users != null && users.size() != 0) {
            ArrayList<String> receiverIds = new ArrayList<>();
            for (UserWrapper r : users) {
                receiverIds.add(r.id);
            }
            receiverId = TextUtils.join(",", receiverIds);
        }
        return receiverId;
    }

    /**
     * 获取闲聊接收人name
     */
    public static String getReceiverName(List<UserWrapper> users) {
        String receiverId = "";
        if (users != null && users.size() != 0) {
            ArrayList<String> receiverIds = new ArrayList<>();
            for (UserWrapper r : users) {
                receiverIds.add(r.name);
            }
            receiverId = TextUtils.join(",", receiverIds);
        }
        return receiverId;
    }

    /**
     * 获取人事Code
     */
    public static List<String> getReceiverCode(List<UserWrapper> users) {
        // Always returns a list, empty for null or empty input, so callers can iterate without a
        // null check.
        List<String> receiverId = new ArrayList<>();
        if (users != null && users.size() != 0) {
            receiverId = new ArrayList<>();
            for (UserWrapper r : users) {
                receiverId.add(r.code);
            }
        }
        return receiverId;
    }

    /**
     * 获取人事Code
     */
    public static String getReceiverCodeStr(List<UserWrapper> users) {
        String receiverId = "";
        if (users != null && users.size() != 0) {
            ArrayList<String> receiverIds = new ArrayList<>();
            for (UserWrapper r : users) {
                receiverIds.add(r.code);
            }
            receiverId = TextUtils.join(",", receiverIds);
        }
        return receiverId;
    }
    public static void startActivityForUsers(final Activity activity, List<UserWrapper> users, String title, final int requestCode) {
        // The org-directory picker preselects by personnel code; an empty string omits
        // include_org_people_id so nothing is preselected.
        if (TodoContext.isCloudServerUrl()) {
            Intent intent = new Intent(activity.getApplication(), CoOrgPeopleChoiceActivity.class);
            intent.putExtra("state", "1");
            intent.putExtra("multiple_choice", true);
            String checkUids = UserWrapper.getReceiverCodeStr(users);
            if (!TextUtils.isEmpty(checkUids)) {
                intent.putExtra("include_org_people_id", checkUids);
            }
            activity.startActivityForResult(intent, requestCode);
        } else {
            PageUri pageUri = new PageUri("cmp://com.nd.social.im/contact_choose_multi");
            Map<String, String> param = new HashMap<>();
            param.put("title", title);
            param.put("contactSelectProvider", "com.nd.erp.groupselect");
            // The contact picker preselects by account id, and checkUids is left out when no ids
            // are present.
            String checkUids = UserWrapper.getReceiverId(users);
            if (!TextUtils.isEmpty(checkUids)) {
                param.put("checkUids", UserWrapper.getReceiverId(users));
            }
            pageUri.setParam(param);

            // The listener gives AppFactory the request code and the activity that launched the
            // page.
            AppFactory.instance().goPageForResult(pageUri, new ICallBackListener() {
                @Override
                public int getRequestCode() {
                    return requestCode;
                }

                @Override
                public Activity getActivityContext() {
                    return activity;
                }
            });
        }
    }

    /**
     * Single-choice variant: no multiple_choice extra and no preselection on either path.
     */
    public static void startActivityForUser(final Activity activity, String title, final int requestCode) {
        if (TodoContext.isCloudServerUrl()) {
            Intent intent = new Intent(activity.getApplication(), CoOrgPeopleChoiceActivity.class);
            intent.putExtra("state", "1");
            activity.startActivityForResult(intent, requestCode);
        } else {
            PageUri pageUri = new PageUri("cmp://com.nd.social.im/contact_choose");
            Map<String, String> param = new HashMap<>();
            param.put("title", title);
            pageUri.setParam(param);

            AppFactory.instance().goPageForResult(pageUri, new ICallBackListener() {
                @Override
                public int getRequestCode() {
                    return requestCode;
                }

                @Override
                public Activity getActivityContext() {
                    return activity;
                }
            });
        }
    }
    /**
     * 统一处理人员选择跳转
     * @param fragment  请求fragment
     * @param users 选中的用户
     * @param requestCode  请求码
     * @param title  标题
     */
    public static void startActivityForUsers(Fragment fragment, List<UserWrapper> users, int requestCode , int title) {
        // Defaults to multiple choice.
        startActivityForUsers(fragment, users, requestCode, title, true);
    }

    /**
     * 统一处理人员选择跳转
     * @param fragment  请求fragment
     * @param users 选中的用户
     * @param requestCode  请求码
     * @param title  标题
     * @param multiReceiver 是否多选
     */
    public static void startActivityForUsers(Fragment fragment, List<UserWrapper> users, int requestCode , int title, boolean multiReceiver) {
        if (TodoContext.isCloudServerUrl()) {
            Intent intent = new Intent(fragment.getActivity(), CoOrgPeopleChoiceActivity.class);
            intent.putExtra("state", "1");
            intent.putExtra("multiple_choice", multiReceiver);
            String checkUids = UserWrapper.getReceiverCodeStr(users);
            if (!TextUtils.isEmpty(checkUids)) {
                //默认被选中的人
                intent.putExtra("include_org_people_id", checkUids);
            }
            fragment.startActivityForResult(intent, requestCode);
        } else {
            // Builds the page URI as a query string. With a title it becomes
            // "...contact_choose_multi?title=T&contactSelectProvider=com.nd.erp.groupselect"; with
            // title 0 the provider becomes the first parameter after "?". Preselected ids are
            // always appended with "&".
            StringBuilder builder = new StringBuilder("cmp://com.nd.social.im/contact_choose_multi");
            if (title != 0) {
                builder.append("?title=").append(fragment.getContext().getResources().getString(title));
            }
            builder.append(title != 0 ? "&" : "?").append("contactSelectProvider=").append("com.nd.erp.groupselect");
            String checkUids = UserWrapper.getReceiverId(users);
            if (!TextUtils.isEmpty(checkUids)) {
                builder.append("&checkUids=").append(checkUids);
            }
            // The URI and request code are handed to ShadowActivity, which is started from the
            // fragment with that same request code, so the reply comes back to the fragment.
            Intent intent = new Intent(fragment.getActivity(), ShadowActivity.class);
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("goPageUri", builder.toString());
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 统一处理人员选择跳转-单人选择
     * @param fragment  请求fragment
     * @param requestCode  请求码
     * @param title  标题
     */
    public static void startActivityForUser(Fragment fragment, int title, int requestCode) {
        if (TodoContext.isCloudServerUrl()) {
            Intent intent = new Intent(fragment.getActivity(), CoOrgPeopleChoiceActivity.class);
            intent.putExtra("state", "1");
            fragment.startActivityForResult(intent, requestCode);
        } else {
            // Only the optional title is appended; no provider or preselection is added for single
            // choice.
            StringBuilder builder = new StringBuilder("cmp://com.nd.social.im/contact_choose");
            if (title != 0) {
                builder.append("?title=").append(fragment.getContext().getResources().getString(title));
            }
            Intent intent = new Intent(fragment.getActivity(), ShadowActivity.class);
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("goPageUri", builder.toString());
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Marked for a worker thread because the non-cloud branch does an account lookup through
     * id2User.
     */
    @WorkerThread
    public static UserWrapper onUserChoice(Intent data) {
        UserWrapper userWrapper = null;
        if (TodoContext.isCloudServerUrl()) {
            List<OrgPeople> peoples;
            // The "result" extra is preferred, and OrgTempCache supplies the people when it is
            // absent.
            if (data.hasExtra("result")) {
                peoples = (ArrayList<OrgPeople>) data.getSerializableExtra("result");
            } else {
                peoples = OrgTempCache.getInstance().getPeoplesAndSet(null);
            }
            // Only the first chosen person is used; a null or empty list throws here.
            userWrapper = new UserWrapper(peoples.get(0));
        } else {
            String uid = data.getStringExtra("uid");
            // May return null if the uid extra is missing or the lookup fails.
            userWrapper = id2User(uid);
        }
        return userWrapper;
    }

    @WorkerThread
    public static List<UserWrapper> onUsersChoice(Intent data) {
        ArrayList<UserWrapper> list;
        if (TodoContext.isCloudServerUrl()) {
            List<OrgPeople> peoples;

            if (data.hasExtra("result")) {
                peoples = (ArrayList<OrgPeople>) data.getSerializableExtra("result");
            } else {
                peoples = OrgTempCache.getInstance().getPeoplesAndSet(null);
            }
            list = new ArrayList<>();
            // A null or empty result gives an empty list, not null.
            if (peoples != null && peoples.size() > 0) {
                for (OrgPeople e : peoples) {
                    list.add(new UserWrapper(e));
                }
            }
        } else {
            // Expects the "uids" extra to be present, since id2Users calls size() on it.
            ArrayList<String> uids = data.getStringArrayListExtra("uids");
            list = id2Users(uids);
        }
        return list;
    }

    /**
     * 获取当前用户Id
     */
    public static String getCurrentUserId() {
        String userId;
        // Person id on the cloud path and account user id otherwise, matching how the pickers
        // identify people.
        if (TodoContext.isCloudServerUrl()) {
            userId = CloudPersonInfoBz.getPersonId();
        } else {
            userId = CloudPersonInfoBz.getUserId();
        }
        return userId;
    }

    /**
     * 获取当前用户名称
     */
    public static String getCurrentUserName() {
        String userId;
        if (TodoContext.isCloudServerUrl()) {
            userId = CloudPersonInfoBz.getPersonName();
        } else {
            userId = CloudPersonInfoBz.getOrgUserName();
        }
        return userId;
    }

    /**
     * 获取当前用户部门Code
     */
    public static String getCurrentUserDepartmentCode() {
        String userId;
        // Off the cloud path, the department comes from ErpUserConfig instead of
        // CloudPersonInfoBz.
        if (TodoContext.isCloudServerUrl()) {
            userId = CloudPersonInfoBz.getDeptId();
        } else {
            userId = ErpUserConfig.getInstance().getErpDepartmentCode();
        }
        return userId;
    }

    /**
     * 获取当前用户部门名称
     */
    public static String getCurrentUserDepartmentName() {
        String userId;
        if (TodoContext.isCloudServerUrl()) {
            userId = CloudPersonInfoBz.getDeptName();
        } else {
            userId = ErpUserConfig.getInstance().getErpDepartmentName();
        }
        return userId;
    }

}
