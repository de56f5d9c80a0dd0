/*
 * Shows each species map's "SpeciesName" value in the species_name view of the micro-lesson
 * species item layout; all list logic comes from NameListAdapter.
 */
package com.cytalix.wisdomedu.activity.microLesson;

import android.content.Context;

import com.cytalix.wisdomedu.R;
import com.cytalix.wisdomedu.adapter.NameListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 分类列表，每项显示"SpeciesName"
 */
public class MicroLessonSpeciesAdapter extends NameListAdapter {
	public MicroLessonSpeciesAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data, R.layout.lz_activity_micro_lesson_species_item, R.id.species_name, "SpeciesName");
	}
}
