package app.db2;

/** An open database connection. */
public interface SqlConnection extends AutoCloseable {
    /**
     * Compiles the SQL into a statement; the caller closes it when done.
     */
    SqlStatement prepare(String sql);
}
