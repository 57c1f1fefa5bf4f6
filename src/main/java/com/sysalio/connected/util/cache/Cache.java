package com.sysalio.connected.util.cache;

/**
 * A cache that maps keys to values.
 *
 * @param <K>
 *            the type of the keys.
 * @param <V>
 *            the type of the cached values.
 */
public interface Cache<K, V> {

    /**
     * @return the name of the cache.
     */
    String getName();

    /**
     * @param key
     *            the key to look for.
     * @return true if a value is cached for the key.
     */
    boolean contains(K key);

    /**
     * @param key
     *            the key to look for.
     * @return the cached value, or null if there is none.
     */
    V get(K key);

    /**
     * Caches the value under the key, replacing an earlier value.
     *
     * @param key
     *            the key.
     * @param value
     *            the value.
     */
    void put(K key, V value);

    /**
     * Removes the value cached under the key.
     *
     * @param key
     *            the key.
     * @return true if a value was removed.
     */
    boolean remove(K key);

    /**
     * Removes all cached values.
     */
    void clear();
}
