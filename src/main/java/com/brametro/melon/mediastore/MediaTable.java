/*
 * Keeps rows as HashMaps keyed by column name. insert and update normalize values to Long, Double,
 * String or byte[] through value(). select turns a where clause into an Expr tree with the inner
 * Parser and evaluates it per row with SQLite's three-valued logic, in which null means unknown.
 * It then sorts the matches with the comparator built by orderBy. query wraps the result in a
 * TableCursor, which runs rows() again through its Source on every requery. The public methods
 * that read or change rows synchronize on the table.
 */
package com.brametro.melon.mediastore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.AbstractCursor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One table of rows kept in memory, queried with SQLite's rules for the clauses the media stores
 * are given: comparisons, LIKE, IN, IS [NOT] NULL, AND / OR / NOT, parentheses, ? arguments and
 * COLLATE NOCASE; order by columns with COLLATE and ASC / DESC. The first column is the row id
 * "_id", given on insert from a counter unless the values carry one. It needs no native SQLite, so
 * the stores run on every host the app's tests run on (Arm ones included).
 */
public class MediaTable implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * column() lower-cases the name it is given and compares it exactly with these, so a column
     * declared with an upper-case letter can never be found.
     */
    private final String[] mColumns;
    private final ArrayList<HashMap<String, Object>> mRows = new ArrayList<HashMap<String, Object>>();
    /**
     * The counter always stays above every id inserted so far, explicit ids included. For example,
     * ids 1 and 2 followed by an insert with _id 10 make the next id 11.
     */
    private long mNextId = 1;

    public MediaTable(String... columns) {
        mColumns = columns;
    }

    public String[] getColumns() {
        return mColumns;
    }

    public synchronized long insert(ContentValues values) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        // An unknown key makes column() throw before the row is added, so a failed insert leaves
        // the table unchanged.
        for (String key : values.keySet()) {
            row.put(column(key), value(values.get(key)));
        }
        Object id = row.get("_id");
        // Only a Long _id is kept. An int id arrives here already turned into a Long by value(),
        // while a text id is replaced by the counter.
        long rowId = id instanceof Long ? (Long) id : mNextId;
        row.put("_id", rowId);
        mNextId = Math.max(mNextId, rowId + 1);
        mRows.add(row);
        return rowId;
    }

    /** The rows (live, not copies) that match where, in the given order. */
    public synchronized List<HashMap<String, Object>> select(String where, String[] args, String order) {
        // A blank where matches every row. The parser consumes the ? arguments in the order they
        // appear.
        Expr cond = where == null || where.trim().length() == 0 ? null : new Parser(where, args).parseWhere();
        ArrayList<HashMap<String, Object>> out = new ArrayList<HashMap<String, Object>>();
        for (HashMap<String, Object> row : mRows) {
            // A condition that evaluates to null or 0 excludes the row, as SQLite's WHERE does.
            if (cond == null || truth(cond.eval(row))) {
                out.add(row);
            }
        }
        if (order != null && order.trim().length() > 0) {
            // Collections.sort is stable, so rows that are equal on every order column keep their
            // insertion order.
            Collections.sort(out, orderBy(order));
        }
        return out;
    }

    /**
     * A cursor over the rows that match, that reads them again on requery (as a database cursor
     * does), so a list adapter with auto-requery shows the table as it is after a change.
     */
    public Cursor query(String[] projection, String where, String[] args, String order) {
        // The Source hands back this same table, so a requery reads its current rows.
        return query(new Source() {
            public MediaTable table() {
                return MediaTable.this;
            }
        }, projection, where, args, order);
    }

    /** Same, for a table that is worked out again from other tables on every read. */
    public static Cursor query(Source source, String[] projection, String where, String[] args, String order) {
        // The cursor calls the Source when it is built and again on each requery, so a derived
        // table is rebuilt for every read.
        return new TableCursor(source, projection, where, args, order);
    }

    public interface Source {
        MediaTable table();
    }

    /**
     * Values are copied into arrays, so a cursor keeps its snapshot until requery even if rows are
     * updated or deleted meanwhile.
     */
    synchronized ArrayList<Object[]> rows(String[] cols, String where, String[] args, String order) {
        String[] keys = new String[cols.length];
        for (int i = 0; i < cols.length; i++) {
            // Projection names are resolved once, so an unknown column throws when the cursor is
            // built, not when it is read.
            keys[i] = column(cols[i]);
        }
        ArrayList<Object[]> out = new ArrayList<Object[]>();
        for (HashMap<String, Object> row : select(where, args, order)) {
            Object[] values = new Object[keys.length];
            for (int i = 0; i < keys.length; i++) {
                values[i] = row.get(keys[i]);
            }
            out.add(values);
        }
        return out;
    }

    private static final class TableCursor extends AbstractCursor {
        private final Source mSource;
        private final String[] mCols;
        private final String mWhere;
        private final String[] mArgs;
        private final String mOrder;
        private ArrayList<Object[]> mData;

        TableCursor(Source source, String[] projection, String where, String[] args, String order) {
            mSource = source;
            // A null projection means all columns, in table order.
            mCols = projection == null ? source.table().getColumns() : projection;
            mWhere = where;
            mArgs = args;
            mOrder = order;
            // Rows are read at construction, so getCount works without a first requery.
            mData = source.table().rows(mCols, where, args, order);
        }

        @Override
        public boolean requery() {
            // The fresh rows are loaded before super.requery notifies observers, so anything it
            // notifies reads the new data.
            mData = mSource.table().rows(mCols, mWhere, mArgs, mOrder);
            return super.requery();
        }

        private Object get(int column) {
            // The row comes from the position AbstractCursor tracks; reading with no valid
            // position fails on the list index.
            return mData.get(getPosition())[column];
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public String[] getColumnNames() {
            return mCols;
        }

        @Override
        public String getString(int column) {
            Object v = get(column);
            // A blob is decoded with the platform charset, and numbers go through String.valueOf.
            // For example, Long 5 gives "5" and Double 2.0 gives "2.0".
            return v == null ? null : v instanceof byte[] ? new String((byte[]) v) : String.valueOf(v);
        }

        @Override
        public short getShort(int column) {
            // The value is narrowed by a plain cast, so a value out of range wraps around.
            return (short) getLong(column);
        }

        @Override
        public int getInt(int column) {
            return (int) getLong(column);
        }

        @Override
        public long getLong(int column) {
            // Text that parses as a number converts, so "12" gives 12; any other value gives 0. A
            // Double is truncated, so 2.9 gives 2.
            Double d = number(get(column));
            return d == null ? 0 : d.longValue();
        }

        @Override
        public float getFloat(int column) {
            return (float) getDouble(column);
        }

        @Override
        public double getDouble(int column) {
            Double d = number(get(column));
            // A value that is not numeric reads as 0, the same as a null.
            return d == null ? 0 : d;
        }

        @Override
        public boolean isNull(int column) {
            return get(column) == null;
        }

        @Override
        public int getType(int column) {
            Object v = get(column);
            // The type follows the Java class of the stored value; a value that is not Long,
            // Double or byte[] is reported as a string.
            return v == null ? FIELD_TYPE_NULL : v instanceof Long ? FIELD_TYPE_INTEGER
                    : v instanceof Double ? FIELD_TYPE_FLOAT : v instanceof byte[] ? FIELD_TYPE_BLOB : FIELD_TYPE_STRING;
        }

        @Override
        public byte[] getBlob(int column) {
            Object v = get(column);
            // A value that is not a blob is returned as the platform-charset bytes of its string
            // form.
            return v == null ? null : v instanceof byte[] ? (byte[]) v : String.valueOf(v).getBytes();
        }
    }

    public synchronized int update(ContentValues values, String where, String[] args) {
        // The rows found are the live maps, so the new values land in the table directly. An
        // unknown key throws after earlier rows may already have been changed.
        List<HashMap<String, Object>> rows = select(where, args, null);
        for (HashMap<String, Object> row : rows) {
            for (String key : values.keySet()) {
                row.put(column(key), value(values.get(key)));
            }
        }
        return rows.size();
    }

    public synchronized int delete(String where, String[] args) {
        List<HashMap<String, Object>> rows = select(where, args, null);
        // Only the matched rows are removed from the list; the id counter is not lowered.
        mRows.removeAll(rows);
        return rows.size();
    }

    private String column(String name) {
        // The name is trimmed and lower-cased, so " Title " finds a column declared as "title".
        String key = name.trim().toLowerCase();
        for (String c : mColumns) {
            if (c.equals(key)) {
                return c;
            }
        }
        throw new IllegalArgumentException("no such column: " + name);
    }

    private static Object value(Object v) {
        // Integer, Short and Byte widen to Long, Float widens to Double, and Boolean becomes 1 or
        // 0. For example, an int 3 and a long 3 end up equal in comparisons.
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        return v;
    }

    // ---- SQLite's comparison rules ----

    private static boolean truth(Object v) {
        // Numbers count as true when they are non-zero. Text counts as true only when it parses to
        // a non-zero number, so "1" is true and "abc" false. Null and blobs are always false.
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        if (v instanceof String) {
            Double d = number(v);
            return d != null && d != 0;
        }
        return false;
    }

    private static Double number(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                // Surrounding spaces are trimmed first, so "  3.5 " reads as 3.5.
                return Double.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** null < numbers < text < blobs; text against a number compares as numbers when it is one. */
    private static int compare(Object a, Object b, boolean nocase) {
        if (a == null || b == null) {
            // Null sorts before everything else, and two nulls are equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number || b instanceof Number) {
            // If either side is a number, both are tried as numbers. For example, 10 against "9"
            // compares 10 with 9 and is greater.
            Double x = number(a), y = number(b);
            if (x != null && y != null) {
                return Double.compare(x, y);
            }
            // When the text side isn't numeric, the number always sorts first; for example, 10
            // against "abc" gives -1.
            return a instanceof Number ? -1 : 1;
        }
        // Two values that are not numbers compare as strings by character code, or without case
        // under NOCASE.
        String s = String.valueOf(a), t = String.valueOf(b);
        return nocase ? s.compareToIgnoreCase(t) : s.compareTo(t);
    }

    private Comparator<HashMap<String, Object>> orderBy(String order) {
        final ArrayList<String> cols = new ArrayList<String>();
        final ArrayList<int[]> flags = new ArrayList<int[]>(); // {direction, nocase}
        for (String term : order.split(",")) {
            // The first word names the column and the rest are modifiers. For example, "title
            // COLLATE NOCASE DESC" sorts by title, descending and ignoring case.
            String[] words = term.trim().split("\\s+");
            int dir = 1, nocase = 0;
            for (int i = 1; i < words.length; i++) {
                if (words[i].equalsIgnoreCase("DESC")) {
                    dir = -1;
                } else if (words[i].equalsIgnoreCase("NOCASE") || words[i].equalsIgnoreCase("LOCALIZED")
                        || words[i].equalsIgnoreCase("UNICODE")) {
                    nocase = 1;
                }
            }
            // An unknown order column throws here, before any row is sorted.
            cols.add(column(words[0]));
            flags.add(new int[] { dir, nocase });
        }
        return new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> r1, HashMap<String, Object> r2) {
                for (int i = 0; i < cols.size(); i++) {
                    int c = MediaTable.compare(r1.get(cols.get(i)), r2.get(cols.get(i)), flags.get(i)[1] == 1);
                    if (c != 0) {
                        // The first column that differs decides the order, and DESC flips its
                        // sign; rows equal on every column compare as 0.
                        return c * flags.get(i)[0];
                    }
                }
                return 0;
            }
        };
    }

    // ---- where clauses ----

    private interface Expr {
        Object eval(Map<String, Object> row);
    }

    /**
     * Evaluates exactly like the expression it wraps. Its only job is to be seen with instanceof
     * in predicate(), which then compares without case.
     */
    private static final class Collated implements Expr {
        final Expr inner;

        Collated(Expr inner) {
            this.inner = inner;
        }

        public Object eval(Map<String, Object> row) {
            return inner.eval(row);
        }
    }

    /**
     * Truth values are stored as 1 or 0, as SQLite does, so they can be compared and combined like
     * numbers.
     */
    private static Object bool(boolean b) {
        return b ? 1L : 0L;
    }

    /**
     * Splits the clause into tokens at construction, then parses it by recursive descent from the
     * lowest precedence up: or, and, not, predicate, primary, atom. It is an inner class so that
     * atom() can resolve names with the table's column().
     */
    private final class Parser {
        private final ArrayList<String> mTokens = new ArrayList<String>();
        private final String[] mArgs;
        private int mPos;
        private int mArg;

        Parser(String sql, String[] args) {
            mArgs = args;
            int i = 0, n = sql.length();
            while (i < n) {
                char ch = sql.charAt(i);
                if (Character.isWhitespace(ch)) {
                    i++;
                } else if (ch == '\'' || ch == '"') {
                    StringBuilder sb = new StringBuilder().append(ch);
                    int j = i + 1;
                    while (j < n) {
                        if (sql.charAt(j) == ch) {
                            if (j + 1 < n && sql.charAt(j + 1) == ch) {
                                sb.append(ch);
                                j += 2;
                                continue;
                            }
                            break;
                        }
                        sb.append(sql.charAt(j++));
                    }
                    mTokens.add(sb.toString());
                    // The closing quote is skipped. An unterminated literal runs to the end of the
                    // clause.
                    i = j + 1;
                } else if (Character.isLetterOrDigit(ch) || ch == '_' || ch == '.') {
                    int j = i;
                    while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_' || sql.charAt(j) == '.')) {
                        j++;
                    }
                    mTokens.add(sql.substring(i, j));
                    i = j;
                } else {
                    // Two-character operators are tried before single characters, so "<=" is not
                    // split into "<" and "=".
                    String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                    if (two.equals("!=") || two.equals("<>") || two.equals("<=") || two.equals(">=") || two.equals("==")) {
                        mTokens.add(two);
                        i += 2;
                    } else {
                        mTokens.add(String.valueOf(ch));
                        i++;
                    }
                }
            }
        }

        Expr parseWhere() {
            Expr e = or();
            // Tokens left over after a complete expression are a syntax error.
            if (mPos < mTokens.size()) {
                throw new IllegalArgumentException("near \"" + mTokens.get(mPos) + "\": syntax error");
            }
            return e;
        }

        private String peek() {
            // An empty string at the end lets accept and expect fail cleanly instead of indexing
            // past the list.
            return mPos < mTokens.size() ? mTokens.get(mPos) : "";
        }

        private boolean accept(String word) {
            // Keywords match without case, so "and" and "AND" are the same.
            if (peek().equalsIgnoreCase(word)) {
                mPos++;
                return true;
            }
            return false;
        }

        private void expect(String word) {
            if (!accept(word)) {
                throw new IllegalArgumentException("near \"" + peek() + "\": syntax error");
            }
        }

        private Expr or() {
            Expr e = and();
            while (accept("OR")) {
                final Expr l = e, r = and();
                e = new Expr() {
                    public Object eval(Map<String, Object> row) {
                        Object a = l.eval(row), b = r.eval(row);
                        // Both sides are always evaluated. NULL OR 1 gives 1, while NULL OR 0
                        // gives null.
                        if (truth(a) || truth(b)) {
                            return bool(true);
                        }
                        return a == null || b == null ? null : bool(false);
                    }
                };
            }
            return e;
        }

        private Expr and() {
            Expr e = not();
            while (accept("AND")) {
                final Expr l = e, r = not();
                e = new Expr() {
                    public Object eval(Map<String, Object> row) {
                        Object a = l.eval(row), b = r.eval(row);
                        // A side that is known false makes the result 0 even when the other side
                        // is null. NULL AND 0 gives 0, while NULL AND 1 gives null.
                        if ((a != null && !truth(a)) || (b != null && !truth(b))) {
                            return bool(false);
                        }
                        return a == null || b == null ? null : bool(true);
                    }
                };
            }
            return e;
        }

        private Expr not() {
            if (accept("NOT")) {
                // NOT applies to another not(), so NOT NOT x parses. NOT of null stays null.
                final Expr e = not();
                return new Expr() {
                    public Object eval(Map<String, Object> row) {
                        Object v = e.eval(row);
                        return v == null ? null : bool(!truth(v));
                    }
                };
            }
            return predicate();
        }

        private Expr predicate() {
            final Expr l = primary();
            if (accept("IS")) {
                final boolean negate = accept("NOT");
                expect("NULL");
                return new Expr() {
                    public Object eval(Map<String, Object> row) {
                        // IS NULL and IS NOT NULL always give 0 or 1, never null.
                        return bool((l.eval(row) == null) != negate);
                    }
                };
            }
            final boolean negate = accept("NOT");
            if (accept("LIKE")) {
                final Expr r = primary();
                return new Expr() {
                    public Object eval(Map<String, Object> row) {
                        Object v = l.eval(row), p = r.eval(row);
                        if (v == null || p == null) {
                            return null;
                        }
                        // The pattern is rebuilt on every evaluation, because it may come from a
                        // column or a ? argument. A null on either side gives null.
                        return bool(like(String.valueOf(p)).matcher(String.valueOf(v)).matches() != negate);
                    }
                };
            }
            if (accept("IN")) {
                expect("(");
                final ArrayList<Expr> list = new ArrayList<Expr>();
                do {
                    list.add(primary());
                } while (accept(","));
                expect(")");
                return new Expr() {
                    public Object eval(Map<String, Object> row) {
                        Object v = l.eval(row);
                        if (v == null) {
                            return null;
                        }
                        boolean found = false;
                        for (Expr e : list) {
                            Object x = e.eval(row);
                            // Every list item is evaluated, and a null item never matches.
                            found |= x != null && compare(v, x, false) == 0;
                        }
                        return bool(found != negate);
                    }
                };
            }
            if (negate) {
                // A NOT that is followed by neither LIKE nor IN is a syntax error.
                throw new IllegalArgumentException("near \"NOT\": syntax error");
            }
            final String op = peek();
            if (!(op.equals("=") || op.equals("==") || op.equals("!=") || op.equals("<>") || op.equals("<")
                    || op.equals("<=") || op.equals(">") || op.equals(">="))) {
                // Without an operator the bare value is the predicate, and its truth decides, as
                // in a where of just "is_music".
                return l;
            }
            mPos++;
            final Expr r = primary();
            // A COLLATE on either side makes the comparison ignore case.
            final boolean nocase = l instanceof Collated || r instanceof Collated;
            return new Expr() {
                public Object eval(Map<String, Object> row) {
                    Object a = l.eval(row), b = r.eval(row);
                    // A null on either side gives null, so "col = NULL" matches no row; only IS
                    // NULL finds nulls.
                    if (a == null || b == null) {
                        return null;
                    }
                    int c = compare(a, b, nocase);
                    if (op.equals("=") || op.equals("==")) {
                        return bool(c == 0);
                    } else if (op.equals("!=") || op.equals("<>")) {
                        return bool(c != 0);
                    } else if (op.equals("<")) {
                        return bool(c < 0);
                    } else if (op.equals("<=")) {
                        return bool(c <= 0);
                    } else if (op.equals(">")) {
                        return bool(c > 0);
                    }
                    return bool(c >= 0);
                }
            };
        }

        private Expr primary() {
            Expr e = atom();
            if (accept("COLLATE")) {
                // The collation name is skipped without being checked, so any name after COLLATE
                // makes the comparison ignore case.
                mPos++;
                e = new Collated(e);
            }
            return e;
        }

        private Expr atom() {
            final String t = peek();
            mPos++;
            if (t.equals("(")) {
                Expr e = or();
                expect(")");
                return e;
            }
            if (t.equals("?")) {
                // More ? marks than arguments throws while the clause is being parsed, before any
                // row is read.
                if (mArgs == null || mArg >= mArgs.length) {
                    throw new IllegalArgumentException("not enough arguments for the ? in the selection");
                }
                final String arg = mArgs[mArg++];
                return new Expr() {
                    public Object eval(Map<String, Object> row) {
                        return arg;
                    }
                };
            }
            if (t.startsWith("'")) {
                // The quote marker left by the tokenizer is dropped, leaving the literal text.
                final String s = t.substring(1);
                return new Expr() {
                    public Object eval(Map<String, Object> row) {
                        return s;
                    }
                };
            }
            if (t.equalsIgnoreCase("NULL")) {
                return new Expr() {
                    public Object eval(Map<String, Object> row) {
                        return null;
                    }
                };
            }
            if (t.equals("-") || (t.length() > 0 && Character.isDigit(t.charAt(0)))) {
                // A leading "-" takes the next token as its digits, so "- 5" gives -5. A dot in
                // the number makes it a Double, otherwise it is a Long.
                String text = t.equals("-") ? "-" + mTokens.get(mPos++) : t;
                final Object n = text.contains(".") ? (Object) Double.valueOf(text) : (Object) Long.valueOf(text);
                return new Expr() {
                    public Object eval(Map<String, Object> row) {
                        return n;
                    }
                };
            }
            if (t.length() == 0) {
                // An empty token means the clause ended where a value was expected.
                throw new IllegalArgumentException("incomplete selection");
            }
            // A double-quoted token names a column, the same as a bare name.
            final String name = column(t.startsWith("\"") ? t.substring(1) : t);
            return new Expr() {
                public Object eval(Map<String, Object> row) {
                    return row.get(name);
                }
            };
        }
    }

    /** LIKE: % any run, _ one character, ASCII letters without case. */
    private static Pattern like(String pattern) {
        StringBuilder re = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            if (ch == '%') {
                re.append(".*");
            } else if (ch == '_') {
                re.append('.');
            } else {
                // Every other character is quoted, so regex symbols in the pattern match
                // literally. For example, 'a.b%' becomes a literal "a.b" followed by ".*".
                re.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        // Without UNICODE_CASE only ASCII letters ignore case, and DOTALL lets % and _ match
        // newlines too.
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }
}
