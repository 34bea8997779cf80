package app.db2;

/** A prepared statement whose parameters can be bound and whose result rows can be read. */
public interface SqlStatement extends AutoCloseable {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindText(int index, String value);

    void bindBlob(int index, byte[] value);

    /** Advances to the next row. */
    boolean step();

    long getLong(int index);

    String getText(int index);

    byte[] getBlob(int index);

    /**
     * Check this before reading a column that may hold SQL NULL.
     */
    boolean isNull(int index);

    /**
     * Column indexes passed to the getters are read against this count.
     */
    int getColumnCount();

    String getColumnName(int index);

    void reset();
}
