/*
 * Runs the account settings screen: rows open the address and phone web pages, the password and
 * user-name screens, the about screen, an upgrade check, and a logout confirmation that clears the
 * stored user when confirmed. Changing the avatar goes through GetPicturePopupWindow;
 * onActivityResult routes the camera, album and crop results to onconfirm, which produces an image
 * path, hands it to CropperActivity, and after cropping shows the image as a circle and uploads
 * it. imgPath and the popup's cameraStr are the state shared across these steps, so both are saved
 * and restored with the instance. A CODE3 event from the bus shows its String payload as a toast.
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
import com.qr.app.upgrade.sdk.UpgradeApp;
import com.qr.yiai.R;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.AccountSettingBean;
import com.qr.yiai.cusview.popupwindow.GetPicturePopupWindow;
import com.qr.yiai.fragment.dialog.AlertDialog;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.CompressImage;
import com.qr.yiai.tools.DateUtil;
import com.qr.yiai.tools.GlideCircleTransform;
import com.qr.yiai.tools.ImageTools;
import com.qr.yiai.tools.LogUtil;
import com.qr.yiai.tools.MD5Util;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.Tools;
import com.qr.yiai.tools.UploadUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;
import com.qr.yiai.webview.CommonWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class AccountSettingActivity extends BaseActivity implements AlertDialog.OnClickListener {
	private RelativeLayout top_bar;
	private ImageView top_bar_backImg;
	private ImageView top_bar_helpImg;
	private TextView top_bar_titleTv;// 标题
	private TextView top_bar_rightTv;
	private RelativeLayout relative1;
	private RelativeLayout relative;
	private RelativeLayout relative2;
	private RelativeLayout relative3;
	private RelativeLayout relative5;
	private RelativeLayout relative6;
	private RelativeLayout relative7;
	private RelativeLayout relative8;
	private TextView tv8;
	private TextView logout;
	private GetPicturePopupWindow picturePopup;
	private ImageView userPhoto;
	/**
	 * Path of the image to crop and then upload; the camera and album branches of onconfirm set it
	 * and the crop branch reads it, so it must survive recreation.
	 */
	String imgPath = "";
	/**
	 * Path last passed to showPicture.
	 */
	private String imgStr = "";
	/**
	 * Set by getdatas when the settings request returns data.
	 */
	private AccountSettingBean accountSettingBean;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_account_setting;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected void initView() {
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
		top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
		top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
		top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);
		top_bar_titleTv.setText("设置");
		top_bar_rightTv.setVisibility(View.GONE);
		top_bar_helpImg.setVisibility(View.GONE);
		top_bar_backImg.setOnClickListener(this);

		relative1 = (RelativeLayout) findViewById(R.id.relative1);
		relative = (RelativeLayout) findViewById(R.id.relative);
		relative2 = (RelativeLayout) findViewById(R.id.relative2);
		relative3 = (RelativeLayout) findViewById(R.id.relative3);
		relative5 = (RelativeLayout) findViewById(R.id.relative5);
		relative6 = (RelativeLayout) findViewById(R.id.relative6);
		relative7 = (RelativeLayout) findViewById(R.id.relative7);
		relative8 = (RelativeLayout) findViewById(R.id.relative8);
		relative.setOnClickListener(this);
		relative1.setOnClickListener(this);
		relative2.setOnClickListener(this);
		relative3.setOnClickListener(this);
		relative5.setOnClickListener(this);
		relative6.setOnClickListener(this);
		relative7.setOnClickListener(this);
		relative8.setOnClickListener(this);

		tv8 = (TextView) findViewById(R.id.tv8);
		// The version label gets a V prefix, so version 1.2 shows as V1.2.
		tv8.setText("V" + Tools.getCurrentVersionName());
		logout = (TextView) findViewById(R.id.logout);
		logout.setOnClickListener(this);
		userPhoto = (ImageView) findViewById(R.id.userPhoto);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Posts the default ParamUtil parameters to the settings URL and parses the reply as
	 * AccountSettingBean; a null result shows a failure toast instead of storing the bean.
	 */
	private void getdatas() {
		Map<String, Object> map = ParamUtil.init();
		CallNet.callNetNohttp(ParamUtil.createMy(URLs.MY_SETTING, map),
				new ConnectTask<AccountSettingBean>(new TypeToken<AccountSettingBean>() {
				}, this) {
					@Override
					public void onSuccess(AccountSettingBean rsData, int eCode, String eMsg) {
						// Loading is closed first on each success path, including the one with
						// null data.
						super.closeLoading();
						if (rsData == null) {
							SnackbarUtils.showToastTop(AccountSettingActivity.this, "数据获取失败！");
						} else {
							accountSettingBean = rsData;
							updateUI(rsData);
						}
					}

					@Override
					public void onFailure(int eCode, String eMsg) {
						// Failures are left to ConnectTask's own handling.
						super.onFailure(eCode, eMsg);
					}
				});
	}

	@Override
	protected void initDatas() {

	}

	private void updateUI(AccountSettingBean rsData) {
		if (rsData != null) {
			rsData.getReal_name();
		}
	}

	@Override
	protected boolean isRegisterEventBusHere() {
		// Returning true opts this screen in to event bus registration, which eventBusResult below
		// depends on.
		return true;
	}

	@Override
	protected void eventBusResult(EventCenter eventCenter) {
		switch (eventCenter.getEventCode()) {
		case EventCode.CODE3:
			// A CODE3 event must carry a String payload, or this cast throws ClassCastException.
			SnackbarUtils.showToastTop(AccountSettingActivity.this, (String) eventCenter.getData());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNetworkConnected(NetUtils.NetType type) {

	}

	@Override
	protected void onNetworkDisConnected() {

	}

	@Override
	public void onClick(View v) {
		// Shared by the branches that build an Intent before starting another screen.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.relative1:// 头像
			// The popup is kept in picturePopup because onconfirm and onSaveInstanceState later
			// read its camera fields.
			picturePopup = new GetPicturePopupWindow(AccountSettingActivity.this, userPhoto);
			break;
		case R.id.relative2:
			CommonWebView.startAct(this, "地址管理", "http://shop.example/mobile/user/address", "");
			break;
		case R.id.relative3:
			intent = new Intent(this, ModifyPWDActivity.class);
			intent.putExtra("flag", 0);
			startActivityNow(intent);
			break;
		case R.id.relative6:
			intent = new Intent(this, SetUserNameActivity.class);
			startActivityNow(intent);
			break;
		case R.id.relative5:
			CommonWebView.startAct(this, "", "http://shop.example/mobile/user/uptel", "");
			break;
		case R.id.relative8:
			UpgradeApp.checkUpgrade(this, true);
			break;
		case R.id.relative7:
			startActivityNow(AboutUsActivity.class);
			break;
		case R.id.relative:
			break;
		case R.id.logout:
			// Logout happens only in onYesClick, after the user confirms this dialog.
			AlertDialog logoutDialog = AlertDialog.newInstance("点击确认会退出当前登录，用户数据会清空！");
			logoutDialog.setOnClickListener(this);
			logoutDialog.show(getSupportFragmentManager(), "");
			break;
		case R.id.top_bar_leftImg:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	public void onYesClick() {
		// Logs out and clears the stored user through SpTools, then leaves this screen.
		ApplicationContext.getInstance().getSpTools().logout();
		ApplicationContext.getInstance().getSpTools().clearUser();
		onBackPressed();
	}

	@Override
	public void onNoClick() {

	}

	/**
	 * The camera, album or cropper may outlive this instance: the photo's name and the path being
	 * cropped go to the one that gets their result.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// cameraStr is written only when a popup exists; onRestoreInstanceState uses the key's
		// presence to decide whether to rebuild one.
		if (picturePopup != null) outState.putString("cameraStr", picturePopup.cameraStr);
		outState.putString("imgPath", imgPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The popup is rebuilt from the saved name rather than from a view, so the camera branch
		// of onconfirm has a popup to read after recreation.
		if (savedInstanceState.containsKey("cameraStr")) picturePopup = new GetPicturePopupWindow(this, savedInstanceState.getString("cameraStr"));
		// Falls back to an empty string, which makes the crop branch of onconfirm show its error
		// toast.
		imgPath = savedInstanceState.getString("imgPath", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so imgPath keeps its last value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GetPicturePopupWindow.TAKE_PICTURE: {// 打开相机
				Log.e("photo", "camear==");
				// onconfirm types 1, 2 and 3 stand for camera, album and crop.
				onconfirm(1, data);
				break;
			}
			case GetPicturePopupWindow.CHOOSE_PICTURE: { // 打开本地相册
				Log.e("photo", "picture==");
				onconfirm(2, data);
				break;
			}
			case GetPicturePopupWindow.PHOTOZOOM: { // 裁剪
				Log.e("photo", "coopreee====");
				onconfirm(3, data);
				break;

			}
			}
		}
	}

	/**
	 * Types 1 and 2 each end by setting imgPath and launching CropperActivity on it with the
	 * arguments 2 and 2; type 3 then uses imgPath, not the returned intent, to show and upload the
	 * cropped image.
	 */
	public void onconfirm(int iType, Intent data) {
		switch (iType) {
		case 1:// 拍照
			// When the camera file is missing nothing happens, not even a toast.
			if (picturePopup.cameraFile != null && picturePopup.cameraFile.exists()) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// A compressed copy of the photo is saved under hjm/picture on external
					// storage, named after cameraStr, and imgPath points to that copy, so the
					// cropper reads the compressed file rather than the raw camera file.
					Bitmap comprBitmap = CompressImage.getSmallPath(picturePopup.cameraFile.getAbsolutePath(),
							2073600, 500);
					ImageTools.savePhotoToSDCard(comprBitmap,
							Environment.getExternalStorageDirectory() + "/hjm/picture", picturePopup.cameraStr + ".jpg");
					imgPath = Environment.getExternalStorageDirectory() + "/hjm/picture/" + picturePopup.cameraStr
							+ ".jpg";
					try {
						CropperActivity.startAct(this, imgPath, 2, 2);
					} catch (Exception e) {
						LogUtil.e("截图异常！");
					}
				} else {
					SnackbarUtils.showToastTop(this, "未找到存储卡，无法存储照片！");
				}
			}
			break;
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						// getPicByUri turns the album Uri into a file path; an exception there or
						// while launching the cropper is logged and the flow stops.
						imgPath = picturePopup.getPicByUri(uri);
						CropperActivity.startAct(this, imgPath, 2, 2);
					} catch (Exception e) {
						LogUtil.e("截图异常！");
					}
				}
			}
			break;
		case 3:
			// imgPath is empty here when neither a camera nor an album step set it in this
			// instance or in its saved state.
			if (StringUtil.isEmpty(imgPath)) {
				SnackbarUtils.showToastTop(this, "截图异常！");
			} else {
				showPicture(imgPath);
			}
			break;
		}
	}

	private void showPicture(String imgstr) {// 展示照片
		this.imgStr = imgstr;
		uploadMyImg(imgStr);
	}

	/**
	 * 上传头像
	 * 
	 * @param photoImg
	 */

	private void uploadMyImg(String photoImg) {
		// The round preview is loaded before the file check below runs.
		settingMyImg(photoImg);
		final File file = new File(photoImg);
		if (!file.exists()) {
			SnackbarUtils.showToastTop(AccountSettingActivity.this, "图片获取失败！");
			return;
		}
		long time = DateUtil.getCurrentTime();
		Map<String, Object> parMap = new HashMap<>();
		// access_token=MD5(密钥+uid+time)
		String access_token = MD5Util.MD5("scrice=" + "YOUR_SECRET" + "&uid="
				+ ApplicationContext.getInstance().getSpTools().getUid() + "&time=" + time);
		// The token is an MD5 over the key, the uid and this same time value, both of which are
		// also sent as plain parameters.
		parMap.put("access_token", access_token);
		parMap.put("uid", ApplicationContext.getInstance().getSpTools().getUid());// 用户id
		parMap.put("time", time);// 访问时间
		final String uploadUrl = "http://shop.example/api/v1/user/uploadimg";
		// Uploads the file under the form field image, with the token, uid and time as extra
		// parameters.
		UploadUtil.getInstance().uploadFile(file, "image", uploadUrl, parMap);
	}

	/*
	 * 点击修改头像按钮后头像显示
	 */
	protected void settingMyImg(String photoImg) {
		// 圆形图片
		Glide.with(this).load(new File(photoImg)).transform(new GlideCircleTransform(this)).into(userPhoto);
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks and returns its bytes; the loop ends
	 * when read returns -1, and a missing file throws from the FileInputStream constructor.
	 */
	public static byte[] readStream(String imagepath) throws Exception {
		FileInputStream fs = new FileInputStream(imagepath);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = fs.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		fs.close();
		return outStream.toByteArray();
	}
}
