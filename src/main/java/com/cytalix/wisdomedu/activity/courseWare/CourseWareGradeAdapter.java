/*
 * Shows each grade map's "gradeName" value in the grade_name view of the course-ware grade item
 * layout; all list logic comes from NameListAdapter.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import android.content.Context;

import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.adapter.NameListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 年级列表，每项显示"gradeName"
 */
public class CourseWareGradeAdapter extends NameListAdapter {
	public CourseWareGradeAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.lz_activity_course_ware_grade_item, R.id.grade_name, "gradeName");
	}
}
