package com.renrafen.lib.net.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the parameters in the order they were put; putting a key again replaces its value.
 */
public class HttpRequestParamsImpl implements IHttpRequestParams {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    @Override
    public void put(String key, String value) {
        mParams.put(key, value);
    }

    @Override
    public void put(String key, long value) {
        // Stored as decimal text, so -5 becomes "-5".
        mParams.put(key, String.valueOf(value));
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the live map, so changes made through it reach later sends.
        return mParams;
    }
}
