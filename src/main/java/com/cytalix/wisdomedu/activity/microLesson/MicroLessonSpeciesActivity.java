/*
 * Shows a TV-style screen of lesson categories: a list of species on the left and a row of
 * sub-species tiles to its right. The species tree is fetched once from a remote endpoint, parsed
 * into maps in speciesList, and bound to the list through MicroLessonSpeciesAdapter. Selecting or
 * clicking a list row calls setContent, which rebuilds the tiles for that species. Clicking a tile
 * opens the lesson list for its sub-species. MainUpView draws the moving focus highlight, and the
 * focus listeners on the list and the tiles hand focus between the two areas.
 */
package com.cytalix.wisdomedu.activity.microLesson;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.util.BasicUtils;
import com.cytalix.wisdomedu.util.CommonImageLoader;
import com.cytalix.wisdomedu.util.GetSignUtil;
import com.cytalix.wisdomedu.util.ImageHelper;
import com.cytalix.wisdomedu.util.StringUtils;
import com.cytalix.wisdomedu.view.LoadDialogView;
import com.open.androidtvwidget.view.MainLayout;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroLessonSpeciesActivity extends BaseActivity 
{
	private String sourceId = "";
	/**
	 * Each entry has "SpeciesId", "SpeciesName" and, when it has children, a "SubSpeciesList" of
	 * maps with "SubSpeciesId" and "SubSpeciesName"; the response parser only appends to this
	 * list.
	 */
	private List<Map<String ,Object>> speciesList = new ArrayList<Map<String ,Object>>();
	HttpUtils http = new HttpUtils();
	private MicroLessonSpeciesAdapter adapter;
	private ListView listview;
	private MainUpView mainUpView1;
	private MainLayout mainLayout_one;
	private TextView  play_history_btn;
	/**
	 * Mirrors whether the list view has focus, so a selection change moves the highlight only
	 * while the list is focused.
	 */
	private boolean listviewFocus = false;
	/**
	 * Last selected row position and its view, kept so focus can return to the same row when the
	 * list regains focus.
	 */
	private int selectedIndex = 0;
	private View selectedIndexView;
	private float density;
	private String subSpeciesId ;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		activity = this;
		setContentView(R.layout.lz_activity_micro_lesson_species);
		LoadDialogView.createLoadingDialog(activity, "正在加载中...");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);//分辨率
		density = dm.density;
		// The signing task runs on its own thread only when a network is present; the species
		// request below is sent either way.
		if(BasicUtils.isNetworkConnected(activity))
		{			
			Thread thread = new Thread(new GetSignUtil.getSign());
			thread.start();
		}
		// Without this extra, sourceId stays empty and is used as-is both in the request and as
		// the key looked up in the response.
		if(getIntent().hasExtra("sourceId"))
        {
        	sourceId = getIntent().getStringExtra("sourceId");
        }
		initView();
		getSpeciesData();
	}
	
	@SuppressWarnings("deprecation")
	private void initView()
	{
		mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        mainLayout_one = (MainLayout) findViewById(R.id.mainLayout_one);
        listview = (ListView) findViewById(R.id.gridview);
        play_history_btn = (TextView) findViewById(R.id.play_history_btn);
        play_history_btn.setOnFocusChangeListener(new OnFocusChangeListener() 
        {
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if(hasFocus)
				{
					play_history_btn.setBackgroundResource(R.drawable.lz_commen_item_bg);
				}
				else
				{
					play_history_btn.setBackgroundResource(R.drawable.lz_foucschange_bg_none);
				}
			}
		});
        play_history_btn.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent it = new Intent(activity,MicroLessonHistoryActivity.class);
				startActivity(it);
			}
		});
        listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				setContent(position);
			}
			});
        listview.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				System.out.println("onItemSelected="+position);
				// The callback can pass a null view, so fall back to the child showing that position.
				if(view == null) view  = parent.getChildAt(position - parent.getFirstVisiblePosition());
				selectedIndexView = view;
				selectedIndex =position;
				if(listviewFocus)
				mainUpView1.setFocusView(view,1.0f);
				// Every selection change rebuilds the tiles, so moving through the list with the
				// remote updates the tile row at once.
				setContent(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("onNothingSelected");
			}
			});
        listview.setOnFocusChangeListener(new OnFocusChangeListener() 
        {
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				System.out.println("listview 焦点获取="+hasFocus+",selectedIndex="+selectedIndex);
				listviewFocus = hasFocus;
				// On gaining focus the saved row is reselected and the highlight is drawn over it;
				// on losing focus, focus is passed to child 1 of mainLayout_one, which setContent
				// leaves as the first tile.
				if(hasFocus)
				{
					if(selectedIndexView == null)
					{
						selectedIndexView = listview.getChildAt(selectedIndex);
					}
					listview.setSelection(selectedIndex);
					mainUpView1.setFocusView(selectedIndexView,1.0f);
				}
				else
				{
					if(mainLayout_one.getChildCount() > 1)
						mainLayout_one.getChildAt(1).requestFocus();
				}
			}
		});
	}
	
	private void getSpeciesData() 
	{
		try 
		{
			RequestParams param = new RequestParams();
			JSONObject JsonInfo = new JSONObject();
			// Each request carries a fresh random 32-character streaming number and the current
			// timestamp.
			JsonInfo.put("StreamingNo", StringUtils.getStringRandom(32));
			JsonInfo.put("TimeStamp", StringUtils.getTimeStamp());
			JsonInfo.put("AppId", "YOUR_APP_ID");
			JsonInfo.put("Source", "YXT-TV");
			JsonInfo.put("Resource_species_id", sourceId);
			param.addBodyParameter("JsonInfo",JsonInfo.toString());
			// A cache size of zero keeps each response from being served from the HTTP cache.
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.1:8081/ecp/resource_species",param,new RequestCallBack<String>() 
			{
				@Override
				public void onFailure(HttpException exception,String message) 
				{
					LoadDialogView.disLoadingDialog();
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) 
				{
					// The response holds an array under the sourceId key; each element is an
					// object whose keys have the form "id*name". A key with a non-empty value
					// becomes a species whose value is parsed as a sub-species array. A key with
					// an empty value becomes a sub-species of one shared "其他" group, which gets an
					// empty SpeciesId.
					String result = response.result;
					Map<String ,Object> otherMap = null;
					List<Map<String ,Object>> otherList = null;
					try 
					{
						if(!StringUtils.isEmpty(result))
						{
							JSONObject jObject = new JSONObject(result);
							if(jObject.has(sourceId))
							{
								JSONArray jArray = jObject.getJSONArray(sourceId);
								if(jArray != null)
								{
									for(int j=0;j<jArray.length();j++)
									{
										JSONObject detailJObj = jArray.getJSONObject(j);
										Iterator it = detailJObj.keys();
										while(it.hasNext())
										{
											String key =it.next().toString();
											if(!StringUtils.isEmpty(detailJObj.getString(key)))
											{
												Map<String ,Object> detailMap = new HashMap<String ,Object>();
												// The key is split on a literal asterisk, so
												// "12*Math" gives SpeciesId "12" and SpeciesName
												// "Math"; a key without an asterisk has no index 1
												// and the split throws.
												detailMap.put("SpeciesId",key.split("[*]")[0]);
												detailMap.put("SpeciesName",key.split("[*]")[1]);
												JSONArray subSpeciesArray = detailJObj.getJSONArray(key);
												// An empty sub-species array leaves the map without
												// "SubSpeciesList", which setContent treats as
												// nothing to show.
												if(subSpeciesArray != null && subSpeciesArray.length() > 0)
												{
													List<Map<String ,Object>> subSpeciesList = new ArrayList<Map<String,Object>>();
													for(int xx=0;xx<subSpeciesArray.length();xx++)
													{
														JSONObject subSpeciesObj = subSpeciesArray.getJSONObject(xx);
														Iterator subIt = subSpeciesObj.keys();
														while(subIt.hasNext())
														{
															String subSpeciesKey =subIt.next().toString();
															Map<String ,Object> subMap = new HashMap<String ,Object>();
															subMap.put("SubSpeciesId",subSpeciesKey.split("[*]")[0]);
															subMap.put("SubSpeciesName",subSpeciesKey.split("[*]")[1]);
															subSpeciesList.add(subMap);
														}
													}
													detailMap.put("SubSpeciesList",subSpeciesList);
												}
												speciesList.add(detailMap);
											}
											else
											{
												if(otherMap == null)
												{
													otherMap = new HashMap<String ,Object>();
													otherList = new ArrayList<Map<String,Object>>();
													otherMap.put("SpeciesId","");
													otherMap.put("SpeciesName","其他");
												}
												Map<String ,Object> subMap = new HashMap<String ,Object>();
												subMap.put("SubSpeciesId",key.split("[*]")[0]);
												subMap.put("SubSpeciesName",key.split("[*]")[1]);
												otherList.add(subMap);
											}
										}
									}
									// The "其他" group is appended once, after all real species, so
									// it always appears last in the list.
									if(otherMap != null)
									{
										otherMap.put("SubSpeciesList",otherList);
										speciesList.add(otherMap);
									}
								}
							}
						}
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}					
					// The adapter is created or refreshed even after a JSON error, so whatever was
					// parsed before the error still shows, and the first species' tiles are drawn.
					if(adapter != null)
						adapter.notifyDataSetChanged();
					else
					{
						adapter = new MicroLessonSpeciesAdapter(activity, speciesList);
						listview.setAdapter(adapter);
					}
					setContent(0);
					LoadDialogView.disLoadingDialog();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LoadDialogView.disLoadingDialog();;
		}
	}
	
	private void setContent(int index)
	{
		try
		{
			// Removes every child except index 0 of mainLayout_one, keeping it and clearing the
			// old tiles. With one child, the count is zero and nothing is removed; with none, the
			// call throws and the exception is caught.
			mainLayout_one.removeViews(1,mainLayout_one.getChildCount()-1);
		}
		catch(Exception e){e.printStackTrace();}
		// Out-of-range indexes, including 0 on an empty list, end with the tile area left cleared.
		if(index < 0 || index >= speciesList.size())
			return;
		List<Map<String ,Object>> subSpeciesList = (List<Map<String ,Object>>)speciesList.get(index).get("SubSpeciesList");
		// a species whose sub-species array was empty has no list
		if(subSpeciesList == null)
			return;
		for(int j=0;j<subSpeciesList.size();j++)
		{
			initSpeciesView(subSpeciesList.get(j),j);
		}
	}
	
	@SuppressLint("NewApi")
	private void initSpeciesView(final Map<String ,Object> map,int index)
	{
		ReflectItemView view = new ReflectItemView(this);
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		// Tile ids are index+1 so that they never equal zero. The layout rules below chain on
		// these ids: tile 0 sits right of the list view, and tile 2 (id 3) sits right of id 2,
		// which is tile 1.
		view.setId(index+1);
		view.setDrawShape(true);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.px412),
				this.getResources().getDimensionPixelOffset(R.dimen.px672));
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// The title strip is 40 dp tall, converted to pixels with the screen density read in
		// onCreate.
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,(int)(40 * density));
		if(index == 0)
		lp1.addRule(RelativeLayout.RIGHT_OF,R.id.gridview);
		else
		lp1.addRule(RelativeLayout.RIGHT_OF,index);
		lp1.setMargins(this.getResources().getDimensionPixelOffset(R.dimen.px10), this.getResources().getDimensionPixelOffset(R.dimen.px180), this.getResources().getDimensionPixelOffset(R.dimen.px10), 0);
		
		/* 加载图片*/
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_XY);
		int imageViewId = ImageHelper.getDrawable(this, "species");
		if(imageViewId != 0)
			CommonImageLoader.getInstance(this).displayFromDrawable(imageViewId,imageView);
		else
			imageView.setBackgroundResource(ImageHelper.getDrawable(this, "species"));
		fl1.gravity = Gravity.CENTER;
		imageView.setFocusable(false);
		imageView.setClickable(false);
		view.addView(imageView,fl1);
		fl2.topMargin=20;
		fl2.gravity = Gravity.TOP;
		TextView textView = new TextView(this);
		textView.setTextColor(this.getResources().getColor(R.color.white));
		textView.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		// Both setMaxLines(2) and setSingleLine(true) are applied here; setSingleLine is called
		// later, so it takes effect.
		textView.setText(map.get("SubSpeciesName").toString());
		textView.setTextSize(18);
		textView.setMaxLines(2);
		textView.setPadding(5, 0, 5, 0);
		textView.setGravity(Gravity.CENTER);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setSingleLine(true);
		view.addView(textView, fl2);
		view.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent it = new Intent(activity,MicroLessonListActivity.class);
				// Only the sub-species id is passed on; the other extras are sent as empty
				// strings.
				subSpeciesId  = map.get("SubSpeciesId").toString();
				it.putExtra("speciesId", subSpeciesId);
				it.putExtra("sourceId", "");
				it.putExtra("gradeId", "");
				it.putExtra("courseId", "");
				startActivity(it);
			}
		});
		
		view.setOnFocusChangeListener(new OnFocusChangeListener() 
        {
			@SuppressLint({ "NewApi", "NewApi" })
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if(hasFocus)
				{
					// A focused tile gets padding and a frame, is brought to the front so its
					// enlarged highlight (scale 1.2) is not covered by neighbouring tiles, and
					// loses both when focus leaves.
					v.setPadding(5, 5, 5, 5);
					v.setBackground(getResources().getDrawable(R.drawable.lz_onfocus_rectangle));
					v.bringToFront();
					mainUpView1.setFocusView(v,1.2f);
				}
				else
				{
					v.setPadding(0, 0, 0, 0);
					v.setBackgroundColor(getResources().getColor(R.color.transparent));
					mainUpView1.setUnFocusView(v);
				}
			}
		});
		mainLayout_one.addView(view,lp1);
	}
}
