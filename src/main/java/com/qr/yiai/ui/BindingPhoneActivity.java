/*
 * Displays a fixed merchant name and service-provider code under a top bar titled for phone
 * binding, reading nothing from the extras or the network. initView finds the two text views and
 * initDatas fills them with literal text, so initDatas needs initView to have run first or both
 * fields are still null. The back image is the only control wired to onClick.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

/*
 * 绑定手机
 */

public class BindingPhoneActivity extends BaseActivity {

    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private ImageView top_bar_helpImg;
    private TextView top_bar_titleTv;
    private TextView top_bar_rightTv;

    private TextView userName;
    private TextView service_number;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_binding_phone;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Nothing is read from the launch extras; every value shown comes from literals in initDatas.
     */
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

        top_bar_titleTv.setText("绑定手机");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);
        // Registering only the back image means onClick only ever receives that id.
        top_bar_backImg.setOnClickListener(this);

        userName = (TextView) findViewById(R.id.userName);
        service_number = (TextView) findViewById(R.id.service_number);
    }

    @Override
    protected void initDatas() {
        // Both strings are constants in the code rather than looked up, so every launch shows the
        // same name and code.
        userName.setText("演示商户");
        service_number.setText("服务商编码：DEMO00000000");
    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return false;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {

    }

    /**
     * Network changes leave the screen as it is, since it fetches nothing.
     */
    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_bar_leftImg:      //返回
                onBackPressed();
                break;
        }
    }
}
