/*
 * Immutable holder of one query's table, columns, selection with its bound arguments, and sort
 * order. The getters line up with the argument order of SQLiteDatabase.query, so a caller can pass
 * them straight through. Grouping, having and limit are not configurable here.
 */
package com.tencent.ysdk.shell;

/**
 * Arguments of one SQLiteDatabase.query call; values go in selectionArgs.
 */
public class QueryParams {
    private final String table;
    private final String[] columns;
    private final String selection;
    private final String[] selectionArgs;
    private final String orderBy;

    public QueryParams(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        this.table = table;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.orderBy = orderBy;
    }

    public String getTable() {
        return table;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    /**
     * A null here, as in getHaving and getLimit, leaves that clause out of the query.
     */
    public String getGroupBy() {
        return null;
    }

    public String getHaving() {
        return null;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        return null;
    }
}
