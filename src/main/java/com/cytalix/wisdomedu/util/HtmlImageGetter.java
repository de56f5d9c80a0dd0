/*
 * Renders HTML into a TextView with inline images scaled to a row height. getImgSrc replaces each
 * img tag that has a quoted src with a placeholder text built from its address and renders the
 * HTML once. For each image, getDrawableAndSetTextView loads a file cached on external storage or
 * starts LoadImageSpanAsync to download it. setTextView then lays an ImageSpan over that image's
 * placeholder and sets the text again. All images share one SpannableString, so each setTextView
 * call shows every span placed so far.
 */
package com.cytalix.wisdomedu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlImageGetter {
	/**
	 * 提取和保存
	 * @param tv
	 * @param content
	 * @param rowHight
	 */
	public static void getImgSrc(TextView tv,String content, int rowHight){
	    List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	    // The lazy (.*?) ends at the first closing form it meets, and group 2 keeps the attributes
	    // in between.
	    Pattern p_img = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)");
	    // The matcher scans the original string, so the replacements made inside the loop do not
	    // change later matches.
	    Matcher m_img = p_img.matcher(content);
	    boolean result_img = m_img.find();
	    if (result_img) {
	        while (result_img) {
	            String str_img = m_img.group(2);
	            Pattern p_src = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')");
	            Matcher m_src = p_src.matcher(str_img);
	            // An img without a quoted src keeps its tag in content and gets no list entry, so
	            // it receives no image.
	            if (m_src.find()) {
	             String str_src = m_src.group(3);
	             //将img标签替换成带图片地址的占位文本
	             content=content.replace(m_img.group(0), "lzlz_yxt="+str_src+"=lzlz_yxt");
	             //将地址放入list中
	             Map<String,Object> regex_img=new HashMap<String,Object>();
	             regex_img.put("tag",m_img.group(0));
	             // The address as HTML means it, with entities such as &amp; decoded.
	             regex_img.put("src",Html.fromHtml(str_src).toString());
	             // setTextView searches the rendered text for this placeholder, as rendered, to place
	             // the image span.
	             regex_img.put("replace_src", Html.fromHtml("lzlz_yxt="+str_src+"=lzlz_yxt").toString());
	             list.add(regex_img);
            }
            result_img = m_img.find();
        }
        //开始处理每个实例全路径
        SpannableString sp = new SpannableString(Html.fromHtml(content));

        for(Map<String,Object> temp:list){
        	getDrawableAndSetTextView(sp,tv,sp.toString(),temp.get("replace_src").toString(),temp.get("src").toString(),rowHight);
        }

	    }else {
        //说明内容中不含有图片
	    	tv.setText(Html.fromHtml(content));
	        tv.setFocusable(false);
	    }
	}
	public static void getDrawableAndSetTextView(SpannableString sp,TextView tv,String content,String tag,String source,int rowHight){
		
		// The cache name is the last path segment plus ".jpg", for example "a/b/pic.png" becomes
		// "pic.png.jpg".
		String fileName = source.substring(source.lastIndexOf("/")+1);
		fileName += ".jpg";
		
		
		// A 45-character name loses its first 5 characters, so at most 40 remain.
		if(fileName.length()>40){
			fileName = fileName.substring(fileName.length()-40);
		}
		
		 File file = new File(Environment.getExternalStorageDirectory()+"/wedu/image_cache/"+fileName);
		 if(file.exists()){
			 Bitmap fileBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/wedu/image_cache/"+fileName,null);
			 Drawable fileDrawable = new BitmapDrawable(fileBitmap);
			 fileDrawable.setBounds(getBound(fileDrawable,rowHight));
			 setTextView(sp,tv,content,fileDrawable,tag);
		 }else{
			 // The download runs off the main thread, and the span is placed later in
			 // onPostExecute.
			 LoadImageSpanAsync loadBitmap = new LoadImageSpanAsync(sp,tv,content,tag,rowHight);
				loadBitmap.execute(new String[]{source,fileName});
		 }
		
	}
	public static void setTextView(SpannableString sp,TextView tv,String content,Drawable drawable,String tag){
		
		ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE); 
		// The span covers the first occurrence of tag, and content must be the text sp was built
		// from so the indexes match. If the tag is absent, indexOf returns -1 and setSpan throws.
		sp.setSpan(span, content.indexOf(tag), content.indexOf(tag)+tag.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		tv.setText(sp); 
		// LinkMovementMethod makes links in the HTML respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Holds the shared text and view until the background decode finishes, then places the span on
	 * the UI thread.
	 */
	public static class LoadImageSpanAsync extends AsyncTask<String, Void, Drawable>{
		
		SpannableString sp;
		TextView tv;
		String content;
		String tag;
		int rowHight;
		public LoadImageSpanAsync(SpannableString sp,TextView tv,String content,String tag,int rowHight){
			this.sp = sp;
			this.tv = tv;
			this.content = content;
			this.tag = tag;
			this.rowHight = rowHight;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			String url = params[0];
			String fileName = params[1];
			Drawable drawable = null;
			try {
				 // Other sources skip the download, so only a file already in the cache can be
				 // decoded.
				 if (url.startsWith("http://") || url.startsWith("https://")) {
					 File file = new File(Environment.getExternalStorageDirectory()+"/wedu/image_cache/"+fileName);
					 if(!file.exists()){
						 try {
							URL imageUrl = new URL(url);
							 InputStream in = imageUrl.openStream();
							 FileHelper.saveBitmapToFile(in,Environment.getExternalStorageDirectory()+"/wedu/image_cache",fileName);
							 in.close();	
						 } catch (Exception e) {
							// A failed download is only logged, and the decode below then looks
							// for the file anyway.
							e.printStackTrace();
						}	
					 }
				 }
				 Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/wedu/image_cache/"+fileName);
				 drawable = new BitmapDrawable(bitmap);
				 drawable.setBounds(getBound(drawable,rowHight));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
			
		}	  
		@Override
		protected void onPostExecute(Drawable result){
			super.onPostExecute(result);
			// A null result means an exception stopped the decode, and the placeholder text stays
			// visible.
			if(result != null){
				setTextView(sp,tv,content,result,tag);
			}
			
		}
		
	}
	/**
	 * Fixes the height at rowHight and keeps the aspect ratio. For example, a 200x100 image with
	 * rowHight 40 gets width 200*40/100 = 80.
	 */
	public static Rect getBound(Drawable drawable,int rowHight){
		float w = drawable.getIntrinsicWidth();
		float scale = (float)(drawable.getIntrinsicWidth()*rowHight)/drawable.getIntrinsicHeight();

		return new Rect(0, 0, (int)scale, rowHight);
	}

}
