/*
 * Shows a static message-details screen. initView sets the top-bar title, hides the top bar's
 * right text and image, and routes the back image to onBackPressed through onClick. No data is
 * loaded, no extras are read and no event-bus registration is requested.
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

public class MessageDetailsActivity  extends BaseActivity {

    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private ImageView top_bar_helpImg;
    private TextView top_bar_titleTv;
    private TextView top_bar_rightTv;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_details;
    }

    @Override
    protected View getLoadingTargetView() {
        // Returns null; nothing in this screen calls the loading helpers.
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView)top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView)top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView)top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView)top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("消息");

        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);

        // The activity itself is the click listener; onClick matches the view id to go back.
        top_bar_backImg.setOnClickListener(this);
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
        // Only the back image is handled; other ids fall through with no effect.
        switch (v.getId())
        {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
        }
    }
}
