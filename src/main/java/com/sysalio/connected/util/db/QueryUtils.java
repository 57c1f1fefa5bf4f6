package com.sysalio.connected.util.db;

/**
 * Holds often used SQL queries.
 * 
 */
public class QueryUtils {

    /**
     * SQLite's maximum number of variables (i.e. parameters in the where clause).
     */
    public static final int SQLITE_MAX_VARIABLE_NUMBER = 999;

    /**
     * Appends a '%' to the end of the value (for 'like' queries).
     * 
     * @param value
     * @return value + '%'
     */
    public static String beginsWith(String value) {
        // The value is not escaped, so any '%' or '_' inside it also acts as a LIKE wildcard. The
        // same holds for contains.
        return value + "%";
    }

    /**
     * Surrounds the value with leading and trailing '%' (for 'like' queries).
     * 
     * @param value
     * @return '%' + value + '%'
     */
    public static String contains(String value) {
        return "%" + value + "%";
    }

    /**
     * @return Returns the condition {@code <column> = ?}.
     */
    public static String Equals(String column) {
        return column + " = ?";
    }

    public static String NotEquals(String column) {
        // When the column is NULL, NOT(NULL = ?) is NULL, so rows where the column is NULL never
        // match.
        return String.format("NOT(%s = ?)", column);
    }

    /**
     * The values are written into the SQL as they are, not bound as arguments, so text values must
     * already be quoted. They are split into groups of at most 999 using ceiling division; for
     * example, 2000 values give 3 groups of 999, 999 and 2.
     */
    public static String In(String column, String[] values) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");

        if (values.length != 0) {
            final int noPartitions = (values.length + SQLITE_MAX_VARIABLE_NUMBER - 1) / SQLITE_MAX_VARIABLE_NUMBER;
            for (int i = 0; i < noPartitions; i++) {
                sb.append(column + " IN (");
                int start = i * SQLITE_MAX_VARIABLE_NUMBER;
                int end = Math.min(start + SQLITE_MAX_VARIABLE_NUMBER, values.length);
                for (int j = start; j < end; j++) {
                    sb.append(values[j]);
                    if (j < end - 1) {
                        sb.append(",");
                    }
                }

                sb.append(")");
                if (i < noPartitions - 1) {
                    sb.append(" OR ");
                }
            }
        } else {
            // An empty array yields "(column IN ())", which SQLite accepts and which matches no row.
            sb.append(column + " IN ()");
        }
        sb.append(")");

        return sb.toString();
    }

    public static String GreaterThan(String column) {
        return column + " > ?";
    }

    public static String LessThan(String column) {
        return column + " < ?";
    }

    public static String IsNotNull(String column) {
        // There is no placeholder, so add this with addCondition(String). SQLite reads the postfix
        // "NOT NULL" as IS NOT NULL.
        return column + " NOT NULL";
    }

    public static String Like(String column) {
        return column + " LIKE ?";
    }

    public static String NotLike(String column) {
        return column + " NOT LIKE ?";
    }

    /**
     * 1
     * 
     * @return The number 1, which equals <tt>true</tt> in SQL.
     */
    public static String One() {
        // Used as a where clause that matches every row; see BaseDao.deleteAll.
        return String.valueOf(1);
    }

    /**
     * Default constructor.
     */
    private QueryUtils() {
        // Do not instantiate this class.
    }
}
