/*
 * Serves a list of ready-made views to an AdapterView, counting rows from a size cached when the
 * list is set.
 */
package com.qr.yiai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class CustomBaseAdapter<T> extends BaseAdapter {

	private List<T> views;
	private int viewCount = 0;

	public CustomBaseAdapter(List<T> allViews) {
		views = allViews;
		// A null list throws here, and later changes to the same list do not change the count
		// until upData is called.
		viewCount = views.size();
	}

	public int getCount() {
		return viewCount;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View row, ViewGroup viewgroup) {
		// Each element must be a View or the cast throws, and the recycled row argument is
		// ignored.
		return (View) views.get(position);
	}
	
	public void upData(List<T> views){
		this.views = views;
        viewCount = this.views.size();
	}

}
