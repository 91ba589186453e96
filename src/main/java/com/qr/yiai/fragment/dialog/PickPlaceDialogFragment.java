/*
 * Shows a three-step province, city and district picker inside a dialog, with each level's entries
 * fetched from the server. The province list is requested in onCreate and rebuilt when it arrives.
 * Tapping a province slides the city panel in over it and requests that province's cities, and
 * tapping a city does the same for districts. The type, width and id fields are shared between the
 * click handlers, the back button and the network callbacks; the callbacks compare the requested
 * parent id to the current one. Choosing a district reports all three names and ids to the host
 * activity and dismisses the dialog.
 */
package com.qr.yiai.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.R;
import com.qr.yiai.adapter.CustomBaseAdapter;
import com.qr.yiai.anim.PropertyAnimation;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.PrivonicBean;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.DateUtil;
import com.qr.yiai.tools.DensityUtils;
import com.qr.yiai.tools.location.ProvinceAndCityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PickPlaceDialogFragment extends DialogFragment implements View.OnClickListener
{
	private RelativeLayout ll_popup;
	
	/**
	 * 进度条
	 */
	private RelativeLayout progress_province,progress_city,progress_district;

	private ListView listView;
	private ListView listView_city;
	private ListView listView_district;
	private PickBankCityDialogFragmentListener listener;
	private List<PrivonicBean> mProvinceDatas = new ArrayList<PrivonicBean>();
	private Map<String, String[]> mCitisDatasMap = null;
	private List<PrivonicBean> mCitys = new ArrayList<PrivonicBean>();
	private List<PrivonicBean> mDistrict = new ArrayList<PrivonicBean>();

	private CustomBaseAdapter<RelativeLayout> adapter;
	private CustomBaseAdapter<RelativeLayout> adapter_city;
	private CustomBaseAdapter<RelativeLayout> adapter_district;
	private RelativeLayout layout_city;
	private RelativeLayout layout_district;
	private RelativeLayout layout_province_shade;
	private RelativeLayout layout_province_title;
	
	/**
	 * Which level is on screen: -1 before any tap, 1 while the city panel is shown and 2 while the
	 * district panel is shown; the back button branches on it.
	 */
	private int type=-1;

	private TextView cityTitle;
	private View cityTitleBackButon;


	private String cityString;
	private String districtString;
	private String provinceString;

	private LayoutInflater inflater;
	private RelativeLayout view;
	/**
	 * Row views handed to the adapters, one per bean in the matching data list, in the same order.
	 */
	private List<RelativeLayout> items = new ArrayList<RelativeLayout>();
	private List<RelativeLayout> items_city = new ArrayList<RelativeLayout>();
	private List<RelativeLayout> items_district = new ArrayList<RelativeLayout>();
	private Animation an_out;
	private PropertyAnimation pa;
	/**
	 * Panel width captured at the last tap, reused by the back button so panels slide back by the
	 * same distance they came in.
	 */
	private int width=0;

	/**
	 * Ids of the chosen province, city and district; proPid and cityPid also decide whether an
	 * arriving city or district list is still current.
	 */
	private int proPid;
	private int cityPid;
	private int disPid;
	
	private Map<String, String[]> mDistrictDatasMap;
	
	public static PickPlaceDialogFragment newInstance()
    {
		PickPlaceDialogFragment fragment = new PickPlaceDialogFragment();
        return fragment;
    }


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Loaded here but played only by hide().
		an_out = AnimationUtils.loadAnimation(getActivity(), R.anim.up_to_down_out);
		
		ProvinceAndCityUtils provinceAndCityUtils=new ProvinceAndCityUtils();
		provinceAndCityUtils.initProvinceDatas(getActivity());
		
		// The request starts before the view exists; onActivityCreated builds the list from
		// whatever mProvinceDatas holds at that point, and the success callback rebuilds it.
		getProvice();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view= inflater.inflate(R.layout.fragment_pick_place,container,false);
		ll_popup=(RelativeLayout)view.findViewById(R.id.ll_popup);
		progress_province=(RelativeLayout)view.findViewById(R.id.progress_province);
		progress_city=(RelativeLayout)view.findViewById(R.id.progress_city);
		progress_district=(RelativeLayout)view.findViewById(R.id.progress_district);
		listView=(ListView)view.findViewById(R.id.listView);
		listView_city=(ListView)view.findViewById(R.id.listView_city);
		listView_district=(ListView)view.findViewById(R.id.listView_district);

		layout_city=(RelativeLayout)view.findViewById(R.id.layout_city);
		layout_district=(RelativeLayout)view.findViewById(R.id.layout_district);
		layout_province_shade=(RelativeLayout)view.findViewById(R.id.layout_province_shade);
		layout_province_title=(RelativeLayout)view.findViewById(R.id.layout_province_title);

		cityTitle=(TextView)layout_province_title.findViewById(R.id.text);
		cityTitleBackButon=layout_province_title.findViewById(R.id.button_back);

		// The title bar and shade start hidden and are shown by the first province tap.
		layout_province_shade.setVisibility(View.GONE);
		layout_province_title.setVisibility(View.GONE);

		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		pa= new PropertyAnimation(getActivity());

		upProvinceList();
		viewEvent();
	}

	private void upProvinceList(){
		// A new adapter is built over rows for the current data; hiding the progress view marks
		// the level as loaded.
		adapter = new CustomBaseAdapter<RelativeLayout>(getData()) ;
		listView.setAdapter(adapter);
		progress_province.setVisibility(View.GONE);
	}

	private void upCityList(){
		adapter_city = new CustomBaseAdapter<RelativeLayout>(getData_city()) ;
		listView_city.setAdapter(adapter_city);
		progress_city.setVisibility(View.GONE);
	}

	private void upDistrictList(){
		adapter_district = new CustomBaseAdapter<RelativeLayout>(getDistrict()) ;
		listView_district.setAdapter(adapter_district);
		progress_district.setVisibility(View.GONE);
	}

	private List<RelativeLayout> getData(){
		if(mProvinceDatas!=null){
			for(int i=0;i<mProvinceDatas.size();i++){
				// One row per bean, showing only its name; a row's list position is its index into
				// mProvinceDatas, which the click handler relies on.
				view=(RelativeLayout)inflater.inflate(R.layout.layout_just_title_item, null);
				TextView textView=(TextView)view.findViewById(R.id.text);
				textView.setText(mProvinceDatas.get(i).getName());
				items.add(view);
			}
		}

		return items;
	}

	private List<RelativeLayout> getData_city(){
		// Clearing first keeps rows from a previously chosen province out of the rebuilt city
		// list.
		items_city.clear();
		if(mCitys!=null){
			for(int i=0;i<mCitys.size();i++){
				view=(RelativeLayout)inflater.inflate(R.layout.layout_just_title_item, null);
				TextView textView=(TextView)view.findViewById(R.id.text);
				textView.setText(mCitys.get(i).getName());
				items_city.add(view);
			}
		}
		return items_city;
	}

	private List<RelativeLayout> getDistrict(){
		items_district.clear();
		if(mDistrict!=null){
			for(int i=0;i<mDistrict.size();i++){
				view=(RelativeLayout)inflater.inflate(R.layout.layout_just_title_item, null);
				TextView textView=(TextView)view.findViewById(R.id.text);
				textView.setText(mDistrict.get(i).getName());
				items_district.add(view);
			}
		}
		return items_district;
	}

	private void viewEvent()
	{
		//省份选择事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				type=1;
				// Disabled so a second province tap cannot start another slide while the city
				// panel is in front; the back button re-enables it.
				listView.setEnabled(false);
				provinceString=mProvinceDatas.get(position).getName();
				width=listView.getWidth();
				layout_province_title.setVisibility(View.VISIBLE);
				layout_province_shade.setVisibility(View.VISIBLE);

				layout_province_title.setX(0);
				layout_province_shade.setX(0);
				cityTitleBackButon.setVisibility(View.VISIBLE);
				cityTitle.setText(provinceString);

				layout_city.setVisibility(View.VISIBLE);
				// Parks the city panel just off the right edge before it slides in.
				layout_city.setX(width);

				// y is the tapped row's offset in the list, and the title bar animates from there
				// to the top. When the row already sits at 0 there is nothing to move, so time
				// drops from 300 to 0 and is passed to each horizontal slide. Example: with a
				// width of 1080, the province list slides from 0 to -1080 while the city panel
				// slides from 1080 to 0.
				float y=view.getY();
				long time=300;
				if(y==0){
					time=0;
				}

				pa.yMoveAnimate(layout_province_title, 0, time, y, 0).start();
				pa.xMoveAnimate(layout_city, time, 200, width, 0).start();
				pa.xMoveAnimate(listView, time, 200, 0, -width).start();
				// The title text moves right by 48 dp converted to pixels, and the back handler
				// moves it back by the same amount.
				pa.xMoveAnimate(cityTitle, time, 200, 0, DensityUtils.dp2px(getActivity(), 48)).start();

				// proPid is set right after the request is sent; the response callback compares
				// its pid to proPid, so only the latest province's cities are shown.
				getCity(mProvinceDatas.get(position).getId());
				proPid=mProvinceDatas.get(position).getId();
			}
		});


		//市选择事件
		listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				type=2;
				listView_city.setEnabled(false);
				cityString=mCitys.get(position).getName();
				width=listView_city.getWidth();
				cityTitleBackButon.setVisibility(View.VISIBLE);

				cityTitle.setText(provinceString+" "+cityString);
				layout_district.setVisibility(View.VISIBLE);
				layout_district.setX(width);

				float y=view.getY();
				long time=300;
				if(y==0){
					time=0;
				}
				pa.yMoveAnimate(layout_province_title, 0, time, y, 0).start();
				pa.xMoveAnimate(layout_district, time, 200, width, 0).start();
				pa.xMoveAnimate(layout_city, time, 200, 0, -width).start();
				pa.xMoveAnimate(cityTitle, time, 200, 0, DensityUtils.dp2px(getActivity(), 48)).start();
				// cityPid is set before getArea is called, so the district callback's pid check
				// matches this city.
				cityPid=mCitys.get(position).getId();
				getArea(mCitys.get(position).getId());
			}
		});

		//区域选择事件
		listView_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				districtString=mDistrict.get(position).getName();
				disPid=mDistrict.get(position).getId();
				// listener is the host activity cast in onAttach, and it is null after onDetach.
				listener.onCityPicked(provinceString,cityString,districtString,proPid,cityPid,disPid);
				dismiss();
			}
		});

		//返回按钮事件
		cityTitleBackButon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Back from 2 returns to the city panel and sets type to 1. Back from 1 slides the
				// city panel and title bar off to the right by the stored width and brings the
				// province list back from -width to 0. Any other type does nothing.
				switch (type){
					case 1:
						layout_province_shade.setVisibility(View.GONE);
						listView.setEnabled(true);
						pa.xMoveAnimate(layout_province_title, 0, 300, 0,width).start();
						pa.xMoveAnimate(cityTitle, 0, 200, DensityUtils.dp2px(getActivity(), 48), 0).start();
						pa.xMoveAnimate(layout_city, 0, 300, 0, width).start();
						pa.xMoveAnimate(listView, 0, 300, -width, 0).start();
						break;
					case 2:
						type=1;
						listView_city.setEnabled(true);
						cityTitle.setText(provinceString);

						// The city panel returns from -width to 0 while the district panel leaves
						// to the right.
						pa.xMoveAnimate(layout_city, 0, 300,-width,0).start();
						pa.xMoveAnimate(layout_district, 0, 300, 0, width).start();
						break;
				}
			}
		});
	}
	
	private void hide() {
	    
	    	// The exit animation plays first; dismiss follows 500 ms later on a new Handler, which
	    	// posts to the calling thread's Looper.
	    	ll_popup.startAnimation(an_out);
	    
	    new Handler().postDelayed(new Runnable() {
	    	@Override
	    	public void run() {
	    		dismiss();
	    	}
	    }, 500);
	    
	}

	@Override
	public void onClick(View v) {

	}

	public interface PickBankCityDialogFragmentListener
	{
		void onCityPicked(String province, String city,String district,int provinceId,int cityId,int districtId);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// PickBankCityDialogFragmentListener.
		listener=(PickBankCityDialogFragmentListener)activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener=null;
	}


	//获取省份
	private void getProvice() {
		Map<String, Object> param = ParamUtil.init();
		// Gson parses the response into a list of PrivonicBean through the TypeToken; openLoading
		// has an empty body here, and progress is shown through the fragment's own progress views.
		CallNet.callNetNohttp(ParamUtil.create(URLs.GETPROVINCE, param),
				new ConnectTask<ArrayList<PrivonicBean>>(new TypeToken<ArrayList<PrivonicBean>>() {}, getActivity()) {
					@Override
					public void openLoading() {}

					@Override
					public void onSuccess(ArrayList<PrivonicBean> rsData, int eCode, String eMsg) {
						super.closeLoading();
						// A null result leaves the current province list as it is.
						if (rsData != null) {
							mProvinceDatas= rsData;
							upProvinceList();
						}
					}

					@Override
					public void onFailure(int eCode, String eMsg) {
						super.onFailure(eCode, eMsg);
					}
				});
	}

	/**
	 * 请求市
	 */
	private void getCity(final int pid){
		DateUtil.getCurrentTime();
		// 先清空上一个省的市，新的市到达前无旧行可点
		mCitys.clear();
		// Rebuilding with the emptied list clears the city rows on screen; the progress view is
		// then shown again until the response arrives.
		upCityList();
		progress_city.setVisibility(View.VISIBLE);
		Map<String, Object> param = ParamUtil.init();
		param.put("pid",pid);
		CallNet.callNetNohttp(ParamUtil.create(URLs.GETCITY, param),
				new ConnectTask<ArrayList<PrivonicBean>>(new TypeToken<ArrayList<PrivonicBean>>() {}, getActivity()) {
					@Override
					public void openLoading() {}

					@Override
					public void onSuccess(ArrayList<PrivonicBean> rsData, int eCode, String eMsg) {
						super.closeLoading();
						// 晚到的、属于之前所选省份的市不显示
						if (rsData != null && pid == proPid) {
							mCitys= rsData;
							upCityList();
						}
					}

					@Override
					public void onFailure(int eCode, String eMsg) {
						super.onFailure(eCode, eMsg);
					}
				});
	}

	/**
	 * 请求区域
	 */
	private void getArea(final int pid){
		// Same order as getCity: clear the list, redraw it empty, show progress, then request by
		// the parent id.
		mDistrict.clear();
		upDistrictList();
		progress_district.setVisibility(View.VISIBLE);
		Map<String, Object> param = ParamUtil.init();
		param.put("pid",pid);
		CallNet.callNetNohttp(ParamUtil.create(URLs.GETAREA, param),
				new ConnectTask<ArrayList<PrivonicBean>>(new TypeToken<ArrayList<PrivonicBean>>() {}, getActivity()) {
					@Override
					public void openLoading() {}

					@Override
					public void onSuccess(ArrayList<PrivonicBean> rsData, int eCode, String eMsg) {
						super.closeLoading();
						// A response for any city other than the latest cityPid is dropped, so an
						// earlier city's districts never replace the current ones.
						if (rsData != null && pid == cityPid) {
							mDistrict= rsData;
							upDistrictList();
						}
					}

					@Override
					public void onFailure(int eCode, String eMsg) {
						super.onFailure(eCode, eMsg);
					}
				});
	}

}
