/*
 * SQLite helper for the chat database, shared by the whole process. It creates the friends table
 * (username primary key, nick, header) and the friend-request table (auto-increment id, username).
 * UserDao and InviteMessgeDao both obtain it through getInstance, so they share one helper.
 */
package com.obbero.yitu.chat.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天本地数据库：好友表和好友申请表
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "yitu_chat.db";
	private static final int DB_VERSION = 1;

	private static DbOpenHelper instance;

	private static final String CREATE_USER_TABLE = "CREATE TABLE " + UserDao.TABLE_NAME + " ("
			+ UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, " + UserDao.COLUMN_NAME_NICK + " TEXT, "
			+ UserDao.COLUMN_NAME_HEADER + " TEXT);";

	private static final String CREATE_INVITE_TABLE = "CREATE TABLE "
			+ InviteMessgeDao.TABLE_NAME + " (" + InviteMessgeDao.COLUMN_NAME_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT);";

	private DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Keeps the application context rather than the caller's, so the singleton does not hold an
	 * activity. It is synchronized so that concurrent first calls build a single instance.
	 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet. Column names come from the DAO
		// constants, so the queries and the schema stay in step.
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_INVITE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
