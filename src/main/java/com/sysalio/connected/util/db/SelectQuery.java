package com.sysalio.connected.util.db;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * The class {@link SelectQuery} represents a SQL SELECT statement.
 * 
 * <p>
 * Here is an example: <br>
 * 
 * <pre>
 * <code>
 * SELECT AVG(row1), row2, row3
 * FROM table
 * WHERE table.group=10 AND COALESCE(table.row4T0,0)+COALESCE(table.row4T1,0)+COALESCE(table.row4T2,0)=1
 * GROUP BY row2, row3
 * HAVING AVG(row1)>5
 * ORDER BY row2, row3, row4 ASC
 * </code>
 * </pre>
 * 
 * </p>
 * 
 * <p>
 * This corresponds to the following Query object:
 * 
 * <pre>
 * <code>
 * SelectQuery query = new SelectQuery(&quot;table&quot;);
 * query.addColumn(&quot;AVG(row1)&quot;);
 * query.addColumn(&quot;row2&quot;);
 * query.addColumn(&quot;row3&quot;);
 * 
 * query.addCondition(&quot;table.group=?&quot;, 10);
 * query.addCondition(&quot;COALESCE(table.row4T0,0)+COALESCE(table.row4T1,0)+COALESCE(table.row4T2,0)=?&quot;, 1);
 * 
 * query.addGroupBy(&quot;row2&quot;);
 * query.addGroupBy(&quot;row3&quot;);
 * 
 * query.setHaving(&quot;AVG(row1)&gt;5&quot;);
 * 
 * query.addOrderBy(&quot;row2&quot;);
 * query.addOrderBy(&quot;row3&quot;);
 * query.addOrderBy(&quot;row4&quot;, true);
 * </code>
 * </pre>
 * 
 * </p>
 * 
 * 
 */
public class SelectQuery extends AbstractQuery {

    /**
     * The FROM clause comes either from mTable or from mInnerJoins, never from both; setTable and
     * addInnerJoins enforce this.
     */
    private boolean mDistinct;
    private List<String> mColumns;
    private List<Join> mInnerJoins;
    private List<String> mGroupBy;
    private List<String> mOrderBy;
    private String mHaving;

    /**
     * Creates an empty query object.
     */
    public SelectQuery() {
        super();
        mColumns = Lists.newArrayList();
        mInnerJoins = Lists.newArrayList();
        mGroupBy = Lists.newArrayList();
        mOrderBy = Lists.newArrayList();
    }

    /**
     * Copy constructor.
     * 
     * @param query
     *            The query to copy.
     */
    public SelectQuery(SelectQuery query) {
        // The lists are copied, so adding to the copy leaves the original unchanged. The Condition
        // and Join objects inside them are shared between the two queries.
        mDistinct = query.mDistinct;
        mColumns = Lists.newArrayList(query.mColumns);
        mTable = query.mTable;
        mInnerJoins = Lists.newArrayList(query.mInnerJoins);
        mGroupBy = Lists.newArrayList(query.mGroupBy);
        mHaving = query.mHaving;
        mOrderBy = Lists.newArrayList(query.mOrderBy);
        mConditions = Lists.newArrayList(query.mConditions);
    }

    /**
     * Creates a query object with the FROM clause set to the given table.
     * 
     * @param tableName
     */
    public SelectQuery(String tableName) {
        super(tableName);
        mColumns = Lists.newArrayList();
        mInnerJoins = Lists.newArrayList();
        mGroupBy = Lists.newArrayList();
        mOrderBy = Lists.newArrayList();
    }

    /**
     * Sets the table for the FROM clause. You can either specify a single table or one or more joins.
     * 
     * @throws IllegalStateException
     *             if at least one join was added via {@link #addInnerJoin(Join)}.
     */
    @Override
    public void setTable(String tableName) {
        // Rejected once any join exists, because toSql would ignore the table anyway.
        if (!mInnerJoins.isEmpty()) {
            throw new IllegalStateException(
                    "At least one join was added. Please either specify a single database table to select from or use joins.");
        }
        super.setTable(tableName);
    }

    /**
     * Determines, whether DISTINCT shall be added to the SELECT clause.
     * 
     * @param distinct
     *            {@code true}, if DISTINCT shall be added to the SELECT clause, {@code false} otherwise.
     */
    public void setDistinct(boolean distinct) {
        mDistinct = distinct;
    }

