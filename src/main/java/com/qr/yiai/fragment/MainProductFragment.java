/*
 * Hosts four device-management tabs in a ViewPager under tappable text labels and an underline
 * indicator. setupViewPager fills the adapter with the B to E tab fragments as pages 0 to 3 and
 * attaches the indicator. indicatorSelect colors the matching label whenever the page changes,
 * whether by swipe through the page listener or by a label tap in onClick. It relies on tvArr
 * index i being the label for page i; this fragment loads no data of its own.
 */
package com.qr.yiai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.adapter.FragmentViewPagerAdapter;
import com.qr.yiai.base.BaseFragment;
import com.qr.yiai.cusview.pageindictor.UnderlinePageIndicator;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

import java.util.ArrayList;

/**
 * 设备分页切换fragment
 */
public class MainProductFragment extends BaseFragment  {
    //子视图
    private Fragment fragment1;
    /**
     * Hold pages 0 to 3 in that order.
     */
    private Fragment fragment2;
    private Fragment fragment3;
    private Fragment fragment4;
    private Fragment fragment5;
    private ViewPager mViewPager;

    private TextView indicatorTv1;
    private TextView indicatorTv2;
    private TextView indicatorTv3;
    private TextView indicatorTv4;
    private TextView indicatorTv5;

    /**
     * Index i holds the label for page i.
     */
    private ArrayList<TextView> tvArr = new ArrayList<TextView>();

    private FragmentViewPagerAdapter adapter;
    private UnderlinePageIndicator indicator;

    /**
     * 快速new一个,用于传递参数
     */
    public static MainProductFragment newInstance() {
        Bundle args = new Bundle();
        MainProductFragment fragment = new MainProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.main_product_fragment;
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
        mViewPager        = (ViewPager)rootView.findViewById(R.id.viewPager);
        indicatorTv1        = (TextView) rootView.findViewById(R.id.indicatorTv1);
        indicatorTv2        = (TextView)rootView.findViewById(R.id.indicatorTv2);
        indicatorTv3        = (TextView)rootView.findViewById(R.id.indicatorTv3);
        indicatorTv4        = (TextView)rootView.findViewById(R.id.indicatorTv4);
        indicatorTv5        = (TextView)rootView.findViewById(R.id.indicatorTv5);
        //加入数组集合用来指定位置字体颜色
        tvArr.add(indicatorTv2);
        tvArr.add(indicatorTv3);
        tvArr.add(indicatorTv4);
        tvArr.add(indicatorTv5);

        indicatorTv1.setOnClickListener(this);
        indicatorTv2.setOnClickListener(this);
        indicatorTv3.setOnClickListener(this);
        indicatorTv4.setOnClickListener(this);
        indicatorTv5.setOnClickListener(this);

        indicator        = (UnderlinePageIndicator)rootView.findViewById(R.id.indicator);
        setupViewPager();
    }

    /**
     * 初始化ViewPager及指示器
     */
    private void setupViewPager() {
        // fragment位置
        adapter = new FragmentViewPagerAdapter(getChildFragmentManager());
        // Each newInstance argument equals the page's index.
        fragment2 = DeviceMgrTabBFragment.newInstance(0);
        fragment3 = DeviceMgrTabCFragment.newInstance(1);
        fragment4 = DeviceMgrTabDFragment.newInstance(2);
        fragment5 = DeviceMgrTabEFragment.newInstance(3);

        //将四个碎片加入集合
        adapter.addFragment(fragment2);
        adapter.addFragment(fragment3);
        adapter.addFragment(fragment4);
        adapter.addFragment(fragment5);

        // Pages up to two away from the current one stay created; with four pages, standing on
        // page 1 or 2 keeps all four alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);

        indicator.setViewPager(mViewPager);
        indicator.setFades(false);
        indicator.setlinearShort(getActivity(), 15);
        // 设置开始fragment
        mViewPager.setCurrentItem(0);
        // 设置第一个标签为选中
        indicatorSelect(0);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item, which equals position once a page is selected.
                indicatorSelect(mViewPager.getCurrentItem());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 改变选中页对应tv的字体颜色
     */
    private void indicatorSelect(int position)
    {
        // Visits every label so exactly the selected one gets the theme color and the rest the
        // common color.
        for (int i = 0; i < tvArr.size(); i++)
        {
            if (i == position)
            {
                tvArr.get(i).setTextColor(getResources().getColor(R.color.app_theme));
            }
            else
            {
                tvArr.get(i).setTextColor(getResources().getColor(R.color.common_color));
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.indicatorTv2:
                // Recolors directly because tapping the label of the page already shown does not
                // change the page and so fires no onPageSelected.
                mViewPager.setCurrentItem(0);
                indicatorSelect(0);
                break;
            case R.id.indicatorTv3:
                mViewPager.setCurrentItem(1);
                indicatorSelect(1);
                break;
            case R.id.indicatorTv4:
                mViewPager.setCurrentItem(2);
                indicatorSelect(2);
                break;
            case R.id.indicatorTv5:
                mViewPager.setCurrentItem(3);
                indicatorSelect(3);
                break;
            default:
                break;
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




}
