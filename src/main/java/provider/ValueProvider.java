package provider;

/**
 * A source of one value, produced on demand: ShareDelegate hands out the ConnectivityManager of its
 * context through it.
 */
public interface ValueProvider {
    Object get();
}
