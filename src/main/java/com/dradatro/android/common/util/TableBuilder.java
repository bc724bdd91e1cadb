/*
 * Assembles a SQL CREATE TABLE IF NOT EXISTS statement in a buffer: the constructor writes the
 * header, each add method appends one column definition, and build closes the parenthesis. For
 * example, new TableBuilder("t").addColumn("a", "TEXT").build() gives "CREATE TABLE IF NOT EXISTS
 * t (  a TEXT)".
 */
package com.dradatro.android.common.util;

public class TableBuilder {
	int columnCount = 0;
	StringBuilder sql = new StringBuilder();

	public TableBuilder(String tableName) {
		columnCount = 0;
		this.startTable(tableName);
	}

	private TableBuilder startTable(String tableName) {
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName);
		sql.append(" ( ");
		return this;
	}

	/**
	 * Appends ")" on every call, so a second build call adds another one; call it once, after all
	 * columns.
	 */
	public String build() {
		sql.append(")");
		return sql.toString();
	}

	/**
	 * Add a column of the given type
	 */
	public TableBuilder addColumn(String columnName, String type) {
		return this.addColumnWithOptions(columnName, type, false, false, null);
	}

	/**
	 * Add a numeric column with the given default value
	 */
	public TableBuilder addNumericColumn(String columnName, String defaultVal) {
		return this.addColumnWithOptions(columnName, "NUMERIC", false, false,
				defaultVal);
	}

	public TableBuilder addColumnWithOptions(String columnName, String type,
			boolean isPrimaryKey, boolean isAutoIncrement, String defaultValue) {
		return addColumnWithReference(columnName, type, isPrimaryKey,
				isAutoIncrement, defaultValue, null);
	}

	public TableBuilder addColumnWithReference(String columnName, String type,
			boolean isPrimaryKey, boolean isAutoIncrement,
			String defaultValue, String reference) {
		// A comma goes before every column except the first.
		if (columnCount > 0) {
			sql.append(",");
		}
		columnCount++;
		sql.append(" ");
		sql.append(columnName);
		sql.append(" ");
		sql.append(type);
		if (isPrimaryKey) {
			sql.append(" ");
			sql.append("PRIMARY KEY");
		}
		if (isAutoIncrement) {
			sql.append(" ");
			sql.append("AUTOINCREMENT");
		}
		// The default value is inserted as given, so a text default must carry its own SQL quotes.
		if (defaultValue != null) {
			sql.append(" DEFAULT ");
			sql.append(defaultValue);
		}
		// The reference text follows with an extra space, so "other(id)" gives " REFERENCES
		// other(id)".
		if (reference != null) {
			sql.append(" REFERENCES ");
			sql.append(" ");
			sql.append(reference);
		}
		return this;
	}
}
