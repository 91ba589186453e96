/*
 * Runs the sign-up screen. initView wires the title bar and the phone, SMS code, inviter code and
 * password fields, and sends their clicks to onClick. Asking for a code checks the phone number
 * and calls VerificationCodeTools, which answers through ver_success or ver_fail. ver_success
 * keeps the returned key in mKey and starts a background thread that ticks once per second; its
 * MSG_TIME_CODE and MSG_RESEND_CODE messages let handleMessage update the code button. The confirm
 * button checks every field and calls submit, and an EventCode.CODE2 event closes the screen.
 */
package com.qr.yiai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.VerificationCodeTools;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.util.Map;

/**
 * @Description 注册
 */
public class RegisterActivity extends BaseActivity implements VerificationCodeTools.Vercode_ResponseListener {
    //获取验证码等待时间
    public static final int MSG_TIME_CODE = 0;
    //重发获取验证码
    public static final int MSG_RESEND_CODE = 1;
    //标题
    private TextView top_bar_titleTv;
    //标题右侧去登录
    private TextView top_bar_rightTv;
    // 返回键
    private ImageView top_bar_backImg;
    //右侧帮助
    private ImageView top_bar_helpImg;
    // 标题布局
    private RelativeLayout top_bar;
    //注册获取验证码
    private TextView get_regist_yzm_btn;
    //登录按钮
    private TextView login_activity_lj_loginTV;
    //手机号，验证码，邀请码，密码，确定
    private EditText edit1, edit2, edit3, edit4;
    private TextView sureBtn;
    /**
     * Key from the last successful code request, set in ver_success and null before one arrives;
     * onClick passes it to submit as the sign argument.
     */
    private String mKey;
    private TextView readMe;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.register_activity;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // The title-bar views are looked up inside top_bar rather than in the whole window.
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("注册");
        top_bar_rightTv.setVisibility(View.VISIBLE);
        top_bar_rightTv.setOnClickListener(this);
        top_bar_rightTv.setText("登录");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_rightTv.setTextSize(13f);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);
        get_regist_yzm_btn = (TextView) findViewById(R.id.register_activity_yzm_btn);
        get_regist_yzm_btn.setOnClickListener(this);
        login_activity_lj_loginTV = (TextView) findViewById(R.id.login_activity_lj_loginTV);
        edit1 = (EditText) findViewById(R.id.register_activity_phoneET);//手机号
        edit2 = (EditText) findViewById(R.id.register_activity_yanzhengmaET);//验证码
        edit3 = (EditText) findViewById(R.id.register_activity_yaoqingmaET);//邀请码
        edit4 = (EditText) findViewById(R.id.register_activity_newpasswordET);//新密码
        sureBtn = (TextView) findViewById(R.id.register_activity_sureTV);
        sureBtn.setOnClickListener(this);
        // Both the back arrow and this link end in onBackPressed through onClick.
        login_activity_lj_loginTV.setOnClickListener(this);
        readMe = (TextView) findViewById(R.id.readMe);
        readMe.setVisibility(View.GONE);
    }

    @Override
    protected void initDatas() {

    }

    /**
     * 是否注册事件分发
     *
     * @return true绑定EventBus事件分发，false不绑定
     */
    @Override
    protected boolean isRegisterEventBusHere() {
        // Returning true lets eventBusResult receive events, which is how the CODE2 event posted
        // by SettingTransactionPasswordActivity closes this screen.
        return true;
    }

    /**
     * 事件分发
     *
     * @param eventCenter
     */
    @Override
    protected void eventBusResult(EventCenter eventCenter) {
        // Only CODE2 is acted on; any other event code is ignored.
        if (eventCenter.getEventCode() == EventCode.CODE2) {
            finish();
        }
    }

    /**
     * 网络连接回调
     *
     * @param netType
     */
    @Override
    protected void onNetworkConnected(NetUtils.NetType netType) {

    }

    /**
     * 网络断开回调
     */
    @Override
    protected void onNetworkDisConnected() {

    }

    @Override

    public void onClick(View v) {
        // Read once for both the code request and the confirm branches; the confirm branch rereads
        // edit1 for its empty check but uses this value for the length check, so both see the same
        // text.
        String phone = edit1.getText().toString();
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;

            case R.id.top_bar_rightTv://立即登录
                // FLAG_ACTIVITY_CLEAR_TOP brings back a LoginActivity already in the back stack
                // and drops the activities above it, and finish() removes this screen as well.
                Intent inent = new Intent(this, LoginActivity.class);
                inent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inent);
                overridePendingTransition(R.anim.login_in_top, R.anim.login_bg_bottom);
                finish();
                break;
            case R.id.register_activity_yzm_btn://获取验证码
                // The phone must be non-empty and exactly 11 characters long; a 10-character entry
                // gets the second toast and sends no request, and the characters themselves are
                // not checked.
                if (StringUtil.isEmpty(phone)) {
                    SnackbarUtils.showToastTop(this, "请输入正确手机号！");
                } else if (phone.length() != 11) {
                    SnackbarUtils.showToastTop(this, "请输入合理的手机号！");
                } else {
                    // This activity is passed as the listener, so the result comes back through
                    // ver_success or ver_fail.
                    VerificationCodeTools.GetVerificationCOde(this, 1, phone, this);
                }
                break;
            case R.id.register_activity_sureTV://完成

                // Checks stop at the first failure, in the order phone, SMS code, password, then
                // inviter code, so each tap shows at most one toast.
                if (StringUtil.isEmpty(edit1.getText().toString())) {
                    SnackbarUtils.showToastTop(this, "请输入正确手机号！");
                } else if (phone.length() != 11) {
                    SnackbarUtils.showToastTop(this, "请输入合理的手机号！");
                } else if (StringUtil.isEmpty(edit2.getText().toString())) {
                    SnackbarUtils.showToastTop(this, "请输入短信验证码！");
                } else {
                    // Only the password is trimmed, so "  abc123  " counts as 6 characters and is
                    // sent as "abc123"; the other fields are sent as typed.
                    String password = edit4.getText().toString().trim();
                    if (StringUtil.isEmpty(password)) {
                        SnackbarUtils.showToastTop(this, "请设置登录密码！");
                    } else if (password.length() < 6 || password.length() > 18) {
                        SnackbarUtils.showToastTop(this, "设置的密码位数为6～18位！");
                    } else {
                        String Say_BaoBi = edit3.getText().toString();
                        if (StringUtil.isEmpty(Say_BaoBi)) {
                            SnackbarUtils.showToastTop(this, "请输入推荐服务商编码！");
                        } else {
                            submit(edit1.getText().toString(), password, edit2.getText().toString(), edit3.getText().toString(), mKey);

                        }
                    }

                }
                break;
            case R.id.login_activity_lj_loginTV:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void submit(String mobile, String pwd, String yzm, String yqm, String sign) {
        // The four form values are added to the map from ParamUtil.init under the server's field
        // names; the password goes out as given here, with no MD5 step.
        Map<String, Object> map = ParamUtil.init();
        map.put("user_mobile", mobile);
        map.put("user_pass", pwd);
        map.put("sendcode", yzm);
        map.put("inviter_id", yqm);
        // ParamUtil.create pairs the register URL with the map, and the anonymous ConnectTask gets
        // the response parsed as NetResult through the TypeToken.
        CallNet.callNetNohttp(ParamUtil.create(URLs.register, map), new ConnectTask<NetResult>(new TypeToken<NetResult>() {
        }, this) {
            //访问成功
            @Override
            public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                super.onSuccess(rsData, eCode, eMsg);
                // A null result shows nothing and leaves the screen open; a non-null one shows a
                // success toast and goes back.
                if (rsData != null) {
                    SnackbarUtils.showToastTop(RegisterActivity.this, "注册成功!");
                    onBackPressed();
                }
            }

            //访问失败
            @Override
            public void onFailure(int eCode, String eMsg) {
                // Failures are left entirely to ConnectTask's own handling.
                super.onFailure(eCode, eMsg);
            }
        });
    }

    /**
     * 获取验证码倒计时
     */
    int countdown = 60;

    /**
     * countdown is shared: the timer thread lowers it, and this UI-side handler shows it and puts
     * it back to 60 when MSG_RESEND_CODE arrives.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MSG_TIME_CODE) {
            // Each tick shows the current value, for example "60秒", then "59秒", and so on down to
            // "1秒".
            get_regist_yzm_btn.setText(countdown + "秒");
        } else if (msg.what == MSG_RESEND_CODE) {
            get_regist_yzm_btn.setText("重发");
            // Making the button clickable again is what lets the next ver_success start a new
            // countdown.
            get_regist_yzm_btn.setClickable(true);//重新获取
            countdown = 60;
        }

    }

    @Override
    public void ver_success(String key) {
        // The key is stored before the guard, so mKey holds the latest answer even while a
        // countdown is already running.
        this.mKey = key;
        // A second answer while the countdown runs starts no second countdown.
        if (!get_regist_yzm_btn.isClickable()) return;
        // Disabling the button before the thread starts makes the clickable check above block a
        // second timer.
        get_regist_yzm_btn.setClickable(false);
        get_regist_yzm_btn.setText("" + countdown);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from 60, each pass posts a tick, sleeps about a second and lowers the
                // count, so the ticks run from 60 to 1 over roughly a minute; the loop also stops
                // once the activity is destroyed.
                while (countdown > 0 && !isDestroyed()) {
                    handler.sendEmptyMessage(MSG_TIME_CODE);
                    if (countdown <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdown--;
                }
                // Sent whether the loop ended at zero or because the activity was destroyed.
                handler.sendEmptyMessage(MSG_RESEND_CODE);

            }
        }).start();
    }

    @Override
    public void ver_fail() {
        // Only a toast is shown; the button keeps whatever state it had.
        SnackbarUtils.showToastTop(this, "获取验证码失败!");
    }
}
