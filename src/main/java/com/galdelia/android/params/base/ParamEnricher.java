package com.galdelia.android.params.base;

import java.util.Map;

/**
 * Adds its own fields to the params of every request. Values go out as given, so an enricher
 * encodes free text itself.
 */
public interface ParamEnricher {
    void enrich(Map<String, String> params);
}
