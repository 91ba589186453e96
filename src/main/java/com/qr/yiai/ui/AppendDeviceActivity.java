/*
 * Screen where the user enters a device number, a device name and an SMS code to bind a device to
 * their account on the app's server, and requests that SMS code with a 60-second resend countdown.
 * Clicks go through onClick. The code button asks VerificationCodeTools for a code sent to the
 * stored phone number, and the confirm button checks the three fields before appedDevice posts
 * them to DEVICE_BIND. A successful code request lands in ver_success, which starts a background
 * thread that ticks the shared countdown field and posts messages that handleMessage turns into
 * button text. initView also installs a listener on the GizWifiSDK shared instance that logs SDK
 * events, keeps the uid and token from a login and leaves the screen when a bind result arrives.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.VerificationCodeTools;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.util.Map;

/**
 * 添加绑定设备界面
 */
public class AppendDeviceActivity extends BaseActivity implements VerificationCodeTools.Vercode_ResponseListener {
    /**
     * Posted once the countdown thread ends; handleMessage then resets the counter and makes the
     * code button clickable again.
     */
    public static final int MSG_RESEND_CODE = 1;
    /**
     * Posted once per second by the countdown thread; handleMessage writes the current countdown
     * value onto the code button.
     */
    public static final int MSG_TIME_CODE = 0;

    private RelativeLayout top_bar;

    private TextView top_bar_titleTv;

    private TextView top_bar_rightTv;

    private ImageView top_bar_backImg;

    private ImageView top_bar_helpImg;

    private TextView get_regist_yzm_btn;

    private EditText edit1;

    private EditText edit2;

    private EditText edit3;

    private TextView sureBtn;

    /**
     * Key handed over by ver_success when a code was sent; it is only stored here.
     */
    private String mKey;


    /**
     * Token and uid from the latest didUserLogin callback; lg_uid is also logged when a bind
     * result arrives.
     */
    private String lg_token;

    private String lg_uid;

