// Stand-in for the app's customised Volley build (not served by any registry): only the members this app calls.
package com.android.volley;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory answers by cache key, for as long as the process lives.
 */
public class Cache {

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public Entry get(String key) {
        return entries.get(key);
    }

    void put(String key, Entry entry) {
        entries.put(key, entry);
    }

    public static class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
        // when the answer arrived (ms)
        public long time;
    }
}
