/*
 * Shows a loading dialog with an animated image and a message, and keeps the one on screen in a
 * static field. Creating a new one first dismisses the previous one, and dismissing clears the
 * field, so isShowing reports false afterwards.
 */
package com.cytalix.wisdomedu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.wisdomedu.R;

/**
 * 加载中对话框，同一时间只显示一个
 */
public class LoadDialogView {
	private static Dialog loadingDialog;

	public static Dialog createLoadingDialog(Context context, String msg) {
		disLoadingDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.lz_loading_dialog, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.lz_loading_animation));
		tipTextView.setText(msg);
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(view);
		loadingDialog.show();
		return loadingDialog;
	}

	public static void disLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// The field is cleared even when the dialog was already hidden, so a later call never
		// touches an old dialog.
		loadingDialog = null;
	}

	public static boolean isShowing() {
		return loadingDialog != null && loadingDialog.isShowing();
	}
}
