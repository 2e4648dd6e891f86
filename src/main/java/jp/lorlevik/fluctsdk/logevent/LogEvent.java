/*
 * Builds one SDK log record. The builder gathers optional parts: event type, ids, device,
 * settings, ad identifier, custom event, network adapter, error details and extra JSON. The
 * private constructor flattens them into a map keyed by LogKey. Every LogKey starts as
 * JSONObject.NULL, so the serialized record always carries the full set of short keys, with null
 * for anything not supplied. toJsonString turns that map into the JSON text that the store
 * persists, and the event type stays readable inside the package.
 */
package jp.lorlevik.fluctsdk.logevent;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.http.AdnetworkAdapter;
import jp.lorlevik.fluctsdk.http.AdvertisingIdInfo;
import jp.lorlevik.fluctsdk.http.CustomEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK のログを表す。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class LogEvent {

    // Builder fields stay null until set, and build works after any subset of setters. The event
    // type is still needed, because the constructor calls getValue on it.
    public static class Builder {
        private EventType eventType;
        private String groupId;
        private String unitId;
        private DeviceInfo deviceInfo;
        private LorlevikRewardedVideoSettings rewardedVideoSettings;
        private String publisherUserId;
        private AdvertisingIdInfo ifaInfo;
        private CustomEventInfo customEventInfo;
        private AdnetworkAdapter adnwInfo;
        private String errorCode;
        private String adnwErrorCode;
        private String stackTrace;
        private String adFormat;
        private JSONObject extraJson;
        private String extraInfo;

        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public Builder groupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder unitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder deviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder rewardedVideoSettings(LorlevikRewardedVideoSettings rewardedVideoSettings) {
            this.rewardedVideoSettings = rewardedVideoSettings;
            return this;
        }

        public Builder publisherUserId(String publisherUserId) {
            this.publisherUserId = publisherUserId;
            return this;
        }

        public Builder ifaInfo(AdvertisingIdInfo ifaInfo) {
            this.ifaInfo = ifaInfo;
            return this;
        }

        public Builder customEventInfo(CustomEventInfo customEventInfo) {
            this.customEventInfo = customEventInfo;
            return this;
        }

        public Builder adnwInfo(AdnetworkAdapter adnwInfo) {
            this.adnwInfo = adnwInfo;
            return this;
        }

        public Builder adnwErrorCode(String adnwErrorCode) {
            this.adnwErrorCode = adnwErrorCode;
            return this;
        }

        /**
         * Only the code string is kept, and passing null throws NullPointerException here.
         */
        public Builder errorCode(LorlevikErrorCode errorCode) {
            this.errorCode = errorCode.getCode();
            return this;
        }

        public Builder stackTrace(String stackTrace) {
            this.stackTrace = stackTrace;
            return this;
        }

        public Builder adFormat(String adFormat) {
            this.adFormat = adFormat;
            return this;
        }

        public Builder extraJson(JSONObject extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        public LogEvent build() {
            return new LogEvent(this);
        }
    }

    private final EventType eventType;
    // Maps each LogKey to its value. JSONObject.NULL marks an absent value so that it serializes
    // as null rather than being left out.
    private HashMap<LogKey, Object> values = new HashMap<>();

    private LogEvent(Builder builder) {
        this.eventType = builder.eventType;

        // Filling every key first guarantees the full key set in the output even when a builder
        // part is missing.
        for (LogKey key : LogKey.values()) {
            put(key, JSONObject.NULL);
        }

        put(LogKey.EVENT_NAME, builder.eventType.getValue());
        put(LogKey.AD_FORMAT, builder.adFormat);
        put(LogKey.GROUP_ID, builder.groupId);
        put(LogKey.UNIT_ID, builder.unitId);
        // Each group below is written only when its source object was given; otherwise its keys
        // keep the NULL placed above.
        if (builder.deviceInfo != null) {
            put(LogKey.EVENT_TIME, builder.deviceInfo.getEventTime());
            put(LogKey.ENV, builder.deviceInfo.getEnv());
            put(LogKey.ENV_VERSION, builder.deviceInfo.getEnvVersion());
            put(LogKey.BRIDGE_PLUGIN_VERSION, builder.deviceInfo.getBridgePluginVersion());
            put(LogKey.SDK_VERSION, builder.deviceInfo.getSdkVersion());
            put(LogKey.OS_VERSION, builder.deviceInfo.getOsVersion());
            put(LogKey.DEVICE_NAME, builder.deviceInfo.getDeviceName());
            put(LogKey.LOCALE, builder.deviceInfo.getLocale());
            put(LogKey.DEVICE_DISK_SPACE, builder.deviceInfo.getDeviceDiskSpace());
            put(LogKey.TIMEZONE, builder.deviceInfo.getTimezone());
            put(LogKey.NETWORK, builder.deviceInfo.getNetwork());
            put(LogKey.MOBILE_NETWORK_CODE, builder.deviceInfo.getMobileNetworkCode());
            put(LogKey.MOBILE_COUNTRY_CODE, builder.deviceInfo.getMobileCountryCode());
            put(LogKey.APP_VERSION, builder.deviceInfo.getAppVersion());
            put(LogKey.BUNDLE_IDENTIFIER, builder.deviceInfo.getBundleIdentifier());
        }
        if (builder.rewardedVideoSettings != null) {
            put(LogKey.IS_TEST_MODE, builder.rewardedVideoSettings.isTestMode());
            put(LogKey.IS_DEBUG_MODE, builder.rewardedVideoSettings.isDebugMode());
            put(LogKey.EXIST_INACTIVE_ADNW, builder.rewardedVideoSettings.containDeactivatedAdnw());
        }
        if (builder.ifaInfo != null) {
            put(LogKey.IFA, builder.ifaInfo.getAdvertisingId());
            put(LogKey.LIMIT_AD_TRACKING, builder.ifaInfo.getLimitAdTracking());
        }
        if (builder.customEventInfo != null) {
            put(LogKey.PKV_P, builder.customEventInfo.getPkvP());
            put(LogKey.PKV_K, builder.customEventInfo.getPkvK());
            put(LogKey.PKV_V, builder.customEventInfo.getPkvV());
            put(LogKey.CUSTOMEVENT_NAME, builder.customEventInfo.getCustomEventName());
        }
        if (builder.adnwInfo != null) {
            put(LogKey.ADNW_NAME, builder.adnwInfo.getName());
            put(LogKey.ADNW_SDK_VERSION, builder.adnwInfo.getSdkVersion());
        }
        // This runs after the customEventInfo block, so extra JSON wins for the custom event name
        // and the three pkv keys. It overwrites them even with NULL when a path is missing. For
        // example, extra {"class_name":"X"} with no "pkv" gives cen "X" and p, k, v null.
        if (builder.extraJson != null) {
            put(LogKey.CUSTOMEVENT_NAME, extractString(builder.extraJson, "class_name"));
            put(LogKey.PKV_P, extractString(builder.extraJson, "pkv", "p"));
            put(LogKey.PKV_K, extractString(builder.extraJson, "pkv", "k"));
            put(LogKey.PKV_V, extractString(builder.extraJson, "pkv", "v"));
        }
        // These are written unconditionally, and put turns a missing value into NULL.
        put(LogKey.PUBLISHER_USER_ID, builder.publisherUserId);
        put(LogKey.ERROR_CODE, builder.errorCode);
        put(LogKey.ADNW_ERROR_CODE, builder.adnwErrorCode);
        put(LogKey.STACK_TRACE, builder.stackTrace);
        put(LogKey.EXTRA_INFO, builder.extraInfo);
    }

    // A null is replaced by JSONObject.NULL because every key must hold a value, and putOpt would
    // skip a plain null.
    private void put(LogKey key, @Nullable Object value) {
        if (value == null) {
            values.put(key, JSONObject.NULL);
        } else {
            values.put(key, value);
        }
    }

    // Walks nested objects along the keys and returns the string at the last key. It returns null
    // if any step is missing or has the wrong type. Trace for ("pkv","p"): n is 2, "pkv" is not
    // last, so target becomes json's "pkv" object and i becomes 1. Then "p" is last, so result is
    // that object's "p" string. With no keys the loop never runs and null is returned.
    @VisibleForTesting
    static String extractString(JSONObject json, String... keys) {
        String result = null;
        int i = 0;
        JSONObject target = json;
        int n = keys.length;
        for (String key : keys) {
            try {
                if (i == n - 1) {
                    result = target.getString(key);
                    // continue skips i++, which does no harm because the last key ends the loop.
                    continue;
                }
                target = target.getJSONObject(key);
            } catch (JSONException e) {
                return null;
            }
            i++;
        }
        return result;
    }

    @Override
    public String toString() {
        // Gives, for example, "LogEvent[init]" for an INIT event.
        return "LogEvent[" + values.get(LogKey.EVENT_NAME) + "]";
    }

    // Key order in the output follows HashMap iteration and is not fixed. A JSONException from
    // putOpt drops only that one entry and keeps the rest.
    String toJsonString() {
        JSONObject json = new JSONObject();
        for (Map.Entry<LogKey, Object> entry : values.entrySet()) {
            try {
                json.putOpt(entry.getKey().key, entry.getValue());
            } catch (JSONException ignore) {
            }
        }
        return json.toString();
    }

    EventType getEventType() {
        return eventType;
    }

    // Builder.adFormat takes a plain String, so this value reaches a record through getValue.
    public enum AdFormat {REWARDED_VIDEO("rv");

        @SuppressWarnings("WeakerAccess")
        final String value;

        AdFormat(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    // Each value string becomes the record's EVENT_NAME entry.
    public enum EventType {
        INIT("init"),
        FAILED_INIT("failed_init"),
        REQUEST_LORLEVIK("request_lorlevik"),
        FAILED_REQUEST("failed_request"),
        NO_CONTENT("no_content"),
        CREATIVE_PARSE_ERROR("creative_parse_error"),
        FAILED_MAKE_AD_CONFIG("failed_make_ad_config"),
        FAILED_MAKE_ADAPTERS("failed_make_adapters"),
        REQUEST_ADNW("request_adnw"),
        NOFILL("nofill"),
        READY("ready"),
        FAILED_READY("failed_ready"),
        START("start"),
        FAILED_PLAY("failed_play"),
        COMPLETE("complete"),
        CANCEL("cancel"),
        REWARD("reward"),
        CLICK("click"),
        CLOSE("close"),
        CRASH("crash");

        private final String value;

        EventType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    // Each key string is the JSON field name that toJsonString writes. Renaming a constant leaves
    // the output unchanged, but changing a key string changes the serialized format.
    enum LogKey {
        EVENT_NAME("e"),
        EVENT_TIME("t"),
        GROUP_ID("G"),
        UNIT_ID("U"),
        PKV_P("p"),
        PKV_K("k"),
        PKV_V("v"),
        AD_FORMAT("adf"),
        PUBLISHER_USER_ID("pubid"),
        IFA("ifa"),
        LIMIT_AD_TRACKING("lmt"),
        ENV("env"),
        ENV_VERSION("envv"),
        BRIDGE_PLUGIN_VERSION("bpv"),
        SDK_VERSION("sv"),
        IS_TEST_MODE("tm"),
        IS_DEBUG_MODE("dm"),
        CUSTOMEVENT_NAME("cen"),
        ADNW_NAME("adn"),
        ADNW_SDK_VERSION("adv"),
        EXIST_INACTIVE_ADNW("hda"),
        APP_VERSION("apv"),
        BUNDLE_IDENTIFIER("bundle"),
        ERROR_CODE("ec"),
        ADNW_ERROR_CODE("aec"),
        STACK_TRACE("st"),
        OS_VERSION("osv"),
        DEVICE_NAME("dn"),
        LOCALE("loc"),
        DEVICE_DISK_SPACE("asc"),
        TIMEZONE("tz"),
        NETWORK("ns"),
        MOBILE_NETWORK_CODE("mnc"),
        MOBILE_COUNTRY_CODE("mcc"),
        EXTRA_INFO("ext");

        final String key;

        LogKey(String key) {
            this.key = key;
        }
    }
}
