package jp.lorlevik.fluctsdk.http;

import java.util.List;

/**
 * The parsed rewarded video response: the creatives left to load after parsing and the local
 * on/off settings.
 */
class CreativeConfig {
    private final boolean ignoreLocalSettings;
    private final boolean opportunityBased;
    private final List<CustomEventInfo> creatives;

    CreativeConfig(boolean ignoreLocalSettings, boolean opportunityBased, List<CustomEventInfo> creatives) {
        this.ignoreLocalSettings = ignoreLocalSettings;
        this.opportunityBased = opportunityBased;
        this.creatives = creatives;
    }

    boolean isIgnoreLocalSettings() {
        return ignoreLocalSettings;
    }

    List<CustomEventInfo> getCreatives() {
        return creatives;
    }
}
