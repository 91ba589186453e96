/*
 * Shows a paged, pull-to-refresh list of DeviceMgrBean rows fetched from URLs.DEVICE_LIST, and
 * opens a web page titled 报修 for the tapped row, passing its id. The first load runs when the tab
 * first becomes visible. Pull-down, pull-up and the empty view's click all go through loadData,
 * which uses isDown to choose between restarting at page 1 and stepping to the next page. The
 * ConnectTask callbacks read the same isDown to decide whether to replace or append rows and
 * whether to end the refresh or the load-more on refreshLayout.
 */
package com.qr.yiai.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.adapter.DeviceMgrTabDAdapter;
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
import com.qr.yiai.webview.CommonWebView;

import java.util.ArrayList;

/**
 * 待报修
 */

public class DeviceMgrTabDFragment extends BaseFragmentLazy implements PullToRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnRecyclerViewItemClickListener {

    /**
     * The same list object is handed to the adapter in initView. onSuccess clears and appends to
     * it in place, and onItemClick reads from it by the clicked index.
     */
    ArrayList<DeviceMgrBean> mDatas = new ArrayList<>();
    /**
     * True for a refresh (page reset to 1, rows replaced) and false for a load-more (next page,
     * rows appended). It is set before every loadData call and read again in the callbacks when
     * the response arrives.
     */
    public boolean isDown = true;
    private int type;
    /**
     * Last page requested. It starts at 0 and becomes 1 on the first refresh. Example: a refresh
     * gives 1 and two load-mores give 3; a failing third load-more goes to 4 and back to 3, so the
     * retry asks for 4 again.
     */
    private int page = 0;
    private DeviceMgrTabDAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private PullableRecyclerView recyclerView;

    /**
     * Stores type in the arguments Bundle, and getBundleExtras reads it back into the type field.
     */
    public static DeviceMgrTabDFragment newInstance(int type) {

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        DeviceMgrTabDFragment fragment = new DeviceMgrTabDFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_device_mgr_tab_d;
    }

    @Override
    protected View getLoadingTargetView() {
        return rootView.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The containsKey check leaves type at its default 0 when the argument is absent.
        if (extras.containsKey("type")) {
            type = extras.getInt("type");
        }
    }

    @Override
    protected void initView() {
        // Registers this fragment as both refresh listener and item click listener, then shows the
        // loading state. No request is sent here; the first one comes from onFirstUserVisible.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SimpleItemDecoration(getActivity(),20));
        adapter = new DeviceMgrTabDAdapter(getActivity(), mDatas);
        adapter.setOnRecyclerViewItemClickListener(this);
        recyclerView.setAdapter(adapter);
        toggleShowLoading(true, "正在加载中...");
    }

    @Override
    public void onItemClick(View view, int indexOfData) {
        // indexOfData is used directly as the position in mDatas. The bean's id is appended to the
        // page URL as the id query value.
        DeviceMgrBean bean = mDatas.get(indexOfData);
        CommonWebView.startAct(getActivity(),"报修","http://www.device-portal.example/mobile/device/repair?id="+bean.getId(),"");
    }

    private void loadData() {
        // The page is chosen before the request is built: a refresh always restarts at 1, and a
        // load-more takes the page after the last one requested.
        if (isDown) {
            page = 1;
        } else {
            page++;
        }
        ParamUtil.init();
        // Gson's TypeToken carries the full generic type ArrayList<DeviceMgrBean>, which a class
        // literal cannot, so the response is parsed into a typed list.
        CallNet.callNetNohttp(ParamUtil.createMyPageInfo(URLs.DEVICE_LIST, page), new ConnectTask<ArrayList<DeviceMgrBean>>(new TypeToken<ArrayList<DeviceMgrBean>>() {
        }, getActivity()) {

            // Empty body, so nothing is shown from here when the request opens.
            @Override
            public void openLoading() {
            }

            @Override
            public void onSuccess(ArrayList<DeviceMgrBean> rsData, int eCode, String eMsg) {
                // A null list is handled as a failure; a non-null list ends the pull that made
                // this request and touches the rows.
                if (rsData == null) {
                    onFailure(eCode, eMsg);
                } else {
                    if (isDown) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // A refresh drops the old rows before adding the new page, while a load-more
                    // keeps them.
                    if (isDown)
                        mDatas.clear();
                    mDatas.addAll(rsData);
                    // Passes the size of the page just received, not of the whole list. For
                    // example, 10 rows followed by a load-more of 5 leaves 15 in mDatas but passes
                    // 5.
                    adapter.notifyDataChanged(rsData.size());
                }
            }

            @Override
            public void closeLoading() {
                restoreLoading();
                // The empty view is shown only when no rows are held. A 400 refresh reaches here
                // without clearing mDatas, so rows from an earlier load stay on screen.
                if (mDatas.size() == 0)
                    toggleShowEmpty(true, "", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clicking the empty view shows loading again and runs a refresh from
                            // page 1.
                            toggleShowLoading(true);
                            isDown = true;
                            loadData();
                        }
                    });
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                // A failed load-more gives its page back, so the next one asks for that page again.
                if (!isDown) {
                    page--;
                }
                // On 400 a refresh goes through closeLoading instead of the base failure handling,
                // and the refresh or load-more ends with NO_DATA. Other codes use the base handling,
                // then end the refresh or load-more with FAIL.
                if (eCode == 400) {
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
        // Loads page 1 the first time the tab becomes visible. onUserVisible is empty, so
        // returning to the tab later does not reload.
        isDown = true;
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
        // Returns false, so this fragment does not register for events here, and eventBusResult
        // has nothing to handle.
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
        // Pull-down: marks the request as a refresh so loadData restarts at page 1 and replaces
        // the rows.
        isDown = true;
        loadData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up: marks the request as a load-more so loadData asks for the next page and
        // appends.
        isDown = false;
        loadData();
    }
}
