package com.cytalix.wisdomedu.activity.courseWare;

import com.cytalix.wisdomedu.BaseActivity;

public class OfficeActivity extends BaseActivity {
}
