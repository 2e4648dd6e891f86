/*
 * Stores one list for the owner "tryout" and two songs in it through the two DAOs of the shared
 * AppDatabase, then reads them back by owner, title, list id and video id. It then checks the
 * unique rule on lists: a second list with the same title, owner and seventh constructor value is
 * refused, and one with another seventh value is kept. Last, it deletes the list by its row and
 * counts the songs left under its id. The Rx queries are read with blockingFirst, so each
 * assertion sees one finished result.
 */
package com.project.gugu.music.service.database;

import android.database.sqlite.SQLiteConstraintException;

import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppDatabaseTest {

    @Test
    public void listsAndItemsAreStoredByOwnerAndList() {
        // The instance is the app's shared database, so the counts below assume no other "tryout"
        // lists exist in it.
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        CreatedCollectListDao lists = db.createdCollectListDao();
        CollectListItemDao items = db.collectListItemDao();

        // insert returns the new row id, and each song passes it as its last constructor argument
        // to name its list.
        long listId = lists.insert(new CreatedCollectlistEntity("Road trip", "", "", "", 0,
                "", "0", "", "tryout", ""));
        items.insert(new CollectListItemEntity("Song A", "Channel", "vidA", "", "", "", 0, listId));
        items.insert(new CollectListItemEntity("Song B", "Channel", "vidB", "", "", "", 0, listId));

        // blockingFirst waits for the query's first emission and ignores any later ones.
        List<CreatedCollectlistEntity> mine = lists.getAllByUserId("tryout").blockingFirst();
        assertEquals(1, mine.size());
        assertEquals("Road trip", mine.get(0).getTitle());
        assertEquals(listId, lists.getIdOfPlaylist("Road trip", "tryout", "0"));
        assertEquals(2, items.getAllById(listId).blockingFirst().size());
        // Counts the songs with video id "vidB" in this list: one of the two inserted.
        assertEquals(1, items.getNumberOfVideolistByVideoId(listId, "vidB"));
        assertEquals(listId, lists.getIdOfPlaylistByTitle("Road trip"));
        // The two-argument overload narrows the list's songs to one video id, so only "Song B"
        // matches.
        assertEquals(1, items.getAllById("vidB", listId).blockingFirst().size());

        // The same title is refused for the same owner and type, allowed under another type.
        try {
            lists.insert(new CreatedCollectlistEntity("Road trip", "", "", "", 0, "", "0", "",
                    "tryout", ""));
            fail("duplicate title accepted");
        } catch (SQLiteConstraintException e) {
            // Checking the message ties the failure to a unique index rather than to some other
            // constraint.
            assertTrue(e.getMessage().contains("UNIQUE"));
        }
        lists.insert(new CreatedCollectlistEntity("Road trip", "", "", "", 0, "", "2", "",
                "tryout", ""));
        // Two lists: the first one and the copy with "2", since the refused insert left no row.
        assertEquals(2, lists.getAllByUserId("tryout").blockingFirst().size());

        // Deleting a list takes its items with it.
        lists.delete(lists.getItemById(listId));
        // The count is taken by the deleted list's id, so zero means the song rows themselves were
        // removed.
        assertEquals(0, items.getNumberOfVideolist(listId));
    }
}
