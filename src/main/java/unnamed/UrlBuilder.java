package unnamed;

/**
 * Builds a CREATE TABLE statement from a table's columns: createTable, then addColumn for each
 * column (the column maps list _id themselves), an optional primaryKey, then build. For example,
 * createTable("t").addColumn("a", "TEXT").primaryKey("a").build() gives
 * "CREATE TABLE IF NOT EXISTS t (a TEXT, PRIMARY KEY (a))".
 */
public class UrlBuilder {

    private final StringBuilder sql = new StringBuilder();

    private boolean hasColumn;

    public UrlBuilder createTable(String tableName) {
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        return this;
    }

    public UrlBuilder addColumn(String columnName, String type) {
        if (hasColumn) {
            sql.append(", ");
        }
        sql.append(columnName).append(' ').append(type);
        hasColumn = true;
        return this;
    }

    public UrlBuilder primaryKey(String... columnNames) {
        if (hasColumn) {
            sql.append(", ");
        }
        sql.append("PRIMARY KEY (").append(String.join(", ", columnNames)).append(')');
        hasColumn = true;
        return this;
    }

    public UrlBuilder build() {
        sql.append(')');
        return this;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