    private String device_mac;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_append_device;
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
        top_bar_titleTv.setText("激活设备");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);
        get_regist_yzm_btn = (TextView) findViewById(R.id.add_jsj_get_yzm_btn);
        get_regist_yzm_btn.setOnClickListener(this);
        edit1 = (EditText) findViewById(R.id.jsj_number_input);
        edit2 = (EditText) findViewById(R.id.jsj_name_input);
        edit3 = (EditText) findViewById(R.id.add_jsj_sms_yanzhengmaET);
        sureBtn = (TextView) findViewById(R.id.append_jsj_device_btn);
        sureBtn.setOnClickListener(this);

        // Every callback in mListener depends on this registration, so it must run before any SDK
        // event is expected.
        GizWifiSDK.sharedInstance().setListener(mListener);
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
        // Read from the app's stored preferences on every click and used as the phone number the
        // SMS code is sent to.
        String str= ApplicationContext.getInstance().getSpTools().getUserPhone();
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            case R.id.add_jsj_get_yzm_btn:
                // Passes this activity as the listener, so the answer comes back through
                // ver_success or ver_fail; the 5 is passed as it stands.
                VerificationCodeTools.GetVerificationCOde(this, 5, str, this);

                break;
            case R.id.append_jsj_device_btn:
                // Checked in screen order and only the first empty field is reported, so the
                // request goes out only when all three have text.
                if (StringUtil.isEmpty(edit1.getText().toString())) {
                    SnackbarUtils.showToastTop(AppendDeviceActivity.this, "请输入净水机编号！");
                } else if (StringUtil.isEmpty(edit2.getText().toString())) {
                    SnackbarUtils.showToastTop(AppendDeviceActivity.this, "请输入净水机的名称！");
                } else if (StringUtil.isEmpty(edit3.getText().toString())) {
                    SnackbarUtils.showToastTop(AppendDeviceActivity.this, "请输入短信验证码！");
                } else {
                    appedDevice();
                }

                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_TIME_CODE:
                // Reads countdown when the message is handled, not when it was posted, so the text
                // shows the counter's value at that moment.
                get_regist_yzm_btn.setText(countdown + "秒");
                break;
            case MSG_RESEND_CODE:
                get_regist_yzm_btn.setText("重发");
                get_regist_yzm_btn.setClickable(true);
                // Resetting to 60 after the thread has stopped lets the next ver_success start a
                // fresh 60-second run.
                countdown = 60;

                break;
        }
    }

    private void appedDevice() {
        // Server field names for the bind: mac_num takes the device number, device_name the name
        // and sendcode the typed SMS code.
        Map<String, Object> map = ParamUtil.init();
        map.put("mac_num", edit1.getText().toString());
        map.put("device_name", edit2.getText().toString());
        map.put("sendcode", edit3.getText().toString());
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.DEVICE_BIND, map), new ConnectTask<NetResult>(new TypeToken<NetResult>() {
        }, this) {

            @Override
            public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                // Only the base ConnectTask handling runs on success, and the screen stays open.
                super.onSuccess(rsData, eCode, eMsg);
            }
        });
    }

    private GizWifiSDKListener mListener = new GizWifiSDKListener(){


        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            // The event kind decides how eventSource is cast: to a device for device events and to
            // a string for M2M and token events.
            if (eventType == GizEventType.GizEventSDK) {
                Log.e("GizWifiSDK", "SDK event happened: " + eventID + ", " + eventMessage);
                // SDK 发生异常的回调
                GizWifiSDK.sharedInstance().userLogin("YOUR_GIZWITS_USERNAME","YOUR_GIZWITS_PASSWORD");
            } else if (eventType == GizEventType.GizEventDevice) {
                GizWifiDevice mDevice = (GizWifiDevice) eventSource;
                // 设备断开连接
                Log.e("GizWifiSDK", "device mac: " + mDevice.getMacAddress()
                        + " disconnect caused by eventID: " + eventID
                        + ", eventMessage: " + eventMessage);
            } else if (eventType == GizEventType.GizEventM2MService) {
                // M2M 系统异常的回调
                Log.e("GizWifiSDK", "M2M domain " + (String) eventSource + " exception happened, eventID: " + eventID + ", eventMessage: " + eventMessage);
            } else if (eventType == GizEventType.GizEventToken) {
                Log.e("GizWifiSDK", "token " + (String) eventSource + " expired: " + eventMessage);

            }

        }

        @Override
        public void didUserLogin(GizWifiErrorCode result,String uid,String token) {



            Log.e("GizWifiErore","resulte=="+result.toString());
            Log.e("GizWifiSDK usere","uid=="+uid);
            // Stored whatever the result code is.
            lg_uid=uid;
            lg_token=token;


        }

        @Override
        public void didRegisterUser(GizWifiErrorCode result,String uid,String token) {
            Log.e("GizWifiSDK registe",result.toString());
            Log.e("GizWifiSDK ","uid="+uid);
        }


        @Override
        public void didBindDevice(GizWifiErrorCode result,String did) {
            Log.e("GizWifiSDK bind",result.toString());
            Log.e("GizWifiSDK bind did===",did);
            Log.e("GizWifiSDK bind ","uidt=="+lg_uid);
            // Leaves the screen on any bind result, success or failure, once it has been logged.
            onBackPressed();
        }
    };


    /**
     * Shared by the countdown thread, which decrements it, and handleMessage, which displays it
     * and resets it to 60.
     */
    int countdown = 60;


    @Override
    public void ver_success(String key) {
        mKey = key;
        // Kept unclickable until MSG_RESEND_CODE so a second tap, or a second answer, cannot start
        // another timer thread on the same counter.
        if (!get_regist_yzm_btn.isClickable()) return;
        get_regist_yzm_btn.setClickable(false);
        get_regist_yzm_btn.setText(countdown + "");
        // Counts down off the main thread. With countdown at 60 it posts MSG_TIME_CODE, sleeps one
        // second and decrements, so after 60 passes it reaches 0, leaves the loop and posts
        // MSG_RESEND_CODE about a minute later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The isDestroyed check ends the loop early once the activity is gone, but
                // MSG_RESEND_CODE is still posted after the loop.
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
                handler.sendEmptyMessage(MSG_RESEND_CODE);

            }
        }).start();
    }

    @Override
    public void ver_fail() {
        // The code button is left as it was, so it stays clickable for another attempt.
        SnackbarUtils.showToastTop(this, "获取验证码失败!");
    }


}
