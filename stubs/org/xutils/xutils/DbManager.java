// Stand-in for DbManager: xUtils (not served).
package org.xutils.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small SQLite store of entity classes marked with {@link Table} and {@link Column}: tables are
 * made on first use, rows are saved, deleted and selected by column conditions. Values are always
 * passed as SQL parameters.
 */
public class DbManager {
    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<>();

    /**
     * xUtils' DbManager is an interface got from x.getDb with a DaoConfig; here it is a class
     * built on an open SQLiteDatabase or through open.
     */
    public DbManager(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (or makes) the database of the given name in the app's database folder. */
    public static DbManager open(Context context, String dbName) {
        return new DbManager(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void close() {
        database.close();
    }

    static String tableName(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null ? t.name() : type.getSimpleName();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getAnnotation(Column.class) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            if (f.getAnnotation(Column.class).isId()) {
                return f;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    synchronized void ensureTable(Class<?> type) {
        String table = tableName(type);
        if (createdTables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        boolean first = true;
        boolean hasId = false;
        for (Field f : columns(type)) {
            Column c = f.getAnnotation(Column.class);
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(c.name()).append("\" ");
            if (c.isId()) {
                hasId = true;
                boolean intId = sqlType(f.getType()).equals("INTEGER");
                sql.append(intId && c.autoGen() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()) + " PRIMARY KEY");
            } else {
                sql.append(sqlType(f.getType()));
            }
        }
        if (!hasId) {
            sql.append(first ? "" : ", ").append("\"_rowid_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        sql.append(')');
        database.execSQL(sql.toString());
        createdTables.add(table);
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof Integer || v instanceof Short) {
            values.put(name, ((Number) v).intValue());
        } else if (v instanceof Long) {
            values.put(name, (Long) v);
        } else if (v instanceof Boolean) {
            values.put(name, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(name, ((Number) v).doubleValue());
        } else if (v instanceof byte[]) {
            values.put(name, (byte[]) v);
        } else {
            // Any other type, such as a Date, is stored as its toString text and findAll never
            // reads it back; xUtils converts such types through column converters, storing a Date
            // as a number.
            values.put(name, String.valueOf(v));
        }
    }

    /** Inserts the entity (or each entity of a list); an auto id is written back to it. */
    public void save(Object entity) throws Exception {
        if (entity instanceof Iterable) {
            for (Object e : (Iterable<?>) entity) {
                save(e);
            }
            return;
        }
        Class<?> type = entity.getClass();
        ensureTable(type);
        ContentValues values = new ContentValues();
        Field id = null;
        for (Field f : columns(type)) {
            Column c = f.getAnnotation(Column.class);
            if (c.isId() && c.autoGen() && sqlType(f.getType()).equals("INTEGER")) {
                id = f;
                Object v = f.get(entity);
                if (v == null || (v instanceof Number && ((Number) v).longValue() == 0)) {
                    continue;
                }
            }
            put(values, c.name(), f.get(entity));
        }
        long rowId = database.insertOrThrow("\"" + tableName(type) + "\"", null, values);
        if (id != null && rowId >= 0) {
            if (id.getType() == int.class || id.getType() == Integer.class) {
                id.set(entity, (int) rowId);
            } else if (id.getType() == long.class || id.getType() == Long.class) {
                id.set(entity, rowId);
            }
        }
    }

    /** Inserts or replaces the entity by its id. */
    public void saveOrUpdate(Object entity) throws Exception {
        Field id = idField(entity.getClass());
        // A primitive id holding 0 is not null, so its row is deleted first and save then gives a
        // new auto id. This deletes and inserts again, where xUtils updates the row of an auto id
        // in place and uses REPLACE otherwise.
        if (id != null && id.get(entity) != null) {
            delete(entity);
        }
        save(entity);
    }

    /** Deletes the entity (matched by its id column, else by all its columns), or each of a list. */
    public void delete(Object entity) throws Exception {
        if (entity instanceof Iterable) {
            for (Object e : (Iterable<?>) entity) {
                delete(e);
            }
            return;
        }
        Class<?> type = entity.getClass();
        ensureTable(type);
        Field id = idField(type);
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        for (Field f : id != null ? java.util.Collections.singletonList(id) : columns(type)) {
            Object v = f.get(entity);
            String name = f.getAnnotation(Column.class).name();
            if (v == null) {
                where.add("\"" + name + "\" IS NULL");
            } else {
                where.add("\"" + name + "\" = ?");
                args.add(v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : String.valueOf(v));
            }
        }
        database.delete("\"" + tableName(type) + "\"", android.text.TextUtils.join(" AND ", where),
                args.toArray(new String[0]));
    }

    /** Deletes every row of the entity's table. */
    public void delete(Class<?> type) throws Exception {
        ensureTable(type);
        database.delete("\"" + tableName(type) + "\"", null, null);
    }

    /**
     * Never null: selector makes the table first, so a new or empty table gives an empty list,
     * while xUtils returns null for a table that does not exist yet.
     */
    public <T> List<T> findAll(Class<T> type) throws Exception {
        return selector(type).findAll();
    }

    public <T> Selector<T> selector(Class<T> type) throws Exception {
        ensureTable(type);
        return new Selector<>(this, type);
    }

    /** A query on one table: conditions, order and limit. */
    public static class Selector<T> {
        private final DbManager db;
        private final Class<T> type;
        private final StringBuilder where = new StringBuilder();
        private final List<String> args = new ArrayList<>();
        private String orderBy;
        private int limit = -1;
        private int offset;

        Selector(DbManager db, Class<T> type) {
            this.db = db;
            this.type = type;
        }

        private Selector<T> cond(String joiner, String column, String op, Object value) {
            if (where.length() > 0) {
                where.append(' ').append(joiner).append(' ');
            }
            String o = op.trim().toUpperCase();
            // Only these operators are accepted; xUtils' WhereBuilder also takes IN, NOT IN,
            // BETWEEN and NOT BETWEEN, which throw here.
            if (!(o.equals("=") || o.equals("!=") || o.equals("<>") || o.equals(">") || o.equals("<")
                    || o.equals(">=") || o.equals("<=") || o.equals("LIKE"))) {
                throw new IllegalArgumentException("Unsupported operator " + op);
            }
            if (value == null) {
                where.append('"').append(column).append(o.equals("=") ? "\" IS NULL" : "\" IS NOT NULL");
            } else {
                where.append('"').append(column).append("\" ").append(o).append(" ?");
                args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
            }
            return this;
        }

        public Selector<T> where(String column, String op, Object value) {
            return cond("AND", column, op, value);
        }

        public Selector<T> and(String column, String op, Object value) {
            return cond("AND", column, op, value);
        }

        public Selector<T> or(String column, String op, Object value) {
            return cond("OR", column, op, value);
        }

        public Selector<T> orderBy(String column) {
            return orderBy(column, false);
        }

        public Selector<T> orderBy(String column, boolean desc) {
            orderBy = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
            return this;
        }

        public Selector<T> limit(int limit) {
            this.limit = limit;
            return this;
        }

        public Selector<T> offset(int offset) {
            this.offset = offset;
            return this;
        }

        public T findFirst() throws Exception {
            int old = limit;
            limit = 1;
            List<T> list = findAll();
            limit = old;
            return list.isEmpty() ? null : list.get(0);
        }

        public List<T> findAll() throws Exception {
            String lim = limit >= 0 ? offset + "," + limit : null;
            List<T> result = new ArrayList<>();
            Cursor c = db.database.query("\"" + tableName(type) + "\"", null,
                    where.length() > 0 ? where.toString() : null, args.toArray(new String[0]),
                    null, null, orderBy, lim);
            try {
                List<Field> fields = columns(type);
                java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                while (c.moveToNext()) {
                    T item = ctor.newInstance();
                    for (Field f : fields) {
                        int i = c.getColumnIndex(f.getAnnotation(Column.class).name());
                        if (i < 0 || c.isNull(i)) {
                            continue;
                        }
                        Class<?> t = f.getType();
                        if (t == int.class || t == Integer.class) {
                            f.set(item, c.getInt(i));
                        } else if (t == long.class || t == Long.class) {
                            f.set(item, c.getLong(i));
                        } else if (t == short.class || t == Short.class) {
                            f.set(item, c.getShort(i));
                        } else if (t == boolean.class || t == Boolean.class) {
                            f.set(item, c.getInt(i) != 0);
                        } else if (t == float.class || t == Float.class) {
                            f.set(item, c.getFloat(i));
                        } else if (t == double.class || t == Double.class) {
                            f.set(item, c.getDouble(i));
                        } else if (t == byte[].class) {
                            f.set(item, c.getBlob(i));
                        } else if (t == String.class) {
                            f.set(item, c.getString(i));
                        }
                    }
                    result.add(item);
                }
            } finally {
                c.close();
            }
            return result;
        }

        public long count() throws Exception {
            // xUtils runs a COUNT query; this stub loads and builds every matching row, giving the
            // same number.
            return findAll().size();
        }
    }
}
