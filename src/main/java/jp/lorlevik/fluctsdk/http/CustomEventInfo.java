/*
 * Parses one creative JSON object into immutable fields; the constructor throws JSONException when
 * a required key is missing, so a creative is either complete or not built at all.
 * getCustomEventName and getClassName return the same value.
 */
package jp.lorlevik.fluctsdk.http;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One creative of the rewarded video response: which ad network to load, with what parameters,
 * in what order, and where to send its impression.
 * "class_name", "priority" and "impression_url" are required; "params" and "pkv" may be left out.
 */
public class CustomEventInfo {
    private final String className;
    private final Map<String, String> params;
    private final int priority;
    private final String impressionUrl;
    private final String pkvP;
    private final String pkvK;
    private final String pkvV;

    CustomEventInfo(JSONObject creative) throws JSONException {
        className = creative.getString("class_name");
        priority = creative.getInt("priority");
        impressionUrl = creative.getString("impression_url");

        Map<String, String> params = new HashMap<>();
        JSONObject paramsJson = creative.optJSONObject("params");
        if (paramsJson != null) {
            // Keys are copied one by one into a new map; with params absent the map is empty, not
            // null.
            Iterator<String> keys = paramsJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, paramsJson.getString(key));
            }
        }
        // Wrapped unmodifiable, so an adapter given getParams() cannot change the creative's
        // parameters.
        this.params = Collections.unmodifiableMap(params);

        JSONObject pkv = creative.optJSONObject("pkv");
        // Each pkv part is null when pkv is absent or lacks that key; for example {"p":"a"} gives
        // p "a" and k and v null.
        pkvP = pkv == null ? null : pkv.optString("p", null);
        pkvK = pkv == null ? null : pkv.optString("k", null);
        pkvV = pkv == null ? null : pkv.optString("v", null);
    }

    public String getClassName() {
        return className;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getPriority() {
        return priority;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getPkvP() {
        return pkvP;
    }

    public String getPkvK() {
        return pkvK;
    }

    public String getPkvV() {
        return pkvV;
    }

    public String getCustomEventName() {
        return className;
    }
}
