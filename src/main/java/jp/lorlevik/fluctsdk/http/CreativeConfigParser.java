/*
 * Turns the ad server's JSON response into a CreativeConfig by reading two top-level flags and the
 * creatives array. Entries that fail to parse or name a class outside
 * LorlevikRewardedVideoSettings.Adapter are dropped. Unless ignore_local_settings is true, entries
 * whose class is switched off locally are dropped as well. Per-entry failures go to the optional
 * ParseErrorListener and are skipped, while malformed JSON or a missing top-level key throws
 * JSONException out of parse. Surviving entries keep their array order.
 */
package jp.lorlevik.fluctsdk.http;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creative JSON をパースするクラス。
 * ローカルでの設定をもとにデータを整形します。
 */
class CreativeConfigParser {
    private final LorlevikRewardedVideoSettings settings;
    /**
     * May stay null, in which case skipped creatives are dropped without any report.
     */
    @Nullable private ParseErrorListener listener;

    /**
     * コンストラクタ
     *
     * @param settings [on|off]の状態を持っているLorlevikRewardedVideoSettings
     */
    CreativeConfigParser(LorlevikRewardedVideoSettings settings) {
        this.settings = settings;
    }

    CreativeConfig parse(String response) throws JSONException {
        // Throws JSONException if the body is not a JSON object, which the caller treats as a
        // configuration failure.
        JSONObject responseObject = new JSONObject(response);
        // Each of the three keys is required; a missing one throws before any creative is read.
        return parseCreatives(
                responseObject.getBoolean("ignore_local_settings"),
                // JSONObjectのgetBooleanは"true"文字列でもtrueに戻してくれる
                responseObject.getBoolean("opportunity_based"),
                responseObject.getJSONArray("creatives")
        );
    }

    /**
     * creativesのパース。ローカルの[on|off]や、パースエラーで除外されたデータを除いたCreativeのListを生成する
     *
     * @param isIgnoreLocalConfig ローカルでの設定を無視する
     * @param isOpportunityBased 機会ベースで行う
     * @param creatives creativeの情報をJSONArray型で受け取る
     * @return パースされたCreativeConfig
     */
    private CreativeConfig parseCreatives(boolean isIgnoreLocalConfig, boolean isOpportunityBased, JSONArray creatives) {
        List<CustomEventInfo> parseResult = new ArrayList<>();

        int length = creatives.length();
        // The try is per element, so one bad creative only removes itself and the rest are still
        // parsed.
        for (int i = 0; i < length; i++) {
            // Stays null when getJSONObject itself fails, which is why the listener's JSON
            // argument may be null.
            JSONObject creative = null;
            try {
                creative = creatives.getJSONObject(i);
                // A missing class_name throws from getString; an unknown one is turned into a
                // JSONException so both take the same reporting path.
                if (!isValidClassName(creative.getString("class_name"))) {
                    throw new JSONException("invalid class_name");
                }
                parseResult.add(new CustomEventInfo(creative));
            } catch (JSONException e) {
                if (listener != null) {
                    listener.onParseError(creative, e);
                }
            }
        }

        // With local settings ignored, every parsed creative is kept as is.
        List<CustomEventInfo> displayableCreatives = parseResult;
        if (!isIgnoreLocalConfig) {
            displayableCreatives = new ArrayList<>();
            for (CustomEventInfo creative : parseResult) {
                // Example: a creative the server sends but whose class is inactive in local
                // settings is left out here, though it parsed correctly.
                if (settings.isActive(creative.getClassName())) {
                    displayableCreatives.add(creative);
                }
            }
        }

        return new CreativeConfig(isIgnoreLocalConfig, isOpportunityBased, displayableCreatives);
    }

    /**
     * @param listener パースエラー時に呼び出されるリスナーをセットする
     */
    void setListener(ParseErrorListener listener) {
        this.listener = listener;
    }

    /**
     * creativeのclass_nameが正しい値かどうかを確認する
     *
     * classNameが対応しているものだけ読み込むようにする
     * 対応しているのは現時点でLorlevikRewardedVideoSettings.Adapterにいれているもの
     *
     * @param className 確認するclass_name
     * @return LorlevikRewardedVideoSettings.Adapterの中に一致するものがある場合true
     */
    private boolean isValidClassName(String className) {
        // Linear scan over the enum; className cannot be null here because getString never returns
        // null.
        LorlevikRewardedVideoSettings.Adapter[] adapters = LorlevikRewardedVideoSettings.Adapter.values();
        for (LorlevikRewardedVideoSettings.Adapter adapter : adapters) {
            if (className.equals(adapter.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * パースエラー用リスナー
     */
    interface ParseErrorListener {
        /**
         * パースエラー発生時に呼び出される
         *
         * @param creativeJson 原因となったCreativeのJSONObject
         * @param e 発生した例外
         */
        void onParseError(@Nullable JSONObject creativeJson, Exception e);
    }
}
