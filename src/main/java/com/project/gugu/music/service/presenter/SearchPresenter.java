package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.entity.GoogleApiKeyModel;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.view.SearchView;
import com.project.gugu.music.ui.adapter.HotWordAdapter;
import com.project.gugu.music.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for search: video and playlist results from the YouTube Data API, the search history
 * and the hot words, both kept as JSON in the preferences.
 */
public class SearchPresenter extends BasePresenter<SearchView> {
    public static final String SEARCH_HISTORY = "search_history";
    public static final String HOT_WORD = "hot_word";
    public static final String HOT_WORD_PATH = "hot_words";
    // The history keeps the newest MAX_HISTORY keywords.
    private static final int MAX_HISTORY = 10;

    public SearchPresenter(Context context) {
        super(context);
    }

    /**
     * Offers the saved keywords that contain the typed text as suggestions.
     */
    public void searchForKeyword(String keyword) {
        List<String> suggestions = new ArrayList<>();
        List<String> history = readHistory();
        if (history != null && keyword != null) {
            for (String word : history) {
                if (word.toLowerCase().contains(keyword.trim().toLowerCase())) {
                    suggestions.add(word);
                }
            }
        }
        getView().onSearchForKeyword(suggestions);
    }

    /**
     * Searches videos with the current video search key; a failed request moves on to the next
     * key for the following one.
     */
    public void searchVideoForResult(String keyword, String pageToken) {
        GoogleApiKeyModel keyModel = MyApplication.getInstance().getGoogleApiKeyModel();
        final boolean hasKey = keyModel != null && keyModel.getSearchVideo() != null;
        Map<String, String> params = getSearchParams(keyword, pageToken, "video",
                hasKey ? keyModel.getSearchVideo() : null,
                MyApplication.getInstance().getSearchViedoKeyIndex());
        getmCompositeSubscription().add(getManager().getSearchVideoResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchVideoResultModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "searchVideoForResult onError: " + e);
                        if (hasKey) {
                            MyApplication.getInstance().countSearchVideoKeyIndex();
                        }
                        getView().onError();
                    }

                    @Override
                    public void onNext(SearchVideoResultModel model) {
                        getView().onSearchVideoForResult(model);
                    }
                }));
    }

    /**
     * Searches playlists with the current playlist search key; a failed request moves on to the
     * next key for the following one.
     */
    public void searchPlaylstForResult(String keyword, String pageToken) {
        GoogleApiKeyModel keyModel = MyApplication.getInstance().getGoogleApiKeyModel();
        final boolean hasKey = keyModel != null && keyModel.getSearchPlaylist() != null;
        Map<String, String> params = getSearchParams(keyword, pageToken, "playlist",
                hasKey ? keyModel.getSearchPlaylist() : null,
                MyApplication.getInstance().getSearchPlaylistKeyIndex());
        getmCompositeSubscription().add(getManager().getSearchPlaylistResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchPlayListModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "searchPlaylstForResult onError: " + e);
                        if (hasKey) {
                            MyApplication.getInstance().countSearchPlaylistKeyIndex();
                        }
                        getView().onError();
                    }

                    @Override
                    public void onNext(SearchPlayListModel model) {
                        getView().onSearchPlaylistForResult(model);
                    }
                }));
    }

    /**
     * The search.list parameters; an empty pageToken asks for the first page, and the key is left
     * out while no keys have been read.
     */
    private Map<String, String> getSearchParams(String keyword, String pageToken, String type,
                                                GoogleApiKeyModel.KeysBean keys, int keyIndex) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("part", "snippet");
        params.put("q", keyword);
        params.put("type", type);
        params.put("maxResults", "20");
        if (pageToken != null && !pageToken.isEmpty()) {
            params.put("pageToken", pageToken);
        }
        if (keys != null && keys.getKeys() != null && keyIndex < keys.getKeys().size()) {
            params.put("key", keys.getKeys().get(keyIndex));
        }
        return params;
    }

    /**
     * Puts the keyword first in the history. A keyword already there moves to the top, blank
     * keywords are not kept, and the oldest entries go past MAX_HISTORY.
     */
    public void saveHistory(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }
        List<String> history = readHistory();
        if (history == null) {
            history = new ArrayList<>();
        }
        history.remove(keyword.trim());
        history.add(0, keyword.trim());
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        writeList(SEARCH_HISTORY, history);
    }

    /**
     * The saved keywords, newest first, or null when nothing was ever saved.
     */
    public List<String> readHistory() {
        return readList(SEARCH_HISTORY);
    }

    public void deleteHistory(int position) {
        List<String> history = readHistory();
        if (history != null && position >= 0 && position < history.size()) {
            history.remove(position);
            writeList(SEARCH_HISTORY, history);
        }
    }

    /**
     * The hot words last read from Firebase, or null when none were read yet.
     */
    public List<String> readHotWord() {
        return readList(HOT_WORD);
    }

    /**
     * Reads the hot words from Firebase once; when there are any, they replace the shown list
     * and are kept for readHotWord.
     */
    public void getHotWordFromFirebase(final List<String> hotList, final HotWordAdapter adapter) {
        FirebaseDatabase.getInstance().getReference(HOT_WORD_PATH)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<String> words = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            String word = child.getValue(String.class);
                            if (word != null) {
                                words.add(word);
                            }
                        }
                        if (words.size() > 0) {
                            writeList(HOT_WORD, words);
                            hotList.clear();
                            hotList.addAll(words);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "getHotWordFromFirebase: " + databaseError.getMessage());
                    }
                });
    }

    private List<String> readList(String key) {
        return new Gson().fromJson(PreferencesUtils.getString(getContext(), key, ""),
                new StringListType().getType());
    }

    private void writeList(String key, List<String> list) {
        PreferencesUtils.putString(getContext(), key, new Gson().toJson(list));
    }

    class StringListType extends TypeToken<List<String>> {
    }
}
