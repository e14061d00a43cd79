/*
 * Maps each key to a soft reference of its value in a Hashtable, so the garbage collector may
 * reclaim values under memory pressure. get drops an entry whose value was reclaimed, and put and
 * remove return the earlier value only if it is still reachable.
 */
package com.welrozo.joggers.dal.cache.UrlImageViewHelper;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftRefCache<K, V> {

    Hashtable<K, SoftReference<V>> vRefHashTable = new Hashtable<K, SoftReference<V>>();

    public V put(K key, V value) {
        SoftReference<V> vRef = vRefHashTable
                .put(key, new SoftReference<V>(value));

        return vRef == null ? null : vRef.get();
    }

    public V get(K key) {
        SoftReference<V> vRef = vRefHashTable.get(key);

        if (null == vRef) {
            return null;
        }

        V v = vRef.get();

        if (null == v) {
            // 引用的对象已被回收，移除该项
            vRefHashTable.remove(key);
        }

        return v;

    }

    public V remove(K key) {
        SoftReference<V> vRef = vRefHashTable.remove(key);
        return vRef == null ? null : vRef.get();
    }
}
