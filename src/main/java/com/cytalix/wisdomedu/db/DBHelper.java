/*
 * Creates and opens the SQLite database holding the play_history table, normally through the
 * single helper that getInstance returns. onCreate builds the table on first open. onUpgrade runs
 * the same statement with IF NOT EXISTS, so an existing table keeps its rows and columns.
 * onDowngrade does nothing, and deleteDatabase removes the whole database file by its fixed name.
 */
package com.cytalix.wisdomedu.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 播放历史数据库构造器
 * @ClassName DBHelper 
 */
public class DBHelper extends SQLiteOpenHelper {
	
    //数据库版本
    private static final int DATABASEVERSION = 1;
    /**
     * 数据库名字
     */
    private static final String DATABASENAME = "com.cytalix.wisdomedu";
    /**
     * 播放历史表名
     */
    public static final String play_history_table_name = "play_history";
   
    /**
     * 单例实例
     */
    private static DBHelper dbHelpInstance;
    /**
     * Public, so code that calls it directly gets a separate helper rather than the one shared
     * through getInstance.
     */
    public DBHelper(Context context){
    	super(context,DATABASENAME, null, DATABASEVERSION);  
    }
    //获取实例
    public static synchronized DBHelper getInstance(Context context){
    	if (dbHelpInstance == null){
    		dbHelpInstance = new DBHelper(context);
    	}
    	return dbHelpInstance;
    }
    @Override 
    public void onCreate(SQLiteDatabase db){
    	db.execSQL("CREATE TABLE " + play_history_table_name + "("
    					+ "id integer primary key autoincrement," 
    					+ "resId varchar(32)," 
    					+ "resTitle varchar(100)," 
    					+ "resUrl varchar(200)," 
    					+ "resIcon varchar(200)," 
    					+ "resFileSize varchar(10),"
    					+ "resSuffix varchar(10),"
    					+ "resType varchar(10),"
    					+ "userAccount varchar(20),"
    					+ "createTime varchar(40) )");
    }
    @Override 
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Because of IF NOT EXISTS, this creates the table only when it is absent; an existing
    	// table keeps its old columns, so adding a column here alone would not change upgraded
    	// databases.
    	db.execSQL("CREATE TABLE if not exists " + 
    					play_history_table_name + "("
    					+ "id integer primary key autoincrement," 
    					+ "resId varchar(32)," 
    					+ "resTitle varchar(100)," 
    					+ "resUrl varchar(200)," 
    					+ "resIcon varchar(200)," 
    					+ "resFileSize varchar(10),"
    					+ "resSuffix varchar(10),"
    					+ "resType varchar(10),"
    					+ "userAccount varchar(20),"
    					+ "createTime varchar(40))");
    }
    
    /**
     * The empty body replaces the default, which throws an SQLiteException when the stored version
     * is higher than DATABASEVERSION; such a database now opens unchanged.
     */
    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVerrsion, int newVerrsion){
    	
    }
    public boolean  deleteDatabase(Context context,DBHelper dbOpenHelper) {
        return  context.deleteDatabase(DATABASENAME);
    }
}
