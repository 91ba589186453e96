/*
 * Pages through a list of devices, giving each page a water filter fragment built from the page
 * index and that device's entry.
 */
package com.qr.yiai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qr.yiai.bean.DeviceMgrBean;
import com.qr.yiai.fragment.WaterFilterFragment;

import java.util.List;

public class XHFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<DeviceMgrBean> mList;
    public XHFragmentViewPagerAdapter(FragmentManager fm, List<DeviceMgrBean> mList) {
        super(fm);
        this.mList = mList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // each page's fragment is built from the entry at that moment.
        return WaterFilterFragment.newInstance(position, mList.get(position));
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
