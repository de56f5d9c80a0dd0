package com.cytalix.wisdomedu.activity.microLesson;

import com.cytalix.wisdomedu.BaseActivity;

public class MicroLessonListActivity extends BaseActivity {
}
