package jp.lorlevik.fluctsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner ad as the ad server answers it:
 * {"html": "...", "base_url": "...", "ua_suffix": "...", "refresh_interval": seconds,
 *  "min_refresh_interval": milliseconds, "animations": [{"type": 1-4, "duration": milliseconds}]}.
 * "html" is required, the rest may be left out.
 */
class AdResponse {

    static class Content {
        private final String html;
        private final String baseUrl;

        Content(String html, String baseUrl) {
            this.html = html;
            this.baseUrl = baseUrl;
        }

        String getHtml() {
            return html;
        }

        String getBaseUrl() {
            return baseUrl;
        }
    }

    /**
     * How the next ad slides in: 1 down, 2 up, 3 right, 4 left.
     */
    static class AdAnimation {
        private final int type;
        private final long duration;

        AdAnimation(int type, long duration) {
            this.type = type;
            this.duration = duration;
        }

        int getType() {
            return type;
        }

        long getDuration() {
            return duration;
        }
    }

    private final Content content;
    private final String userAgentSuffix;
    private final int refreshInterval;
    private final long minRefreshInterval;
    private final List<AdAnimation> animations;

    AdResponse(JSONObject json) throws JSONException {
        content = new Content(json.getString("html"), json.optString("base_url", null));
        userAgentSuffix = json.optString("ua_suffix", "");
        refreshInterval = json.optInt("refresh_interval", 0);
        minRefreshInterval = json.optLong("min_refresh_interval", 0);

        List<AdAnimation> animations = new ArrayList<>();
        JSONArray array = json.optJSONArray("animations");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject animation = array.getJSONObject(i);
            animations.add(new AdAnimation(animation.getInt("type"), animation.getLong("duration")));
        }
        this.animations = Collections.unmodifiableList(animations);
    }

    Content getContent() {
        return content;
    }

    String getUserAgentSuffix() {
        return userAgentSuffix;
    }

    /**
     * In seconds; 0 shows the ad without rotation.
     */
    int getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * In milliseconds: how long before the switch the next ad is loaded.
     */
    long getMinRefreshInterval() {
        return minRefreshInterval;
    }

    List<AdAnimation> getAnimations() {
        return animations;
    }
}
