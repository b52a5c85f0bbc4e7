package net.telvitia.android.cache;

/**
 * Something a cache keeps as text: the text to store, how it takes its values back from that
 * text, the key it is stored under and a maximum age.
 */
public interface CacheStore {
    String serialize();

    boolean deserialize(String data);

    String getKey();

    long getMaxAge();
}
