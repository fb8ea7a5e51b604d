package app.data.orm.query;

import base.store.core.table.BaseTable;

/**
 * A delete on one table, limited by a where clause with ? arguments.
 */
public class WhereBuilder {
    private final BaseTable<?> mTable;
    private String mWhere;
    private String[] mArgs;

    public WhereBuilder(BaseTable<?> table) {
        mTable = table;
    }

    public WhereBuilder where(String where, String[] args) {
        mWhere = where;
        mArgs = args;
        return this;
    }

    public int execute() {
        return mTable.delete(mWhere, mArgs);
    }
}
