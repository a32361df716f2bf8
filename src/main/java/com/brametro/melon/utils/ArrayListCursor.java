/*
 * Presents in-memory rows as an Android Cursor so they can be read like query results. The
 * constructor fixes the column set once, adding a synthetic _id at the end when none is present.
 * value resolves every read against the current position kept by AbstractCursor, and the typed
 * getters convert what it returns.
 */
package com.brametro.melon.utils;

import android.database.AbstractCursor;

import java.util.ArrayList;

/**
 * A read-only cursor over rows kept in lists, one list a row with the values in column order.
 * An "_id" column (the row number) is added when the columns have none.
 */
@SuppressWarnings("rawtypes")
public class ArrayListCursor extends AbstractCursor {

	private final String[] mColumnNames;
	private final ArrayList<ArrayList> mRows;
	private final int mIdColumn;

	public ArrayListCursor(String[] columnNames, ArrayList<ArrayList> rows) {
		int idColumn = -1;
		for (int i = 0; i < columnNames.length; i++) {
			if ("_id".equalsIgnoreCase(columnNames[i])) {
				idColumn = i;
				break;
			}
		}
		// For example, columns name and count become name, count, _id with mIdColumn 2, and
		// getLong(2) then gives the row position. When a real _id exists, mIdColumn is -1 and the
		// given array is used as it is.
		if (idColumn < 0) {
			mColumnNames = new String[columnNames.length + 1];
			System.arraycopy(columnNames, 0, mColumnNames, 0, columnNames.length);
			mColumnNames[columnNames.length] = "_id";
			mIdColumn = columnNames.length;
		} else {
			mColumnNames = columnNames;
			mIdColumn = -1;
		}
		mRows = rows == null ? new ArrayList<ArrayList>() : rows;
	}

	private Object value(int column) {
		if (column < 0 || column >= mColumnNames.length)
			throw new IllegalArgumentException("column " + column + " out of range");
		// mPos starts at -1, so reading before the first move throws here.
		if (mPos < 0 || mPos >= mRows.size())
			throw new IllegalStateException("cursor position " + mPos + " out of range");
		if (column == mIdColumn)
			return Long.valueOf(mPos);
		ArrayList row = mRows.get(mPos);
		// A row shorter than the column set reads as null for the columns it lacks.
		return column < row.size() ? row.get(column) : null;
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	@Override
	public String[] getColumnNames() {
		return mColumnNames;
	}

	@Override
	public String getString(int column) {
		Object v = value(column);
		return v == null ? null : v.toString();
	}

	@Override
	public short getShort(int column) {
		return (short) getLong(column);
	}

	@Override
	public int getInt(int column) {
		// Narrows the long, keeping only its low 32 bits.
		return (int) getLong(column);
	}

	@Override
	public long getLong(int column) {
		Object v = value(column);
		if (v == null)
			return 0;
		if (v instanceof Number)
			return ((Number) v).longValue();
		try {
			// Strings are trimmed and then parsed: " 42 " gives 42, while "4.5" or plain text
			// fails and gives 0, the same as null.
			return Long.parseLong(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public float getFloat(int column) {
		return (float) getDouble(column);
	}

	@Override
	public double getDouble(int column) {
		Object v = value(column);
		if (v == null)
			return 0;
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		try {
			return Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public boolean isNull(int column) {
		return value(column) == null;
	}
}
