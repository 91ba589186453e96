/*
 * Crops an image file for a caller that starts it for result under PHOTOZOOM through startAct,
 * passing the path and, optionally, a frame width and height. initView sets up CropImageView with
 * a fixed ratio when both sizes came in and a free one otherwise, then loads the file. On confirm,
 * the cropped bitmap goes to ImageTools.savePhotoToSDCard with that same path, and an empty
 * RESULT_OK intent is returned. The caller must therefore read the result from the path it sent.
 */
package com.qr.yiai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.cusview.cropper.CropImageView;
import com.qr.yiai.cusview.popupwindow.GetPicturePopupWindow;
import com.qr.yiai.tools.ImageTools;
import com.qr.yiai.tools.LogUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

/**
 * 图像裁剪
 */
public class CropperActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    String fileStr = "";
    /**
     * -111 marks a size not given in the extras, and initView tests for it.
     */
    int width = -111;
    int height = -111;
    CropImageView cropImageView;
    TextView cancelTv;
    TextView confirmTv;
    Bitmap croppedImage;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cropper;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras.containsKey("filePath")) {
            fileStr = extras.getString("filePath");
        }
        if (extras.containsKey("width")) {
            width = extras.getInt("width");
        }
        if (extras.containsKey("height")) {
            height = extras.getInt("height");
        }
    }

    /**
     * This overload passes no size, so the crop frame stays free. Callers match the request
     * code PHOTOZOOM in onActivityResult.
     */
    public static void startAct(Activity activity, String imgPath) {
        try {
            Intent in = new Intent(activity, CropperActivity.class);
            in.putExtra("filePath", imgPath);
            activity.startActivityForResult(in, GetPicturePopupWindow.PHOTOZOOM);
            activity.overridePendingTransition(R.anim.activity_left_in,
                    R.anim.activity_left_out);
        } catch (Exception e) {

        }
    }

    /**
     * With ChangeheadIconActivity's 2 and 2, the frame is locked to a square. A failure to start
     * is only logged, so the caller gets no result.
     */
    public static void startAct(Activity activity, String imgPath, int width,
                                int height) {
        try {
            Intent in = new Intent(activity, CropperActivity.class);
            in.putExtra("filePath", imgPath);
            in.putExtra("width", width);
            in.putExtra("height", height);
            activity.startActivityForResult(in, GetPicturePopupWindow.PHOTOZOOM);
            activity.overridePendingTransition(R.anim.activity_left_in,
                    R.anim.activity_left_out);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
    }

    @Override
    protected void initView() {
        cancelTv = (TextView) findViewById(R.id.cropper_activity_cancelTv);
        confirmTv = (TextView) findViewById(R.id.cropper_activity_confirmTv);

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);

        cropImageView = (CropImageView) findViewById(R.id.cropper_activity_cropperImg);
        cropImageView.setGuidelines(2);
        // If either size is missing, the frame is free and starts at 1:1. For example,
        // startAct(activity, path) leaves both sizes at -111.
        if (width == -111 || height == -111) {
            cropImageView.setAspectRatio(1, 1);
            cropImageView.setFixedAspectRatio(false);
        } else {
            cropImageView.setAspectRatio(width, height);
            cropImageView.setFixedAspectRatio(true);
        }
        // The image is loaded only when BaseActivity has a nonzero mScreenWidth, and any exception
        // while loading is swallowed.
        if (mScreenWidth != 0) {
            try {
                cropImageView.setImageForFilePath(fileStr, mScreenWidth);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return false;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {

    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Going back without setResult returns RESULT_CANCELED, which ChangeheadIconActivity
            // ignores.
            case R.id.cropper_activity_cancelTv:
                onBackPressed();
                break;
            case R.id.cropper_activity_confirmTv:
                try {
                    croppedImage = cropImageView.getCroppedImage();
                    // If the crop is null or the path is empty, confirm does nothing and the
                    // screen stays open.
                    if (croppedImage != null) {
                        if (!StringUtil.isEmpty(fileStr)) {
                            ImageTools.savePhotoToSDCard(croppedImage,
                                    fileStr);
                            Intent in = new Intent();
                            setResult(RESULT_OK, in);
                            onBackPressed();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while cropping or saving closes the screen without setting a
                    // result.
                    onBackPressed();
                }
                break;
        }
    }
}
