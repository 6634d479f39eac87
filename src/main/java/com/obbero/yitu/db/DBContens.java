package com.obbero.yitu.db;

/***
 * 数据库常量
 * 
 * @Fields DB_NAME : 数据库名称
 */
public class DBContens {
	/** 数据库名称 **/
	public static String DB_NAME = "address_db";
}
