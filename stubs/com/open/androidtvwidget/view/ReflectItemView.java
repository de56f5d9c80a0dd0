/* Stand-in for androidtvwidget's ReflectItemView: a FrameLayout tile keeping its reflection and shape flags. */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReflectItemView extends FrameLayout {

	private boolean reflection;
	private boolean drawShape;

	public ReflectItemView(Context context) {
		super(context);
	}

	public ReflectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setReflection(boolean reflection) {
		this.reflection = reflection;
	}

	public void setDrawShape(boolean drawShape) {
		this.drawShape = drawShape;
	}
}
