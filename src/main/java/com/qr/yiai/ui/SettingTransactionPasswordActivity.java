/*
 * Collects a transaction password twice and sends it along with registration and bank details that
 * arrive as intent extras. getBundleExtras copies each known extra into its field, and a field
 * keeps its empty-string default when its key is missing. onClick checks the two entries and calls
 * submit. submit hashes the login password and the transaction password with MD5Util and posts
 * everything to SET_TRADE_PASSWORD. On a non-null result it posts EventCode.CODE2, which
 * RegisterActivity listens for to close itself, and then goes back.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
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
import com.qr.yiai.tools.MD5Util;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * @Description 设置交易密码
 */
public class SettingTransactionPasswordActivity extends BaseActivity {
    //标题
    private TextView top_bar_titleTv;
    //标题右侧文字
    private TextView top_bar_rightTv;
    // 返回键
    private ImageView top_bar_backImg;
    //右侧帮助
    private ImageView top_bar_helpImg;
    // 标题布局
    private RelativeLayout top_bar;
    //密码，确定密码
    private EditText edit1, edit2;
    //提交
    private TextView confirmTv;

    /**
     * The registration values are filled from the extras, and each keeps "" when its key is
     * absent.
     */
    private String mobile = "";
    private String pwd = "";
    private String yzm = "";
    private String yqm = "";
    private String sign = "";

    /**
     * The bank and ID values follow the same rule: they are filled from the extras and keep ""
     * when the key is missing.
     */
    private String bankname = "";
    private String bankcard = "";
    private String bankdetail = "";
    private String bankcompany = "";
    private String idcard = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.settingtransactionpassword_activity;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Each key is read only when it is present; a key that is present but maps to null stores
        // null instead of the "" default.
        if (extras.containsKey("mobile")) {
            mobile = extras.getString("mobile");
        }
        if (extras.containsKey("pwd")) {
            pwd = extras.getString("pwd");
        }
        if (extras.containsKey("yzm")) {
            yzm = extras.getString("yzm");
        }
        if (extras.containsKey("yqm")) {
            yqm = extras.getString("yqm");
        }
        if (extras.containsKey("sign")) {
            sign = extras.getString("sign");
        }

        if (extras.containsKey("bankname")) {
            bankname = extras.getString("bankname");
        }
        if (extras.containsKey("bankcard")) {
            bankcard = extras.getString("bankcard");
        }
        if (extras.containsKey("bankdetail")) {
            bankdetail = extras.getString("bankdetail");
        }
        if (extras.containsKey("bankcompany")) {
            bankcompany = extras.getString("bankcompany");
        }
        if (extras.containsKey("idcard")) {
            idcard = extras.getString("idcard");
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("设置交易密码");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        // The back arrow and, below, the confirm button both use this activity as their listener,
        // so their clicks arrive in onClick.
        top_bar_backImg.setOnClickListener(this);

        // edit1 holds the new transaction password and edit2 its confirmation.
        edit1 = (EditText) findViewById(R.id.settingtransactionpassword_activity_edit1);
        edit2 = (EditText) findViewById(R.id.settingtransactionpassword_activity_edit2);

        confirmTv = (TextView) findViewById(R.id.settingtransactionpassword_activity_confirmTv);
        confirmTv.setOnClickListener(this);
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
        return false;
    }

    /**
     * 事件分发
     *
     * @param eventCenter
     */
    @Override
    protected void eventBusResult(EventCenter eventCenter) {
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
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;

            case R.id.settingtransactionpassword_activity_confirmTv://完成

                // Neither entry is trimmed, so spaces count toward the length and must match
                // exactly.
                String edit1Str = edit1.getText().toString();
                String edit2Str = edit2.getText().toString();
                // The checks run in this order: first entry empty, length from 6 to 18 inclusive,
                // confirmation empty, then equality. For example, "12345" fails the length check
                // and clears both fields; "123456" against "123465" passes the length check, fails
                // equality and also clears both.
                if (StringUtil.isEmpty(edit1Str)) {
                    SnackbarUtils.showToastTop(this, "请输入交易密码！");
                } else if (edit1Str.length() < 6 || edit1Str.length() > 18) {
                    SnackbarUtils.showToastTop(this, "请输入6-18个字母或数字！");
                    edit1.setText("");
                    edit2.setText("");
                } else if (StringUtil.isEmpty(edit2Str)) {
                    SnackbarUtils.showToastTop(this, "请确认交易密码！");
                } else if (!edit1Str.equals(edit2Str)) {
                    SnackbarUtils.showToastTop(this, "两次输入的密码不相同！");
                    edit1.setText("");
                    edit2.setText("");
                } else {
                    // Only the first entry is passed on, since it equals the second by this point.
                    submit(edit1Str);
                }
                break;

            default:
                break;
        }
    }

    private void submit(String tradingPwd) {
        Map<String, Object> map = ParamUtil.init();
        // pwd is the login password taken from the extras and is hashed here; the transaction
        // password is hashed the same way below.
        map.put("mobile", mobile);
        map.put("password", MD5Util.MD5(pwd));
        map.put("yzm", yzm);
        map.put("yqm", yqm);
        map.put("bankname", bankname);
        map.put("bankcard", bankcard);
        map.put("bankcompany", bankcompany);
        map.put("bankdetail", bankdetail);
        map.put("idcard", idcard);
        map.put("transactionpw", MD5Util.MD5(tradingPwd));
        // sign is sent exactly as it came from the extras, without hashing.
        map.put("sign", sign);
        // ParamUtil.createMy builds the request for SET_TRADE_PASSWORD, and the anonymous
        // ConnectTask gets the response parsed as NetResult.
        CallNet.callNetNohttp(ParamUtil.createMy(URLs.SET_TRADE_PASSWORD, map), new ConnectTask<NetResult>(new TypeToken<NetResult>() {
        }, this) {
            //访问成功
            @Override
            public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                super.onSuccess(rsData, eCode, eMsg);
                if (rsData != null) {
                    //通知监听事件码2的界面关闭
                    EventBus.getDefault().post(new EventCenter<>(EventCode.CODE2));
                    // The event is posted before going back, so a listening RegisterActivity
                    // finishes as well as this screen.
                    onBackPressed();
                }
            }

            //访问失败
            @Override
            public void onFailure(int eCode, String eMsg) {
                // Failures are left entirely to ConnectTask's own handling, and the entered
                // passwords stay in their fields.
                super.onFailure(eCode, eMsg);
            }
        });
    }
}
