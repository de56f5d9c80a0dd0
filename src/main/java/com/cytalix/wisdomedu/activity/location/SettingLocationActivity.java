/*
 * An activity that extends BaseActivity and adds nothing of its own.
 */
package com.cytalix.wisdomedu.activity.location;

import com.cytalix.wisdomedu.BaseActivity;

public class SettingLocationActivity extends BaseActivity {
}
