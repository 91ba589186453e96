/*
 * Lets the user replace the bound phone number. The user types a new number, requests a
 * verification code through VerificationCodeTools, then confirms, and submit sends the code, the
 * number and the key from the code request to URLs.MODIFY_PHONE. ver_success records that key and
 * starts a 60-second countdown on a background thread that posts messages to handler, and
 * handleMessage updates the code button on the handler's thread. Confirm is refused until mKey is
 * set, so a code request must succeed before any submit. A non-null reply is saved as the user
 * token, an EventCenter with CODE3 is posted on the default EventBus, and the screen closes.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.VerificationCodeTools;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

/*
 * 修改绑定手机
 */

public class BindMobileActivity extends BaseActivity implements VerificationCodeTools.Vercode_ResponseListener {

    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private ImageView top_bar_helpImg;
    private TextView top_bar_titleTv;
    private TextView top_bar_rightTv;

    private TextView currentMobile;
    private EditText newMobile;
    private EditText confirmCode;
    private TextView getCode;
    private TextView confirm;

    private String mobile = "";
    /**
     * Null until the first ver_success; the confirm branch refuses to submit while it is null, it
     * is sent as "sign", and each later successful code request replaces it.
     */
    private String mKey;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if(extras.containsKey("mobile")){
            mobile = extras.getString("mobile");
        }
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);

        top_bar_titleTv.setText("修改绑定手机");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);

        currentMobile = (TextView) findViewById(R.id.currentMobile);
        newMobile = (EditText) findViewById(R.id.newMobile);
        confirmCode = (EditText) findViewById(R.id.confirmCode);
        getCode = (TextView) findViewById(R.id.getCode);
        confirm = (TextView) findViewById(R.id.bindphone_activity_confirmTv);

        getCode.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The number passed in is shown in full after the prefix, or as an empty string when no
        // extra was given.
        currentMobile.setText("当前使用手机号码："+mobile);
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
        switch (v.getId()){
            case R.id.getCode:          //发送验证码
                // Only an empty field is rejected here; the number's format is not checked before
                // the code is requested.
                if(newMobile.getText().toString().equals("")){
                    SnackbarUtils.showToastTop(this,"请输入新手机号");
                }else{
                    // Passing this activity as the listener routes the result to ver_success or
                    // ver_fail.
                    VerificationCodeTools.GetVerificationCOde(this,2,newMobile.getText().toString(),this);
                }
                break;

            case R.id.top_bar_leftImg:      //返回
                onBackPressed();
                break;

            case R.id.bindphone_activity_confirmTv: //确认
                // This local shadows the mobile field, so the number submitted is the newly typed
                // one, not the current number passed in.
                String mobile = newMobile.getText().toString();
                String code = confirmCode.getText().toString();
                // The checks run in order (empty number, empty code, no key), only the first
                // failure is reported, and submit runs only when all three pass.
                if(mobile.equals("")){
                    SnackbarUtils.showToastTop(this,"请输入新手机号");
                }else if(code.equals("")){
                    SnackbarUtils.showToastTop(this,"请输入验证码");
                }else if(mKey == null){
                    SnackbarUtils.showToastTop(this,"请获取验证码");
                }else{
                    submit(code,mobile);
                }
                break;
        }
    }

    private void submit(String code,String mobile){
        Map<String,Object> map = ParamUtil.init();
        map.put("yzm",code);
        map.put("mobile",mobile);
        map.put("sign",mKey);
        // The TypeToken tells ConnectTask to parse the reply as NetResult, and the callbacks below
        // receive that parsed value.
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.MODIFY_PHONE,map),new ConnectTask<NetResult>(
                new TypeToken<NetResult>(){},this){
            @Override
            public void onSuccess(NetResult rsData,int eCode,String eMsg){
                super.onSuccess(rsData,eCode,eMsg);
                // A null body is treated as failure even though onSuccess was called; only a
                // non-null reply updates the token and closes the screen.
                if(rsData == null){
                    SnackbarUtils.showToastTop(BindMobileActivity.this,"绑定手机号失败!");
                }else {
                    String token = rsData.getErr_msg();
                    ApplicationContext.getInstance().getSpTools().SetUserToken(token);
                    // Posted before onBackPressed, so any subscriber registered for CODE3 receives
                    // the message text as the screen closes.
                    EventBus.getDefault().post(new EventCenter<String>(EventCode.CODE3,"修改绑定手机成功！"));
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(int eCode,String eMsg){
                // Failures are left to ConnectTask's own handling; this screen adds no toast of
                // its own.
                super.onFailure(eCode,eMsg);
            }
        });
    }

    /**
     * Values of msg.what handled in handleMessage: MSG_TIME_CODE shows the remaining seconds, and
     * MSG_RESEND_CODE restores the button.
     */
    public static final int MSG_TIME_CODE = 0;
    public static final int MSG_RESEND_CODE = 1;

    /**
     * Remaining countdown seconds, shared between the countdown thread, which decrements it, and
     * handleMessage, which reads it and resets it to 60.
     */
    int i = 60;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MSG_TIME_CODE) {
            getCode.setText(i + "秒");
        }else if (msg.what == MSG_RESEND_CODE) {
            getCode.setText("重发");
            getCode.setClickable(true);
            // Resetting here lets the next countdown start again from 60.
            i = 60;
        }
    }

    @Override
    public void ver_success(String key) {
        // Stored before the clickable check, so a repeat answer during a running countdown still
        // replaces the key.
        mKey = key;
        // The button stays unclickable until MSG_RESEND_CODE makes it clickable again.
        // A second answer while the countdown runs starts no second countdown.
        if (!getCode.isClickable()) return;
        getCode.setClickable(false);
        // Shows the bare number at once; the first MSG_TIME_CODE then replaces it with the number
        // plus the seconds suffix.
        getCode.setText("" + i);
        new Thread(new Runnable() {
            public void run() {
                // With i at 60 the loop posts a tick, sleeps one second and decrements, 60 times
                // in all, leaving i at 0; it also stops early once the activity is destroyed.
                while (i > 0 && !isDestroyed()) {
                    handler.sendEmptyMessage(MSG_TIME_CODE);
                    if (i <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i--;
                }
                // Sent after the loop ends by either exit, it makes the button clickable again and
                // resets the count.
                handler.sendEmptyMessage(MSG_RESEND_CODE);
            }
        }).start();
    }

    @Override
    public void ver_fail() {
        // mKey and the button are left as they were, so a key from an earlier success still lets
        // confirm proceed.
        SnackbarUtils.showToastTop(this,"获取验证码失败!");
    }
}
