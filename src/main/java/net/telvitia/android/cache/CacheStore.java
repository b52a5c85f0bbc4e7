package net.telvitia.android.cache;

/**
 * Describes a cache location, with lookup by name, a password and a maximum age.
 */
public interface CacheStore {
    String getPath();

    boolean exists(String name);

    String getPassword();

    long getMaxAge();
}
