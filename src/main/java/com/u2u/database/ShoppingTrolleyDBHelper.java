/*
 * Provides the SQLite helper for cartdata.db at schema version 2, obtained through a lazily
 * created singleton. A fresh install gets the full cart table from onCreate. A database upgrading
 * from version 1 goes through onUpgrade, which adds sellerCode and productAttributes only when a
 * column check shows they are missing.
 */
package com.u2u.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ShoppingTrolleyDBHelper extends SQLiteOpenHelper{

	 Context context ;  
    private static ShoppingTrolleyDBHelper instance = null ;  
    static  String DBNAME   = "cartdata.db" ;  
    static  int version = 2 ;  
	/**
	 * Already includes sellerCode and productAttributes, so a newly created database never needs
	 * the version-1 upgrade.
	 */
	private String creatUrl= "create table cart(product_Code char(20),flash_sale_code char(10),activityCode char(10),activityType char(10),"
			+ "productName char(10),product_Price char(10),business_code char(10),brandCode char(10),childcaCode char(10),pgCode char(10),"
			+ "quantity char(10),specCode char(10),sellerCode char(10),productAttributes char(10))";	
	private String alterUrl1="alter table cart add column sellerCode char(10)";
    private String alterUrl2="alter table cart add column productAttributes char(10)";
      
    private ShoppingTrolleyDBHelper(Context context) {  
        super(context,DBNAME, null, version);  
    }  
    public static ShoppingTrolleyDBHelper getInstance(Context context){  
        if(instance==null){  
            instance = new ShoppingTrolleyDBHelper(context) ;  
        }  
        return instance ;  
    }  
    public void onCreate(SQLiteDatabase db) {//建表的SQL语句  
    	db.execSQL(creatUrl);  
    }  
   

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
        //从版本1升级时补充缺少的字段  
    	switch (oldVersion) {
		case 1:
			if(!checkColumnExist1(db,"cart","sellerCode")){
			     db.execSQL(alterUrl1) ;
			}
			if(!checkColumnExist1(db,"cart","productAttributes")){
			     db.execSQL(alterUrl2) ;
			}
			break;
		default:
			break;
		}
    }  
    
    private boolean checkColumnExist1(SQLiteDatabase db, String tableName, String columnName) {  
		boolean result = false ;
		Cursor cursor = null ;
		try{
			
			// LIMIT 0 returns no rows, but the cursor still exposes the table's column names to
			// getColumnIndex.
			String sql = "SELECT * FROM " + tableName + " LIMIT 0" ;
			cursor = db.rawQuery( sql , null );
			if(cursor != null && cursor.getColumnIndex(columnName) != -1){
				result = true ;
			}
			
		}catch (Exception e) {
			// On failure the method returns false, so the caller will attempt the ALTER.
			Log.e("e", "checkColumnExists1..." + e.getMessage());
		}finally{
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return result ;
	}  
  
}
