package com.nornedor.plus.info.util;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder<T> {
    
    private Map<String, T> map;

    public MapBuilder() {
        map = new HashMap<>();
    }


    /**
     * Returns the live map, not a copy, so later put calls still change it.
     */
    public Map<String, T> build() {
        return map;
    }

    public MapBuilder<T> put(String key, T value) {
        map.put(key, value);
        return this;
    }
}
