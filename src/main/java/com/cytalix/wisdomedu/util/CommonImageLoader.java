package com.cytalix.wisdomedu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 图片加载（Universal Image Loader）
 */
public class CommonImageLoader {
	private static CommonImageLoader instance;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Synchronized, so concurrent first calls create one wrapper and initialise the loader once.
	 * The configuration gets the application context rather than the caller's activity.
	 */
	public static synchronized CommonImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new CommonImageLoader();
		}
		// Checked separately from the null test, so the loader is set up even when the wrapper
		// already exists.
		if (!instance.imageLoader.isInited()) {
			instance.imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return instance;
	}

	public void loaderImage(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView);
	}

	/**
	 * 圆角图片，radius为圆角半径(px)
	 */
	public void loaderRoundImage(String url, ImageView imageView, int radius) {
		imageLoader.displayImage(url, imageView, options(new RoundedBitmapDisplayer(radius)));
	}

	/**
	 * 带描边的圆形头像
	 * @param strokeWidth 描边宽度(px)
	 * @param strokeColor 描边颜色，如-1为白色
	 */
	public void loalerCircleAvatarImage(String url, ImageView imageView, int strokeWidth, int strokeColor) {
		imageLoader.displayImage(url, imageView, options(new CircleBitmapDisplayer(strokeWidth, strokeColor)));
	}

	public void displayFromDrawable(int resId, ImageView imageView) {
		imageLoader.displayImage("drawable://" + resId, imageView);
	}

	/**
	 * Options carry only the displayer, so memory and disk caching stay at the library default of
	 * off.
	 */
	private static DisplayImageOptions options(BitmapDisplayer displayer) {
		return new DisplayImageOptions.Builder().displayer(displayer).build();
	}

	/**
	 * 把图片居中裁成圆形并画一圈描边
	 */
	private static class CircleBitmapDisplayer implements BitmapDisplayer {
		private int strokeWidth;
		private int strokeColor;

		CircleBitmapDisplayer(int strokeWidth, int strokeColor) {
			this.strokeWidth = strokeWidth;
			this.strokeColor = strokeColor;
		}

		@Override
		public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			// The square crop's side is the shorter edge; for example, 200x120 gives size 120 and
			// radius 60.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			float r = size / 2f;
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix matrix = new Matrix();
			// Shifts the bitmap so its centre sits at the circle's centre. For 200x120 the offset
			// is (-40, 0), which trims 40 px from each side.
			matrix.setTranslate((size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f);
			shader.setLocalMatrix(matrix);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(shader);
			Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(circle);
			canvas.drawCircle(r, r, r, paint);
			Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
			stroke.setStyle(Paint.Style.STROKE);
			stroke.setStrokeWidth(strokeWidth);
			stroke.setColor(strokeColor);
			// A stroke is drawn centred on its path, so pulling the radius in by half the width
			// keeps it inside the bitmap. For example, width 4 and r 60 draw at 58, covering 56 to
			// 60.
			canvas.drawCircle(r, r, r - strokeWidth / 2f, stroke);
			imageAware.setImageBitmap(circle);
		}
	}
}
