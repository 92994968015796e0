package com.galdelia.android.store;

import java.util.Date;
import java.util.Map;

/**
 * A send that failed and waits on the device for a retry: its url and fully built params.
 */
public class StoredEvent {

    int id;
    private String url;
    private Map<String, String> params;
    Date timestamp;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
