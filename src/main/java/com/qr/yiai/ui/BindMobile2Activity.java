/*
 * Shows a read-only screen with a masked phone number that arrives in the launch extras under
 * "mobile", below a top bar whose back image is the only clickable control. getBundleExtras stores
 * the number and initView masks and displays it, so the extras must be applied before initView
 * runs or the field is still empty.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.StringUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

/*
 * 绑定手机
 */

public class BindMobile2Activity extends BaseActivity {

    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private ImageView top_bar_helpImg;
    private TextView top_bar_titleTv;
    private TextView top_bar_rightTv;
    private TextView mTelnumTV;

    private String mobile = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.bindmobile2_activity;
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

        top_bar_titleTv.setText("绑定手机");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        // Only the back image gets this activity as its click listener, so onClick never sees any
        // other id from this screen.
        top_bar_backImg.setOnClickListener(this);

        mTelnumTV = (TextView) findViewById(R.id.bindmobile2_activity_telnumTV);

        //显示手机号时隐藏中间部分，只保留前三位和后两位
        if(!StringUtil.isEmpty(mobile)){
            // The mask is always eight asterisks whatever the length: "12345678901" becomes
            // "123********01", and "123456" becomes "123********56"; five characters or fewer are
            // shown as given, since masking them would hide nothing.
            if(mobile.length() > 5){
                String before_str = mobile.substring(0,3);
                String after_str = mobile.substring(mobile.length() - 2);
                mTelnumTV.setText(before_str + "********" + after_str);
            }else
                mTelnumTV.setText(mobile);
        }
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
        // Any id other than the back image falls through the switch with no effect.
        switch (v.getId()){
            case R.id.top_bar_leftImg:      //返回
                onBackPressed();
                break;
        }
    }
}
