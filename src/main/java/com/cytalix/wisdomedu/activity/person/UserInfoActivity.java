/*
 * Shows the user's personal info screen. It hides the title bar, registers itself with the
 * application-wide activity list and then inflates its layout.
 */
package com.cytalix.wisdomedu.activity.person;

import android.os.Bundle;
import android.view.Window;

import com.cytalix.wisdomedu.BaseActivity;
import com.cytalix.wisdomedu.EmpApplication;
import com.cytalix.wisdomedu.R;

/**
 * 用户个人信息页面
 */
public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this); 
        setContentView(R.layout.lz_activity_user_info);
	}
}
