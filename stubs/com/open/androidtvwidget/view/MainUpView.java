/* Stand-in for androidtvwidget's MainUpView (TV focus frame): scales the focused view by the given factor and
 * restores it on unfocus. */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MainUpView extends View {

	public MainUpView(Context context) {
		super(context);
	}

	public MainUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFocusView(View view, float scale) {
		if (view == null) // the app passes an empty list's first child
			return;
		view.setScaleX(scale);
		view.setScaleY(scale);
	}

	public void setUnFocusView(View view) {
		view.setScaleX(1f);
		view.setScaleY(1f);
	}
}
