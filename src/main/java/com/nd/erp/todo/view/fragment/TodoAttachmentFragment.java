/*
 * Shows a page's attachment list and adds new files to it from four sources. The list is either
 * handed in through setAttachments before onActivityCreated or fetched from AttachmentManager by
 * the "page" argument. An adapter observer keeps the empty indicator in step with the list.
 * requestUpload offers the sources in a bottom sheet, and each source starts an activity under its
 * own request code. onActivityResult turns the returned files into attachments through
 * addAttachment, which refuses files over 20 MB. The camera output path is kept both in a field
 * and in preferences, so the result can still be found after the fragment is recreated.
 */
package com.nd.erp.todo.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.sdp.module_file_explorer.LocalFileExplorerActivity;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.util.PreferencesUtil;
import com.nd.cloudoffice.library.ui.utils.ToastUtils;
import com.nd.erp.recyclerview.swipe.SwipeMenuRecyclerView;
import com.nd.erp.todo.adapter.AttachmentAdapter;
import com.nd.erp.todo.view.AttachmentManager;
import com.nd.erp.todo.view.activity.ShadowActivity;
import com.nd.sdp.android.common.ui.bottomsheet.NdBottomSheetDialog;
import com.nd.sdp.android.common.ui.bottomsheet.common.NdBottomSheetConstant;
import com.nd.smartcan.appfactory.AppFactory;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nd.erp.sdk.util.IOHelper;

import rx.functions.Action1;

/**
 * 待办附件的ui组件
 */
public class TodoAttachmentFragment extends Fragment {

