/*
 * Lists study-method entries. Each row shows the entry's attachment image through the shared image
 * loader, plus its title. Rows are inflated once and reused, with a ViewHolder kept in the view
 * tag.
 */
package com.cytalix.wisdomedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.entity.StudyMethodInfo;
import com.cytalix.wisdomedu.util.CommonImageLoader;

import java.util.List;

/**
 * 学习方法列表：附件图片和标题
 */
public class StudyMethodAdapter extends BaseAdapter {
	private Context context;
	private List<StudyMethodInfo> data;

	public StudyMethodAdapter(Context context, List<StudyMethodInfo> data) {
		this.context = context;
		this.data = data;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_activity_study_method_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StudyMethodInfo info = data.get(position);
		// 没有附件时清空图片
		String url = info.getAttachments() == null ? null : info.getAttachments().getUrl();
		CommonImageLoader.getInstance(context).loaderImage(url, holder.img);
		holder.tv.setText(info.getTitle());
		return convertView;
	}

	/**
	 * Holds a row's two views so getView finds them without any lookup when the row is reused.
	 */
	class ViewHolder {
		ImageView img;
		TextView tv;
	}
}
