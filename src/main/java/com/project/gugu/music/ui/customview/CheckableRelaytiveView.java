/*
 * A list row that inflates a title and a checkbox into itself and implements Checkable by passing
 * every check-state call to that checkbox, so code that treats the row as Checkable reads and
 * changes the box itself.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.music.R;

/**
 * @Description: 自定义CheckableRelaytiveView布局
 */
public class CheckableRelaytiveView extends RelativeLayout implements Checkable {
    private CheckBox checkBox = null;
    private boolean isChecked = false;
    private TextView tvTitle = null;

    public CheckableRelaytiveView(Context context) {
        super(context);
        init(context);
    }

    public CheckableRelaytiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckableRelaytiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CheckableRelaytiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here. Attaching the inflated layout to this view (third argument
     * true) lets findViewById find the title and checkbox, which the other methods need to be
     * non-null.
     */
    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.import_playlist_layout,this,true);
        tvTitle = (TextView) findViewById(R.id.text_title);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        // State is read back from the checkbox rather than kept here, so it stays in step with
        // taps on the box itself.
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);

    }
}
