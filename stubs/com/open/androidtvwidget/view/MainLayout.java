/* Stand-in for androidtvwidget's MainLayout: a plain RelativeLayout holding the focusable tiles. */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MainLayout extends RelativeLayout {

	public MainLayout(Context context) {
		super(context);
	}

	public MainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
