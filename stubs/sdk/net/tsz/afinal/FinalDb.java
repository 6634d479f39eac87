/*
 * Stand-in for afinal's FinalDb, a small SQLite object store: one table per class (named by the
 * class's full name with dots turned into underscores), one column per declared non-static field of
 * type String, int, long, double, float or boolean (or their boxes); an int or long field named "id"
 * is the INTEGER PRIMARY KEY AUTOINCREMENT, set back on the object when it is saved. Rows come back
 * as objects through the class's no-argument constructor.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

	private static final String DB_NAME = "afinal.db";

	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized FinalDb create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		FinalDb finalDb = instances.get(path);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context.getApplicationContext().openOrCreateDatabase(DB_NAME,
					Context.MODE_PRIVATE, null));
			instances.put(path, finalDb);
		}
		return finalDb;
	}

	/** Inserts the object as a new row (values bound as parameters) and sets its id. */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		String table = table(clazz);
		ContentValues values = new ContentValues();
		Field idField = null;
		try {
			for (Field field : columns(clazz)) {
				if (isId(field)) {
					idField = field;
					continue;
				}
				Object value = field.get(entity);
				String name = field.getName();
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof String) {
					values.put(name, (String) value);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else if (value instanceof Double) {
					values.put(name, (Double) value);
				} else if (value instanceof Float) {
					values.put(name, (Float) value);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				}
			}
			long rowId = db.insert(table, null, values);
			if (idField != null && rowId != -1) {
				if (idField.getType() == int.class || idField.getType() == Integer.class) {
					idField.set(entity, (int) rowId);
				} else {
					idField.set(entity, rowId);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, "SELECT * FROM " + table(clazz));
	}

	/** The rows matching the where clause, which is used as given. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, "SELECT * FROM " + table(clazz) + " WHERE " + strWhere);
	}

	private <T> List<T> query(Class<T> clazz, String sql) {
		List<T> list = new ArrayList<T>();
		List<Field> fields = columns(clazz);
		Cursor cursor = db.rawQuery(sql, null);
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(entity, cursor.getString(index));
					} else if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else if (type == double.class || type == Double.class) {
						field.set(entity, cursor.getDouble(index));
					} else if (type == float.class || type == Float.class) {
						field.set(entity, cursor.getFloat(index));
					} else {
						field.set(entity, cursor.getInt(index) != 0);
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The class's table name, creating the table on first use. */
	private synchronized String table(Class<?> clazz) {
		String table = clazz.getName().replace('.', '_');
		if (!tables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
			boolean first = true;
			for (Field field : columns(clazz)) {
				if (!first) {
					sql.append(", ");
				}
				first = false;
				sql.append(field.getName()).append(' ').append(sqlType(field));
			}
			sql.append(')');
			db.execSQL(sql.toString());
			tables.add(table);
		}
		return table;
	}

	private static String sqlType(Field field) {
		Class<?> type = field.getType();
		if (isId(field)) {
			return "INTEGER PRIMARY KEY AUTOINCREMENT";
		} else if (type == String.class) {
			return "TEXT";
		} else if (type == double.class || type == Double.class || type == float.class
				|| type == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static boolean isId(Field field) {
		Class<?> type = field.getType();
		return field.getName().equals("id") && (type == int.class || type == Integer.class
				|| type == long.class || type == Long.class);
	}

	/** The declared non-static fields of the kinds a column holds. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			Class<?> type = field.getType();
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			if (type == String.class || type == int.class || type == Integer.class
					|| type == long.class || type == Long.class || type == double.class
					|| type == Double.class || type == float.class || type == Float.class
					|| type == boolean.class || type == Boolean.class) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
