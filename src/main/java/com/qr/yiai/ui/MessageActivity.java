/*
 * Shows a paged list of messages with pull-to-refresh and load-more, and opens a tapped message's
 * URL in CommonWebView. initView wires the refresh layout and adapter around the shared mDatas
 * list and shows a loading view. initDatas requests one page; its callbacks either replace mDatas
 * (refresh) or append to it (load-more), then finish the matching refresh or load-more animation.
 * The isDown flag is set by onRefresh, onLoadMore or the empty-view retry before each initDatas
 * call, and it decides both the page number sent and how the response is merged.
 */
package com.qr.yiai.ui;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.adapter.MessageAdapter;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.MessageBean;
import com.qr.yiai.cusview.pullview.MyPullToRefreshLayout;
import com.qr.yiai.cusview.pullview.PullToRefreshLayout;
import com.qr.yiai.cusview.pullview.PullableRecyclerView;
import com.qr.yiai.cusview.recyclerview.LoadMoreAdapter;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.webview.CommonWebView;

import java.util.ArrayList;
import java.util.Map;

public class MessageActivity extends BaseActivity implements MyPullToRefreshLayout.OnRefreshListener,LoadMoreAdapter.OnRecyclerViewItemClickListener {
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private ImageView top_bar_helpImg;
    private TextView top_bar_titleTv;
    private TextView top_bar_rightTv;
    private MyPullToRefreshLayout refreshLayout;
    private PullableRecyclerView recyclerView;
    private MessageAdapter adapter;
    /**
     * Passed to MessageAdapter's constructor and filled in place by initDatas; onItemClick looks
     * items up here by the adapter's index.
     */
    ArrayList<MessageBean> mDatas = new ArrayList<>();
    /**
     * True means the next response replaces the list from page 1; false means it appends the next
     * page. The callbacks read it when the response arrives, not when the request was sent.
     */
    public boolean isDown = true;
    /**
     * Last page requested; 0 until the first initDatas call sets it to 1.
     */
    private int page = 0;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message;
    }

    @Override
    protected View getLoadingTargetView() {
        // Returned as the view that this screen's loading and empty states target.
        return findViewById(R.id.pull_refresh_layout);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView)top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView)top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView)top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView)top_bar.findViewById(R.id.top_bar_rightTv);
        top_bar_titleTv.setText("消息");

        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.GONE);

        top_bar_backImg.setOnClickListener(this);

        refreshLayout=(MyPullToRefreshLayout) findViewById(R.id.refreshLayout) ;
        refreshLayout.setOnRefreshListener(this);
        recyclerView=(PullableRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new MessageAdapter(this, mDatas);
        adapter.setOnRecyclerViewItemClickListener(this);
        recyclerView.setAdapter(adapter);
        toggleShowLoading(true, "正在加载中...");
    }

    @Override
    protected void initDatas() {
        // Example: the first load sets page 1; two load-mores then request 2 and 3; a pull-down
        // resets it to 1.
        if (isDown)
            page = 1;
        else
            page++;
        Map<String, Object> map = ParamUtil.init();
        CallNet.callNetNohttp(ParamUtil.createMyPageOtherInfo(URLs.MESSAGE_LIST,page,map),new ConnectTask<ArrayList<MessageBean>>(new TypeToken<ArrayList<MessageBean>>(){},this){

            // An empty body replaces ConnectTask's own openLoading for this request.
            @Override
            public void openLoading() {

            }

            @Override
            public void onSuccess(ArrayList<MessageBean> rsData, int eCode, String eMsg) {
                // A null body is treated as a failure, so a failed load-more also rolls page back
                // and the layout shows FAIL.
                if (rsData == null)
                {
                    onFailure(eCode, eMsg);
                    return;
                }
                if (isDown)
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                else
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                // Clearing only on refresh keeps earlier pages when loading more.
                if (isDown)
                {
                    mDatas.clear();
                }
                mDatas.addAll(rsData);
                adapter.notifyDataChanged(rsData.size());
            }

            @Override
            public void closeLoading() {
                restoreLoading();
                // When nothing has been loaded, an empty view offers a retry that reloads from
                // page 1.
                if (mDatas.size() == 0)
                    toggleShowEmpty(true, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleShowLoading(true);
                            isDown = true;
                            initDatas();
                        }
                    });
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                // A failed load-more gives its page back, so the next one asks for that page again.
                if (!isDown)
                    page--;
                super.onFailure(eCode, eMsg);
                if (isDown)
                    refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                else
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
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
        switch (v.getId())
        {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int indexOfData) {
        // indexOfData is used directly as an index into mDatas; the item's URL and a fixed title
        // go to CommonWebView.
        CommonWebView.startAct(this,"消息",mDatas.get(indexOfData).getUrl(),"");
    }

    @Override
    public void onRefresh(MyPullToRefreshLayout pullToRefreshLayout) {
        isDown = true;
        initDatas();
    }

    @Override
    public void onLoadMore(MyPullToRefreshLayout pullToRefreshLayout) {
        isDown = false;
        initDatas();
    }
}
