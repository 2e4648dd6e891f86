/*
 * Tests start the player service, load generated songs and drive the media notification by
 * broadcasting its button actions. They then check the player state, the posted notification, and
 * how MainActivity and the bottom window react to the player's broadcasts. Helpers from
 * PlayerServiceTest and PlayerWindowsTest supply the binder, the main activity, the song lists and
 * looper idling. Video state 1 is playing and 2 is paused throughout.
 */
package com.project.gugu.music.ui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.telrenix.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.project.gugu.music.ui.service.PlayerServiceTest.idle;
import static com.project.gugu.music.ui.service.PlayerServiceTest.openMain;
import static com.project.gugu.music.ui.service.PlayerServiceTest.songs;
import static com.project.gugu.music.ui.service.PlayerServiceTest.startService;
import static com.project.gugu.music.ui.service.PlayerWindowsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media notification with its receiver, and the broadcasts the screens listen for.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiversTest {

    /**
     * The id the notification is looked up under. A close action acts only when its clean extra
     * carries this value.
     */
    private static final int NOTIFICATION_ID = 0x0101;

    /**
     * Returns the notification posted under that id, or null once it has been cancelled.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NOTIFICATION_ID);
    }

    /**
     * Broadcasts what a notification button sends: btnType 1 toggles play and 5 closes, and withId
     * adds the clean extra that carries the notification id.
     */
    private static void press(int btnType, boolean withId) {
        Intent intent = new Intent("action.notification").putExtra("btnType", btnType);
        if (withId) intent.putExtra("clean", NOTIFICATION_ID);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    @Test
    public void notificationPlaysPausesAndCloses() {
        WindowPlayerService.MyBinder binder = startService();
        binder.loadVideo(songs(2), 1);
        idle();
        Context app = RuntimeEnvironment.getApplication();
        // Applying the RemoteViews to a real view lets the title and channel text be read as they
        // would be shown.
        View content = notification().contentView.apply(app, new FrameLayout(app));
        assertEquals("Song 1", ((TextView) content.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Channel 1", ((TextView) content.findViewById(R.id.text_channel_title)).getText().toString());
        // Its channel lets it show: one of importance none is blocked.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel(notification().getChannelId()).getImportance());

        // Button 1 toggles the player from playing (1) to paused (2) and back again.
        press(1, false);
        assertEquals(2, binder.getVideoState());
        press(1, false);
        assertEquals(1, binder.getVideoState());

        // A close without the notification's id is ignored.
        press(5, false);
        assertEquals(1, binder.getVideoState());
        assertNotNull(notification());

        // Closing while playing pauses and removes the notification for good.
        press(5, true);
        assertEquals(2, binder.getVideoState());
        assertNull(notification());

        // Closing while paused: the next play is paused at once.
        press(5, true);
        assertNull(notification());
        // Idling twice lets the play request and any follow-up posted by the service run before
        // the state is read.
        binder.playOrPause();
        idle();
        idle();
        assertEquals(2, binder.getVideoState());
    }

    @Test
    public void screensFollowThePlayersBroadcasts() {
        MainActivity main = openMain().get();
        WindowPlayerService.MyBinder binder = startService();
        binder.loadVideo(songs(2), 0);
        idle();

        // Video state (J60): the application keeps the state that came last.
        assertEquals(1, MyApplication.getInstance().getVideoStatus());
        binder.playOrPause();
        idle();
        assertEquals(2, MyApplication.getInstance().getVideoStatus());

        // Bottom window shown (J61): the pages make room for it.
        ViewGroup.MarginLayoutParams pager = (ViewGroup.MarginLayoutParams) main.findViewById(R.id.view_pager).getLayoutParams();
        // The margin is already set because loading a video showed the bottom window while
        // MainActivity was open.
        assertEquals(main.getResources().getDimensionPixelOffset(R.dimen.bottom_layout_height), pager.bottomMargin);

        // Home key (J66): the bottom window drops to the screen's edge.
        View bottom = shown(R.id.view_to_hide).getRootView();
        // Docked, the bottom window's y equals bottom_title_bar_height, and after the homekey
        // broadcast it must be 0.
        assertEquals(main.getResources().getDimensionPixelOffset(R.dimen.bottom_title_bar_height),
                ((WindowManager.LayoutParams) bottom.getLayoutParams()).y);
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertEquals(0, ((WindowManager.LayoutParams) bottom.getLayoutParams()).y);
    }
}
