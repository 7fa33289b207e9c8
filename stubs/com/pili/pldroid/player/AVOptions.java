/*
 * Stand-in for PLDroidPlayer's AVOptions, which no registry serves here:
 * it keeps the player options by name.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private Map<String, Integer> options = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public Integer getInteger(String key) {
        return options.get(key);
    }
}
