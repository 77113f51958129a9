/*
 * Provides the SQLite helper for palmdata.db as a lazily created, process-wide singleton. Its
 * onCreate builds the palmclock table, which has product code, activity code and flag text
 * columns.
 */
package com.u2u.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PalmTrolleyDBHelper extends SQLiteOpenHelper{

	 Context context ;  
    private static PalmTrolleyDBHelper instance = null ;  
    static  String DBNAME   = "palmdata.db" ;  
    static  int version = 1 ;  
      
    private PalmTrolleyDBHelper(Context context) {  
        super(context,DBNAME, null, version);  
    }  
    /**
     * Only the first call's context builds the helper; contexts passed in later calls are ignored.
     */
    public static PalmTrolleyDBHelper getInstance(Context context){  
        if(instance==null){  
            instance = new PalmTrolleyDBHelper(context) ;  
        }  
        return instance ;  
    }  
    public void onCreate(SQLiteDatabase db) {//建表的SQL语句  
        String sqlClock = "create table palmclock(proCode char(20),activityCode char(10),flag char(10))";  //首页创建闹铃的表
        db.execSQL(sqlClock);  
        
    }  
   
    /**
     * Empty at version 1, so raising the version would not change an existing schema.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
    	
    }  
  
}
