/* Stand-in for androidtvwidget's LabelView: a TextView corner label keeping its fill-triangle flag. */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LabelView extends TextView {

	private boolean fillTriangle;

	public LabelView(Context context) {
		super(context);
	}

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFillTriangle(boolean fillTriangle) {
		this.fillTriangle = fillTriangle;
	}
}
