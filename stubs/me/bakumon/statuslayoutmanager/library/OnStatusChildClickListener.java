// Stand-in for StatusLayoutManager (me.bakumon:statuslayoutmanager), which no reachable registry
// serves: clicks on the empty and error layouts' click views.
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public interface OnStatusChildClickListener {

    void onEmptyChildClick(View view);

    void onErrorChildClick(View view);

    void onCustomerChildClick(View view);
}
