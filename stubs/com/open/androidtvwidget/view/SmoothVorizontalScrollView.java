/* Stand-in for androidtvwidget's SmoothVorizontalScrollView: a plain (vertical) ScrollView. */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Focus changes scroll by ScrollView's own rule here, while the library's class adjusts that
 * scroll delta itself.
 */
public class SmoothVorizontalScrollView extends ScrollView {

	public SmoothVorizontalScrollView(Context context) {
		super(context);
	}

	public SmoothVorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
