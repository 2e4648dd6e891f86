/*
 * Drives SearchPresenter on the Robolectric application and checks what it keeps in preferences.
 * The history test saves eleven words, a blank and a padded repeat, then reads the list back to
 * prove its order, cap and duplicate rule, and deletes by position until it is empty. The hot-word
 * test writes two words under HOT_WORD_PATH, lets the presenter load them into a shown list and
 * adapter, and checks that the same words were also stored.
 */
package com.project.gugu.music.service.presenter;

import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.project.gugu.music.ui.adapter.HotWordAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen's history and hot words, kept in the preferences by SearchPresenter.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own presenter.
     */
    private final SearchPresenter presenter = new SearchPresenter(RuntimeEnvironment.getApplication());

    @Test
    public void historyKeepsTheNewestTenOnceEach() {
        // Null, not an empty list, before anything has been saved.
        assertNull(presenter.readHistory());
        for (int i = 1; i <= 11; i++) {
            presenter.saveHistory("word " + i);
        }
        // A blank entry is dropped: if it were kept, it would sit second after the next save.
        presenter.saveHistory("  ");
        // The padding is trimmed, so this matches "word 5" and moves it to the front instead of
        // adding a copy.
        presenter.saveHistory(" word 5 ");
        List<String> history = presenter.readHistory();
        // The eleven words fill the cap of ten, which drops "word 1" and leaves word 11 down to
        // word 2. The repeat then moves word 5 first, so the last slot still holds word 2.
        assertEquals(10, history.size());
        assertEquals(Arrays.asList("word 5", "word 11", "word 10"), history.subList(0, 3));
        assertEquals("word 2", history.get(9));

        // Index 1 is "word 11", so "word 10" moves up behind "word 5".
        presenter.deleteHistory(1);
        assertEquals(Arrays.asList("word 5", "word 10"), presenter.readHistory().subList(0, 2));
        // Nine removals from the front empty the nine entries left.
        for (int i = 0; i < 9; i++) {
            presenter.deleteHistory(0);
        }
        // An emptied history reads as empty, not as never saved, so the list shown clears.
        assertEquals(0, presenter.readHistory().size());
    }

    @Test
    public void hotWordsFromFirebaseReplaceTheShownOnesAndAreKept() {
        // Nothing is stored before the first fetch.
        assertNull(presenter.readHotWord());
        FirebaseDatabase.getInstance().getReference(SearchPresenter.HOT_WORD_PATH)
                .setValue(Arrays.asList("Aster Vale", "Mira Sol"));
        // A mutable list, because the presenter changes the shown list in place, and its built-in
        // entry must go.
        List<String> shown = new ArrayList<>(Arrays.asList("built-in"));
        presenter.getHotWordFromFirebase(shown, new HotWordAdapter(RuntimeEnvironment.getApplication(), shown,
                new android.support.v7.widget.RecyclerView(RuntimeEnvironment.getApplication())));
        shadowOf(Looper.getMainLooper()).idle();
        // The fetched words replace the built-in one instead of being added after it.
        assertEquals(Arrays.asList("Aster Vale", "Mira Sol"), shown);
        // The stored copy matches what is shown, so the next screen can show it before fetching.
        assertEquals(shown, presenter.readHotWord());
    }
}
