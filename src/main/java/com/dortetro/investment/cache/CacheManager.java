/*
 * Keeps a process-wide key-value cache in one private SharedPreferences file named cache, reached
 * through a single instance. init must run once before the context-free getters and setters,
 * because they use the preferences directly. The overloads that take a Context call init
 * themselves when it has not run. Objects go through Java serialization and Base64, so they are
 * stored as string values under the same keys.
 */
package com.dortetro.investment.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地缓存：字符串和可序列化对象都存在同一个 SharedPreferences 里，对象存为 Base64 字符串
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private SharedPreferences preferences;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    /**
     * null when the key was never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return getString(key);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    /**
     * For the download service, which passes itself in case the activity has not called init.
     */
    public String getString(Context context, String key) {
        if (preferences == null) {
            init(context);
        }
        return getString(key);
    }

    public void putString(Context context, String key, String value) {
        if (preferences == null) {
            init(context);
        }
        putString(key, value);
    }

    /**
     * null when the key was never stored or the stored object can no longer be read.
     */
    public Object getObject(String key) {
        String data = getString(key);
        if (data == null) {
            return null;
        }
        try {
            // Reverses putObject: the Base64 text is turned back into bytes, then read with Java
            // deserialization.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The object (null too) must be Serializable.
     */
    public void putObject(String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // Only a fully serialized object is stored; if writeObject throws, the key keeps its
            // old value.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
