/*
 * Provides an empty payment screen that only inflates its layout, plus two static launchers that
 * open it with the same slide animation.
 */
package com.qr.yiai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

public class PayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the superclass onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay;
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

    public static void startAct(final Activity paramAct) {
        Intent intent = new Intent(paramAct, PayActivity.class);
        // This launcher sets FLAG_ACTIVITY_NEW_TASK and expects no result back.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramAct.startActivity(intent);
        // Called after startActivity so the given enter and exit animations replace the default
        // transition.
        paramAct.overridePendingTransition(R.anim.login_in_top, R.anim.login_bg_bottom);
    }

    public static void startForReusltAct(final Activity paramAct,int tag) {
        Intent intent = new Intent(paramAct, PayActivity.class);
        // tag becomes the request code, so the caller's onActivityResult receives it back; no
        // NEW_TASK flag is set here.
        paramAct.startActivityForResult(intent, tag);
        paramAct.overridePendingTransition(R.anim.login_in_top, R.anim.login_bg_bottom);
    }
}
