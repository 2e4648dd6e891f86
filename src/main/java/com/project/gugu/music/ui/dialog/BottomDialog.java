/*
 * Builds a bottom sheet from a menu resource. The constructor makes an empty white LinearLayout
 * the whole content, orientation sets its direction, and inflateMenu adds one centred TextView per
 * menu item. Both builder methods return this, so they can be chained before show.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.project.gugu.music.ui.dialog.bean.Item;
import com.project.gugu.music.ui.interfaces.OnItemClickListener;
import com.telrenix.music.R;

/**
 * A menu sheet at the bottom of the screen: the entries of a menu resource, one under the other
 * (orientation 1) or side by side (0). Tapping an entry closes the sheet and hands the entry on.
 */
public class BottomDialog extends Dialog {
    private LinearLayout container;

    public BottomDialog(Context context) {
        super(context, R.style.CustomDialog);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(context);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BottomDialog orientation(int orientation) {
        // Only LinearLayout.VERTICAL (1) gives a column; 0 and any other value give a row.
        container.setOrientation(orientation == LinearLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        return this;
    }

    public BottomDialog inflateMenu(int menuRes, final OnItemClickListener listener) {
        // The PopupMenu is never shown; it only inflates the resource into Menu items.
        PopupMenu popupMenu = new PopupMenu(getContext(), container);
        popupMenu.inflate(menuRes);
        Menu menu = popupMenu.getMenu();
        // 16 dp in pixels for this screen, e.g. 32 px at density 2, applied to all four sides of
        // each entry.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            final Item item = new Item(menuItem.getItemId(), String.valueOf(menuItem.getTitle()));
            TextView entry = new TextView(getContext());
            entry.setText(item.getTitle());
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(padding, padding, padding, padding);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, and the listener must not
                    // be null.
                    dismiss();
                    listener.click(item);
                }
            });
            // Each call appends entries after the ones already there, so inflating twice lists the
            // menu twice.
            container.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return this;
    }
}
