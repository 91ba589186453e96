/*
 * Runs the login screen: it reads a phone number and password, checks them locally, and sends the
 * phone with an MD5 hash of the password to the login endpoint. On success it stores the returned
 * user through the app's shared preference tools, posts CODE17 on the event bus, sets result code
 * 100 and closes. Every way of leaving applies the same slide-out animation pair. The back arrow
 * also posts CODE30, which MainActivity handles by switching its bottom bar to the home tab.
 */
package com.qr.yiai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.UserBean;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamBean;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.MD5Util;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.Tools;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class LoginActivity extends BaseActivity {
    private EditText phoneET,//手机号eT
    passwordET;//密码
    private TextView sureTV,//确定
    forgetTV,//忘记密码
    login_activity_registTV;//注册TV
    private ImageView top_bar_backImg;//返回箭头
    private TextView top_bar_titleTv, top_bar_rightTv;

    //不带结果跳转到这个Activity
    public static void startAct(Activity paramAct) {
        Intent intent = new Intent(paramAct, LoginActivity.class);
        // Callers that need no result come through here, so whatever result this screen sets never
        // reaches them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramAct.startActivity(intent);
        paramAct.overridePendingTransition(R.anim.login_in_top, R.anim.login_bg_bottom);
    }

    //去登录，得到结果
    public static void startForReusltAct(Activity paramAct, int tag) {
        Intent intent = new Intent(paramAct, LoginActivity.class);
        // tag becomes the request code; the caller only receives result 100 with isRefresh=true
        // after a successful login, and any other exit leaves the result unset.
        paramAct.startActivityForResult(intent, tag);
        paramAct.overridePendingTransition(R.anim.login_in_top, R.anim.login_bg_bottom);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.login_activity;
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
        top_bar_backImg = (ImageView) findViewById(R.id.top_bar_leftImg);
        top_bar_titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) findViewById(R.id.top_bar_rightTv);

        // The top-bar register entry gets text and a listener but is then hidden, so registration
        // is reached through login_activity_registTV; both ids share one branch in onClick.
        top_bar_rightTv.setText("注册");
        top_bar_rightTv.setTextSize(16f);
        top_bar_rightTv.setOnClickListener(this);
        top_bar_rightTv.setVisibility(View.GONE);

        top_bar_titleTv.setText("登录");
        top_bar_backImg.setOnClickListener(this);
        phoneET = (EditText) findViewById(R.id.login_activity_phoneET);
        sureTV = (TextView) findViewById(R.id.login_activity_sureTV);
        forgetTV = (TextView) findViewById(R.id.login_activity_forgetTV);
        login_activity_registTV = (TextView) findViewById(R.id.login_activity_registTV);
        passwordET = (EditText) findViewById(R.id.login_activity_passwordET);
        sureTV.setOnClickListener(this);
        forgetTV.setOnClickListener(this);
        login_activity_registTV.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the slide-in animations passed by startAct and startForReusltAct, so the
        // screen leaves the way it came in.
        overridePendingTransition(R.anim.login_bg_bottom, R.anim.login_out_top);

    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return true;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {
        // Codes not listed here are ignored; CODE2 shows a registration-succeeded notice and
        // CODE18 a password-changed notice.
        switch (eventCenter.getEventCode()) {
            case EventCode.CODE2:
                SnackbarUtils.showToastTop(this, "注册成功！");
                break;
            case EventCode.CODE18:
                SnackbarUtils.showToastTop(this, "登录密码修改成功！");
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
    public void onBackPressed() {
        // Calls super.finish rather than the overridden finish, so the exit animation on the next
        // line is applied once, not twice.
        super.finish();
        overridePendingTransition(R.anim.login_bg_bottom, R.anim.login_out_top);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                // The screen closes first and CODE30 is posted afterwards, which tells
                // MainActivity to show its home tab.
                onBackPressed();
                //返回一下
                EventBus.getDefault().post(new EventCenter<>(EventCode.CODE30));
                break;
            case R.id.top_bar_rightTv://注册
            case R.id.login_activity_registTV://注册
                startActivityNow(RegisterActivity.class);
                break;
            case R.id.login_activity_forgetTV://忘记密码
                startActivityNow(ForgetLoginPasswordActivity.class);
                break;
            case R.id.login_activity_sureTV://登录
                // Both inputs are trimmed, so a password of six spaces counts as empty and is
                // rejected before the length check.
                String phonestr = phoneET.getText().toString().trim();
                String passwordstr = passwordET.getText().toString().trim();
                if (StringUtil.isEmpty(phonestr)) {
                    SnackbarUtils.showToastTop(this, "请输入手机号!");
                    return;
                } else if (StringUtil.isEmpty(passwordstr)) {
                    SnackbarUtils.showToastTop(this, "请输入密码!");
                    return;
                } else if (passwordstr.length() < 6 || passwordstr.length() > 18) {
                    SnackbarUtils.showToastTop(this, "密码位数为6到18位之间!");
                    return;
                }
                login(phonestr, passwordstr);
                break;
        }

    }

    /**
     * 封装登录
     */
    private void login(String phonestr, String passwordstr) {

        Map<String, Object> map = ParamUtil.init();
        map.put("user_mobile", phonestr);
        // Only the hash of the trimmed password goes into the request, never the plain text.
        map.put("user_pass", MD5Util.MD5(passwordstr));
        ParamBean url = ParamUtil.create(URLs.login, map);
        // The TypeToken tells ConnectTask to parse the response into a UserBean; this activity is
        // passed along with it.
        CallNet.callNetNohttp(url, new ConnectTask<UserBean>(new TypeToken<UserBean>() {
        }, this) {
            @Override
            public void onSuccess(UserBean rsData, int eCode, String eMsg) {
                super.onSuccess(rsData, eCode, eMsg);
                // A null body after a successful call leaves the screen open with no notice beyond
                // what the super call does.
                if (rsData != null) {
                    SnackbarUtils.showToastTop(LoginActivity.this, "登录成功!");
                    // The user is stored before CODE17 is posted, so listeners that react to
                    // CODE17 can already read the logged-in state; setResult must come before
                    // onBackPressed or the result would not be attached when the screen finishes.
                    ApplicationContext.getInstance().getSpTools().login(rsData);
                    EventBus.getDefault().post(new EventCenter<>(EventCode.CODE17));
                    setResult(100, Tools.getBooleanIntent("isRefresh", true));
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                // The failure message is logged and then handed to ConnectTask's own failure
                // handling.
                Log.d("TAG", eMsg);
                super.onFailure(eCode, eMsg);
            }
        });

    }

}
