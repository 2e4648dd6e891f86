/*
 * Shows radio buttons whose tags are language keys. onStart checks the one matching the stored
 * "language" preference, and confirm passes the tag of the checked button to the listener. Confirm
 * and cancel both close it.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.project.gugu.music.utils.PreferencesUtils;
import com.telrenix.music.R;

/**
 * Lets the user pick the app language: the system's, English, Japanese or Chinese. Confirming
 * hands the language key ("default", "en", "jp" or "zh") to the listener.
 */
public class LanguageChooseDialog extends Dialog implements View.OnClickListener {
    private RadioGroup radioGroup;
    private OnLanguageDialogeListener mListener;

    public LanguageChooseDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setOnLanguageDialogeListener(OnLanguageDialogeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_language_choose);
        radioGroup = findViewById(R.id.radio_group);
        findViewById(R.id.text_confirm).setOnClickListener(this);
        findViewById(R.id.text_cancel).setOnClickListener(this);
    }

    /**
     * Each time it opens, the stored language is the one checked.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // When nothing is stored, "default" is used, so the button tagged "default" is checked.
        String language = PreferencesUtils.getString(getContext(), "language", "default");
        // Every child of the group must be a RadioButton, or the cast throws. A stored key that no
        // button carries leaves the check unchanged.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            if (language.equals(button.getTag())) {
                radioGroup.check(button.getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_confirm) {
            // With nothing checked the id is -1 and no view is found, so the listener is not
            // called.
            View checked = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
            if (checked != null && mListener != null) {
                mListener.onConfirm((String) checked.getTag());
            }
        }
        // Runs for confirm and cancel alike. The dialog itself writes no preference.
        dismiss();
    }

    public interface OnLanguageDialogeListener {
        void onConfirm(String language);
    }
}
