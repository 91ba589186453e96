/*
 * Lists the user's addresses page by page, with pull-to-refresh and load-more driving initDatas
 * through the shared isDown and page fields. A refresh clears the list and reloads page 1. A
 * load-more appends the next page, and on failure gives that page number back. When started with
 * "select" true, tapping a row returns that AddressBean to the caller. The screen also listens for
 * EventCode.CODE4 from AddressInfoActivity, shows a message chosen by the event's number, and
 * reloads from page 1.
 */
package com.qr.yiai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.adapter.AddressAdapter;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.AddressBean;
import com.qr.yiai.cusview.pullview.PullToRefreshLayout;
import com.qr.yiai.cusview.pullview.PullableRecyclerView;
import com.qr.yiai.cusview.recyclerview.LoadMoreAdapter;
import com.qr.yiai.cusview.recyclerview.SimpleItemDecoration;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.eventbus.EventCode;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.util.ArrayList;
import java.util.Map;

public class AddressManageActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnRecyclerViewItemClickListener {

    private RelativeLayout top_bar;
    private ImageView top_bar_backImg, top_bar_helpImg;
    private TextView top_bar_titleTv, top_bar_rightTv;

    /**
     * The same list instance is handed to the adapter, so it is changed in place and the adapter
     * is then notified, never replaced.
     */
    ArrayList<AddressBean> mDatas = new ArrayList<>();
    private AddressAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private PullableRecyclerView recyclerView;
    /**
     * Callers set this before each initDatas call. True means refresh page 1 and replace the list,
     * false means fetch the next page and append. The response handlers read it again to choose
     * which gesture to finish.
     */
    public boolean isDown = true;
    /**
     * Zero until the first request. Example: a refresh sets 1, two load-mores ask for 2 and 3, and
     * a failure on 3 drops it back to 2.
     */
    private int page = 0;

    private boolean isSelect = false;
    /**
     * The launching intent is kept and reused as the result intent in onItemClick.
     */
    private Intent intent;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_address_manage;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.refreshLayout);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView() {
        // Select mode is read here from the intent. Bundle is null when the screen is started
        // without extras, and isSelect then stays false.
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            isSelect = bundle.getBoolean("select");
        }

        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_helpImg = (ImageView) top_bar.findViewById(R.id.top_bar_rightImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_rightTv = (TextView) top_bar.findViewById(R.id.top_bar_rightTv);

        top_bar_titleTv.setText("地址管理");
        top_bar_rightTv.setVisibility(View.GONE);
        top_bar_helpImg.setVisibility(View.VISIBLE);
        // The right-hand image is used as the add button, handled in onClick.
        top_bar_helpImg.setImageResource(R.mipmap.shape_1_3x);

        top_bar_backImg.setOnClickListener(this);
        top_bar_helpImg.setOnClickListener(this);


        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (PullableRecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(this, 10);
        itemDecoration.setTopIndex(false);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new AddressAdapter(this, mDatas);
        adapter.setOnRecyclerViewItemClickListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.empty_address, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        // Tapping the empty view reruns initDatas with whatever isDown currently holds.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDatas();
            }
        });
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);

        if (isSelect) {
            top_bar_titleTv.setText("地址选择");
        }

        // The loading overlay targets refreshLayout, through getLoadingTargetView, and
        // closeLoading clears it with restoreLoading when a request finishes.
        toggleShowLoading(true, "正在加载中...");
    }

    @Override
    protected void initDatas() {
        if (isDown) {
            page = 1;
        } else {
            page++;
        }
        Map<String, Object> map = ParamUtil.init();
        CallNet.callNetNohttp(ParamUtil.createMyPageOtherInfo(URLs.GETADDRESS_LIST, page, map),
                new ConnectTask<ArrayList<AddressBean>>(new TypeToken<ArrayList<AddressBean>>() {
                }, this) {
                    @Override
                    public void openLoading() {

                    }

                    @Override
                    public void onSuccess(ArrayList<AddressBean> rsData, int eCode, String eMsg) {
                        // A null result is handled as a failure. A list, even an empty one, is
                        // applied here.
                        if (rsData == null) {
                            // Routing null into onFailure means the page decrement and the gesture
                            // finish happen the same way as for a failed call.
                            onFailure(eCode, eMsg);
                        } else {
                            if (isDown) {
                                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                            if (isDown) {
                                // Only a refresh clears, so a load-more keeps earlier pages and
                                // adds rows after them.
                                mDatas.clear();
                            }
                            mDatas.addAll(rsData);
                            // The adapter is given the number of rows just received, e.g. 10 for a
                            // full page or 0 for an empty one.
                            adapter.notifyDataChanged(rsData.size());
                        }
                    }

                    @Override
                    public void closeLoading() {
                        restoreLoading();
                    }

                    @Override
                    public void onFailure(int eCode, String eMsg) {
                        // A failed load-more gives its page back, so the next one asks for that page again.
                        if (!isDown) {
                            page--;
                        }
                        // ConnectTask's own failure handling runs before the pull layout is
                        // finished.
                        super.onFailure(eCode, eMsg);
                        // eCode 400 ends the gesture that started the request with NO_DATA, any
                        // other failure with FAIL.
                        if (eCode == 400 && isDown) {
                            refreshLayout.refreshFinish(PullToRefreshLayout.NO_DATA);
                        } else if (eCode == 400) {
                            refreshLayout.loadmoreFinish(PullToRefreshLayout.NO_DATA);
                        } else if (isDown) {
                            refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        } else {
                            refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }
                });
    }

    @Override
    protected boolean isRegisterEventBusHere() {
        return true;
    }

    @Override
    protected void eventBusResult(EventCenter eventCenter) {
        // The event data is unboxed as an int. 1 to 4 choose the add, edit, set and delete
        // messages, and any other number shows nothing. Every CODE4 event reloads from page 1.
        if (eventCenter.getEventCode() == EventCode.CODE4) {
            switch ((int) eventCenter.getData()) {
                case 1:
                    SnackbarUtils.showToastTop(AddressManageActivity.this, "添加成功！");
                    break;
                case 2:
                    SnackbarUtils.showToastTop(AddressManageActivity.this, "修改成功！");
                    break;
                case 3:
                    SnackbarUtils.showToastTop(AddressManageActivity.this, "设置成功！");
                    break;
                case 4:
                    SnackbarUtils.showToastTop(AddressManageActivity.this, "删除成功！");
                    break;
            }
            isDown = true;
            initDatas();
        }
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onItemClick(View view, int indexOfData) {
        // Outside select mode a row tap does nothing here. In select mode the chosen bean goes
        // back under "bean" with RESULT_OK.
        if (isSelect) {
            intent.putExtra("bean", mDatas.get(indexOfData));
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                onBackPressed();
                break;
            case R.id.top_bar_rightImg:
                // Flag 1 without a bean opens the form in add mode, and its success event makes
                // eventBusResult show the add message.
                Intent intent = new Intent(this, AddressInfoActivity.class);
                intent.putExtra("flag", 1);
                startActivityNow(intent);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Setting isDown before initDatas makes the request ask for page 1 and replace the list.
        isDown = true;
        initDatas();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more raises page by one. If that page fails, onFailure lowers it again.
        isDown = false;
        initDatas();
    }

}
