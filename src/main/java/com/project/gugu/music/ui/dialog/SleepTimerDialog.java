/*
 * Builds one option per entry of MINUTES. A tap restarts the timer and shows the full span at
 * once, and the off entry stops the timer and hides the label. Between onStart and onStop, a
 * TimerBroadcastReceiver for ACTION_TIMER feeds onRemainTime and onFinish back into this dialog.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.interfaces.OnTimerListener;
import com.project.gugu.music.ui.receiver.TimerBroadcastReceiver;
import com.telrenix.music.R;

import java.util.Locale;

/**
 * Sleep timer: choosing a duration (re)starts MyApplication's timer, which stops the player when
 * it runs out; "off" stops it. While the dialog is open it shows the time left, as the timer
 * broadcasts it.
 */
public class SleepTimerDialog extends Dialog implements OnTimerListener {
    /**
     * Each value becomes one option, in this order.
     */
    private static final int[] MINUTES = {15, 30, 45, 60, 90};
    private TextView textRemain;
    private TimerBroadcastReceiver mReceiver;

    public SleepTimerDialog(Context context) {
        super(context, R.style.CustomDialog);
        mReceiver = new TimerBroadcastReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sleep_timer);
        textRemain = findViewById(R.id.tv_time_top);
        LinearLayout layout = findViewById(R.id.linear_layout);
        for (final int minutes : MINUTES) {
            TextView option = (TextView) getLayoutInflater().inflate(R.layout.item_sleep_timer, layout, false);
            option.setText(getContext().getString(R.string.timer_minutes, minutes));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A running timer is stopped before the new start, so each choice starts from
                    // a stopped timer.
                    if (MyApplication.getInstance().isSleepTimerEnabled()) {
                        MyApplication.getInstance().stopTimer();
                    }
                    // Minutes become milliseconds as a long, e.g. 15 gives 900000.
                    MyApplication.getInstance().startTimer(minutes * 60 * 1000L);
                    // Shows the chosen span at once instead of waiting for the first broadcast.
                    // The dialog stays open.
                    onRemainTime(minutes * 60 * 1000L);
                }
            });
            layout.addView(option);
        }
        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isSleepTimerEnabled()) {
                    MyApplication.getInstance().stopTimer();
                }
                onFinish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!MyApplication.getInstance().isSleepTimerEnabled()) {
            // Hides the label when no timer runs, since it may still hold the value from the last
            // time the dialog was open.
            onFinish();
        }
        // Registered here and unregistered in onStop, so the two must stay paired; unregistering a
        // receiver that is not registered throws.
        getContext().registerReceiver(mReceiver, new IntentFilter(MyApplication.ACTION_TIMER));
    }

    @Override
    protected void onStop() {
        super.onStop();
        getContext().unregisterReceiver(mReceiver);
    }

    @Override
    public void onRemainTime(long remain) {
        // Rounds up to whole seconds, e.g. 61001 ms gives 62 s, shown as "01:02", and 60000 ms
        // gives "01:00". Minutes are not wrapped into hours, so 90 minutes shows "90:00".
        long seconds = (remain + 999) / 1000;
        textRemain.setText(getContext().getString(R.string.timer_remain,
                String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)));
        textRemain.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        textRemain.setVisibility(View.GONE);
    }
}
