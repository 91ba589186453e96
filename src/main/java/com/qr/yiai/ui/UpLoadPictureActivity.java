/*
 * Lets the user pick a photo with the camera or from the album, crop it, preview it and upload it;
 * with flag 2 it instead shows an existing photo read-only. Tapping the image or the add icon
 * opens a GetPicturePopupWindow, and onActivityResult handles its three outcomes in turn: a camera
 * shot is compressed, saved and sent to the cropper, an album pick is resolved to a path and sent
 * to the cropper, and the crop result is shown. Every step records or reads the same imgPath,
 * which also survives recreation with the popup's cameraStr. Confirm uploads the file at imgPath,
 * then posts an event and closes the screen.
 */
package com.qr.yiai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.cusview.popupwindow.GetPicturePopupWindow;
import com.qr.yiai.fragment.dialog.AlertDialog;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.CompressImage;
import com.qr.yiai.tools.ImageTools;
import com.qr.yiai.tools.LogUtil;
import com.qr.yiai.tools.ScreenUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

public class UpLoadPictureActivity extends BaseActivity implements AlertDialog.OnClickListener {

    private ImageView top_bar_backImg, top_bar_helpImg;
    private RelativeLayout top_bar, upLoadPicRelative, relativeLayout1, relativeLayout2;
    private TextView top_bar_titleTv, top_bar_rightTv;
    private ImageView step1, step2, img, addIV;
    private TextView tip, tv1, tv3, confirmTv;
    private GetPicturePopupWindow picturePopup;
    /**
     * Display mode from the extras; 2 turns on the read-only review layout in initView and
     * measureView.
     */
    private int flag;
    /**
     * Remote photo location, loaded into img only in review mode.
     */
    private String photo = "";
    /**
     * Local file of the chosen photo, empty until the camera or album case fills it; confirm
     * refuses to upload while it is empty.
     */
    private String imgPath = "";
    private String imgStr = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_up_load_picture;
    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Each key is read only if present, so the defaults of 0 and empty stay otherwise.
        if(extras.containsKey("flag"))
            flag = extras.getInt("flag");
        if(extras.containsKey("photo"))
            photo = extras.getString("photo");
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);

        top_bar_titleTv.setText("上传照片");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);

        upLoadPicRelative = (RelativeLayout) findViewById(R.id.upLoadPicRelative);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        step1 = (ImageView) findViewById(R.id.step1);
        step2 = (ImageView) findViewById(R.id.step2);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv3 = (TextView) findViewById(R.id.tv3);
        tip = (TextView) findViewById(R.id.tip);
        confirmTv = (TextView) findViewById(R.id.confirmTv);
        confirmTv.setOnClickListener(this);

        // Sizing runs before the review branch below, so flag is already set when the delayed
        // layout callback reads it.
        measureView();

        addIV = (ImageView) findViewById(R.id.addIV);
        img = (ImageView) findViewById(R.id.img);

        img.setOnClickListener(this);
        addIV.setOnClickListener(this);

        // Review mode: the title changes, the server photo is shown with a placeholder, and every
        // way to pick or upload a photo is hidden or disabled.
        if(flag == 2) {
            top_bar_titleTv.setText("照片审核");
            Glide.with(this).load(photo).placeholder(R.mipmap.default5).into(img);
            addIV.setVisibility(View.GONE);
            img.setClickable(false);
            confirmTv.setVisibility(View.GONE);
        }
    }

    private void measureView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) upLoadPicRelative.getLayoutParams();
        // The upload area is three fifths of the screen width, and its height keeps the screen's
        // aspect ratio scaled by 5/6; on a 1080x1920 screen width = 1080/5*3 = 648 and height =
        // (1920*648/1080)*5/6 = 1152*5/6 = 960.
        final int width = ScreenUtil.getScreenWidth(this) / 5 * 3;
        int height = (ScreenUtil.getScreenHeight(this) * width / ScreenUtil.getScreenWidth(this)) * 5 / 6;
        params.width = width;
        params.height = height;
        upLoadPicRelative.setLayoutParams(params);

        ViewTreeObserver vto = relativeLayout1.getViewTreeObserver();
        // The step icon and label widths are 0 until layout has run, so the step row is sized only
        // once, after the first global layout pass. The extra post delays the reads a little further.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                relativeLayout1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                relativeLayout1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int imgWidth = step1.getWidth();
                        int testWidth1 = tv1.getWidth();
                        int testWidth2 = tv3.getWidth();
                        int screenWidth = ScreenUtil.getScreenWidth(UpLoadPictureActivity.this);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout1.getLayoutParams();
                        // The step row is the upload area's width plus one step icon's width.
                        params.width = width + imgWidth;
                        relativeLayout1.setLayoutParams(params);

                        // The leftover width beside the three-fifths area is split in half, less
                        // each label's own width; on a 1080 screen with tv1 100 wide, leftPadding
                        // = (1080-648-100)/2 = 166.
                        int leftPadding = (screenWidth - (screenWidth / 5 * 3) - testWidth1) / 2;
                        int rightPadding = (screenWidth - (screenWidth / 5 * 3) - testWidth2) / 2;
                        relativeLayout2.setPadding(leftPadding, 0, rightPadding, 0);
                        // In review mode the second step shows its uploading_on_3x image.
                        if(flag == 2) {
                            step2.setImageResource(R.mipmap.uploading_on_3x);
                        }
                        // Both rows are made visible only after their sizes are set.
                        relativeLayout1.setVisibility(View.VISIBLE);
                        relativeLayout2.setVisibility(View.VISIBLE);
                    }
                }, 1);
            }
        });
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initDatas() {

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
        switch (v.getId()){
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            case R.id.confirmTv:
                // An empty imgPath means neither the camera nor the album case has run yet.
                if(imgPath.equals("")) {
                    SnackbarUtils.showToastTop(this, "请上传图片！");
                    return;
                }
                showPicture(imgPath);
                break;
            case R.id.img:
            case R.id.addIV:
                // A new popup replaces any earlier one, and onActivityResult reads its cameraFile,
                // cameraStr and getPicByUri, so the latest popup is the one that matters.
                picturePopup = new GetPicturePopupWindow(this, img);
                // Confirm is hidden while the popup is open and comes back when it is dismissed.
                confirmTv.setVisibility(View.INVISIBLE);
                picturePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        confirmTv.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }
    }

    /**
     * The camera, album or cropper may outlive this instance: the photo's name and the path being
     * cropped go to the one that gets their result.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // cameraStr is saved only when a popup exists, so the key's presence on restore shows
        // there was one.
        if (picturePopup != null) outState.putString("cameraStr", picturePopup.cameraStr);
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilding the popup from cameraStr leaves picturePopup non-null for onActivityResult,
        // which dereferences it in the camera and album cases.
        if (savedInstanceState.containsKey("cameraStr")) picturePopup = new GetPicturePopupWindow(this, savedInstanceState.getString("cameraStr"));
        // Missing key falls back to empty, the same as nothing picked.
        imgPath = savedInstanceState.getString("imgPath", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Anything not RESULT_OK is ignored.
                case GetPicturePopupWindow.TAKE_PICTURE: // 拍摄
                    // Nothing happens if the camera file is absent or was never created.
                    if (null != picturePopup.cameraFile && picturePopup.cameraFile.exists()) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // The camera file is compressed with the limits 1920 * 1080 and 500,
                            // saved as cameraStr plus .jpg under hjm/picture on external storage,
                            // and imgPath then points at that saved copy rather than the raw
                            // camera file.
                            Bitmap bitmap_temp = CompressImage.getSmallPath(picturePopup.cameraFile.getAbsolutePath(), 1920 * 1080, 500);
                            ImageTools.savePhotoToSDCard(bitmap_temp, Environment.getExternalStorageDirectory() + "/hjm/picture", picturePopup.cameraStr + ".jpg");
                            imgPath = Environment.getExternalStorageDirectory() + "/hjm/picture/" + picturePopup.cameraStr + ".jpg";
                            try {
                                // 摄像截图
                                CropperActivity.startAct(this, imgPath, 2, 2);
                            } catch (Exception e) {
                                LogUtil.e("截图异常！");
                            }
                        } else {
                            SnackbarUtils.showToastTop(this, "未找到存储卡，无法存储照片！");
                        }
                    }
                    break;
                case GetPicturePopupWindow.CHOOSE_PICTURE: // 相册
                    if (null != data) {
                        Uri uri = data.getData();
                        if (null != uri) {
                            try {
                                // The album Uri is turned into a file path by the popup, and that
                                // path becomes imgPath before cropping.
                                imgPath = picturePopup.getPicByUri(uri);
                                // 相册截图
                                CropperActivity.startAct(this, imgPath, 2, 2);
                            } catch (Exception e) {
                                LogUtil.e("截图异常！");
                            }
                        }
                    }
                    break;
                case GetPicturePopupWindow.PHOTOZOOM:// 截图
                    // The crop case trusts imgPath from the earlier step; if it is empty, as when
                    // nothing was recorded, only a message is shown.
                    if (StringUtil.isEmpty(imgPath)) {
                        SnackbarUtils.showToastTop(this, "截图异常！");
                        return;
                    }
                    // The picture shown after cropping is read from imgPath itself.
                    settingMyImg(imgPath);
                    break;
            }
        }
    }


    private void showPicture(String picture) {
        // imgStr keeps the last path sent for upload.
        imgStr = picture;
        uploadMyImg(imgStr);
    }


    private void uploadMyImg(String cameraPhotoPath) {
        File f = new File(cameraPhotoPath);
        // The upload stops with a message if the file is no longer on disk.
        if (!f.exists()) {
            SnackbarUtils.showToastTop(this, "图片获取失败！");
            return;
        }
        Map<String, Object> uploadMap = ParamUtil.init();
        // The File object itself goes into the request parameters under uploadfile.
        uploadMap.put("uploadfile", f);
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.UPLOAD_AUTHENTICATE, uploadMap), new ConnectTask<NetResult>(new TypeToken<NetResult>() {
        }, this) {
            @Override
            public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                super.onSuccess(rsData, eCode, eMsg);
                // Other subscribers are told with the plain integer 25; this activity does not
                // register on the bus itself.
                EventBus.getDefault().post(25);
                // The screen closes only on success; failure is left to the base ConnectTask
                // handling.
                onBackPressed();
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                super.onFailure(eCode, eMsg);
            }
        });
    }

    protected void settingMyImg(String iconPicUrl) {
        // The image is loaded from the local file; the add icon becomes INVISIBLE, keeping its
        // space, and the tip is removed entirely.
        Glide.with(this).load(new File(iconPicUrl)).into(img);
        addIV.setVisibility(View.INVISIBLE);
        tip.setVisibility(View.GONE);
    }


    @Override
    public void onYesClick() {
        // Opens the picker the same way a tap on the image or add icon does, with confirm hidden
        // until the popup is dismissed.
        picturePopup = new GetPicturePopupWindow(this, img);
        confirmTv.setVisibility(View.INVISIBLE);
        picturePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                confirmTv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onNoClick() {

    }
}
