/*
 * Shows a popup at the bottom of the screen with camera, album and cancel buttons; the popup
 * closes after each button runs. The camera path makes a timestamp-named jpg under external
 * storage and gives it to the camera intent. It keeps the name in cameraStr and the File in
 * cameraFile, so the caller can read the photo once the TAKE_PICTURE result arrives. The album
 * path only starts a picker. The second constructor rebuilds cameraFile from a saved name without
 * showing anything, and getPicByUri compresses an album pick into a new file and returns its path.
 */
package com.qr.yiai.cusview.popupwindow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.permissions.CheckPermissions;
import com.qr.yiai.tools.CompressImage;
import com.qr.yiai.tools.ImageTools;
import com.qr.yiai.tools.LogUtil;
import com.qr.yiai.tools.PictureHelper;
import com.qr.yiai.tools.Tools;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen picker with camera, album and cancel buttons, shown as soon as it is constructed
 * with a parent view.
 * Results reach the activity's onActivityResult under TAKE_PICTURE or CHOOSE_PICTURE.
 */
@SuppressWarnings("deprecation")
public class GetPicturePopupWindow extends PopupWindow {

    /**
     * Used for permission checks and snackbars, and as the launcher for both intents.
     */
    private BaseActivity activity;
    /**
     * Collects the timestamp name of each camera or compressed file this popup creates.
     */
    private ArrayList<String> deletPicStr = new ArrayList<>();

    public static final int TAKE_PICTURE = 0;
    public static final int CHOOSE_PICTURE = 1;
    public static final int PHOTOZOOM = 2;
    /**
     * Null until selectPicFromCamera or the restoring constructor sets it.
     */
    public File cameraFile;
    /**
     * Empty until a capture starts; it then holds the millisecond timestamp used as the jpg name.
     */
    public String cameraStr = "";

    public GetPicturePopupWindow(final BaseActivity activity, final View parent) {
        Tools.finishEdit(activity);
        this.activity = activity;
        View view = View.inflate(activity, R.layout.picture_popupwindow, null);
        // an_out is final because the shadow click listener plays it; the other two animations run
        // only once, here.
        final Animation an_out = AnimationUtils.loadAnimation(activity, R.anim.up_to_down_out);
        Animation an_linear = AnimationUtils.loadAnimation(activity, R.anim.down_to_up_in);
        Animation an_gone = AnimationUtils.loadAnimation(activity, R.anim.no_to_yes_alpha);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        final View shadowView = view.findViewById(R.id.picture_popupwindow_view);
        // The shadow fades in while the button panel slides up from below.
        shadowView.startAnimation(an_gone);
        ll_popup.startAnimation(an_linear);

        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_popup.startAnimation(an_out);
                dismiss();
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets this focusable popup close on outside touches and the back
        // key on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // The popup is shown during construction, so callers only create the object; the buttons
        // are wired afterwards on the same inflated tree.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        TextView bt1 = (TextView) view.findViewById(R.id.picture_popupwindow_cameraBtn);
        TextView bt2 = (TextView) view.findViewById(R.id.picture_popupwindow_PhotoBtn);
        TextView bt3 = (TextView) view.findViewById(R.id.picture_popupwindow_cancelBtn);
        bt1.setText("拍照");
        bt2.setText("从相册选取");
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while starting the camera is logged and leads to the camera
                // permission request; the popup closes in either case.
                try {
                    selectPicFromCamera();
                } catch (Exception e) {
                    LogUtil.e("拍照异常！" + e.getMessage());
                    e.printStackTrace();
                    CheckPermissions.getInstance(activity).camera();
                }
                dismiss();
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Album failures are only logged before the popup closes.
                try {
                    selectPicFromLocal();
                } catch (Exception e) {
                    LogUtil.e("相册异常！");
                }
                dismiss();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A popup that is not shown, for a screen recreated while the camera or album it started was
     * open: it holds the photo name the first popup chose, so the result finds the camera's file.
     */
    public GetPicturePopupWindow(BaseActivity activity, String cameraStr) {
        // The name must be the cameraStr the first popup produced, or cameraFile points at a
        // different file than the camera wrote.
        this.activity = activity;
        this.cameraStr = cameraStr;
        cameraFile = new File(Environment.getExternalStorageDirectory() + "/yiai/picture", cameraStr + ".jpg");
    }

    /**
     * 拍照选取照片
     */
    public void selectPicFromCamera() {
        // When storage() returns false nothing is launched, yet the calling button still dismisses
        // the popup.
        boolean storage = CheckPermissions.getInstance(activity).storage();
        if (storage) {
            if (!ImageTools.checkSDCardAvailable()) {
                SnackbarUtils.showToastTop(activity, "内存卡不存在!");
                return;
            }
            // The name is the current milliseconds, e.g. 1234567890123 gives <external
            // storage>/yiai/picture/1234567890123.jpg.
            cameraStr = "" + System.currentTimeMillis();
            deletPicStr.add(cameraStr);

            cameraFile = new File(Environment.getExternalStorageDirectory() + "/yiai/picture", cameraStr + ".jpg");
            // The directory is created before launch because the camera writes straight to this
            // path.
            cameraFile.getParentFile().mkdirs();
            // With EXTRA_OUTPUT set, the full-size image is written to cameraFile instead of being
            // returned in the result intent.
            activity.startActivityForResult(new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(cameraFile)), TAKE_PICTURE
            );
        }
    }

    public void selectPicFromLocal() {
        boolean storage = CheckPermissions.getInstance(activity).storage();
        if (storage) {
            Intent intent = null;
            // Below API 19 a generic image content request is used, and from 19 the MediaStore
            // picker; both report under CHOOSE_PICTURE.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            activity.startActivityForResult(intent, CHOOSE_PICTURE);
        }
    }


    /**
     * Resolves the picked URI to a file path, compresses it with CompressImage using the limits
     * 2073600 and 500, and saves the bitmap under a new timestamp name. It returns a path built
     * from the same directory and name as the save call.
     */
    public String getPicByUri(Uri selectedImage) {
        Bitmap compressBitmap = CompressImage
                .getSmallPath(
                        PictureHelper.getPath(activity,
                                selectedImage), 2073600, 500);
        String tempStr = "" + System.currentTimeMillis();
        deletPicStr.add(tempStr);
        ImageTools.savePhotoToSDCard(compressBitmap, Environment.getExternalStorageDirectory() + "/dyj/picture", tempStr
                + ".jpg");
        return Environment.getExternalStorageDirectory() + "/dyj/picture/"
                + tempStr + ".jpg";
    }

}
