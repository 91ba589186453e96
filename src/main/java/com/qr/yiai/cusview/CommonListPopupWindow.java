/*
 * Shows a list of strings as a dropdown under an anchor view and reports the index of the tapped
 * row. Building the object also shows it, so any listener set later must be in place before the
 * user taps. Tapping a row calls the listener, if one is set, and then closes the popup.
 */
package com.qr.yiai.cusview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qr.yiai.R;
import com.qr.yiai.base.BaseActivity;

import java.util.List;

/**
 * 通用基础popwindow
 */
public class CommonListPopupWindow  extends PopupWindow{
	/**
	 * The constructor casts the given context to BaseActivity, so any other kind of context throws
	 * ClassCastException.
	 */
	private BaseActivity context;
	private View view,popupView;
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 ***   接口       ***
	 */
	private OnSelectListener mListener;
	/**
	 * The caller's list is held by reference. A null list gives an empty popup.
	 */
	private List<String> mList;
	public interface OnSelectListener{
		public void selectitem(int position);
	}
	public void SetOnSelectListener(OnSelectListener listener){
		this.mListener = listener;
	}
	
	public CommonListPopupWindow(View view,Context context,List<String> mList){
		// view is the anchor for both the first dropdown and any later setlocation call.
		this.view = view;
		this.context = (BaseActivity) context;
		this.mList = mList;
		initView();
	}
	private void initView() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.commonlistpopupwindow, null);
		listView = (ListView) popupView.findViewById(R.id.commonlistpopupwindow_listview);
		listView.setAdapter(new MyAdapter());
		Rect frame = new Rect();  
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		int statusBarHeight = frame.top; 
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, combined with a background drawable and outside-touchable, lets a touch
		// outside the popup close it.
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(popupView);
		// Showing happens inside construction, so every new instance appears right away below the
		// anchor.
		showAsDropDown(view);
		update();
	}
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mList==null?0:mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView  = inflater.inflate(R.layout.list_item_tv, null);
				viewHolder.tv  = (TextView) convertView.findViewById(R.id.listitem_tv);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The click listener is replaced on every bind. A recycled row therefore reports the
			// position it now shows, not the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.selectitem(position);
					}
					dismiss();
				}
			});
			// With a null list getCount is 0, so this branch is only reached when the list exists.
			if(mList!=null){
				String content = mList.get(position);
				viewHolder.tv.setText(content);
			}
			return convertView;
		}
		class ViewHolder{
			TextView tv;
		}
		
	}
	/**
	 ***在指定位置显示
	 */
	public void setlocation(int x,int y){
		// The popup is closed first, since a showing popup ignores showAtLocation, then placed at
		// absolute x and y with no gravity, relative to the window of the anchor view.
		dismiss();
		this.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		update();
	}
}