    /**
     * Add a column to the SELECT clause.
     * 
     * @param columnName
     *            The column to add.
     */
    public void addColumn(String columnName) {
        mColumns.add(columnName);
    }

    /**
     * Add multiple columns to the SELECT clause.
     * 
     * @param columnNames
     *            The columns to add.
     */
    public void addColumns(List<String> columnNames) {
        mColumns.addAll(columnNames);
    }

    /**
     * Add an inner join to the FROM clause.
     * 
     * @param innerJoin
     *            The inner join to add.
     * 
     * @throws IllegalStateException
     *             if a database table was specified via {@link #setTable(String)}.
     */
    public void addInnerJoin(Join innerJoin) {
        addInnerJoins(Lists.newArrayList(innerJoin));
    }

    /**
     * Add multiple inner join to the FROM clause.
     * 
     * @param innerJoins
     *            The inner join to add.
     * 
     * @throws IllegalStateException
     *             if a database table was specified via {@link #setTable(String)}.
     */
    public void addInnerJoins(List<Join> innerJoins) {
        // A query created with SelectQuery(String) already has mTable set, so it can never take
        // joins; use the no-argument constructor for joins.
        if (mTable != null) {
            throw new IllegalStateException(
                    "A database table was specified. Please either specify a single database table to select from or use joins.");
        }

        mInnerJoins.addAll(innerJoins);
    }

    /**
     * Add one column to the GROUP BY clause.
     * 
     * @param columnName
     *            The column to add.
     */
    public void addGroupBy(String columnName) {
        mGroupBy.add(columnName);
    }

    /**
     * Add multiple columns to the GROUP BY clause.
     * 
     * @param columnNames
     *            The columns to add.
     */
    public void addGroupBy(List<String> columnNames) {
        mGroupBy.addAll(columnNames);
    }

    /**
     * Sets the HAVING clause.
     * 
     * @param having
     */
    public void setHaving(String having) {
        mHaving = having;
    }

    /**
     * Add a column to the ORDER BY clause. If the column is a number (e.g. a number consisting of 1 digit (9), the
     * database sorts lexicographically, i.e. the result would be "9" > "10" assuming that the numbers are stored as
     * string. It would probably be nicer if the list was sorted "1", "9", "10", ...
     * 
     * Call {@link #addOrderByNumerically(String)} instead if you want the numbers to be sorted by value.
     * 
     * @param columnName
     *            The column to add.
     */
    public void addOrderBy(String columnName) {
        mOrderBy.add(columnName);
    }

    /**
     * Add a column to the ORDER BY clause. If the column is a number (e.g. a number consisting of 1 digit (9), the
     * database sorts lexicographically, i.e. the result would be "9" > "10" assuming that the numbers are stored as
     * string. It would probably be nicer if the list was sorted "1", "9", "10", ...
     * 
     * Call {@link #addOrderByNumerically(String)} instead if you want the numbers to be sorted by value.
     * 
     * @param columnName
     *            The column to add.
     */
    public void addOrderBy(String columnName, boolean ascending) {
        if (ascending) {
            addOrderBy(columnName);
        } else {
            // Ascending order adds no keyword, since it is SQL's default.
            addOrderBy(columnName + " DESC");
        }
    }

    /**
     * Add multiple columns to the ORDER BY clause.
     * 
     * @param columnNames
     *            The columns to add.
     */
    public void addOrderBy(List<String> columnNames) {
        mOrderBy.addAll(columnNames);
    }

    /**
     * Add a numeric column to the ORDER BY clause. The elements are sorted by value, NOT lexicographically as done by
     * SQLite.
     * 
     * @param columnName
     *            The column to add.
     */
    public void addOrderByNumerically(String columnName) {
        // Sorts by the integer value, e.g. "1", "9", "10" instead of "1", "10", "9". SQLite casts
        // text with no leading number to 0, so such rows sort together with the value 0.
        mOrderBy.add("CAST(" + columnName + " AS int)");
    }

