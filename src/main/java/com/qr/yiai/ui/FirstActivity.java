/*
 * Splash screen that shows a fixed image, ignores taps and the back key, and then hands over to a
 * screen chosen from a stored flag.
 */
package com.qr.yiai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.qr.yiai.R;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

public class FirstActivity extends BaseActivity {
    private ImageView img;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_first;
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
        img = (ImageView) findViewById(R.id.first_activity_img);
        img.setImageResource(R.mipmap.first);
        // An empty listener, so taps on the splash image do nothing.
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // After 2000 ms this splash screen opens the guide (until it is seen) or MainActivity and closes itself.
        new Handler().postDelayed(new Runnable() {
            // The Handler is created on the thread running initView, so closeThisPage runs on that
            // thread too.
            public void run() {
                closeThisPage();
            }
        }, 2000);
    }

    /**
     * The body is empty and does not call super, so back cannot close the splash before the
     * delayed switch.
     */
    @Override
    public void onBackPressed() {

    }

    private void closeThisPage() {
        if (ApplicationContext.getInstance()
                .getSpTools().ifGuide() && ApplicationContext.getInstance()
                .getSpTools().getGesturePasswordStatus() && ApplicationContext.getInstance()
                .getSpTools().getGesturePasswordShow()) {

        }
        // ifGuide() returning true opens MainActivity and false opens GuideActivity. The flag is
        // read from getSpTools() on the ApplicationContext singleton.
        Intent in = new Intent(this, ApplicationContext.getInstance().getSpTools().ifGuide() ? MainActivity.class : GuideActivity.class);
        startActivity(in);
        // finish() removes the splash from the back stack, and the page animation is applied after
        // it.
        finish();
        overridePendingTransition(R.anim.activity_page_in,
                R.anim.activity_page_out);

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
}
