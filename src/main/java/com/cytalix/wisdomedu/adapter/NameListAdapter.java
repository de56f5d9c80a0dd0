/*
 * Generic list adapter: each row is the given layout, inflated once and then reused, with the
 * string form of one map key written into the TextView nameId. The grade, version and species
 * adapters differ only in the layout, view id and key they pass.
 */
package com.cytalix.wisdomedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 名称列表：每项显示数据中一个键的文字（年级、版本、分类列表共用）
 */
public class NameListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private int layout;
	private int nameId;
	private String key;

	public NameListAdapter(Context context, List<Map<String, Object>> data, int layout, int nameId, String key) {
		this.context = context;
		// The list is stored by reference, so later changes to it appear after
		// notifyDataSetChanged.
		this.data = data;
		this.layout = layout;
		this.nameId = nameId;
		this.key = key;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
			name = (TextView) convertView.findViewById(nameId);
			// The TextView is cached as the row's tag, so recycled rows skip findViewById.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		// Every map must contain the key; a missing value makes toString throw
		// NullPointerException.
		name.setText(data.get(position).get(key).toString());
		return convertView;
	}
}
