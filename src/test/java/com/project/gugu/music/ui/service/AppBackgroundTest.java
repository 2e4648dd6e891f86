/*
 * A single test opens MainActivity, loads songs into the player service, and then sends the
 * activity to the background and back. It checks that the application reports being in the
 * background and that the player moves from window type 1 to floating type 3 with its view still
 * shown. Once the activity resumes, the player must return to type 1 with the bottom window
 * present.
 */
package com.project.gugu.music.ui.service;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.project.gugu.music.ui.service.PlayerServiceTest.idle;
import static com.project.gugu.music.ui.service.PlayerServiceTest.idleFor;
import static com.project.gugu.music.ui.service.PlayerServiceTest.openMain;
import static com.project.gugu.music.ui.service.PlayerServiceTest.songs;
import static com.project.gugu.music.ui.service.PlayerServiceTest.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's foreground callbacks are registered once a process, so this class holds their one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBackgroundTest {

    @Test
    public void leavingTheAppFloatsThePlayerAndComingBackDocksIt() {
        ActivityController<MainActivity> main = openMain();
        WindowPlayerService.MyBinder binder = startService();
        binder.loadVideo(songs(2), 0);
        idle();
        assertEquals(1, binder.getLastWindowType());

        // Stopping the only activity is what the application's foreground callbacks read as
        // leaving the app.
        main.pause().stop();
        // idleFor(1) gives the background detection time to run before the flags and window type
        // are read.
        idleFor(1);
        assertTrue(MyApplication.getInstance().isBackground());
        assertEquals(3, binder.getCurrentWindowType());
        assertNotNull(PlayerWindowsTest.shown(com.telrenix.music.R.id.view_to_hide));

        main.restart().resume();
        idle();
        assertEquals(1, binder.getCurrentWindowType());
        assertTrue(binder.isBottomWindowExist());
    }

}
