/*
 * Creates the app's SQLite database file with three tables: a channel list, favorites and push
 * messages. The public constants hold the table and column names, so other code can build queries
 * against the same strings. Every create statement uses "if not exists", so onCreate can run again
 * on a database that already has the tables. The favorite and push tables reuse the column names
 * "userid", "title" and "url", and the push table's "id" matches the channel table's.
 */
package com.elrabex.quickknow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper{
	
	private Context context;
	
	//DB base links
	public static final String DB_NAME = "database.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
	 * opened.
	 */
	public static final int VERSION = 1;
	//DB table
	public static final String TABLE_CHANNEL = "channel";
	//DB table item and Publish item
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";
	//favorite
	public static final String USERID = "userid";
	public static final String LIKE_TABLE = "favorite";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String SOURCE = "source";
	public static final String PUBDATE = "pubdate";
	public static final String COMMON = "common";
	//push
	public static final String PUSH_TABLE = "pushMeg";
	public static final String PUSERID = "userid";
	public static final String PTITLE = "title";
	public static final String PDATE = "pushDate";
	public static final String PMODEL = "modelName";
	public static final String PID = "id";
	public static final String PURL = "url";
	public static final String PISNEW = "isNew";

	public SQLHelper(Context context){
		// Passing null as the cursor factory makes the helper use SQLite's default cursors.
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement _id is the row key, so the id column can repeat across rows.
		String sql = "create table if not exists "+ TABLE_CHANNEL +"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ID +" INTEGER , "
				+ NAME +" TEXT , "
				+ ORDERID +" INTEGER , "
				+SELECTED+" SELECTED)";
		db.execSQL(sql);
		// url is the primary key, so a second favorite with the same url conflicts with the stored
		// row instead of adding a new one.
		sql = "create table if not exists "+ LIKE_TABLE +"("
				+ URL + " TEXT PRIMARY KEY,"				
				+ TITLE +" TEXT ,"				
				+ COMMON +" TEXT ,"				
				+ SOURCE +" TEXT ,"					
				+ USERID +" TEXT ,"
				+ PUBDATE + " TEXT)";
		
		db.execSQL(sql);
		sql = "create table if not exists "+ PUSH_TABLE +"("
				+ PID + " INTEGER PRIMARY KEY AUTOINCREMENT,"	
				+ PTITLE +" TEXT ,"			
				+ PURL + " TEXT ,"	
				+ PMODEL +" TEXT ,"		
				+ PUSERID +" INTEGER ,"
				+ PDATE + " TEXT ," 
				+ PISNEW + " INTEGER"
				+ ")";
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rerunning the create statements adds tables that do not exist yet, while a table that
		// already exists keeps its old columns and its rows.
		this.onCreate(db);
	}
}
