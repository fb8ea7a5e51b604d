package app.data.db.batch;

import base.store.core.table.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows collected with add and inserted together, in one transaction, by execute.
 */
public class DbBatch<T> {
    private final BaseTable<T> mTable;
    private final List<T> mItems = new ArrayList<>();

    public DbBatch(BaseTable<T> table) {
        mTable = table;
    }

    public DbBatch<T> add(T item) {
        mItems.add(item);
        return this;
    }

    public void execute() {
        mTable.insertAll(mItems);
        mItems.clear();
    }
}
