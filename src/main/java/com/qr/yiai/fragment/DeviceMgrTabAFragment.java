/*
 * Shows a paged device list with pull-to-refresh and load-more, built the same way as the coupon
 * list. The type comes from the arguments via newInstance and getBundleExtras. initView wires the
 * refresh layout, list and DeviceMgrTabBAdapter around mDatas, and the first time the fragment
 * becomes visible it calls loadData for page 1. Each request's callbacks end the current gesture
 * and either replace the rows (refresh) or append them (load-more). isDown, page and mDatas are
 * shared between the gesture handlers and those callbacks, and the callbacks need initView to have
 * run.
 */
package com.qr.yiai.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.adapter.DeviceMgrTabBAdapter;
import com.qr.yiai.base.BaseFragmentLazy;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.DeviceMgrBean;
import com.qr.yiai.cusview.pullview.PullToRefreshLayout;
import com.qr.yiai.cusview.pullview.PullableRecyclerView;
import com.qr.yiai.cusview.recyclerview.SimpleItemDecoration;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

import java.util.ArrayList;
import java.util.Map;

public class DeviceMgrTabAFragment extends BaseFragmentLazy implements PullToRefreshLayout.OnRefreshListener {

    ArrayList<DeviceMgrBean> mDatas = new ArrayList<>();
    private PullableRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    /**
     * True means the next load is a refresh of page 1; false means a load-more. The callbacks read
     * it after the request, so it picks which finish method runs and whether rows are cleared.
     */
    public boolean isDown = true;
    private DeviceMgrTabBAdapter adapter;
    /**
     * Page last requested; it stays 0 until the first load sets it to 1.
     */
    private int page = 0;
    private int type;


    public static DeviceMgrTabAFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        DeviceMgrTabAFragment fragment = new DeviceMgrTabAFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_device_mgr_tab_a;
    }

    @Override
    protected View getLoadingTargetView() {
        return rootView.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras.containsKey("type")){
            this.type = extras.getInt("type");
        }
    }

    @Override
    protected void initView() {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (PullableRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SimpleItemDecoration(getActivity(), 20));
        // The adapter is built on mDatas; the callbacks change the list and then call
        // notifyDataChanged with the count just added.
        adapter = new DeviceMgrTabBAdapter(getActivity(), mDatas);
        recyclerView.setAdapter(adapter);
        toggleShowLoading(true, "正在加载中...");
    }


    /**
     * Sets the page from isDown, then posts type 3 with it to URLs.COUPON_LIST. Example: a refresh
     * asks for page 1 and a load-more for 2. If that load-more fails, page goes back to 1, so the
     * next pull-up asks for 2 again.
     */
    private void loadData() {
        if (isDown) {
            this.page = 1;
        } else {
            this.page++;
        }
        Map<String, Object> map = ParamUtil.init();
        map.put("type",3);
        CallNet.callNetNohttp(ParamUtil.createMyPageOtherInfo(URLs.COUPON_LIST,page,map), new ConnectTask<ArrayList<DeviceMgrBean>>(new TypeToken<ArrayList<DeviceMgrBean>>() {
        }, getActivity()) {
            @Override
            public void openLoading() {
            }

            @Override
            public void onSuccess(ArrayList<DeviceMgrBean> rsData, int eCode, String eMsg) {
                // A null result is handled as a failure: the pull that made this request ends and
                // the rows are left unchanged.
                if (rsData == null) {
                    onFailure(eCode, eMsg);
                    return;
                }
                // Ends the pull that made this request with SUCCEED; onFailure passes FAIL.
                if (isDown) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                // On a refresh the old rows are removed first, so the list shows only page 1; a
                // load-more appends.
                if (isDown) {
                    mDatas.clear();
                }
                mDatas.addAll(rsData);
                adapter.notifyDataChanged(rsData.size());
            }

            @Override
            public void closeLoading() {
                restoreLoading();
                // If the list is still empty when loading ends, the empty view appears; a tap on
                // it shows loading and fetches page 1 again.
                if (mDatas.size() == 0) {
                    toggleShowEmpty(true, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleShowLoading(true);
                            isDown = true;
                            loadData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                // A failed load-more gives its page back, so the next one asks for that page again.
                if (!isDown) {
                    page--;
                }
                // The base failure handling runs first, then the gesture is ended with FAIL.
                super.onFailure(eCode, eMsg);
                if (isDown) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        // The first time the tab is shown, isDown is still true from its initial value, so this is
        // a page-1 load.
        loadData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onFirstUserInvisible() {

    }

    @Override
    protected void onUserInvisible() {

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
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down reloads page 1 and replaces the rows.
        isDown = true;
        loadData();
    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up fetches the page after the last one.
        isDown = false;
        loadData();
    }
}
