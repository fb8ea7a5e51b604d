/*
 * Starts a delete on the table that BaseTable.of gives for the class. where and execute then
 * finish it.
 */
package app.data.orm;

import app.data.orm.query.WhereBuilder;

import base.store.core.table.BaseTable;

public final class SQLite {
    private SQLite() {
    }

    public static <T> WhereBuilder delete(Class<? extends BaseTable<T>> tableClass) {
        return new WhereBuilder(BaseTable.of(tableClass));
    }
}
