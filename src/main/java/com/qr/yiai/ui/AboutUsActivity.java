/*
 * Shows the About Us screen: a top bar with only its title and back button, the current version
 * name in two labels, and three rows that open the company introduction page, open the service
 * agreement page, or check for an update. The update check registers PgyUpdateManager with a
 * listener that, when an update is reported, shows a non-cancelable UpdateDialogFragment built
 * from the result's download URL and release note. That dialog reports back through
 * updateDialogFragmentConfirm, which starts the download of the URL it is given. The BaseActivity
 * hooks for events and network changes are left empty.
 */
package com.qr.yiai.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.fragment.dialog.UpdateDialogFragment;
import com.qr.yiai.tools.H5Tools;
import com.qr.yiai.tools.LogUtil;
import com.qr.yiai.tools.Tools;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

public class AboutUsActivity extends BaseActivity implements UpdateDialogFragment.updateDialogFragmentCallback{

	private RelativeLayout top_bar;
	private ImageView top_bar_backImg;
	private ImageView top_bar_helpImg;
	private TextView top_bar_titleTv;//标题
	private TextView top_bar_rightTv;
	private ImageView icon;
	private TextView currentVersion1;
	private TextView currentVersion2;
	private RelativeLayout relative1;
	private RelativeLayout relative2;
	private RelativeLayout relative3;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_about_us;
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
		top_bar_titleTv.setText("关于我们");
		top_bar_rightTv.setVisibility(View.GONE);
		top_bar_helpImg.setVisibility(View.GONE);
		// The activity itself handles the clicks; onClick switches on the view id.
		top_bar_backImg.setOnClickListener(this);
		
		icon = (ImageView)findViewById(R.id.icon);
		currentVersion1 = (TextView) findViewById(R.id.currentVersion1);
		currentVersion2 = (TextView)findViewById(R.id.currentVersion2);
		relative1 = (RelativeLayout) findViewById(R.id.relative1);
		relative2 = (RelativeLayout) findViewById(R.id.relative2);
		relative3 = (RelativeLayout) findViewById(R.id.relative3);
		relative1.setOnClickListener(this);
		relative2.setOnClickListener(this);
		relative3.setOnClickListener(this);

		// One version string fills both labels, each prefixed with V, so a version name of 1.2
		// shows as V1.2.
		String currenVersion = Tools.getCurrentVersionName();
		currentVersion1.setText("V"+currenVersion);
		currentVersion2.setText("V"+currenVersion);
	}

	@Override
	protected void initDatas() {
		
	}


	@Override
	protected boolean isRegisterEventBusHere() {
		// Returning false means this screen does not opt in to event bus registration.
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
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.relative1:
			H5Tools.GetH5Url(this, URLs.COMPANY_INFO, "公司介绍");
			break;
		case R.id.relative2:
			H5Tools.GetH5Url(this, URLs.COMPANY_FUXIEYI, "服务协议");
			break;
		case R.id.relative3:
			checkForUpdate();
			break;
		case R.id.top_bar_leftImg:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void checkForUpdate() {
		try{
			// Crash reporting is registered on every update check; an exception is only logged, so
			// the update check still goes ahead.
			PgyCrashManager.register(this);
		}catch(Exception e){
			LogUtil.e("蒲公英异常！");
		}
		// A new listener is built on each tap and kept in the field below, and each tap registers
		// with the update manager again.
		updateManagerListener=new UpdateManagerListener(){
			@Override
			public void onUpdateAvailable(final String result) {
				// The SDK's result string is parsed into an AppBean whose download URL and release
				// note are handed to the dialog.
				AppBean appBean=getAppBeanFromString(result);//产生一个apkbean
				UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(appBean.getDownloadURL(),appBean.getReleaseNote());
				updateDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
				// The dialog cannot be dismissed by back or outside taps, so it closes only
				// through its own actions.
				updateDialogFragment.setCancelable(false);
				updateDialogFragment.show(fragmentManager, "updateDialogFragment");
			}
			@Override
			public void onNoUpdateAvailable() {
			}
		};
		try{
			// The second argument is the authority string passed to the SDK; an exception here is
			// logged and no dialog appears.
			PgyUpdateManager.register(this,"com.qr.yiai.provider",updateManagerListener);
		}catch(Exception e){
			LogUtil.e("蒲公英异常！");
		}
	}

	/**
	 * Holds the listener created by the most recent update check.
	 */
	private UpdateManagerListener updateManagerListener;

	@Override
	public void updateDialogFragmentConfirm(String downloadURL) {
		try{
			// Starts the SDK download for the URL the dialog passes back; any exception is
			// swallowed without telling the user.
			UpdateManagerListener.startDownloadTask(this, downloadURL);
		}catch(Exception e){
		}
	}
}
