/* Stand-in for androidtvwidget's SmoothHorizontalScrollView: a plain HorizontalScrollView. */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Focus changes scroll by HorizontalScrollView's own rule here, while the library's class adjusts
 * that scroll delta itself.
 */
public class SmoothHorizontalScrollView extends HorizontalScrollView {

	public SmoothHorizontalScrollView(Context context) {
		super(context);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
