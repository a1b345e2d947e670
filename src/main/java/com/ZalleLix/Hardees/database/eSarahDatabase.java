/*
 * Stores receipts and stores in a local SQLite database named "esarah", whose two tables the
 * nested helper creates on first open. open() must run before any insert, query or delete, because
 * those use the handle it sets, and sdb stays null until then. Every value is stored as text. The
 * retrieve methods return all rows and columns, and the caller is left to close the Cursor.
 */
package com.ZalleLix.Hardees.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class eSarahDatabase {
	MyHelper mh;
	SQLiteDatabase sdb;

	public eSarahDatabase(Context con) {
		// Version 1 with an empty onUpgrade, so raising the version number would not change the
		// existing tables.
		mh = new MyHelper(con, "esarah", null, 1);
	}

	public void open() {
		sdb = mh.getWritableDatabase();
	}

	public void insertReceipts(String store_id, String date, String time, String img,String datetime,String expirydatetime) {
		ContentValues cv = new ContentValues();
		cv.put("store_id", store_id);
		cv.put("receiptdate", date);
		cv.put("receipttime", time);
		cv.put("receipturl", img);
		// The misspelled column name must match the one in the create statement, or the insert
		// fails.
		cv.put("recieptdatetime", datetime);
		cv.put("expirydatetime", expirydatetime);
		sdb.insert("receipts", null, cv);

	}

	public Cursor retrieveReceipts() {
		
		Cursor c = sdb.query("receipts", null, null, null, null, null, null);
		return c;
	}

	/**
	 * Matches the auto-assigned _id; an id with no matching row deletes nothing.
	 */
	public void deleteReceipts(String id) {
		sdb.delete("receipts", "_id=?", new String[] { id });
	}
	
	public void insertStores(String storename,String lati,String longi,String address) {
		ContentValues cv = new ContentValues();
		cv.put("storename", storename);
		cv.put("latitude", lati);
		cv.put("longitude", longi);
		cv.put("address", address);
		sdb.insert("stores", null, cv);
	}
	
	public Cursor retrieveStores() {
		Cursor c = sdb.query("stores", null, null, null, null, null, null);
		return c;
	}
	
	public void deleteStores() {
		// With no where clause, this removes every store row.
		sdb.delete("stores",null,null);
	}
	
	class MyHelper extends SQLiteOpenHelper {

		public MyHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// "_id integer primary key" aliases the SQLite rowid, so the inserts, which never set
			// _id, get a fresh id for each row.
			db.execSQL("create table receipts(_id integer primary key, store_id text, receiptdate text, receipttime text,recieptdatetime text,expirydatetime text, receipturl text);");
			db.execSQL("create table stores(_id integer primary key, storename text, latitude text, longitude text, address text);");
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
