/*
 * Reads and writes play history rows through the shared DBHelper, treating the pair of resource id
 * and user account as the key. insertVideo first calls getVideoObjectByTypeId and inserts only
 * when that pair has no row, so a repeated play keeps the first row and its createTime.
 * getPlayHistoryList returns one page of a user's rows of one type, newest first, as maps with
 * renamed keys. The delete methods remove rows by resource and user, by type, by type and user, or
 * all rows.
 */
package com.cytalix.wisdomedu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytalix.wisdomedu.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放历史数据库操作类
 * @ClassName PlayHistorySQLiteService 
 */
public class PlayHistorySQLiteService {
	
	private DBHelper dbOpenHelper;
	private Context context;
	/**
	 * createTime is stored as text in this pattern; its fields are fixed width and run from year
	 * to second, so the text order used by "order by createTime desc" matches time order.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
	
	
	/**
	 * 构造方法
	 * @param context 
	 */
	public PlayHistorySQLiteService(Context context) {
		dbOpenHelper = DBHelper.getInstance(context);
		this.context = context;
	}

	/*============================================================Insert操作============================================================*/ 
	/**
	 * 创建一条视频播放信息
	 * @param resId 资源ID
	 * @param resName 资源名称
	 * @param resUrl 资源地址
	 * @param resIcon 资源图标或头像
	 * @param resSize 资源大小
	 * @param resSuffix 资源扩展名称
	 * @param resType 资源类型
	 * @param userId 用户ID
	 */
	public void insertVideo(String resId, String resName, String resUrl,
							String resIcon, String resSize, String resSuffix,
							String resType, String userId) {

		// An empty result means there is no row for this resource and user; when a row exists
		// nothing is written, and createTime is not refreshed.
		String tmpResId = getVideoObjectByTypeId(resId,userId);
		if(StringUtils.isEmpty(tmpResId)){
			String  time = "";
		    try{
		       time = simpleDateFormat.format(new Date());
		    }catch (Exception e) { 
		        e.printStackTrace();
		    }
	
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// The nine placeholders are bound in the order of the column list, so userId is stored
			// in the userAccount column.
			db.execSQL(
					"insert into "+ DBHelper.play_history_table_name +
					"(resId ,resTitle ,resUrl," + 
					"resIcon,resFileSize ,resSuffix ," + 
					"resType,userAccount,createTime) " +
					"values(?,?,?,?,?,?,?,?,?)",
					new Object[] { resId, resName, resUrl, resIcon, resSize,
									resSuffix, resType, userId, time });
		}
	}
	
	/*============================================================Select操作============================================================*/ 
	/**
	 * 根据用户和资源类型分页获取播放历史记录
	 * @param userId 用户ID
	 * @param type 资源类型
	 * @param start 起始偏移
	 * @param pageSize 每页条数
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getPlayHistoryList(
			String userId,String type,int start,int pageSize) {

		
		List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		// pageSize and start are joined into the SQL text as numbers; with start 20 and pageSize
		// 10, the query skips the 20 newest rows and returns the next 10.
		String sql = "select resId ,resTitle ,resUrl," + 
					   "resIcon,resFileSize ,resSuffix,createTime " + 
					   "from " + DBHelper.play_history_table_name +
					   " where userAccount = ? and resType = ? order by createTime desc limit "+ pageSize +" offset " + start
					   ;//分页查询
		Cursor cursor = db.rawQuery(sql ,new String[]{userId,type});
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> dataMap = new HashMap<String, Object>();
				
				String resId = cursor.getString(cursor.getColumnIndex("resId"));
				String resTitle = cursor.getString(cursor.getColumnIndex("resTitle"));
				String resUrl = cursor.getString(cursor.getColumnIndex("resUrl"));
				String resSize = cursor.getString(cursor.getColumnIndex("resFileSize"));
				String resIcon = cursor.getString(cursor.getColumnIndex("resIcon"));
				String resSuffix = cursor.getString(cursor.getColumnIndex("resSuffix"));
				
				// Keys are renamed for callers, for example resTitle becomes ResourceName;
				// createTime is selected but not copied into the map.
				dataMap.put("ResourceId", resId);
				dataMap.put("ResourceName", resTitle);
				dataMap.put("ResourceUrl",resUrl);
				dataMap.put("ResourceIcon",resIcon);
				dataMap.put("ResourceSize",resSize);
				dataMap.put("ExtensionName",resSuffix);
				dataList.add(dataMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed and the transaction begun above is ended on every path,
			// including after an error.
			cursor.close();
			db.endTransaction();
		}
		return dataList;
	}
	
	// 根据资源id和用户查询已存在的资源id，不存在时返回空字符串
	public String getVideoObjectByTypeId(String resId,String userId) {

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.rawQuery(
					"select resId from " + DBHelper.play_history_table_name +
					" where resId = ? and userAccount = ?",new String[]{resId,userId}
				);
		// The result of moveToFirst is not checked: with no matching row the cursor stays before
		// the first row, getString throws, the catch returns an empty string, and finally still
		// closes the cursor.
		cursor.moveToFirst();
		try {
			resId = cursor.getString(cursor.getColumnIndex("resId"));
		} catch (Exception e) {
			return "";
		}finally{
			cursor.close();
			db.endTransaction();
		}
		return resId;
	}
	
	
	/*============================================================Delete操作============================================================*/ 
	/**
	 * 根据资源ID和用户删除播放历史记录
	 * @ClassName deleteHistoryByResId 
	 * @param resId 资源ID
	 * @param userId 用户ID
	 * @return 删除的条数
	 */
	public int deleteHistoryByResId(String resId,String userId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// String.valueOf turns a null argument into the text "null", so the delete then matches
		// that literal instead of failing.
		String[]str={String.valueOf(resId),String.valueOf(userId)};
		// Returns the number of rows removed, 0 when nothing matched.
		return db.delete(DBHelper.play_history_table_name, "resId=? and userAccount = ?", str);
	}
	/**
	 * 清空视频播放历史记录表(根据资源类型删除)
	 * @ClassName deleteAll 
	 * @param type
	 */
	public void deleteAll(String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Removes rows of this type for every user.
		db.delete(DBHelper.play_history_table_name, "resType = ?", new String[]{type});
	}
	
	/**
	 * 清空视频播放历史记录表(根据用户 资源类型删除)
	 * @ClassName deleteAll 
	 * @param type
	 * @return 删除的条数
	 */
	public int deleteAll(String type,String userId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		return db.delete(DBHelper.play_history_table_name, "resType = ? and userAccount = ? ", new String[]{type,userId});
	}
	
	/**
	 * A null where clause makes delete remove every row in the table.
	 */
	public void deleteAll() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete(DBHelper.play_history_table_name, null, null);
	}

	
	
}
