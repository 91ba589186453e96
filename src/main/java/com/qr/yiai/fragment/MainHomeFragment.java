/*
 * Drives the home tab: it requests a banner list and a paged hot-product list, fills an
 * auto-playing ViewFlow carousel and a RecyclerView, and fades a title bar in as the ScrollView
 * scrolls. initDatas sends both requests on first load, and onRefresh sends them again. The list
 * request shares page and isDown: when isDown is true, page resets to 1 and mData1 is replaced,
 * otherwise the results are appended. The three shortcut tiles forward clicks to navigation
 * buttons on the host, which must be MainActivity.
 */
package com.qr.yiai.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.adapter.MainHomeGoldsListAdapter;
import com.qr.yiai.base.BaseFragment;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.BannerInfoBean;
import com.qr.yiai.bean.HotProductListBean;
import com.qr.yiai.cusview.DividerItemDecoration;
import com.qr.yiai.cusview.ObservableScrollView;
import com.qr.yiai.cusview.recyclerview.LoadMoreAdapter;
import com.qr.yiai.cusview.viewflow.BannerAdapter;
import com.qr.yiai.cusview.viewflow.CircleFlowIndicator;
import com.qr.yiai.cusview.viewflow.ViewFlow;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;
import com.qr.yiai.ui.MainActivity;
import com.qr.yiai.webview.CommonWebView;

import java.util.ArrayList;
import java.util.Map;

public class MainHomeFragment extends BaseFragment implements ObservableScrollView.ScrollViewListener, SwipeRefreshLayout.OnRefreshListener{
	private ObservableScrollView mScrollView;
	private TextView titleTv;
	private ImageView bannerImg;
	private SwipeRefreshLayout swipe_layout;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private RelativeLayout linear1;
	private RelativeLayout linear2;
	private RelativeLayout linear3;
	private RecyclerView recyclerView1;
	private MainHomeGoldsListAdapter mAdapter1;
	private LinearLayoutManager mLayoutManager1;
	/**
	 * imageUrlList, linkUrlArray and titlelist run in parallel: index i of each comes from the
	 * same banner entry, and upbannerUi rebuilds all three together.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	private ArrayList<String> linkUrlArray = new ArrayList<String>();
	private ArrayList<String> titlelist = new ArrayList<>();

	/**
	 * The adapter holds this same list, so changing it and then calling notifyDataSetChanged
	 * updates the view.
	 */
	private ArrayList<HotProductListBean> mData1 = new ArrayList<>();
	/**
	 * True makes getListDatas restart at page 1 and replace the list; false makes it advance page
	 * and append.
	 */
	public boolean isDown = true;// 下拉
	/**
	 * Stays 0 until the first list request, which sets it before sending.
	 */
	private int page = 0;// 分页起始页
	BannerAdapter bannerAdapter = null;

	public static MainHomeFragment newInstance() {
		Bundle args = new Bundle();
		MainHomeFragment fragment = new MainHomeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.main_home_fragment;
	}

	@Override
	protected View getLoadingTargetView() {
		// Looked up in the activity's views, not in rootView.
		return getActivity().findViewById(R.id.main_home_fragment_frameLayout);
	}

	@Override
	protected void getBundleExtras(Bundle bundle) {

	}

