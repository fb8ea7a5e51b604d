/*
 * Starts a batch insert into the table that BaseTable.of gives for the class.
 */
package app.data.db;

import app.data.db.batch.DbBatch;

import base.store.core.table.BaseTable;

public final class DbManager {
    private DbManager() {
    }

    public static <T> DbBatch<T> batchFor(Class<? extends BaseTable<T>> tableClass) {
        return new DbBatch<>(BaseTable.of(tableClass));
    }
}
