/*
 * A dialog with no title, holding a bar and a percent label; setProgresss updates both, and a tap
 * outside does not close it.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrenix.music.R;

/**
 * Shows how far the app update has downloaded, in percent.
 */
public class ProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView textPercent;

    public ProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        progressBar = findViewById(R.id.progressBar);
        textPercent = findViewById(R.id.text);
    }

    /**
     * Takes effect once the dialog has been shown.
     */
    public void setProgresss(int percent) {
        // The views exist only after onCreate, so earlier calls are dropped, not queued. Progress
        // must be sent again after the dialog is shown.
        if (progressBar != null) {
            progressBar.setProgress(percent);
            // e.g. 42 becomes "42%".
            textPercent.setText(percent + "%");
        }
    }
}
