/*
 * No-argument function, shared as INSTANCE, that returns a new OkHttpClient with default builder
 * settings on every invoke.
 */
package app.cache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

public final class StorageFactory extends Lambda implements Function0 {
    public static final StorageFactory INSTANCE = new StorageFactory(0);

    public StorageFactory(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke() {
        return new OkHttpClient(new OkHttpClient.Builder());
    }
}
