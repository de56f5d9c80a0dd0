/*
 * Adapts a list of string-keyed maps to rows that show an optional image, a title, an optional
 * creation time and a selected or normal style. getView reuses recycled rows through the
 * ViewHolder stored in each row's tag. It then fills every field from the map for that position,
 * resetting anything a previous row may have set. The "picUrl", "title" and "isSelected" values
 * are read with toString, so each map needs them non-null; "createTime" may be absent.
 */
package com.cytalix.wisdomedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.util.CommonImageLoader;
import com.cytalix.wisdomedu.util.StringUtils;

import java.util.List;
import java.util.Map;

public class InformationAdapter extends BaseAdapter{
	/**
	 * Shared across getView calls; it only holds the holder of the row currently being filled.
	 */
	private ViewHolder viewHolder = null;
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	Context context;
	public InformationAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		// Without a context no inflater can be made, so the data is dropped as well.
		if (context != null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} else {
			this.data = null;
		}
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		// The id is just the position.
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its child views in a holder stored in the tag;
		// a recycled row takes the holder back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lz_activity_information_itme, null);
			viewHolder.information_layout = (LinearLayout) convertView
					.findViewById(R.id.information_item_layout);
			viewHolder.information_title = (TextView) convertView
					.findViewById(R.id.information_item_title);
			viewHolder.information_time = (TextView) convertView
					.findViewById(R.id.information_item_time);
			viewHolder.information_img = (ImageView) convertView
					.findViewById(R.id.information_item_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> data = this.data.get(position);
		// img
		if (!StringUtils.isEmpty(data.get("picUrl").toString())) {
			viewHolder.information_img.setVisibility(View.VISIBLE);
			CommonImageLoader.getInstance(context).loaderImage(data.get("picUrl").toString(), viewHolder.information_img);
		}else {
			viewHolder.information_img.setVisibility(View.GONE);
		}
		// 标题
		viewHolder.information_title.setText(data.get("title").toString());
		// 时间
		viewHolder.information_time.setText("");
		// The text was cleared just above, so rows without a non-empty createTime show nothing
		// rather than a recycled value.
		if (data.containsKey("createTime")) {
			if (!StringUtils.isEmpty(data.get("createTime").toString())) {
				viewHolder.information_time.setText("时间："+data.get("createTime").toString());
			}
		}
		// Only the string "1" counts as selected. Both branches set the background and both text
		// colors because a recycled row may carry the other style.
		if("1".equals(data.get("isSelected").toString())){
			viewHolder.information_layout.setBackground(
					context.getResources().getDrawable(R.drawable.lz_information_item_bg_selected));
			viewHolder.information_title.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.information_time.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			viewHolder.information_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			viewHolder.information_title.setTextColor(context.getResources().getColor(R.color.lz_information_item_text_color));
			viewHolder.information_time.setTextColor(context.getResources().getColor(R.color.lz_information_item_text_color));
		}
		return convertView;
	}
	class ViewHolder {
		LinearLayout information_layout;
		TextView information_title;
		TextView information_time;
		ImageView information_img;
	}
}