    /**
     * Creates the SQL query, i.e. a SELECT statement.
     * 
     * Here is an example: <br>
     * 
     * <pre>
     * <code>
     * SELECT AVG(row1), row2, row3
     * FROM table
     * WHERE table.group=10 AND COALESCE(table.row4T0,0)+COALESCE(table.row4T1,0)+COALESCE(table.row4T2,0)=1
     * GROUP BY row2, row3
     * HAVING AVG(row1)>5
     * ORDER BY row2, row3, row4 ASC
     * </code>
     * </pre>
     * 
     * </p>
     * 
     * <p>
     * This corresponds to the following Query object:
     * 
     * <pre>
     * <code>
     * SelectQuery query = new SelectQuery(&quot;table&quot;);
     * query.addColumn(&quot;AVG(row1)&quot;);
     * query.addColumn(&quot;row2&quot;);
     * query.addColumn(&quot;row3&quot;);
     * 
     * query.addCondition(&quot;table.group=?&quot;, 10);
     * query.addCondition(&quot;COALESCE(table.row4T0,0)+COALESCE(table.row4T1,0)+COALESCE(table.row4T2,0)=?&quot;, 1);
     * 
     * query.addGroupBy(&quot;row2&quot;);
     * query.addGroupBy(&quot;row3&quot;);
     * 
     * query.setHaving(&quot;AVG(row1)&gt;5&quot;);
     * 
     * query.addOrderBy(&quot;row2&quot;);
     * query.addOrderBy(&quot;row3&quot;);
     * query.addOrderBy(&quot;row4&quot;, true);
     * </code>
     * </pre>
     * 
     * </p>
     * 
     * @return Returns the SQL query, i.e. a SELECT statement..
     */
    @Override
    public String toSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        if (mDistinct) {
            sb.append(" DISTINCT ");
        }

        // With no columns added, the query selects "*".
        if (mColumns.isEmpty()) {
            sb.append("* ");
        } else {
            // appendCommaSeparated ends with a space, so "FROM" does not run into the last column.
            appendCommaSeparated(sb, mColumns);
        }

        sb.append("FROM ");

        // Joins take precedence; by the setTable/addInnerJoins rule, mTable is null whenever joins
        // exist.
        if (!mInnerJoins.isEmpty()) {
            appendInnerJoins(sb, mInnerJoins);
        } else {
            sb.append(mTable);
        }

        // The clause order is fixed by SQL: WHERE, GROUP BY, HAVING, ORDER BY. appendWhereClause
        // supplies its own leading space.
        appendWhereClause(sb);

        if (!mGroupBy.isEmpty()) {
            sb.append(" GROUP BY ");
            appendCommaSeparated(sb, mGroupBy);
        }
        // Null or empty is skipped. HAVING is appended even when there is no GROUP BY.
        if (!Strings.isNullOrEmpty(mHaving)) {
            sb.append(" HAVING " + mHaving);
        }
        if (!mOrderBy.isEmpty()) {
            sb.append(" ORDER BY ");
            appendCommaSeparated(sb, mOrderBy);
        }

        return sb.toString();
    }

    private void appendCommaSeparated(StringBuilder sb, Iterable<?> things) {
        // Joiner uses each element's toString() and throws on a null element.
        Joiner.on(", ").appendTo(sb, things);
        sb.append(" ");
    }

    /**
     * Only the first join writes its left table; every later join is chained onto what came
     * before, so its left table must already appear earlier. For example, a.id=b.aid followed by
     * b.id=c.bid gives "a JOIN b ON a.id = b.aid JOIN c ON b.id = c.bid".
     */
    private void appendInnerJoins(StringBuilder sb, List<Join> innerJoins) {
        for (int i = 0; i < innerJoins.size(); i++) {
            Join join = innerJoins.get(i);

            if (i == 0) {
                sb.append(join.getLeftTable());
            }
            sb.append(" JOIN ");
            sb.append(join.getRightTable());
            sb.append(" ON ");
            sb.append(join.getLeftTable());
            sb.append(".");
            sb.append(join.getLeftColumn());
            sb.append(" = ");
            sb.append(join.getRightTable());
            sb.append(".");
            sb.append(join.getRightColumn());
        }
    }

    @Override
    public String toString() {
        return "SelectQuery [mTable=" + mTable + ", mInnerJoins=" + mInnerJoins + ", mDistinct=" + mDistinct
                + ", mColumns=" + mColumns + ", mConditions=" + mConditions + ", mGroupBy=" + mGroupBy + ", mHaving="
                + mHaving + ", mOrderBy=" + mOrderBy + "]";
    }
}