    /**
     * Argument key naming the page whose attachments are loaded; when it is missing, "default" is
     * used.
     */
    public static final String KEY_PAGE = "page";
    /**
     * Preferences key under which the camera output path is saved before the camera starts.
     */
    private static final String KEY_OUT_FILE = "todoUploadTemp";
    /**
     * Builds 17-digit, millisecond-resolution names for camera photos.
     */
    private final SimpleDateFormat NAME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());

    /**
     * Request codes that tell onActivityResult which source returned.
     */
    private static final int REQUEST_CODE_FILE = 1;
    private static final int REQUEST_CODE_CLOUD = 2;
    private static final int REQUEST_CODE_PICTURE = 3;
    private static final int REQUEST_CODE_CAMERA = 4;

    private List<AttachmentManager.Attachment> mAttachments;
    private SwipeMenuRecyclerView mRvAttachment;
    private TextView mTvEmptyIndicator;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Kept so that a swipe setting made before the adapter exists is applied in onActivityCreated.
     */
    private boolean mEditAble;
    /**
     * Null again after the fragment is recreated; onActivityResult then falls back to the saved
     * preference.
     */
    private File mPhotoStoreFile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.erp_todo_fragment_attachment, null);
        mTvEmptyIndicator = (TextView) view.findViewById(R.id.tv_empty_indicator);
        mRvAttachment = (SwipeMenuRecyclerView) view.findViewById(R.id.rv_attachment);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRvAttachment.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A list given through setAttachments takes priority over the AttachmentManager lookup.
        if (mAttachments == null) {
            mAttachments = AttachmentManager.INSTANCE.getAttachment(getArguments().getString(KEY_PAGE, "default"));
        }
        mAttachmentAdapter = new AttachmentAdapter(mAttachments);
        mAttachmentAdapter.setSwipeAble(mEditAble);
        // The observer is registered first, and onChanged is then called by hand to set the
        // indicator's starting state.
        mAttachmentAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        mRvAttachment.setAdapter(mAttachmentAdapter);
        mAdapterDataObserver.onChanged();
    }

    /**
     * Takes effect only if called before onActivityCreated, because the adapter is built from this
     * list there.
     */
    public void setAttachments(List<AttachmentManager.Attachment> attachments) {
        mAttachments = attachments;
    }

    public void setSwipeAble(boolean editAble) {
        mEditAble = editAble;
        // Before onActivityCreated there is no adapter, so the value is only stored and applied
        // later.
        if (mAttachmentAdapter != null) {
            mAttachmentAdapter.setSwipeAble(editAble);
            mAttachmentAdapter.notifyDataSetChanged();
        }
    }

    public void addAttachment(AttachmentManager.Attachment attachment) {
        // 附件上限 20 MB
        if (attachment.getLocalFile().length() > 20971520L) {
            ToastUtils.showShortSafe(getContext(), R.string.erp_todo_attachment_upload_too_large);
        } else {
            mAttachmentAdapter.addAttachment(attachment);
        }
    }

    public void requestUpload(Activity activity) {
        int menu;
        // The cloud menu is shown only when the netdisk component is present in the app.
        if (AppFactory.instance().getComponent("com.nd.social.netdisk") != null) {
            menu = R.menu.erp_todo_menu_upload;
        } else {
            menu = R.menu.erp_todo_menu_upload2;
        }

        NdBottomSheetDialog dlg = new NdBottomSheetDialog.NdBottomSheetBuilder(activity, menu)
                .setStyle(NdBottomSheetConstant.Style.Grid)
                .setColumn(4)
                .create();
        dlg.setOnItemClickListener(new NdBottomSheetDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (R.id.erp_todo_menu_upload_file == itemId){
                    requestFile();
                } else if (R.id.erp_todo_menu_upload_cloud == itemId){
                    requestCloud();
                } else if (R.id.erp_todo_menu_upload_picture == itemId){
                    requestPicture();
                } else if (R.id.erp_todo_menu_upload_camera == itemId){
                    requestCamera();
                }
            }
        });
        dlg.show();
    }

    private void requestFile() {
        // Storage permission is requested before the file explorer opens; if refused, only a toast
        // appears.
        RxPermissions.getInstance(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted){
                            doRequestFile();
                        } else {
                            ToastUtils.showShortSafe(getContext(), R.string.co_base_permission_rejected);
                        }
                    }
                });
    }

    private void doRequestFile() {
        Intent intent = new Intent(getActivity(), LocalFileExplorerActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FILE);
    }

    private void requestCloud() {
        Intent intent = new Intent(getActivity(), ShadowActivity.class);
        // ShadowActivity receives the request code and the netdisk page URI, and its result comes
        // back under REQUEST_CODE_CLOUD.
        intent.putExtra("requestCode", REQUEST_CODE_CLOUD);
        intent.putExtra("goPageUri", "cmp://com.nd.social.netdisk/netdisk_main");
        startActivityForResult(intent, REQUEST_CODE_CLOUD);
    }

    private void requestPicture() {
        RxPermissions.getInstance(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted){
                            doRequestPicture();
                        } else {
                            ToastUtils.showShortSafe(getContext(), R.string.co_base_permission_rejected);
                        }
                    }
                });
    }

    private void doRequestPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // If no app can pick images, the request is dropped silently.
        try {
            startActivityForResult(intent, REQUEST_CODE_PICTURE);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void requestCamera() {
        // Both permissions are requested together, and the single granted flag decides whether the
        // camera starts.
        RxPermissions.getInstance(getContext())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted){
                            doRequestCamera();
                        } else {
                            ToastUtils.showShortSafe(getActivity(), R.string.co_base_permission_rejected);
                        }
                    }
                });
    }

    private void doRequestCamera() {
        // The photo goes into the app's external "image" directory, under a timestamp name.
        mPhotoStoreFile = new File(getActivity().getExternalFilesDir("image"),
                String.format(Locale.getDefault(), "%s.jpg", NAME_FORMAT.format(Calendar.getInstance().getTime())));
        if (!mPhotoStoreFile.exists() && !mPhotoStoreFile.getParentFile().exists()) {
            mPhotoStoreFile.getParentFile().mkdirs();
        }

        // The path is saved before launch, so the result handler can find it even if
        // mPhotoStoreFile is lost.
        PreferencesUtil.setString(getActivity().getApplication(), KEY_OUT_FILE, mPhotoStoreFile.getAbsolutePath());

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority, package name plus ".erptodoFileprovider", must match the FileProvider
        // declared for the app. The write grant lets the camera app write to the returned URI.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".erptodoFileprovider", mPhotoStoreFile));
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILE) {
                // The explorer returns a "paths" list, and each path goes through the size check
                // separately.
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                for (String filePath : paths) {
                    File file = new File(filePath);
                    addAttachment(new AttachmentManager.Attachment().setLocalFile(file));
                }
            } else if (requestCode == REQUEST_CODE_CLOUD){
                // The netdisk returns maps under "send_list". Each entry whose "local_file" is
                // missing or absent on disk gets its own failure toast, and the rest are added.
                List<Map<String, Object>> fileList = (List<Map<String, Object>>) data.getExtras().get("send_list");
                if (fileList != null) {
                    for (Map map : fileList) {
                        File localFile = (File) map.get("local_file");
                        if (localFile == null || !localFile.exists()) {
                            ToastUtils.showShortSafe(getContext(), R.string.erp_todo_attachment_upload_cloud_failure);
                        } else {
                            addAttachment(new AttachmentManager.Attachment().setLocalFile(localFile));
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_PICTURE){
                Activity act = getActivity();
                if (act != null) {
                    //获得图片的uri
                    ContentResolver resolver = getActivity().getContentResolver();
                    try {
                        Uri originalUri = data.getData();
                        // The picked image is copied into the app's private files under a
                        // current-millis name, so the attachment refers to a local copy rather
                        // than the content URI.
                        InputStream is = resolver.openInputStream(originalUri);
                        File file = act.getFileStreamPath(System.currentTimeMillis() + ".jpg");
                        IOHelper.createFile(file);
                        IOHelper.copy(is, new FileOutputStream(file));
                        addAttachment(new AttachmentManager.Attachment().setLocalFile(file));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == REQUEST_CODE_CAMERA){
                String path;
                // A null field means the fragment was recreated while the camera ran, so the path
                // saved in preferences is used instead.
                if (mPhotoStoreFile == null) {
                    path = PreferencesUtil.getString(getActivity(), KEY_OUT_FILE);
                } else {
                    path = mPhotoStoreFile.getAbsolutePath();
                }
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    addAttachment(new AttachmentManager.Attachment().setLocalFile(file));
                }
            }
        }
    }


    /**
     * Each callback recounts the items. The indicator becomes VISIBLE at zero items and INVISIBLE
     * otherwise, so it keeps its layout space.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mTvEmptyIndicator.setVisibility(mAttachmentAdapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mTvEmptyIndicator.setVisibility(mAttachmentAdapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mTvEmptyIndicator.setVisibility(mAttachmentAdapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is destroyed first, and the observer is detached after that.
        mAttachmentAdapter.destroy();
        mAttachmentAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
    }
}
