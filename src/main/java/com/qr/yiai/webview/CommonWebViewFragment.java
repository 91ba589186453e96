/*
 * Shows a web page inside a fragment with the same title bar, progress bar and JavaScript bridge
 * as CommonWebView, because it reuses that class's setUpWebView. newInstance stores title, url and
 * flag as arguments, and getBundleExtras reads them back with "" as the default. initView wires
 * the views and initDatas loads the url. The back button's visibility depends on flag and on the
 * page history, and it is recomputed once when the views are found and again after every page
 * finishes loading.
 */
package com.qr.yiai.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseFragment;
import com.qr.yiai.tools.eventbus.EventCenter;
import com.qr.yiai.tools.netstatus.NetUtils;

/**
 * 通用H5 fragment(首页积分商城等)：标题栏 + WebView
 */
public class CommonWebViewFragment extends BaseFragment {
    private RelativeLayout top_bar;
    private ImageView top_bar_backImg;
    private TextView top_bar_titleTv;
    private ProgressBar progressBar;
    private WebView webView;

    private String title = "";
    private String url = "";
    /**
     * "0" 表示顶层页面：只有网页能后退时才显示返回按钮
     */
    private String flag = "";

    /**
     * 快速new一个,用于传递参数
     */
    public static CommonWebViewFragment newInstance(String title, String url, String flag) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("flag", flag);
        CommonWebViewFragment fragment = new CommonWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_common_webview;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title", "");
        url = extras.getString("url", "");
        flag = extras.getString("flag", "");
    }

    @Override
    protected void initView() {
        top_bar = (RelativeLayout) rootView.findViewById(R.id.top_bar);
        top_bar_backImg = (ImageView) top_bar.findViewById(R.id.top_bar_leftImg);
        top_bar_titleTv = (TextView) top_bar.findViewById(R.id.top_bar_titleTv);
        top_bar_titleTv.setText(title);
        top_bar_backImg.setOnClickListener(this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.common_webview_progressBar);
        webView = (WebView) rootView.findViewById(R.id.common_webview_webView);
        // Nothing has loaded yet, so canGoBack is false and a flag of "0" starts the button
        // hidden.
        updateBackImg();

        // The Runnable re-runs updateBackImg after each page finishes, so the button appears as
        // soon as the history has an earlier page.
        CommonWebView.setUpWebView(webView, getActivity(), top_bar, progressBar, top_bar_titleTv, title, new Runnable() {
            @Override
            public void run() {
                updateBackImg();
            }
        });
    }

    private void updateBackImg() {
        // With any flag other than "0" the button is always shown; with "0" it shows only while
        // the WebView can go back, for example after one link has been followed from the first
        // page.
        boolean show = !"0".equals(flag) || webView.canGoBack();
        top_bar_backImg.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_leftImg:
                // The page history is used up first, and only then does the tap fall through to
                // the host activity's onBackPressed.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    @Override
    protected void initDatas() {
        webView.loadUrl(url);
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
    public void onDestroyView() {
        // The WebView is destroyed together with the view, so webView must not be used after
        // onDestroyView.
        webView.destroy();
        super.onDestroyView();
    }
}
