/*
 * Shows a paged coupon list of one type, with pull-to-refresh and load-more. newInstance stores
 * the type in the arguments and getBundleExtras reads it back. initView wires the refresh layout,
 * list and adapter around mDatas, and the first time the fragment becomes visible loadData asks
 * for page 1. Every network callback then finishes the refresh or load-more gesture; on success it
 * replaces (refresh) or extends (load-more) mDatas before telling the adapter. The isDown flag and
 * the page counter are shared between the gesture handlers and those callbacks, so isDown must be
 * set before each loadData call.
 */
package com.qr.yiai.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.adapter.CouponAdapter;
import com.qr.yiai.base.BaseFragmentLazy;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.CouponBean;
import com.qr.yiai.cusview.pullview.MyPullToRefreshLayout;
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

public class CouponFragment  extends BaseFragmentLazy implements MyPullToRefreshLayout.OnRefreshListener {
    ArrayList<CouponBean> mDatas = new ArrayList<>();
    private PullableRecyclerView recyclerView;
    private MyPullToRefreshLayout refreshLayout;
    /**
     * True for a refresh of page 1, false for a load-more of the next page. The callbacks read it
     * to pick refreshFinish or loadmoreFinish and to decide whether to clear mDatas.
     */
    public boolean isDown = true;
    private CouponAdapter adapter;
    /**
     * Last page asked for; it starts at 0, but the first load sets it to 1.
     */
    private int page = 0;
    private int type;

    public static CouponFragment  newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        CouponFragment  fragment = new CouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_coupon;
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
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SimpleItemDecoration(getActivity(), 10));
        // The adapter is built on mDatas; the callbacks change mDatas and then call
        // notifyDataChanged.
        adapter = new CouponAdapter(getActivity(), mDatas);
        recyclerView.setAdapter(adapter);
        toggleShowLoading(true, "正在加载中...");
    }
    /**
     * Works out the page from isDown and posts it with the type to URLs.COUPON_LIST. Example: a
     * refresh asks for page 1, then two load-mores ask for 2 and 3. The callbacks use
     * refreshLayout and adapter, so initView must have run first.
     */
    private void loadData() {
        if (isDown){
            this.page = 1;
        }else {
            this.page++;
        }

        Map<String, Object> map = ParamUtil.init();
        map.put("type",type);
        CallNet.callNetNohttp(ParamUtil.createMyPageOtherInfo(URLs.COUPON_LIST,page,map), new ConnectTask<ArrayList<CouponBean>>(new TypeToken<ArrayList<CouponBean>>() {},getActivity()) {
            @Override
            public void openLoading() {
            }

            @Override
            public void onSuccess(ArrayList<CouponBean> rsData, int eCode, String eMsg) {
                // A null result is handled as a failure: it skips the list update and ends the
                // pull state.
                if (rsData==null){
                    onFailure(eCode, eMsg);
                    return;
                }
                // Ends the pull that made this request with SUCCEED here; onFailure uses FAIL.
                if (isDown) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                // A refresh drops the old rows; a load-more keeps them and appends the new page.
                if (isDown){
                    mDatas.clear();
                }
                mDatas.addAll(rsData);
                // Passes only the count of rows just received.
                adapter.notifyDataChanged(rsData.size());

            }

            @Override
            public void closeLoading() {
                restoreLoading();
                // If the list is still empty after the request, the empty view appears; tapping it
                // shows loading and reloads page 1 as a refresh.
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
    public void onRefresh(MyPullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts from page 1 and replaces the list.
        isDown = true;
        loadData();
    }

    @Override
    public void onLoadMore(MyPullToRefreshLayout pullToRefreshLayout) {
        // Pull-up asks for the page after the last one.
        isDown = false;
        loadData();
    }
}
