// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview), which no reachable
// registry serves in a support-library version. A horizontal support RecyclerView that snaps one
// item to the centre (side padding lets the first and last items reach it), scales items with the
// transformer, scrolls to a position by centring it, and reports scroll start, progress and end
// and each change of the centred item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the library's discrete scroll view with a plain horizontal RecyclerView. A
 * LinearSnapHelper and equal side padding let one item settle at the centre. Listeners hear of
 * scroll start, progress and end, and of each new centred item.
 */
public class DiscreteScrollView extends RecyclerView {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private ScaleTransformer itemTransformer;
    private int transitionTimeMillis = 150;
    private int currentPosition = NO_POSITION;
    private boolean currentItemPending = true;
    private boolean scrolling;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new CenteringLayoutManager(context));
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * The orientation argument is ignored, so this view always scrolls horizontally. The library's
     * setOrientation instead switches the layout to the given orientation, vertical included.
     */
    public void setOrientation(DSVOrientation orientation) {
    }

    public void setItemTransformer(ScaleTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        currentPosition = NO_POSITION;
        currentItemPending = true;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    currentItemPending = true;
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            int padding = (getWidth() - getChildAt(0).getWidth()) / 2;
            if (padding != getPaddingLeft() || padding != getPaddingRight()) {
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
            }
        }
        transformItems();
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (count == 0) {
            currentPosition = NO_POSITION;
        } else if (currentItemPending || currentPosition >= count || currentPosition == NO_POSITION) {
            currentItemPending = false;
            currentPosition = Math.min(Math.max(currentPosition, 0), count - 1);
            notifyCurrentItemChanged();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            if (!scrolling && currentPosition != NO_POSITION) {
                ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
                for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
                    listener.onScrollStart(holder, currentPosition);
                }
            }
            scrolling = true;
            return;
        }
        scrolling = false;
        int newPosition = centredPosition();
        if (newPosition == NO_POSITION) {
            return;
        }
        boolean changed = newPosition != currentPosition;
        currentPosition = newPosition;
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
            listener.onScrollEnd(holder, currentPosition);
        }
        if (changed) {
            notifyCurrentItemChanged();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
        View centre = snapHelper.findSnapView(getLayoutManager());
        if (centre == null || currentPosition == NO_POSITION) {
            return;
        }
        View current = getLayoutManager().findViewByPosition(currentPosition);
        float offset = current == null ? 1f : distanceFromCentre(current);
        int newPosition = offset > 0 ? currentPosition + 1 : currentPosition - 1;
        for (ScrollStateChangeListener listener : new ArrayList<>(scrollStateChangeListeners)) {
            listener.onScroll(Math.max(-1f, Math.min(1f, -offset)), currentPosition, newPosition,
                    findViewHolderForAdapterPosition(currentPosition), findViewHolderForAdapterPosition(newPosition));
        }
    }

    private void notifyCurrentItemChanged() {
        ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
        for (OnItemChangedListener listener : new ArrayList<>(onItemChangedListeners)) {
            listener.onCurrentItemChanged(holder, currentPosition);
        }
    }

    private int centredPosition() {
        View centre = snapHelper.findSnapView(getLayoutManager());
        return centre == null ? NO_POSITION : getChildAdapterPosition(centre);
    }

    /** The item's distance from the centre, in item widths; negative to the left. */
    private float distanceFromCentre(View child) {
        float centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float childCentre = (child.getLeft() + child.getRight()) / 2f;
        return child.getWidth() == 0 ? 0f : (childCentre - centre) / child.getWidth();
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            itemTransformer.transformItem(getChildAt(i), distanceFromCentre(getChildAt(i)));
        }
    }

    private class CenteringLayoutManager extends LinearLayoutManager {

        CenteringLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    return Math.min(transitionTimeMillis, super.calculateTimeForScrolling(dx));
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {

        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {

        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
