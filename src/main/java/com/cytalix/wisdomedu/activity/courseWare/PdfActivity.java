/*
 * Same download-and-open flow as OfficeActivity; only the layout differs.
 */
package com.cytalix.wisdomedu.activity.courseWare;

import com.cytalix.wisdomedu.R;

/**
 * PDF浏览：与 OfficeActivity 相同，只是布局不同
 */
public class PdfActivity extends OfficeActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.lz_activity_pdf;
	}
}
