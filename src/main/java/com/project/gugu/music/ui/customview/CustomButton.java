/*
 * A bordered, button-like layout: an icon and a label inflated into a container whose background
 * is a gradient shape. The XML-aware constructors read the icon resource, color and text from
 * styled attributes, falling back to the theme color and to resource 0 for no icon. init then
 * inflates the views and applies all three values through the public setters, which can also be
 * called later to restyle the button.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.music.R;

/**
 * @Description: 自定义CustomButton布局
 */
public class CustomButton extends RelativeLayout {
    /**
     * The container whose background drawable carries the colored stroke.
     */
    private View view;
    private ImageView imgIcon;
    private TextView textView;
    private int btColor = 0;
    private String btText = "";
    private int iconRes = 0;

    public CustomButton(Context context) {
        // Without attributes, init runs with the field defaults: icon resource 0, color 0 (fully
        // transparent) and an empty label.
        super(context);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.CustomButton);
        // The try/finally recycles the TypedArray even if inflation or styling throws. The fields
        // must be filled before init, because init applies them.
        try {
            iconRes = typedArray.getResourceId(R.styleable.CustomButton_btIcon, 0);
            btColor = typedArray.getColor(R.styleable.CustomButton_btColor, getResources().getColor(R.color.colorTheme));
            btText = typedArray.getString(R.styleable.CustomButton_btText);
            init(context);
        }finally {
            typedArray.recycle();
        }
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.CustomButton);
        try {
            iconRes = typedArray.getResourceId(R.styleable.CustomButton_btIcon, 0);
            btColor = typedArray.getColor(R.styleable.CustomButton_btColor, getResources().getColor(R.color.colorTheme));
            btText = typedArray.getString(R.styleable.CustomButton_btText);
            init(context);
        }finally {
            typedArray.recycle();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.CustomButton);
        try {
            iconRes = typedArray.getResourceId(R.styleable.CustomButton_btIcon, 0);
            btColor = typedArray.getColor(R.styleable.CustomButton_btColor, getResources().getColor(R.color.colorTheme));
            btText = typedArray.getString(R.styleable.CustomButton_btText);
            init(context);
        }finally {
            typedArray.recycle();
        }
    }

    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_bottom_layout,this,true);
        view = findViewById(R.id.layout);
        imgIcon = (ImageView)findViewById(R.id.img_icon);
        textView = (TextView)findViewById(R.id.text);
        setBtIcon(iconRes);
        setColor(btColor);
        setBtText(btText);
    }

    /**
     * One color tints all three parts: the background shape's stroke, drawn at the border
     * dimension's width, the icon through a color filter, and the label text. The background must
     * be a GradientDrawable for the cast to succeed; if there is no background, the stroke step is
     * skipped.
     */
    public void setColor(int color){
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        if(drawable != null){
            drawable.setStroke(getResources().getDimensionPixelOffset(R.dimen.coustom_button_border_width),color);
        }
        imgIcon.setColorFilter(color);
        textView.setTextColor(color);
    }

    public void setBtText(String btText) {
        textView.setText(btText);
    }

    public void setBtIcon(int res) {
        imgIcon.setImageResource(res);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
