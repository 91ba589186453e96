/*
 * Full-screen image viewer popup. The constructor inflates the layout and hooks a page listener
 * that keeps the "n/size" counter in step with the page. One of the four showImgFor… methods then
 * builds one zoomable PhotoView per item: bitmaps are set directly, while file paths, URLs and
 * resource ids go through Glide. Each method wraps these views in MyPageAdapter, jumps to the
 * constructor's start position, writes the counter and shows the popup; tapping any photo closes
 * it. The size field is shared with the listener, so each fill method sets it before attaching the
 * adapter.
 */
package com.qr.yiai.cusview.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.tools.StringUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览弹窗，支持左右滑动
 */
@SuppressWarnings("deprecation")
public class PicturePopupViewPager extends PopupWindow {

    LayoutInflater inflater;

    BaseActivity context;
    View popupView, view;
    ViewPager viewpager;
    /**
     * size is the page total shown in the counter, and position is the 0-based page to open on;
     * e.g. position 2 with 5 images shows 3/5.
     */
    int size = 0, position;
    TextView indexTv;
    PicturePopupViewPagerInterface mInterface;

    public PicturePopupViewPager(Context context, View view, int position, PicturePopupViewPagerInterface mInterface) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.picture_viewpager_popupwindow,
                null);
        // The cast requires the passed Context to be a BaseActivity, or construction throws
        // ClassCastException.
        this.context = (BaseActivity) context;
        this.view = view;
        this.position = position;
        this.mInterface = mInterface;
        viewpager = (ViewPager) popupView.findViewById(R.id.show_picture_viewpager_popupwindow_viewPager);
        indexTv = (TextView) popupView.findViewById(R.id.show_picture_viewpager_popupwindow_tv);

        // The listener is registered once and reads size at callback time, so each fill call
        // changes what the counter shows as the total.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Pages are 0-based and the counter is 1-based, so page 0 of 4 reads 1/4.
                indexTv.setText((position + 1) + "/" + size);
            }
        });
    }

    public void showImgForBitMap(ArrayList<Bitmap> al) {
        // Set first so that the listener and the counter below use this list's count.
        size = al.size();
        ArrayList<View> arr = new ArrayList<View>();
        for (int i = 0; i < al.size(); i++) {
            PhotoView img = new PhotoView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(params);
            img.setBackgroundColor(context.getResources().getColor(R.color.dark));
            // Bitmaps are shown as given, without going through Glide.
            img.setImageBitmap(al.get(i));
            img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dismiss();
                }
            });
            arr.add(img);
        }
        MyPageAdapter adapter = new MyPageAdapter(arr);
        viewpager.setAdapter(adapter);
        // The counter is written directly next, since the listener only updates it when a page
        // becomes selected.
        viewpager.setCurrentItem(position);
        indexTv.setText((position + 1) + "/" + size);
        show();
    }

    public void showImgForFile(ArrayList<String> al) {
        size = al.size();
        ArrayList<View> arr = new ArrayList<View>();
        for (int i = 0; i < al.size(); i++) {
            PhotoView img = new PhotoView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(params);
            img.setBackgroundColor(context.getResources().getColor(R.color.dark));
            // Empty entries show the launcher icon instead of being skipped, so the page count
            // still equals the list size.
            if (!StringUtil.isEmpty(al.get(i))) {
                Glide.with(context)
                        .load("file://" + al.get(i))
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .fitCenter()
                        .into(img);
            } else {
                img.setImageResource(R.mipmap.ic_launcher);
            }
            img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dismiss();
                }
            });
            arr.add(img);
        }
        MyPageAdapter adapter = new MyPageAdapter(arr);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(position);
        indexTv.setText((position + 1) + "/" + size);
        show();
    }

    public void showImgForUrl(ArrayList<String> al) {
        size = al.size();
        ArrayList<View> arr = new ArrayList<View>();
        for (int i = 0; i < al.size(); i++) {
            PhotoView img = new PhotoView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            img.setBackgroundColor(context.getResources().getColor(R.color.dark));
            img.setLayoutParams(params);
            // Entries go to Glide unchanged as URL strings.
            if (!StringUtil.isEmpty(al.get(i))) {
                Glide.with(context)
                        .load(al.get(i))
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .fitCenter()
                        .into(img);
            } else {
                img.setImageResource(R.mipmap.ic_launcher);
            }
            img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dismiss();
                }
            });
            arr.add(img);
        }
        MyPageAdapter adapter = new MyPageAdapter(arr);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(position);
        indexTv.setText((position + 1) + "/" + size);
        show();
    }

    public void showImgForDrawable(ArrayList<Integer> al) {
        size = al.size();
        ArrayList<View> arr = new ArrayList<View>();
        for (int i = 0; i < al.size(); i++) {
            PhotoView img = new PhotoView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(params);
            img.setBackgroundColor(context.getResources().getColor(R.color.dark));

            // Each Integer is loaded as a resource id, with no empty check.
            Glide.with(context)
                    .load(al.get(i))
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .fitCenter()
                    .into(img);

            img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dismiss();
                }
            });
            arr.add(img);
        }
        MyPageAdapter adapter = new MyPageAdapter(arr);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(position);
        indexTv.setText((position + 1) + "/" + size);
        show();
    }

    /**
     * Shared tail of every fill method: it makes the popup full-screen and focusable with a
     * non-null background so it can be dismissed, then shows it at the top of the screen.
     */
    private void show() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 给PopupWindow设置背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置view
        this.setContentView(popupView);
        this.showAtLocation(popupView, Gravity.TOP, 0, 0);
        this.update();
    }

    /**
     * Pager adapter over views built in advance. instantiateItem adds the view for a position to
     * the pager and returns that view as its own key, and destroyItem removes it again.
     */
    class MyPageAdapter extends PagerAdapter {

        /**
         * A cached count that is recomputed whenever the list is replaced; a null list counts as
         * 0.
         */
        private int size;
        private ArrayList<View> listViews;

        public MyPageAdapter(ArrayList<View> listViews) {
            this.listViews = listViews;
            if (listViews == null) {
                size = 0;
            } else
                size = listViews.size();
        }

        /**
         * Replaces all pages; the pager only refreshes after notifyDataSetChanged is called on
         * this adapter.
         */
        public void setListViews(ArrayList<View> listViews) {// 替换页面数据
            this.listViews = listViews;
            if (listViews == null) {
                size = 0;
            } else
                size = listViews.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so a
            // replaced list shows at once.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Removes the same view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(listViews.get(position % size));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the view at child index 0; if addView throws, for example because the view
            // already has a parent, the error is ignored and the view is still returned as the
            // page key.
            try {
                ((ViewPager) container).addView(listViews.get(position % size),
                        0);
            } catch (Exception e) {
            }
            return listViews.get(position % size);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key is the view itself, so an identity check is enough.
            return arg0 == arg1;
        }
    }

    /**
     * Delete hook passed to the constructor and kept in mInterface.
     */
    public interface PicturePopupViewPagerInterface {
        void delete();
    }

    public interface PicturePopupSingleInterface {
        void delete();
    }
}
