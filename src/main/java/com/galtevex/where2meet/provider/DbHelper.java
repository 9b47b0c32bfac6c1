/*
 * Derives both schema and rows from DbTable's interfaces by reflection. createTable adds a column
 * for each interface method, and convert calls every method of an implementation and stores each
 * result under the method's name. Both walk the same getMethods list, so a method added to an
 * interface becomes a column and a value at once. onCreate and onUpgrade do nothing; tables are
 * made only through createTable.
 */
package com.galtevex.where2meet.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.lang.reflect.Method;

/**
 * Makes a table of each DbTable interface, with _id and one column for each method, and turns an
 * implementation into the ContentValues of a row.
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public static String tableName(Class<?> clazz) {
		// The simple name is lower-cased, so Contact gives the table contact and Sms gives sms.
		return clazz.getSimpleName().toLowerCase();
	}

	/**
	 * Throws SQLiteException when the table is already there.
	 */
	public void createTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName(clazz))
				.append(" (").append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		// Methods returning long become INTEGER columns and all others TEXT, so Sms's date, lat
		// and lng are INTEGER.
		for (Method m : clazz.getMethods()) {
			sql.append(", ").append(m.getName())
					.append(m.getReturnType() == long.class ? " INTEGER" : " TEXT");
		}
		getWritableDatabase().execSQL(sql.append(")").toString());
	}

	public static ContentValues convert(DbTable.Sms sms) {
		return convert(sms, DbTable.Sms.class);
	}

	public static ContentValues convert(DbTable.Contact contact) {
		return convert(contact, DbTable.Contact.class);
	}

	/**
	 * obj must implement clazz. A method that throws is rethrown as IllegalArgumentException named
	 * after the method; in a sync, DbSyncer's handler logs it and skips the row.
	 */
	public static ContentValues convert(Object obj, Class<?> clazz) {
		ContentValues values = new ContentValues();
		for (Method m : clazz.getMethods()) {
			Object v;
			try {
				v = m.invoke(obj);
			} catch (Exception e) {
				throw new IllegalArgumentException(m.getName(), e);
			}
			// A long result arrives boxed as Long and is stored as a number. Anything else is cast
			// to String, so a null result stays null in the row.
			if (v instanceof Long) {
				values.put(m.getName(), (Long) v);
			} else {
				values.put(m.getName(), (String) v);
			}
		}
		return values;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
