/*
 * Shows coupons in four swipeable pages, each a CouponFragment made with index 0 to 3, under four
 * tab labels and an underline indicator. The selected page and the highlighted label are kept in
 * step in two ways. Tapping a label moves the pager and recolors the labels directly, and a swipe
 * recolors them from the page-change listener. The top bar's back image closes the screen, and the
 * right image opens the coupon rule page through H5Tools.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.adapter.FragmentViewPagerAdapter;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.cusview.pageindictor.UnderlinePageIndicator;
import com.qr.yiai.fragment.CouponFragment;
import com.qr.yiai.tools.H5Tools;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

import java.util.ArrayList;

/**
 * 优惠券
 */
public class CouponActivity extends BaseActivity {
    private ViewPager mViewPager;
    private FragmentViewPagerAdapter adapter;
    private UnderlinePageIndicator indicator;
    private TextView indicatorTv1, indicatorTv2, indicatorTv3, indicatorTv4;
    /**
     * Holds the four tab labels in page order, so index i in indicatorSelect matches pager page i.
     */
    private ArrayList<TextView> tvArr = new ArrayList<>();
    private ImageView top_bar_backImg;// 返回按钮
    private ImageView top_bar_rightImg;//规则说明
    private Fragment fragment1, fragment2, fragment3, fragment4;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupon;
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
        top_bar_backImg = (ImageView) findViewById(R.id.top_bar_leftImg);
        top_bar_rightImg = (ImageView) findViewById(R.id.top_bar_rightImg);
        top_bar_backImg.setOnClickListener(this);
        top_bar_rightImg.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        indicatorTv1 = (TextView) findViewById(R.id.indicatorTv1);
        indicatorTv2 = (TextView) findViewById(R.id.indicatorTv2);
        indicatorTv3 = (TextView) findViewById(R.id.indicatorTv3);
        indicatorTv4 = (TextView) findViewById(R.id.indicatorTv4);
        tvArr.add(indicatorTv1);
        tvArr.add(indicatorTv2);
        tvArr.add(indicatorTv3);
        tvArr.add(indicatorTv4);
        indicatorTv1.setOnClickListener(this);
        indicatorTv2.setOnClickListener(this);
        indicatorTv3.setOnClickListener(this);
        indicatorTv4.setOnClickListener(this);
        indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        setupViewPager();
    }

    private void setupViewPager() {
        // fragmentManager is inherited from BaseActivity.
        adapter = new FragmentViewPagerAdapter(fragmentManager);
        fragment1 = CouponFragment.newInstance(0);
        fragment2 = CouponFragment.newInstance(1);
        fragment3 = CouponFragment.newInstance(2);
        fragment4 = CouponFragment.newInstance(3);
        adapter.addFragment(fragment1);
        adapter.addFragment(fragment2);
        adapter.addFragment(fragment3);
        adapter.addFragment(fragment4);
        // With four pages, a limit of 3 keeps every other page alive from any position, so all
        // four fragments stay created while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        // The indicator is bound to the pager before the listener below is set on it.
        indicator.setViewPager(mViewPager);
        indicator.setFades(false);
        indicator.setlinearShort(this, 15);
        mViewPager.setCurrentItem(0);
        // Highlights the first label at start-up directly rather than waiting for a page change.
        indicatorSelect(0);
        // The listener is registered on the indicator, the object now bound to the pager. It reads
        // the pager's current item rather than the callback argument.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                indicatorSelect(mViewPager.getCurrentItem());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Colors the label at position with app_theme and the other three with common_color. The loop
     * bound of 4 equals the number of labels in tvArr, so a position outside 0 to 3 leaves all
     * four in common_color.
     */
    private void indicatorSelect(int position) {
        for (int i = 0; i < 4; i++) {
            if (i == position) {
                tvArr.get(i).setTextColor(
                        getResources().getColor(R.color.app_theme));
            } else {
                tvArr.get(i).setTextColor(
                        getResources().getColor(R.color.common_color));
            }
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
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            case R.id.top_bar_rightImg:
                // Opens RULE_DECLARATION_COUPON through H5Tools, with "规则说明" as the page title.
                H5Tools.GetH5Url(this, URLs.RULE_DECLARATION_COUPON, "规则说明");
                break;
            // Each label sets the pager page and recolors the labels itself, without waiting for
            // the listener.
            case R.id.indicatorTv1:
                mViewPager.setCurrentItem(0);
                indicatorSelect(0);
                break;
            case R.id.indicatorTv2:
                mViewPager.setCurrentItem(1);
                indicatorSelect(1);
                break;
            case R.id.indicatorTv3:
                mViewPager.setCurrentItem(2);
                indicatorSelect(2);
                break;
            case R.id.indicatorTv4:
                mViewPager.setCurrentItem(3);
                indicatorSelect(3);
                break;
            default:
                break;
        }
    }
}
