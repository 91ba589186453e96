/*
 * Hosts the guide pager: it builds one GuidFragment for each flag from 1 to 3, adds them in that
 * order to a FragmentViewPagerAdapter and attaches the adapter to the viewPager. The remaining
 * BaseActivity hooks are left empty, and isRegisterEventBusHere returns false.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qr.yiai.R;
import com.qr.yiai.adapter.FragmentViewPagerAdapter;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.fragment.GuidFragment;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

/**
 * 引导页：GuidFragment 1～3 页，第 3 页的“立即体验”打开 MainActivity 并关闭本页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_guide;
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
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(fragmentManager);
        // The bounds are inclusive, so the pager gets exactly three pages and each page's position
        // matches the flag its fragment was created with.
        for (int flag = 1; flag <= 3; flag++) {
            adapter.addFragment(GuidFragment.newInstance(flag));
        }
        ((ViewPager) findViewById(R.id.viewPager)).setAdapter(adapter);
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
