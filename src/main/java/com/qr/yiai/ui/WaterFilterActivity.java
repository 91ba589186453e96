/*
 * Shows a ViewPager with one page, built from a single DeviceMgrBean whose mac, id and did come
 * straight from the launching intent's extras.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.qr.yiai.R;
import com.qr.yiai.adapter.XHFragmentViewPagerAdapter;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.bean.DeviceMgrBean;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

import java.util.ArrayList;
import java.util.List;

//fragment实现
public class WaterFilterActivity extends BaseActivity {
    private ViewPager mViewPager;
    private XHFragmentViewPagerAdapter adapter;
    private ImageView top_bar_backImg;
    private String device_mac,device_id,did;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_water_filter;
    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView() {
        // The extras are read from the intent here rather than in getBundleExtras; a missing extra
        // leaves the field null.
        device_mac = getIntent().getStringExtra("mac");
        device_id = getIntent().getStringExtra("id");
        did = getIntent().getStringExtra("did");
        top_bar_backImg = (ImageView) findViewById(R.id.top_bar_leftImg);
        top_bar_backImg.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        setupViewPager();
    }

    private void setupViewPager() {


       // The list always holds exactly one bean, so the pager has one page.
       List<DeviceMgrBean> aList = new ArrayList<>();

        DeviceMgrBean bean = new DeviceMgrBean();
        bean.setMac_num(device_mac);
        bean.setId(device_id);
        bean.setDid(did);
        aList.add(bean);


        // fragmentManager comes from BaseActivity; the adapter turns each bean into one page.
        adapter = new XHFragmentViewPagerAdapter(fragmentManager, aList);

        mViewPager.setAdapter(adapter);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initDatas() {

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
            case R.id.top_bar_leftImg:
                // The back icon is the only view handled here.
                onBackPressed();
                break;

        }
    }
}
