package app.db2;

/** Opens a database by path. */
public interface SqlDriver {
    /**
     * Returns an open connection that the caller owns and must close.
     */
    SqlConnection open(String path);
}
