/*
 * Shows each version map's "versionName" value in the version_name view of the course-ware version
 * item layout; all list logic comes from NameListAdapter.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import android.content.Context;

import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.adapter.NameListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 版本列表，每项显示"versionName"
 */
public class CourseWareVersionAdapter extends NameListAdapter {
	public CourseWareVersionAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.lz_activity_course_ware_version_item, R.id.version_name, "versionName");
	}
}
