/*
 * Lets the user pick an image from the gallery or take one with the camera, optionally crops it,
 * and returns it to the calling activity as the intent data URI. Camera and crop results also
 * carry the file path in the "pic_path" extra. The mode set in getIntentInstance decides whether a
 * transparent chooser screen is shown first or the camera or gallery flow starts at once. Each
 * external step, including the permission screen, returns through onActivityResult, which routes
 * on the request code and starts the next step. The mode, crop flag and file paths are kept in
 * fields and saved in the instance state, so the flow can continue after the activity is
 * recreated.
 */
package com.privivo.cloudclass.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.fragments.LoadingFragment;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.views.FileStorage;

import java.io.File;

public class TakePhotoActivity extends BaseActivity implements View.OnClickListener {


    //相册
    public static final int MODE_TAKE_PHOTO = 5;
    //相机
    public static final int MODE_CAMREA = 4;
    //相册和相机(弹出选择框)
    public static final int MODE_DEFAULT = 3;


    //裁剪图片
    private static final int REQUESTCODE_CUTTING = 1;
    //从相册获取图片
    private static final int REQUESTCODE_PICK = 2;

    //拍照
    private static final int REQUESTCODE_TAKE = 0;

    /**
     * Keys shared by the intent extras and the instance state, so getIntentInstance, initData,
     * onSaveInstanceState and onRestoreInstanceState must keep using the same names.
     */
    private static final String CORP_PHOTO = "crop_photo";
    private static final String CAMREA_MODE = "cmera_mode";
    //拍照图片路径
    private String mTakeCameraPhotoPath;
    //拍照裁剪图片路径
    private String mTakeCameraPhotoCropPath;
    //    true 裁剪 false不裁剪
    private boolean mNeedCropPhoto = false;
    /**
     * Starts as MODE_DEFAULT and is overwritten from the intent in getRootViewType and from saved
     * state in onRestoreInstanceState.
     */
    private int mode = MODE_DEFAULT;
    /**
     * Request codes for RequestPermissionActivity. They differ from each other and from the codes
     * 0, 1 and 2 above, which lets onActivityResult tell every returning step apart.
     */
    private static final int GET_READ_WRITE_STORAGE_PERMISSION = 6;
    private static final int CAMERA_GET_READ_STORAGE_PERMISSION = 8;
    private static final int GET_CAMERA_PERMISSION = 16;
    /**
     * The camera flow checks these three only after the storage permission on its own request code
     * has passed.
     */
    private static final String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA, Manifest
            .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Example: getIntentInstance(this, true, MODE_CAMREA) gives mode 4. No layout is inflated,
     * initData goes straight to the camera permission check, and the taken photo is cropped before
     * it is returned.
     */
    public static Intent getIntentInstance(Activity activity, boolean needCrop, int mode) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra(CORP_PHOTO, needCrop);
        intent.putExtra(CAMREA_MODE, mode);
        return intent;
    }


    @Override
    public int getRootView() {
        // Only the chooser mode has a layout; the direct camera and gallery modes return 0 and
        // show no content of their own.
        return mode == MODE_DEFAULT ? R.layout.activity_take_photo : 0;
    }

    @Override
    protected int getRootViewType() {
        // mode is assigned here from the intent because getRootView and initView branch on it; a
        // missing extra falls back to MODE_DEFAULT.
        mode = getIntent().getIntExtra(CAMREA_MODE, MODE_DEFAULT);
        return mode == MODE_DEFAULT ? 1 : -1;
    }

    @Override
    protected void initView() {
        if (mode == MODE_DEFAULT) {
            // The chooser is drawn over the previous screen, so the window background is made
            // transparent.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // On API 19 and later the status bar is made translucent as well.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams
                        .FLAG_TRANSLUCENT_STATUS);
                //需要设置这个 flag 才能设置状态栏
                ViewGroup rootGroup = (ViewGroup) getWindow()
                        .getDecorView();
                int count = rootGroup.getChildCount();
                if (count > 0) {
                    View childView = rootGroup
                            .getChildAt(count - 1);
                    if (childView != null) {
                        childView.setBackgroundColor(
                                Color.TRANSPARENT);
                        //去掉黑色半透明矩形背景

                    }
                }
            }
            // These views exist only in the chooser layout, which is why listeners are set just in
            // MODE_DEFAULT.
            findViewById(R.id.tv_camera).setOnClickListener(this);
            findViewById(R.id.tv_photo).setOnClickListener(this);
            findViewById(R.id.tv_space).setOnClickListener(this);
            findViewById(R.id.fl_holder).setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The crop flag is read before the early return, so a recreated activity has it even
        // before onRestoreInstanceState restores the saved value.
        mNeedCropPhoto = getIntent().getBooleanExtra(CORP_PHOTO, false);
        // On recreation the flow is not restarted. A pending camera, gallery or permission result
        // still arrives in onActivityResult, using the state restored in onRestoreInstanceState.
        if (savedInstanceState != null) {
            return;
        }
        // MODE_DEFAULT has no case here; it waits for a tap on the chooser.
        switch (mode) {
            case MODE_CAMREA:
                checkCameraReadWritePermission();
                //拍照
                break;
            case MODE_TAKE_PHOTO:
                checkTakePhotoReadWritePermission();
                //相册
                break;

        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring mTakeCameraPhotoPath lets a photo taken while this activity was destroyed
        // still be found when the camera result arrives.
        if (savedInstanceState != null) {
            mNeedCropPhoto = savedInstanceState.getBoolean(CORP_PHOTO, false);
            mode = savedInstanceState.getInt(CAMREA_MODE, MODE_DEFAULT);
            mTakeCameraPhotoPath = savedInstanceState.getString("path");
            mTakeCameraPhotoCropPath = savedInstanceState.getString("crop_path");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CORP_PHOTO, mNeedCropPhoto);
        outState.putInt(CAMREA_MODE, mode);
        // The camera writes into the file named here rather than returning the image, so losing
        // this path would lose the photo.
        outState.putString("path", mTakeCameraPhotoPath);
        outState.putString("crop_path", mTakeCameraPhotoCropPath);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photo:
                //相册
                checkTakePhotoReadWritePermission();
                break;
            case R.id.tv_camera:
                //相机
                checkCameraReadWritePermission();
                break;
            // Tapping the area outside the options finishes with RESULT_OK and null data.
            case R.id.fl_holder:
                setResult(null);
                break;
        }
    }


    private void checkTakePhotoReadWritePermission() {
        // Below API 23 permissions are granted at install, so the gallery opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CommonUtils.lacksPermissions(this, RequestPermissionActivity.READ_WIRTE_PERMISSION)) {
                startActivityForResult(RequestPermissionActivity.getIntent(this, RequestPermissionActivity
                        .READ_WIRTE_PERMISSION, getResources()
                        .getString(R.string.explain_readwrite_permission)), GET_READ_WRITE_STORAGE_PERMISSION);
            } else {
                CommonUtils.pickImageFromGallery(this, REQUESTCODE_PICK);
            }
        } else {
            CommonUtils.pickImageFromGallery(this, REQUESTCODE_PICK);
        }
    }

    private void checkCameraReadWritePermission() {
        // The target file is created before any permission check. Its path is stored and saved
        // with the instance state, so the permission result handlers can reuse it through
        // mTakeCameraPhotoPath.
        File file = new FileStorage()
                .createIconFile();
        mTakeCameraPhotoPath = file.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage permission is asked first, and its result handler then checks the camera
            // permissions. Up to two permission screens can therefore appear in turn before the
            // camera opens.
            if (CommonUtils.lacksPermissions(this, RequestPermissionActivity.READ_WIRTE_PERMISSION)) {
                startActivityForResult(RequestPermissionActivity.getIntent(this, RequestPermissionActivity
                        .READ_WIRTE_PERMISSION, getResources()
                        .getString(R.string.explain_readwrite_permission)), CAMERA_GET_READ_STORAGE_PERMISSION);
            } else if (CommonUtils.lacksPermissions(this, CAMERA_PERMISSION)) {
                startActivityForResult(RequestPermissionActivity.getIntent(this, CAMERA_PERMISSION, getResources()
                        .getString(R.string.explain_usecamera_permission)), GET_CAMERA_PERMISSION);
            } else {
                CommonUtils.takePhoto(this, REQUESTCODE_TAKE, file);
            }
        } else {
            CommonUtils.takePhoto(this, REQUESTCODE_TAKE, file);
        }
    }

    /**
     * Exit used by every finishing branch in this class: it sets RESULT_OK, with null data meaning
     * nothing was chosen, and then finishes.
     */
    private void setResult(Intent data) {
        setResult(RESULT_OK, data);
        finish();
        if (mode == MODE_DEFAULT) {
            // In chooser mode the finish animation is turned off, so the transparent screen
            // disappears without a transition.
            overridePendingTransition(0, 0);
        }
        mTakeCameraPhotoPath = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code goes to the else branch, which ends the activity.
        if (resultCode == RESULT_OK) {
            // data can be null for the camera and crop requests; it is only dereferenced for
            // gallery results and non-null crop results.
            final Intent intent = data;

            switch (requestCode) {
                case GET_READ_WRITE_STORAGE_PERMISSION:
                    CommonUtils.pickImageFromGallery(this, REQUESTCODE_PICK);
                    break;
                case CAMERA_GET_READ_STORAGE_PERMISSION:
                    // Storage was granted, but the camera permission may still be missing, so a
                    // second permission screen can follow before the camera starts.
                    if (CommonUtils.lacksPermissions(this, CAMERA_PERMISSION)) {
                        startActivityForResult(RequestPermissionActivity.getIntent(this, CAMERA_PERMISSION, getResources()
                                .getString(R.string.explain_usecamera_permission)), GET_CAMERA_PERMISSION);
                    } else {
                        CommonUtils.takePhoto(this, REQUESTCODE_TAKE, new File
                                (mTakeCameraPhotoPath));
                    }
                    break;
                case GET_CAMERA_PERMISSION:
                    CommonUtils.takePhoto(this, REQUESTCODE_TAKE, new File
                            (mTakeCameraPhotoPath));
                    break;
                case REQUESTCODE_TAKE:
                    // The chooser is hidden once a photo has come back.
                    if (mode == MODE_DEFAULT) {
                        findViewById(R.id.fl_holder).setVisibility(View.GONE);
                    }
                    if (mNeedCropPhoto) {
                        // Reads the EXIF rotation of the taken photo. A non-zero value means the
                        // image is rewritten upright before it is cropped or returned.
                        final int rotation = CommonUtils.getExifRotation(mTakeCameraPhotoPath);
                        if (rotation != 0) {
                            //处理旋转问题
                            LoadingFragment.getInstance().show(getSupportFragmentManager());
                            final Handler handler = new Handler();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // changePicOrientation points mTakeCameraPhotoPath at the new
                                    // upright file, so openCropPic afterwards reads the rotated
                                    // image.
                                    changePicOrientation(rotation);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            openCropPic();
                                            LoadingFragment.getInstance().dismiss();
                                        }
                                    });
                                }
                            })
                                    .start();
                        } else {
                            openCropPic();
                        }
                    } else {
                        final int rotation = CommonUtils.getExifRotation(mTakeCameraPhotoPath);
                        if (rotation != 0) {
                            //处理旋转问题
                            LoadingFragment.getInstance().show(getSupportFragmentManager());
                            final Handler handler = new Handler();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    changePicOrientation(rotation);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingFragment.getInstance().dismiss();
                                            Intent intent = getIntent();
                                            // After a rotation both the URI and the path name the
                                            // rewritten file, not the one the camera wrote.
                                            intent.setData(Uri.fromFile(new File(mTakeCameraPhotoPath)));
                                            intent.putExtra("pic_path", mTakeCameraPhotoPath);
                                            setResult(intent);
                                        }
                                    });
                                }
                            })
                                    .start();
                        } else {
                            Intent resultIntent = getIntent();
                            resultIntent.setData(Uri.fromFile(new File(mTakeCameraPhotoPath)));
                            resultIntent.putExtra("pic_path", mTakeCameraPhotoPath);
                            setResult(resultIntent);
                        }
                    }
                    break;
                case REQUESTCODE_CUTTING:
                    // The crop screen may return no intent. In that case this activity's own
                    // intent is used with a file URI for the crop output; the "pic_path" extra is
                    // added in either case.
                    Intent cropIntent = intent != null ? intent : getIntent()
                            .setData(Uri.fromFile(new File(mTakeCameraPhotoCropPath)));
                    cropIntent.putExtra("pic_path", mTakeCameraPhotoCropPath);
                    setResult(cropIntent);
                    break;
                case REQUESTCODE_PICK:
                    if (mode == MODE_DEFAULT) {
                        findViewById(R.id.fl_holder).setVisibility(View.GONE);
                    }
                    //选图
                    if (mNeedCropPhoto) {
                        // Crop output goes to a timestamped .jpg in a cloudclass folder on
                        // external storage, and the folder is created if it is missing.
                        mTakeCameraPhotoCropPath = Environment.getExternalStorageDirectory() + "/cloudclass/" + CommonUtils.getTimestampString() + ".jpg";
                        File file = new File(mTakeCameraPhotoCropPath);
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        CommonUtils.cropImage(this, REQUESTCODE_CUTTING, intent.getData
                                (), file);
                    } else {
                        // Without cropping, the picked URI is passed back as it is, with no
                        // "pic_path" extra.
                        Intent intentRES = getIntent();
                        intentRES.setData(intent.getData());
                        setResult(intentRES);

                    }
                    break;
            }
        } else {
            switch (requestCode) {
                case GET_READ_WRITE_STORAGE_PERMISSION:
                case CAMERA_GET_READ_STORAGE_PERMISSION:
                    // Both storage-permission codes share one refusal message.
                    CommonUtils.showToast(this, getResources().getString(R.string.no_readwrite_permission));
                    break;
                case GET_CAMERA_PERMISSION:
                    CommonUtils.showToast(this, getResources().getString(R.string.no_camera_permission));
                    break;
            }
            // Every non-OK result ends with null data, including a cancelled camera, gallery or
            // crop step and a refused permission.
            setResult(null);
        }

    }

    private void openCropPic() {
        // Uses the same output location scheme as the gallery crop in onActivityResult.
        mTakeCameraPhotoCropPath = Environment.getExternalStorageDirectory() + "/cloudclass/" + CommonUtils.getTimestampString() + ".jpg";
        File file = new File(mTakeCameraPhotoCropPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        File file1 = new File(mTakeCameraPhotoPath);
        // Up to API 23 the photo is passed as a file URI. Later versions use a FileProvider
        // content URI, whose authority must match the provider declared for the app.
        CommonUtils.cropImage(this, REQUESTCODE_CUTTING, Build.VERSION.SDK_INT <= Build
                .VERSION_CODES.M ? Uri.fromFile(file1) : FileProvider.getUriForFile(TakePhotoActivity.this,
                "com.privivo.cloudclass.fileProvider", file1), file);
    }

    private void changePicOrientation(int rotation) {
        // Runs on the worker thread. It rotates the decoded bitmap by the given degrees and saves
        // it as PNG into a fresh file, then points the field at that file; the camera's original
        // file is left where it is.
        Bitmap originbitmap = BitmapFactory.decodeFile(mTakeCameraPhotoPath);
        Bitmap bitmap = CommonUtils.rotateBitmap(mTakeCameraPhotoPath, originbitmap, rotation);
        mTakeCameraPhotoPath = new FileStorage().createIconFile()
                .getAbsolutePath();
        CommonUtils.saveBitmapAsPng(bitmap, mTakeCameraPhotoPath);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like tapping outside: the activity finishes with null data, and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
