/*
 * Gives each table subclass generic insert, bulk insert, update, delete and query over the app's
 * writable database. A subclass supplies two mappings: onConvert fills ContentValues from an item
 * for every write, and parseRecord builds an item from the current cursor row for every read. The
 * constructor takes the database handle, so AppDatabase must be usable before any table is
 * created. of() can create a table reflectively from its class.
 */
package base.store.core.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.simple.english.reader.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of the app's database: T is written through onConvert and read back, all columns in
 * table order, through parseRecord.
 */
public abstract class BaseTable<T> {
    private final String mTableName;
    protected SQLiteDatabase mWriteDatabase;
    /**
     * How an insert that breaks a table constraint is handled; by default it replaces the row.
     */
    protected int mConflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;

    public BaseTable(String tableName) {
        mTableName = tableName;
        // Fetched once per table object, and every method below uses this same handle, reads
        // included.
        mWriteDatabase = AppDatabase.get().getWritableDatabase();
    }

    protected abstract void onConvert(ContentValues values, T item);

    protected abstract T parseRecord(Cursor cursor);

    public String getTableName() {
        return mTableName;
    }

    public SQLiteDatabase getWritableDatabase() {
        return mWriteDatabase;
    }

    private ContentValues toValues(T item) {
        ContentValues values = new ContentValues();
        onConvert(values, item);
        return values;
    }

    /**
     * Returns the new row id, or -1 when the insert fails. Under the default CONFLICT_REPLACE, a
     * row that clashes on a constraint is deleted and the new one takes its place.
     */
    public long insert(T item) {
        return mWriteDatabase.insertWithOnConflict(mTableName, null, toValues(item), mConflictAlgorithm);
    }

    public void insertAll(List<T> items) {
        // Runs the whole list in one transaction, so rows become visible together. If any insert
        // throws, endTransaction runs without setTransactionSuccessful and rolls all of them back.
        // An insert that only returns -1 does not stop the loop, and an empty list commits
        // nothing.
        mWriteDatabase.beginTransaction();
        try {
            for (T item : items) {
                insert(item);
            }
            mWriteDatabase.setTransactionSuccessful();
        } finally {
            mWriteDatabase.endTransaction();
        }
    }

    /**
     * Writes every column that onConvert puts, to all rows matching where, and returns the number
     * of rows changed. A null where touches every row.
     */
    public int update(T item, String where, String[] args) {
        return mWriteDatabase.update(mTableName, toValues(item), where, args);
    }

    public int delete(String where, String[] args) {
        return mWriteDatabase.delete(mTableName, where, args);
    }

    /**
     * The null projection selects all columns, so parseRecord sees them in table order. A null
     * where, orderBy or limit means no filter, default order or no limit. The finally block closes
     * the cursor even if parseRecord throws.
     */
    public List<T> query(String where, String[] args, String orderBy, String limit) {
        List<T> items = new ArrayList<>();
        Cursor cursor = mWriteDatabase.query(mTableName, null, where, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                items.add(parseRecord(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * A new instance of a table class, which needs a public no-argument constructor.
     */
    public static <T> BaseTable<T> of(Class<? extends BaseTable<T>> tableClass) {
        try {
            return tableClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Covers a missing constructor, a non-public one and one that throws, and names the
            // class in the message.
            throw new IllegalArgumentException(tableClass.getName(), e);
        }
    }
}
