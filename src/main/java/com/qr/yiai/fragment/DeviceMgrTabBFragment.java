/*
 * Shows a paged device list with pull-to-refresh and load-more, plus a button to add a device and
 * row taps that open a device's detail screen. initView wires the refresh layout, button, list and
 * DeviceMgrTabBAdapter around mDatas, and registers this fragment for refresh, button and row
 * clicks. loadData posts the page to URLs.DEVICE_LIST, and its callbacks end the current gesture
 * and replace or extend mDatas. Unlike the other lists, it reloads page 1 every time the tab
 * becomes visible, and a server code of 400 ends the gesture with NO_DATA instead of FAIL. isDown,
 * page and mDatas are shared between the handlers and the callbacks.
 */
package com.qr.yiai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.adapter.DeviceMgrTabBAdapter;
import com.qr.yiai.base.BaseFragmentLazy;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.DeviceMgrBean;
import com.qr.yiai.cusview.pullview.PullToRefreshLayout;
import com.qr.yiai.cusview.pullview.PullableRecyclerView;
import com.qr.yiai.cusview.recyclerview.LoadMoreAdapter;
import com.qr.yiai.cusview.recyclerview.SimpleItemDecoration;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.ui.AppendDeviceNewActivity;
import com.qr.yiai.ui.WaterFilterActivity;

import java.util.ArrayList;

public class DeviceMgrTabBFragment extends BaseFragmentLazy implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreAdapter.OnRecyclerViewItemClickListener {

    ArrayList<DeviceMgrBean> mDatas = new ArrayList<>();
    private PullableRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    /**
     * True makes the next load a page-1 refresh, false a load-more. The callbacks read it again to
     * choose the finish method and whether to clear rows.
     */
    public boolean isDown = true;
    private DeviceMgrTabBAdapter adapter;
    /**
     * Page last asked for; the first load sets it to 1.
     */
    private int page = 0;
    private int type;

    private TextView append_new_device_btn;
    public static DeviceMgrTabBFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        DeviceMgrTabBFragment fragment = new DeviceMgrTabBFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_device_mgr_tab_b;
    }

    @Override
    protected View getLoadingTargetView() {
        return rootView.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras.containsKey("type")) {
            this.type = extras.getInt("type");
        }
    }

    @Override
    protected void initView() {
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        append_new_device_btn = rootView.findViewById(R.id.append_new_device_btn);
        append_new_device_btn.setOnClickListener(this);
        recyclerView = (PullableRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SimpleItemDecoration(getActivity(), 20));
        adapter = new DeviceMgrTabBAdapter(getActivity(), mDatas);
        // Row taps come back to onItemClick with an index into mDatas.
        adapter.setOnRecyclerViewItemClickListener(this);
        recyclerView.setAdapter(adapter);
        toggleShowLoading(true, "正在加载中...");
    }


    /**
     * A refresh sets the page to 1 and a load-more adds 1, giving 1, then 2, then 3. Only the page
     * goes with the request; no type is sent.
     */
    private void loadData() {
        if (isDown) {
            this.page = 1;
        } else {
            this.page++;
        }
        ParamUtil.init();
        CallNet.callNetNohttp(ParamUtil.createMyPageInfo(URLs.DEVICE_LIST,page), new ConnectTask<ArrayList<DeviceMgrBean>>(new TypeToken<ArrayList<DeviceMgrBean>>() {
        }, getActivity()) {
            @Override
            public void openLoading() {
            }

            @Override
            public void onSuccess(ArrayList<DeviceMgrBean> rsData, int eCode, String eMsg) {
                // A null result is handled as a failure. Rows stay as they were.
                if (rsData == null) {
                    onFailure(eCode, eMsg);
                    return;
                }
                // Ends the pull that made this request with SUCCEED; failures pass FAIL or NO_DATA.
                if (isDown) {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                // A refresh replaces the rows with page 1; a load-more appends.
                if (isDown) {
                    mDatas.clear();
                }
                mDatas.addAll(rsData);
                adapter.notifyDataChanged(rsData.size());
            }

            @Override
            public void closeLoading() {
                restoreLoading();
                // When loading ends with no rows, the empty view appears, and tapping it fetches
                // page 1 again.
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
                // Code 400 has its own handling and finishes the pull that made the request with NO_DATA.
                if (eCode == 400) {
                    // On a refresh, closeLoading runs in place of the base failure handling, so an
                    // empty list gets the tap-to-reload empty view; a load-more still goes through
                    // the base handling.
                    if (isDown) {
                        closeLoading();
                    } else {
                        super.onFailure(eCode, eMsg);
                    }
                    if (isDown) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.NO_DATA);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.NO_DATA);
                    }
                } else {
                    // Other codes run the base failure handling, then end the gesture with FAIL.
                    super.onFailure(eCode, eMsg);
                    if (isDown) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        // isDown is set here because a visibility load can follow a load-more that left it false.
        isDown = true;
        loadData();
    }

    @Override
    protected void onUserVisible() {
        // Each return to view reloads page 1 and replaces the rows.
        isDown = true;
        loadData();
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


    @Override
    public void onItemClick(View view, int indexOfData) {
        // indexOfData indexes mDatas directly, so it must fall inside the current list.
        DeviceMgrBean bean = mDatas.get(indexOfData);
        // Opens the device screen with the device's mac number, id and did as extras.
        Intent intent = new Intent(mContext, WaterFilterActivity.class);
        intent.putExtra("mac",bean.getMac_num());
        intent.putExtra("id",bean.getId());
        intent.putExtra("did",bean.getDid());
        startActivityNow(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the add-device button is handled; any other id does nothing.
        switch (v.getId()){
            case R.id.append_new_device_btn:
                startActivityNow(AppendDeviceNewActivity.class);
                break;
        }
    }
}