	@Override
	protected void initView() {
		mScrollView = (ObservableScrollView)rootView.findViewById(R.id.mainhome_fragment_scrollView);
		mScrollView.setScrollViewListener(this);
		titleTv = (TextView)rootView.findViewById(R.id.mainhome_fragment_titleTv);
		bannerImg = (ImageView)rootView.findViewById(R.id.bannerImg);
		swipe_layout = (SwipeRefreshLayout)rootView.findViewById(R.id.mainhome_fragment_swipe_layout);
		swipe_layout.setOnRefreshListener(this);
		swipe_layout.setColorSchemeResources(R.color.app_theme);
		mViewFlow = (ViewFlow)rootView.findViewById(R.id.mainhome_fragment_viewflow);
		mFlowIndicator = (CircleFlowIndicator)rootView.findViewById(R.id.mainhome_fragment_viewflowindic);
		// Pull-to-refresh is turned off while the banner is being dragged, so a horizontal swipe
		// is not taken as a refresh, and turned back on when dragging stops.
		mViewFlow.setScrollEnableListener(new ViewFlow.ScrollEnableListener() {

			/**
			 * 不滑动.
			 */
			@Override
			public void unScroll() {
				swipe_layout.setEnabled(true);
			}

			/**
			 * 正在滑动.
			 */
			@Override
			public void Scroll() {
				swipe_layout.setEnabled(false);
			}
		});
		linear1 = (RelativeLayout)rootView.findViewById(R.id.mainhome_fragment_linear1);
		linear2 = (RelativeLayout)rootView.findViewById(R.id.mainhome_fragment_linear2);
		linear3 = (RelativeLayout)rootView.findViewById(R.id.mainhome_fragment_linear3);
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		recyclerView1 = (RecyclerView)rootView.findViewById(R.id.mainhome_fragment_recyclerView1);
		// With nested scrolling off, the list scrolls as part of the enclosing ScrollView instead
		// of by itself.
		recyclerView1.setNestedScrollingEnabled(false);
		mLayoutManager1 = new LinearLayoutManager(getActivity());
		recyclerView1.setLayoutManager(mLayoutManager1);
		recyclerView1.setItemAnimator(new DefaultItemAnimator());
		recyclerView1.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 1));
		mAdapter1 = new MainHomeGoldsListAdapter(getActivity(), mData1);
		mAdapter1.setLoadMoreView(null);
		mAdapter1.SetOnConfirmListener(new MainHomeGoldsListAdapter.OnConfirmListener() {
			@Override
			public void confirm(int position) {

			}
		});
		recyclerView1.setAdapter(mAdapter1);
		mAdapter1.setOnRecyclerViewItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int indexOfData) {
				// indexOfData indexes mData1 directly, and the item's title and ad URL open in a
				// web view.
				HotProductListBean productListBean = mData1.get(indexOfData);
				CommonWebView.startAct(getActivity(), productListBean.getTitle(), productListBean.getAd_url(), "");
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.mainhome_fragment_linear1:
				// The cast needs MainActivity as host; tile 1 clicks twoRelative, tile 2 clicks
				// fourRelative and tile 3 clicks threeRelative.
				MainActivity activity_one = (MainActivity)getActivity();
				activity_one.onClick(activity_one.findViewById(R.id.navigation_button_main_twoRelative));
				break;
			case R.id.mainhome_fragment_linear2:
				MainActivity activity_two = (MainActivity)getActivity();
				activity_two.onClick(activity_two.findViewById(R.id.navigation_button_main_fourRelative));
				break;
			case R.id.mainhome_fragment_linear3:
				MainActivity activity_three = (MainActivity)getActivity();
				activity_three.onClick(activity_three.findViewById(R.id.navigation_button_main_threeRelative));
				break;
		}
	}

	@Override
	public void onRefresh() {
		// false keeps the banner's loading view hidden, because the swipe spinner already shows
		// progress.
		initBanner(false);
		getListDatas();
	}

	private void getListDatas(){
		// For example, when isDown is true page becomes 1; when it is false, page 1 becomes 2.
		if (isDown) {
			page = 1;
		} else {
			page++;
		}
		Map<String, Object> map = ParamUtil.init();
		// The page number is added to the request by createPageOtherInfo.
		CallNet.callNetNohttp(ParamUtil.createPageOtherInfo(URLs.HOMEHOTS, page,  map), new ConnectTask<ArrayList<HotProductListBean>>(new TypeToken<ArrayList<HotProductListBean>>() {
		}, getActivity()) {

			// Left empty, so the list request shows no loading view.
			@Override
			public void openLoading() {

			}

			@Override
			public void onSuccess(ArrayList<HotProductListBean> rsData, int eCode, String eMsg) {
				// A null result goes to the base handler and leaves mData1 unchanged.
				if (rsData == null) {
					super.onSuccess(rsData, eCode, eMsg);
					return;
				}

				// A refresh clears the list before adding the results, so it is replaced rather
				// than duplicated.
				if(isDown){
					mData1.clear();
				}
				mData1.addAll(rsData);
				mAdapter1.notifyDataSetChanged();
			}
			@Override
			public void closeLoading() {
				super.closeLoading();
				// Stops the refresh spinner once the list request ends.
				swipe_layout.setRefreshing(false);
			}
			@Override
			public void onFailure(int eCode, String eMsg) {
				super.onFailure(eCode, eMsg);
			}
		});
	}

	private void initBanner(final boolean isLoading){
		Map<String, Object> map = ParamUtil.init();
		CallNet.callNetNohttp(ParamUtil.create(URLs.BANNER,  map), new ConnectTask<ArrayList<BannerInfoBean>>(new TypeToken<ArrayList<BannerInfoBean>>() {
		}, getActivity()) {


			@Override
			public void onSuccess(ArrayList<BannerInfoBean> rsData, int eCode, String eMsg) {
				if (rsData == null) {
					super.onSuccess(rsData, eCode, eMsg);
					return;
				}
				// The banner request stops the spinner too, so it stops when the banner succeeds
				// or the list ends, whichever comes first.
				swipe_layout.setRefreshing(false);
				upbannerUi(rsData);

			}

			@Override
			public void openLoading() {
				// Only the first load, which passes true, shows the loading view.
				if (isLoading)
					super.openLoading();
			}

			@Override
			public void onFailure(int eCode, String eMsg) {
				super.onFailure(eCode, eMsg);
			}
		});
	}


	/**
	 * 页面赋值
	 * @param rsData
	 */
	protected void upbannerUi(ArrayList<BannerInfoBean> rsData) {
		// All three lists are cleared first, so each refresh does not pile duplicate banners on
		// top of the old ones.
		imageUrlList.clear();
		linkUrlArray.clear();
		titlelist.clear();
		for (int i = 0; i < rsData.size(); i++) {
			// Each image URL is the fixed host prefix followed by the entry's picture_path.
			imageUrlList.add("http://www.banner-host.example" + rsData.get(i).getPicture_path());
			linkUrlArray.add(rsData.get(i).getAd_url());
			titlelist.add(rsData.get(i).getTitle());
		}
		// The placeholder image is hidden only when at least one banner arrived; with an empty
		// result it stays visible.
		if(imageUrlList.size() != 0){
			bannerImg.setVisibility(View.GONE);
		}
		// A new adapter is built on each success, replacing bannerAdapter.
		bannerAdapter = new BannerAdapter(getActivity(), imageUrlList, linkUrlArray,
				titlelist).setInfiniteLoop(true);
		mViewFlow.setAdapter(bannerAdapter);
		mViewFlow.setmSideBuffer(imageUrlList.size()); // 实际图片张数
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(3000);
		// The start position is a multiple of the image count, which leaves room to scroll
		// backward in the infinite loop; for example, 4 images start at 4000.
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
		mViewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});
	}

	@Override
	protected void initDatas() {
		initBanner(true);
		getListDatas();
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
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
								int oldx, int oldy) {
		// y is the vertical scroll offset and sets the title's alpha directly; for example, y =
		// 100 gives alpha 100 of 255 on the blue background and white text, y = 0 hides the title,
		// and anything above 255 stays fully opaque.
		if(y == 0){
			titleTv.setVisibility(View.GONE);
		}
		if(y <= 255 && y > 0){
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setBackgroundColor(Color.argb(y, 85, 174, 237));
			titleTv.setTextColor(Color.argb(y, 255, 255, 255));
		}
		if(y > 255){
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setBackgroundColor(Color.argb(255, 85, 174, 237));
			titleTv.setTextColor(Color.argb(255, 255, 255, 255));
		}
		// Consumes every touch on the title so it is handled no further; the listener is set again
		// on each scroll event.
		titleTv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
}
