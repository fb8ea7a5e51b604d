/*
 * List screen that combines pull-to-refresh with load-more paging on an EndlessRecyclerView,
 * leaving the actual refresh and loadMore work to subclasses. initWidgets wires the swipe layout,
 * finds the list, and lets the subclass set up its content. It then attaches an empty view whose
 * tap starts a refresh, and finally chooses the footer and layout manager. A refresh disables
 * load-more and a load-more disables the swipe gesture, so the two never start together; neither
 * is re-enabled in this class.
 */
package com.brivotec.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.IdRes;
import app.core.resources.LayoutRes;

import com.aspsine.irecyclerview.EndlessRecyclerView;
import com.aspsine.irecyclerview.footer.DefaultFooterView;
import com.aspsine.irecyclerview.OnEmptyViewInflatedListener;
import com.aspsine.irecyclerview.OnLoadMoreListener;

/**
 * A refresh and load more RecyclerView fragment.
 */

public abstract class RefreshFragment extends BaseFragment {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EndlessRecyclerView recyclerView;

    /**
     * The tapped empty view, remembered so a later refresh or load-more hides it; null until the
     * first tap.
     */
    protected View clickedView;

    /**
     * Both flags are read only in initWidgets, so they must be set before the view is created.
     */
    protected boolean refreshDisabled = false;
    protected boolean loadMoreDisabled = false;

    @Override
    protected int getContentLayout() {
        return LayoutRes.ui_refresh_recycler_layout;
    }

    protected abstract void initContentViews();
    protected abstract void refresh();
    protected abstract void loadMore();

    protected void initEmptyView() {
        recyclerView.setEmptyViewStub(findViewById(IdRes.empty_view_stub));
        recyclerView.setOnEmptyViewInflatedListener(new OnEmptyViewInflatedListener() {
            @Override
            public void onEmptyViewInflated(final View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedView = v;
                        // Hiding the empty view and showing the spinner before refresh() gives
                        // visible feedback while the subclass loads.
                        view.setVisibility(View.GONE);
                        setRefreshing(true);
                        refresh();
                    }
                });
            }
        });
    }

    @Override
    protected void initWidgets(Bundle savedInstance) {
        swipeRefreshLayout = findViewById(IdRes.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off so that reaching the end of the list cannot trigger
                // loadMore while this refresh runs.
                recyclerView.setLoadMoreEnabled(false);
                if (clickedView != null) {
                    clickedView.setVisibility(View.GONE);
                }
                refresh();
            }
        });
        if (refreshDisabled) {
            swipeRefreshLayout.setEnabled(false);
        }

        recyclerView = findViewById(IdRes.recycler_view);

        // Runs after recyclerView is found, so subclasses can configure it, and before the footer
        // and layout manager are set.
        initContentViews();

        initEmptyView();

        if (loadMoreDisabled) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            // The default footer is added only when load-more is allowed.
            recyclerView.setLoadMoreFooterView(new DefaultFooterView(getActivity()));
        }

        recyclerView.setLayoutManager(createLayoutManager());

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pull-to-refresh is turned off while the next page loads.
                swipeRefreshLayout.setEnabled(false);
                if (clickedView != null) {
                    clickedView.setVisibility(View.GONE);
                }
                loadMore();
            }
        });
    }

    protected void setRefreshing(boolean refreshing) {
        // Does nothing before initWidgets has found the layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    protected @NonNull
    RecyclerView.LayoutManager createLayoutManager() {
        // A vertical linear list by default; override to supply a grid or another manager.
        return new LinearLayoutManager(getActivity());
    }

}
