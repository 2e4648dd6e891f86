/*
 * Inserts a "Favorites" list for "tryout" and attaches a SettingView that records the id it is
 * given. The test asks the presenter to find that list by title, then has it rename the list and
 * polls the database until the new title appears. The lookup is asserted right after the call
 * returns, while the rename is only awaited by polling.
 */
package com.project.gugu.music.service.presenter;

import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.view.SettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A language change renames the signed-out favourites list through SettingPresenter.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPresenterTest {

    @Test
    public void theFavouritesListTakesTheNewTitle() throws InterruptedException {
        CreatedCollectListDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).createdCollectListDao();
        long id = dao.insert(new CreatedCollectlistEntity("Favorites", "", "", "", 0, "", "0", "", "tryout", ""));
        // A one-element array lets the anonymous view write the result, and -1 marks that no id
        // has arrived yet.
        final long[] found = {-1};
        SettingPresenter presenter = new SettingPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(new SettingView() {
            @Override
            public void onGetFavoriteId(long favoriteId) {
                found[0] = favoriteId;
            }
        });

        presenter.getFavoriteIds("Favorites");
        // Checked with no idling or waiting, so getFavoriteIds must report the id before it
        // returns.
        assertEquals(id, found[0]);
        // The rename does not finish within this call, so the loop below polls for it.
        presenter.updateFavoriteTitle(id, "お気に入り");
        // At most 200 rounds of 10 ms, about two seconds, before the final assertion decides.
        for (int i = 0; i < 200 && !"お気に入り".equals(dao.getItemById(id).getTitle()); i++) {
            Thread.sleep(10);
        }
        assertEquals("お気に入り", dao.getItemById(id).getTitle());
    }
}
