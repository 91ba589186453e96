/*
 * Lets the user change either the login password (flag 0) or the trade password (flag 1) using
 * three fields: old, new and confirmation. onClick checks the input in order and stops at the
 * first problem with a top toast. Only input that passes reaches submit, which MD5-hashes both
 * passwords and posts them to the endpoint chosen by flag. On success it posts a CODE3 event
 * carrying a confirmation message and goes back. The activity also listens on the event bus and
 * finishes itself when a CODE5 event arrives.
 */
package com.qr.yiai.ui;

import android.content.Intent;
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
import com.qr.yiai.tools.ClickableText;
import com.qr.yiai.tools.CommonLinkMovementMethod;
import com.qr.yiai.tools.MD5Util;
import com.qr.yiai.tools.SpannedTextUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class ModifyPWDActivity extends BaseActivity{
    private ImageView top_bar_backImg,top_bar_helpImg;
    private RelativeLayout top_bar;
    private TextView top_bar_titleTv,top_bar_rightTv, confirm,forgetTv;
    private EditText edit1,edit2,edit3;
    /**
     * 0 or 1 from the "flag" extra, defaulting to 0 when absent; it selects the title, the forget
     * link's visibility, the endpoint and the success message.
     */
    private int flag;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // initView reads flag, so the extra only takes effect if this runs before it.
        if (extras.containsKey("flag")){
            flag = extras.getInt("flag");
        }
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView)top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView)top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView)top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView)top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        top_bar_backImg.setOnClickListener(this);

        edit1 = (EditText)findViewById(R.id.modifylogin_password_activity_edit1);
        edit2 = (EditText)findViewById(R.id.modifylogin_password_activity_edit2);
        edit3 = (EditText)findViewById(R.id.modifylogin_password_activity_edit3);
        confirm = (TextView)findViewById(R.id.confirmTv);
        confirm.setOnClickListener(this);

        forgetTv = (TextView)findViewById(R.id.forgetTv);
        forgetTv.setMovementMethod(CommonLinkMovementMethod.getInstance());

        // The forget link is a clickable span, and the movement method set just above handles taps
        // on it; a tap opens ForgetTradingPWDActivity1 with flag 3.
        forgetTv.setText(
                SpannedTextUtil.getBuilder("忘记密码",this)
                        .setClickSpan(new ClickableText(this, this.getResources().getColor(R.color.littlebalck_color), 14, new ClickableText.TextOnClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(ModifyPWDActivity.this,ForgetTradingPWDActivity1.class);
                                intent.putExtra("flag", 3);
                                startActivityNow(intent);
                            }
                        }))
                        .append(" ").
                        create());
        confirm.setOnClickListener(this);
        // The forget link is hidden for the login password and stays visible for the trade
        // password.
        if(flag == 0){
            top_bar_titleTv.setText("修改登录密码");
            forgetTv.setVisibility(View.GONE);
        }else if(flag == 1){
            top_bar_titleTv.setText("修改交易密码");

        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected boolean isRegisterEventBusHere() {
        // Registration is needed for eventBusResult to receive the CODE5 event that closes this
        // screen.
        return true;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {
        switch (eventCenter.getEventCode())
        {
            case EventCode.CODE5:
                finish();
                break;
        }
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    private void submit(String _old,String new_)
    {
        Map<String, Object> map = ParamUtil.init();
        // Both values are hashed with MD5Util.MD5 before sending; the plain text never goes into
        // the map.
        map.put("old_password", MD5Util.MD5(_old));
        map.put("new_password", MD5Util.MD5(new_));
        CallNet.callNetNohttp(ParamUtil.createMy(flag==0?URLs.MODIFY_LOGIN_PASSWORD:URLs.MODIFY_TRADE_PASSWORD, map),new ConnectTask<NetResult>(new TypeToken<NetResult>(){},this){

            @Override
            public void onSuccess(NetResult rsData, int eCode, String eMsg) {
                super.onSuccess(rsData, eCode, eMsg);
                // A null body means the request produced no result, so no success event is posted
                // and the screen stays open.
                if (rsData == null) return;
                // Listeners elsewhere receive CODE3 with a message that matches the password type,
                // before this screen goes back.
                EventBus.getDefault().post(new EventCenter(EventCode.CODE3, flag==0?"登录密码修改成功！":"交易密码修改成功！"));
                onBackPressed();
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                super.onFailure(eCode, eMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            case R.id.confirmTv:
                String oldPWD=  edit1.getText().toString();
                String newPWD=  edit2.getText().toString();
                String confirmPWD=  edit3.getText().toString();
                if (oldPWD.equals("")){
                    SnackbarUtils.showToastTop(this, "请输入旧密码！");
                }else if (newPWD.equals("")){
                    SnackbarUtils.showToastTop(this, "请输入新密码！");
                }else if (flag == 0 && (newPWD.length()<6 || newPWD.length()>18)){
                    SnackbarUtils.showToastTop(this, "登录密码为6-18位！");
                }else if (flag == 1 && (newPWD.length()<6 || newPWD.length()>18)){
                    SnackbarUtils.showToastTop(this, "交易密码为6-18位！");
                }else if (confirmPWD.equals("")){
                    SnackbarUtils.showToastTop(this, "请确认新密码！");
                }else if (!newPWD.equals(confirmPWD)){
                    SnackbarUtils.showToastTop(this, "两次输入的密码不一致，请重新输入！");
                    edit2.setText("");
                    edit3.setText("");
                }else {
                    submit(oldPWD,newPWD);
                }
                break;
        }
    }
}
