package com.project.gugu.music.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.PreferencesUtils;
import com.telrenix.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        final RecyclerView songs = main.findViewById(R.id.discrete_scroll_view);
        await("FM songs", () -> songs.getAdapter() != null && songs.getAdapter().getItemCount() > 0);
        final TextView title = main.findViewById(R.id.tv_title);
        assertFalse(title.getText().toString().isEmpty());

        // Play starts the FM list; a second tap pauses.
        main.findViewById(R.id.img_play_pause).performClick();
        idleFor(1);
        assertEquals(songs.getAdapter().getItemCount(), binder.getPlaylist().size());
        assertEquals(1, binder.getVideoState());
        main.findViewById(R.id.img_play_pause).performClick();
        idleFor(1);
        assertEquals(2, binder.getVideoState());

        // Previous at the first song is ignored; next plays the second.
        main.findViewById(R.id.img_last).performClick();
        idleFor(1);
        assertEquals(0, binder.getCurrentIndex());
        main.findViewById(R.id.img_next).performClick();
        idleFor(2);
        assertEquals(1, binder.getCurrentIndex());
        assertEquals(1, binder.getVideoState());

        // Play mode: list loop, random, single, list loop; stored and handed to the player.
        int[] expected = {3, 1, 2};
        for (int mode : expected) {
            main.findViewById(R.id.img_play_model).performClick();
            assertEquals(mode, PreferencesUtils.getInt(main, "playModel", -1));
        }
    }
}
