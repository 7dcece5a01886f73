/*
 * Fluent wrapper that fills a HashMap through chained put calls. build returns the live map, not a
 * copy, so later put calls still change it.
 */
package com.nornedor.plus.info.util;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder<K, V> {
    
    private Map<K, V> map;

    public MapBuilder() {
        map = new HashMap<>();
    }


    public Map<K, V> build() {
        return map;
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }
}
