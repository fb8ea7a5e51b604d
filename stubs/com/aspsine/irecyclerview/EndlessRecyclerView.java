// Stand-in for irecyclerview's EndlessRecyclerView (library not served): a RecyclerView with a pull-to-refresh header, load-more footer and empty view.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The caller's adapter sits between a header row and a footer row (a ConcatAdapter), so holders
 * keep their own positions. Header and footer rows hold the views given to the setters and are
 * empty (zero high) while not refreshing or loading more. A pull down from the top, when refresh
 * is enabled, shows the header and calls the refresh listener; a scroll that stops on the last
 * item, when load-more is enabled, shows the footer and calls the load-more listener until loadMoreComplete().
 * The ViewStub is inflated the first time the adapter reports no items, and shown only then.
 */
public class EndlessRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final RowAdapter header;
    private final RowAdapter footer;
    private final int pullDistance;
    private boolean refreshEnabled;
    private boolean refreshing;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ViewStub emptyViewStub;
    private View emptyView;
    private OnEmptyViewInflatedListener emptyViewListener;
    private Adapter<?> adapter;
    private float downY;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EndlessRecyclerView(Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new RowAdapter(context);
        footer = new RowAdapter(context);
        pullDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(emptyObserver);
        }
        this.adapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(emptyObserver);
        super.setAdapter(new ConcatAdapter(header, adapter, footer));
    }

    public void setRefreshHeaderView(View view) {
        header.setView(view, refreshing);
    }

    public void setLoadMoreFooterView(View view) {
        footer.setView(view, loadingMore);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Shows or hides the refresh header; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        header.show(refreshing);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            loadMoreComplete();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Load-more finished: hides the footer and lets the next scroll to the end load again. */
    public void loadMoreComplete() {
        loadingMore = false;
        footer.show(false);
    }

    /** The empty view's stub. */
    public void setEmptyViewStub(ViewStub stub) {
        emptyViewStub = stub;
    }

    /** Told the empty view once it is inflated. */
    public void setOnEmptyViewInflatedListener(OnEmptyViewInflatedListener listener) {
        emptyViewListener = listener;
    }

    private void updateEmptyView() {
        boolean empty = adapter.getItemCount() == 0;
        if (empty && emptyView == null && emptyViewStub != null) {
            emptyView = emptyViewStub.inflate();
            if (emptyViewListener != null) {
                emptyViewListener.onEmptyViewInflated(emptyView);
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && refreshEnabled && !refreshing
                && refreshListener != null && ev.getY() - downY > pullDistance && !canScrollVertically(-1)) {
            setRefreshing(true);
            refreshListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadMoreEnabled && !loadingMore && loadMoreListener != null
                && adapter != null && adapter.getItemCount() > 0 && isLastItemShown()) {
            loadingMore = true;
            footer.show(true);
            loadMoreListener.onLoadMore();
        }
    }

    private boolean isLastItemShown() {
        LayoutManager layoutManager = getLayoutManager();
        View last = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        // The footer row may be laid out after the last item or, being empty, left out
        return last != null
                && getChildAdapterPosition(last) >= layoutManager.getItemCount() - 1 - footer.getItemCount();
    }

    /** One row holding a header or footer view; no row until a view is set. */
    private static class RowAdapter extends Adapter<ViewHolder> {
        private final FrameLayout row;

        RowAdapter(Context context) {
            row = new FrameLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setView(View view, boolean shown) {
            row.removeAllViews();
            row.addView(view);
            show(shown);
            notifyDataSetChanged();
        }

        void show(boolean shown) {
            if (row.getChildCount() > 0) {
                row.getChildAt(0).setVisibility(shown ? VISIBLE : GONE);
            }
        }

        @Override
        public int getItemCount() {
            return row.getChildCount() > 0 ? 1 : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }
    }
}
