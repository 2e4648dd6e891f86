package com.project.gugu.music.ui.customview.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.gugu.music.ui.customview.search.interfaces.onSearchListener;
import com.project.gugu.music.ui.customview.search.interfaces.onSimpleSearchActionsListener;

/**
 * Search bar: an icon and a text field. Typing asks for keyword suggestions, the keyboard's search
 * key submits the query, and the icon cancels the search. When the field is not focusable, a tap
 * on the bar goes to its click listener, or by default focuses the field.
 */
public class MaterialSearchView extends LinearLayout {
    private ImageView mBackIcon;
    private EditText mEditText;
    private onSearchListener mSearchListener;
    private onSimpleSearchActionsListener mResultsListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
        int size = (int) (40 * getResources().getDisplayMetrics().density);

        mBackIcon = new ImageView(context);
        mBackIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mBackIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mBackIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchListener != null) {
                    mSearchListener.onCancelSearch();
                }
            }
        });
        addView(mBackIcon, new LayoutParams(size, size));

        mEditText = new EditText(context);
        mEditText.setSingleLine();
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.addTextChangedListener(new KeywordWatcher());
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocusSearchView();
            }
        });
    }

    private void submit() {
        String query = mEditText.getText().toString().trim();
        if (query.length() == 0) {
            if (mResultsListener != null) {
                mResultsListener.error(query);
            }
        } else if (mSearchListener != null) {
            mSearchListener.onSearchForResult(query);
        }
    }

    public void setOnSearchListener(onSearchListener listener) {
        mSearchListener = listener;
    }

    public void setSearchResultsListener(onSimpleSearchActionsListener listener) {
        mResultsListener = listener;
    }

    public void setHintText(String hint) {
        mEditText.setHint(hint);
    }

    public void setText(String text) {
        mEditText.setText(text);
        mEditText.setSelection(mEditText.length());
    }

    public void setBackIconResource(int resId) {
        mBackIcon.setImageResource(resId);
    }

    /**
     * Applies to the text field: a field that is not focusable lets a tap through to the bar.
     */
    @Override
    public void setFocusable(boolean focusable) {
        mEditText.setFocusable(focusable);
        mEditText.setFocusableInTouchMode(focusable);
        mEditText.setClickable(focusable);
        mEditText.setLongClickable(focusable);
    }

    public void display() {
        setVisibility(VISIBLE);
    }

    /**
     * Makes the field editable, focuses it and opens the keyboard.
     */
    public void setFocusSearchView() {
        setFocusable(true);
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    class KeywordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mSearchListener != null && mEditText.hasFocus()) {
                mSearchListener.onSearchForKeyword(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
