/*
 * Supplies banner images to a list-style view: each position gets one reused full-size ImageView
 * that Glide loads from imageUrlList. Tapping an image opens CommonWebView with the title and link
 * at the same index. The three lists are read by one index, so titleArray and linkUrlArray are
 * expected to line up with imageUrlList. With setInfiniteLoop(true) the count becomes
 * Integer.MAX_VALUE, and getPosition folds every position back onto the real image list.
 */
package com.qr.yiai.cusview.viewflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.webview.CommonWebView;

import java.util.List;

public class BannerAdapter extends BaseAdapter {

	private List<String> imageUrlList;

	/**
	 * Image count taken once in the constructor. getPosition divides by it, so with looping on it
	 * must be above zero.
	 */
	private int size;
	private boolean isInfiniteLoop;
	private BaseActivity context;
	private List<String> linkUrlArray;
	private List<String> titleArray;
	public BannerAdapter(Context context, List<String> imageUrlList, List<String> urllist, List<String> titlelist) {
		// The cast requires the passed Context to be a BaseActivity; any other Context throws
		// ClassCastException here.
		this.context=(BaseActivity)context;
		this.imageUrlList = imageUrlList;
		if(imageUrlList!=null)
			this.size = imageUrlList.size();
		this.linkUrlArray = urllist;
		this.titleArray = titlelist;
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : imageUrlList.size();
	}
	private int getPosition(int position) {
		// With looping on, position 7 over 3 images gives 7 % 3 = 1, the second image.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The holder is stored under a resource-id tag, so a recycled view hands back its
			// ImageView without a new lookup.
			view.setTag(R.id.imageloader_uri, holder);
		} else {
			holder = (ViewHolder) view.getTag(R.id.imageloader_uri);
		}
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing when there are no links; otherwise the title and link are read
				// at the folded position.
				if (linkUrlArray.size() != 0) {
					CommonWebView.startAct(context,titleArray.get(getPosition(position)),linkUrlArray.get(getPosition(position)),"");
				}
			}
		});
		Glide
				.with(context)
				.load(imageUrlList.get(getPosition(position)))
				.placeholder(R.mipmap.banner)
				.error(R.mipmap.banner)
				.into(holder.imageView);

		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public BannerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {
		ImageView imageView;
	}
}
