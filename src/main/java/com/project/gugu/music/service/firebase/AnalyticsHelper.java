/*
 * Static helpers that turn app actions into Firebase Analytics events. Most pass a null parameter
 * bundle, while the keyword search, create and collect events wrap their one string in a Bundle
 * built by param. Every method except eventClickSaveData logs through the FirebaseAnalytics
 * instance the caller supplies.
 */
package com.project.gugu.music.service.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the app's user events to Firebase Analytics, one event per action; a keyword or title goes
 * into the event's parameters.
 */
public class AnalyticsHelper {

    public static void eventShowDiscoveryPlaylist(FirebaseAnalytics analytics) {
        analytics.logEvent("show_discovery_playlist", null);
    }

    public static void eventShowFmFragment(FirebaseAnalytics analytics) {
        analytics.logEvent("show_fm_fragment", null);
    }

    public static void eventShowDiscoveryFragment(FirebaseAnalytics analytics) {
        analytics.logEvent("show_discovery_fragment", null);
    }

    public static void eventShowMineFragment(FirebaseAnalytics analytics) {
        analytics.logEvent("show_mine_fragment", null);
    }

    public static void eventShowCollectFragment(FirebaseAnalytics analytics) {
        analytics.logEvent("show_collect_fragment", null);
    }

    /**
     * The typed keyword goes under the "keyword" parameter, which is the same name the hot word
     * search uses, while the two are kept apart by event name.
     */
    public static void eventSearchUserKeyword(FirebaseAnalytics analytics, String keyword) {
        analytics.logEvent("search_user_keyword", param("keyword", keyword));
    }

    public static void eventShowSearchPlaylist(FirebaseAnalytics analytics) {
        analytics.logEvent("show_search_playlist", null);
    }

    public static void eventSearchHotKeyword(FirebaseAnalytics analytics, String keyword) {
        analytics.logEvent("search_hot_keyword", param("keyword", keyword));
    }

    public static void eventSignIn(FirebaseAnalytics analytics) {
        analytics.logEvent("sign_in", null);
    }

    public static void eventClickDiscoveryBanner(FirebaseAnalytics analytics) {
        analytics.logEvent("click_discovery_banner", null);
    }

    /**
     * The logged event name drops the method's "Buttom" wording, so reports show it as
     * "click_fm_play_or_pause".
     */
    public static void eventClickFmPlayOrPauseButtom(FirebaseAnalytics analytics) {
        analytics.logEvent("click_fm_play_or_pause", null);
    }

    /**
     * Unlike the other helpers, this one takes a Context and looks up the FirebaseAnalytics
     * instance itself, so a caller needs no analytics instance of its own.
     */
    public static void eventClickSaveData(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("click_save_data", null);
    }

    /**
     * The playlist title is logged under "title", the same parameter name eventCollectPlaylist
     * uses.
     */
    public static void eventCreatePlaylist(FirebaseAnalytics analytics, String title) {
        analytics.logEvent("create_playlist", param("title", title));
    }

    public static void eventAddSongToPlaylist(FirebaseAnalytics analytics) {
        analytics.logEvent("add_song_to_playlist", null);
    }

    public static void eventImportYoutubePlaylist(FirebaseAnalytics analytics) {
        analytics.logEvent("import_youtube_playlist", null);
    }

    public static void eventCollectPlaylist(FirebaseAnalytics analytics, String title) {
        analytics.logEvent("collect_playlist", param("title", title));
    }

    /**
     * Builds a new Bundle with one string entry on each call, so no event shares parameters with
     * another; for example, param("keyword", "jazz") yields {keyword=jazz}.
     */
    private static Bundle param(String name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(name, value);
        return bundle;
    }
}
