// Stand-in for StatusLayoutManager (me.bakumon:statuslayoutmanager), which no reachable registry
// serves. It swaps the content view in its parent for the loading, empty or error layout (same
// place, same layout params) and back, and passes clicks on the empty and error layouts' click
// views to the listener.
package me.bakumon.statuslayoutmanager.library;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for the library's status layouts by swapping the content view in its parent for a
 * loading, empty or error view and back. The new view takes the same index and the content view's
 * layout params.
 */
public class StatusLayoutManager {

    private final View contentView;
    private final View loadingLayout;
    private final View emptyLayout;
    private final View errorLayout;
    private View currentView;

    private StatusLayoutManager(Builder builder) {
        contentView = builder.contentView;
        loadingLayout = builder.loadingLayout;
        emptyLayout = builder.emptyLayout;
        errorLayout = builder.errorLayout;
        currentView = contentView;
        for (View layout : new View[]{loadingLayout, emptyLayout, errorLayout}) {
            if (layout != null && builder.hasBackgroundColor) {
                layout.setBackgroundColor(builder.backgroundColor);
            }
        }
        final OnStatusChildClickListener listener = builder.listener;
        View emptyClickView = emptyLayout == null ? null : emptyLayout.findViewById(builder.emptyClickViewId);
        if (emptyClickView != null) {
            emptyClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEmptyChildClick(view);
                    }
                }
            });
        }
        View errorClickView = errorLayout == null ? null : errorLayout.findViewById(builder.errorClickViewId);
        if (errorClickView != null) {
            errorClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onErrorChildClick(view);
                    }
                }
            });
        }
    }

    public void showLoadingLayout() {
        show(loadingLayout);
    }

    public void showEmptyLayout() {
        show(emptyLayout);
    }

    public void showErrorLayout() {
        show(errorLayout);
    }

    public void showSuccessLayout() {
        show(contentView);
    }

    private void show(View view) {
        // A layout the builder never set is null here, so the call does nothing. The library falls
        // back to its built-in default layouts instead.
        if (view == null || view == currentView || !(currentView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) currentView.getParent();
        int index = parent.indexOfChild(currentView);
        parent.removeViewAt(index);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, index, contentView.getLayoutParams());
        currentView = view;
    }

    public static class Builder {

        private final View contentView;
        private View loadingLayout;
        private View emptyLayout;
        private View errorLayout;
        private int emptyClickViewId = View.NO_ID;
        private int errorClickViewId = View.NO_ID;
        private boolean hasBackgroundColor;
        private int backgroundColor;
        private OnStatusChildClickListener listener;

        public Builder(View contentView) {
            this.contentView = contentView;
        }

        public Builder setLoadingLayout(View loadingLayout) {
            this.loadingLayout = loadingLayout;
            return this;
        }

        public Builder setEmptyLayout(View emptyLayout) {
            this.emptyLayout = emptyLayout;
            return this;
        }

        public Builder setErrorLayout(View errorLayout) {
            this.errorLayout = errorLayout;
            return this;
        }

        public Builder setDefaultLayoutsBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            hasBackgroundColor = true;
            return this;
        }

        public Builder setEmptyClickViewID(int emptyClickViewId) {
            this.emptyClickViewId = emptyClickViewId;
            return this;
        }

        public Builder setErrorClickViewID(int errorClickViewId) {
            this.errorClickViewId = errorClickViewId;
            return this;
        }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener listener) {
            this.listener = listener;
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
