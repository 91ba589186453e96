/*
 * Contract for swapping a screen's content with other layouts such as loading views: showLayout
 * puts a view in place, and restoreView brings back the main content.
 */
package com.qr.yiai.cusview.loading;

import android.content.Context;
import android.view.View;

/**
 * <title>LoadingManager</title>
 * <description>统一管理加载进度的view接口</description>
 */
public interface IVaryViewHelper {
     /**
          * 显示一个界面，一般指我们的主要实现内容展示
     */
          void restoreView();

     View getCurrentLayout();

     View getView();

     View inflate(int layoutId);

     Context getContext();

     /**
          * 显示可变的布局
     */
          void showLayout(View view);
}
