// Stand-in for MZBannerView (com.zhouwei.mzbanner), which no reachable registry serves: makes and
// fills one banner page.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
