package com.renrafen.lib.net.params;

import java.util.Map;

/**
 * Request parameters, sent by HttpManager as a URL-encoded query.
 */
public interface IHttpRequestParams {

    void put(String key, String value);

    void put(String key, long value);

    /**
     * HttpManager builds the query in this map's iteration order.
     */
    Map<String, String> getParams();
}
