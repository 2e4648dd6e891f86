package com.project.gugu.music.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.PreferencesUtils;
import com.telrenix.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.project.gugu.music.ui.service.PlayerServiceTest.await;
import static com.project.gugu.music.ui.service.PlayerServiceTest.idleFor;
import static com.project.gugu.music.ui.service.PlayerServiceTest.openMain;
import static com.project.gugu.music.ui.service.PlayerServiceTest.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The FM tab: channels, songs and the radio's controls, with the player service bound first as the
 * app binds it on start.
 */
@RunWith(RobolectricTestRunner.class)
public class FmTabTest {

    @Test
    public void fmTabLoadsChannelsAndPlaysTheRadio() throws Exception {
        final WindowPlayerService.MyBinder binder = startService();
        final MainActivity main = openMain().get();
        View fm = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FmFragment) fm = fragment.getView();
        }
        final View tab = fm;
        await("FM songs", () -> tab.findViewById(R.id.discrete_scroll_view) != null
                && ((RecyclerView) tab.findViewById(R.id.discrete_scroll_view)).getAdapter().getItemCount() > 0);
        final RecyclerView songs = fm.findViewById(R.id.discrete_scroll_view);
        final TextView title = fm.findViewById(R.id.tv_title);
        assertFalse(title.getText().toString().isEmpty());

        // Play starts the FM list; a second tap pauses.
        fm.findViewById(R.id.img_play_pause).performClick();
        idleFor(1);
        assertEquals(songs.getAdapter().getItemCount(), binder.getPlaylist().size());
        assertEquals(1, binder.getVideoState());
        fm.findViewById(R.id.img_play_pause).performClick();
        idleFor(1);
        assertEquals(2, binder.getVideoState());

        // Previous at the first song is ignored; next plays the second.
        fm.findViewById(R.id.img_last).performClick();
        idleFor(1);
        assertEquals(0, binder.getCurrentIndex());
        fm.findViewById(R.id.img_next).performClick();
        idleFor(2);
        assertEquals(1, binder.getCurrentIndex());
        assertEquals(1, binder.getVideoState());

        // Play mode: list loop, random, single, list loop; stored and handed to the player.
        int[] expected = {3, 1, 2};
        for (int mode : expected) {
            fm.findViewById(R.id.img_play_model).performClick();
            assertEquals(mode, PreferencesUtils.getInt(main, "playModel", -1));
        }

        // Add the playing song to the first list offered (the favourites).
        fm.findViewById(R.id.img_add).performClick();
        idleFor(1);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        final RecyclerView lists = dialog.findViewById(R.id.collect_recycler);
        await("lists offered", () -> lists.getAdapter().getItemCount() > 0);
        lists.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        lists.layout(0, 0, 1000, 1000);
        lists.findViewHolderForAdapterPosition(0).itemView.performClick();
        final AppDatabase db = AppDatabase.getInstance(main);
        final String videoId = binder.getPlaylist().get(1).getVideoId();
        await("song saved", () -> db.collectListItemDao().getNumberOfVideolistByVideoId(
                db.createdCollectListDao().getPlaylistByTitleType(main.getString(R.string.collect_favorite), "0").blockingFirst().get(0).getId(), videoId) == 1);

        // Another channel replaces the list and, as the radio was on, plays it.
        ViewGroup channels = fm.findViewById(R.id.magic_indicator);
        List<TextView> titles = new ArrayList<>();
        collect(channels, titles);
        assertTrue(titles.size() > 1);
        final String first = binder.getPlaylist().get(0).getVideoId();
        titles.get(1).performClick();
        await("new channel plays", () -> !binder.getPlaylist().get(0).getVideoId().equals(first));
        assertEquals(0, binder.getCurrentIndex());
    }

    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
