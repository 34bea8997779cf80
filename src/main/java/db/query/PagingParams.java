/*
 * Mutable paging settings: enable flag, page, page size, count and offset.
 */
package db.query;

public final class PagingParams {
    public boolean enabled;
    public int page;
    public int pageSize;
    public int count;
    public int offset;
}
