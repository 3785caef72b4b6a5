/*
 * Implemented here by two HashMap caches that lock on every call; put overwrites an earlier entry
 * for the same identifier.
 */
package cn.jiguang.verifysdk.auth;

/** Phone info fetched ahead of a login, kept by SIM identifier (see SimInfoFetcher). */
public interface TokenCache<T> {

    /** The entry of this SIM, or null. */
    T get(String identifier);

    void put(String identifier, T value);

    void clear();
}
