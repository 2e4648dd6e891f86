package jp.lorlevik.fluctsdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The loaded banner ads of this process, by media ID; written on the loader's thread, read on
 * the main thread.
 */
class AdRepository {
    private static final AdRepository INSTANCE = new AdRepository();

    private final Map<String, AdResponse> responses = Collections.synchronizedMap(new HashMap<String, AdResponse>());

    static AdRepository getInstance() {
        return INSTANCE;
    }

    AdResponse getAdResponse(String mediaId) {
        return responses.get(mediaId);
    }

    void putAdResponse(String mediaId, AdResponse response) {
        responses.put(mediaId, response);
    }
}
