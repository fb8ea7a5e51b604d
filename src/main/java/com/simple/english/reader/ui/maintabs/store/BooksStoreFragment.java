/*
 * Shows a refreshable, paged list of store books with a local search box. Pull-to-refresh and a
 * tap on the empty view call loadBooks, and the load-more footer calls loadMoreBooks. The
 * presenter answers through onFetchedBooks, which merges the results, stops both spinners and
 * updates the empty view. Opening a book uses the file path from BookDownloader. The presenter
 * comes from setStorePresenter and must be set before initWidgets runs, because both the listeners
 * and attach use it.
 */
package com.simple.english.reader.ui.maintabs.store;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.util.text.SimpleTextWatcher;

import com.aspsine.irecyclerview.XRecyclerView;
import com.aspsine.irecyclerview.footer.DefaultFooterView;
import com.aspsine.irecyclerview.header.DefaultRefreshHeaderView;
import com.gallelio.model.EBook;
import com.simple.english.reader.R;
import com.simple.english.reader.filter.DataSetChecker;
import com.simple.english.reader.filter.FilterCompleteListener;
import com.simple.english.reader.ui.maintabs.BaseBookOpenerFragment;
import com.simple.english.reader.ui.maintabs.download.BookDownloader;
import com.simple.english.reader.ui.maintabs.library.BookAdapter;

import java.util.List;

public class BooksStoreFragment extends BaseBookOpenerFragment implements BooksView, DataSetChecker {
    private XRecyclerView recyclerView;
    private BookAdapter<?> adapter;
    private EditText searchEdit;
    private View clearButton;
    private TextView emptyView;
    private BooksStorePresenter presenter;
    private Handler handler = new Handler();

    @Override
    protected int getContentLayout() {
        return R.layout.books_recycler_view_fragment;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        super.initWidgets(savedInstanceState);
        this.recyclerView = this.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.recyclerView.setRefreshHeaderView(new DefaultRefreshHeaderView(this.getActivity()));
        this.recyclerView.setLoadMoreFooterView(new DefaultFooterView(getActivity()));
        this.recyclerView.setRefreshEnabled(true);
        this.recyclerView.setOnRefreshListener(() -> presenter.loadBooks());
        this.recyclerView.setOnLoadMoreListener(() -> presenter.loadMoreBooks());

        this.adapter = new BookAdapter<>(this.recyclerView);
        this.adapter.setOnItemClickListener((item, position) -> openBook(item));
        // Every row uses view type 0, so BookItemHolder draws all books.
        this.adapter.registerViewType(0, R.layout.book_online_item, BookItemHolder.class);
        this.recyclerView.setAdapter(this.adapter);

        this.searchEdit = this.findViewById(R.id.search_edit);
        this.searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String query = s.toString().trim();
                // The trimmed query filters the adapter's data and is handed to
                // FilterCompleteListener together with this fragment as the DataSetChecker.
                adapter.getFilter().filter(query, new FilterCompleteListener(BooksStoreFragment.this, query));
                clearButton.setVisibility(query.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Looked up after the watcher is added. This works because the watcher only fires on later
        // edits.
        this.clearButton = findViewById(R.id.library_search_edit_clear);
        this.clearButton.setOnClickListener(v -> searchEdit.setText(""));

        this.presenter.attach(this.getContext(), this);
        this.initRefresh();
    }

    private void initRefresh() {
        // Deferred with post, so the first refresh starts only after initWidgets has finished.
        recyclerView.post(() -> {
            recyclerView.setRefreshing(true);
            presenter.loadBooks();
        });
        emptyView = findViewById(R.id.empty_view);
        emptyView.setOnClickListener(view -> {
            recyclerView.setRefreshing(true);
            presenter.loadBooks();
        });

    }

    @Override
    protected void openBook(EBook book) {
        super.openBook(book);
        String bookFilePath = BookDownloader.getInstance().getBookFilePath(book);
        openBookFile(bookFilePath);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops anything still queued on this fragment's handler once its view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFetchedBooks(List<EBook> books, boolean moreBooks) {
        if (books != null && this.adapter != null) {
            // Load-more pages and the very first result are appended, while a refresh over
            // existing data takes the else branch. Example: a list [A, B] and a refresh result [C,
            // A] give [C, A, B]. The duplicate removal depends on EBook equality.
            if (moreBooks || this.adapter.getItemCount() == 0) {
                adapter.getDataSet().addAll(books);
            } else {
                //去重放前面
                books.removeAll(adapter.getDataSet());
                adapter.getDataSet().addAll(0, books);
            }
            this.adapter.notifyDataSetChanged();
        }
        // Both indicators are reset on every callback, including failures, which the presenter
        // delivers as an empty list.
        this.recyclerView.setRefreshing(false);
        this.recyclerView.loadMoreComplete();
        checkDataSet(null);
    }

    @Override
    public void checkDataSet(String filter) {
        // Shown whenever the adapter has no items. With a filter the text names the query as not
        // found; otherwise it invites a retry, which matches its click-to-reload listener.
        this.emptyView.setVisibility(this.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(filter)) {
            this.emptyView.setText(filter + " " + this.getResources().getString(R.string.not_found));
        } else {
            this.emptyView.setText(R.string.retry_request);
        }
    }

    public BooksStoreFragment setStorePresenter(BooksStorePresenter presenter) {
        this.presenter = presenter;
        // Kept across a configuration change, so the recreated screen still has this presenter.
        setRetainInstance(true);
        return this;
    }
}
