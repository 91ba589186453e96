/*
 * Lets the user replace their profile picture: it shows the icon URL passed in the extras, and a
 * tap opens GetPicturePopupWindow to take a photo or pick one from the gallery. The chosen file's
 * path goes into imgPath, and CropperActivity crops it to a fixed 2:2 frame. When the crop returns
 * RESULT_OK, the file at imgPath is uploaded as a form field to URLs.USER_CENTER. A non-null
 * server reply makes the image view show the local file as a circle. The popup and imgPath carry
 * state across these steps, and both pass through onSaveInstanceState so results that arrive after
 * a recreation still find them.
 */
package com.qr.yiai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.cusview.popupwindow.GetPicturePopupWindow;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.CompressImage;
import com.qr.yiai.tools.GlideCircleTransform;
import com.qr.yiai.tools.ImageTools;
import com.qr.yiai.tools.LogUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.io.File;
import java.util.Map;

/**
 * 修改头像
 */
public class ChangeheadIconActivity extends BaseActivity {
    private GetPicturePopupWindow popupWindow;
    private RelativeLayout relative;
    private ImageView img;
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;// 返回按钮
    private ImageView top_bar_helpImg;// 帮助按钮
    private TextView top_bar_rightTv;
    private TextView top_bar_titleTv;// 标题
    /**
     * Icon URL from the "icon" extra. It stays empty if the extra is missing, and Glide is still
     * given it in initView.
     */
    private String icon = "";
    /**
     * Path of the picture being cropped and uploaded. The camera and gallery branches of
     * onActivityResult write it, and it is read again when the crop result comes back, because
     * CropperActivity returns no path.
     */
    private String imgPath = "";
    private String imgStr = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_changehead_icon;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras.containsKey("icon"))
            icon = extras.getString("icon");
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("头像设置");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);

        relative = (RelativeLayout) findViewById(R.id.relative);
        relative.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.icon);
        // The starting icon is loaded plain, without the circle transform that settingMyImg
        // applies after an upload.
        Glide.with(this).load(icon).into(img);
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
            case R.id.relative:
                // Each tap builds a new popup and replaces the field, so onActivityResult reads
                // cameraFile, cameraStr and getPicByUri from the most recent one.
                popupWindow = new GetPicturePopupWindow(this, img);
                break;
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            default:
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
        if (popupWindow != null) outState.putString("cameraStr", popupWindow.cameraStr);
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A popup is rebuilt from the saved photo name alone, and only when one was saved, so the
        // TAKE_PICTURE branch can read cameraFile and cameraStr again. imgPath falls back to
        // empty, so the PHOTOZOOM branch then shows the crop error toast rather than uploading.
        if (savedInstanceState.containsKey("cameraStr")) popupWindow = new GetPicturePopupWindow(this, savedInstanceState.getString("cameraStr"));
        imgPath = savedInstanceState.getString("imgPath", "");
    }

    /**
     * Request codes: TAKE_PICTURE is the camera, CHOOSE_PICTURE the gallery, both started by
     * GetPicturePopupWindow, and PHOTOZOOM the crop result from CropperActivity.startAct. Results
     * other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //相机
                case GetPicturePopupWindow.TAKE_PICTURE:
                    // cameraFile and cameraStr come from the popup created in onClick, or from the
                    // one onRestoreInstanceState makes after a recreation.
                    if (popupWindow.cameraFile != null && popupWindow.cameraFile.exists()) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // Builds a reduced bitmap from the full camera file by passing 1920 *
                            // 1080 = 2,073,600 and 500 to CompressImage.getSmallPath. The saved
                            // copy of this bitmap, not the original shot, is what gets cropped and
                            // uploaded.
                            Bitmap smallBitmap = CompressImage.getSmallPath(popupWindow.cameraFile.getAbsolutePath(), 1920 * 1080, 500);
                            ImageTools.savePhotoToSDCard(smallBitmap, Environment.getExternalStorageDirectory() + "/" + "xxs" + "/" + "picture", popupWindow.cameraStr + ".jpg");
                            // Built from the same directory and file name given to
                            // savePhotoToSDCard just above, so imgPath names the saved copy. For
                            // example, cameraStr "abc" gives <external
                            // storage>/xxs/picture/abc.jpg.
                            imgPath = Environment.getExternalStorageDirectory() + "/" + "xxs" + "/" + "picture" + "/" + popupWindow.cameraStr + ".jpg";
                            Log.d("TAG", "dada");
                            //执行图片裁剪
                            try {
                                // Width and height of 2 and 2 make CropperActivity lock the frame
                                // to a square, and its result comes back as PHOTOZOOM.
                                CropperActivity.startAct(this, imgPath, 2, 2);
                            } catch (Exception e) {
                                LogUtil.e("截图异常！");
                            }
                        } else {
                            SnackbarUtils.showToastTop(this, "未找到存储卡，无法存储照片！");
                        }
                    }
                    break;
                //相册
                case GetPicturePopupWindow.CHOOSE_PICTURE:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            try {
                                // imgPath becomes the path getPicByUri resolves for the Uri.
                                // Unlike the camera branch, no compressed copy is made here.
                                imgPath = popupWindow.getPicByUri(uri);
                                CropperActivity.startAct(this, imgPath, 2, 2);
                            } catch (Exception e) {
                                LogUtil.e("截图异常！");
                            }
                        }
                    }
                    break;
                //裁剪结果
                case GetPicturePopupWindow.PHOTOZOOM:
                    // imgPath is the only link to the cropped file, because the crop result intent
                    // carries no data.
                    if (!StringUtil.isEmpty(imgPath)) {
                        showPicture(imgPath);
                        Log.d("TAG", imgPath);
                    } else {
                        /*表明裁剪异常*/
                        SnackbarUtils.showToastTop(this, "截图异常！");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //裁剪结果显示
    private void showPicture(String filePath) {
        imgStr = filePath;
        uploadMyImg(imgStr);
    }

    //FORM上传
    private void uploadMyImg(final String imgPath) {
        // The parameter shadows the imgPath field. It is final so the anonymous callback below can
        // capture it.
        File f = new File(imgPath);
        if (!f.exists()) {
            SnackbarUtils.showToastTop(this,
                    "图片获取失败！");
            return;
        }
        // The File itself goes in under "uploadfile", and the map is handed with URLs.USER_CENTER
        // to ParamUtil.createMy, whose result CallNet.callNetNohttp sends.
        Map<String, Object> uploadMap = ParamUtil.init();
        uploadMap.put("uploadfile", f);
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.USER_CENTER, uploadMap),
                new ConnectTask<NetResult>(new TypeToken<NetResult>() {
                }, this) {
                    @Override
                    public void onSuccess(NetResult rsData, int eCode,
                                          String eMsg) {
                        // Only a non-null reply updates the view, and it shows the local file just
                        // uploaded, not anything from the reply. super.onSuccess runs in both
                        // cases.
                        if (rsData != null) {
                            settingMyImg(imgPath);
                        }
                        super.onSuccess(rsData, eCode, eMsg);
                    }

                    @Override
                    public void onFailure(int eCode, String eMsg) {
                        super.onFailure(eCode, eMsg);
                    }
                });
    }

    //更换头像
    protected void settingMyImg(String netIconImg) {
        // Loads from a File rather than a URL string and crops it to a circle with
        // GlideCircleTransform.
        Glide.with(this).load(new File(netIconImg)).transform(new GlideCircleTransform(this)).into(img);
    }
}
