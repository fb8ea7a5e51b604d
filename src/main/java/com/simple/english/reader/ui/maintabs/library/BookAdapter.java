/*
 * Shows the library shelf as a filterable list of EBook items. The base adapter's mDataSet holds
 * every book, while visibleBooks is what getItem and getItemCount report. The Filter builds a
 * matching subset on a worker thread, then swaps visibleBooks on the main thread. The refresh is
 * posted through the RecyclerView when it is still reachable, and called directly when it is not.
 */
package com.simple.english.reader.ui.maintabs.library;

import android.util.Log;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.common.adapter.BaseRecyclerAdapter;
import app.recycler.holder.BaseViewHolder;

import com.gallelio.model.EBook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookAdapter<V extends BaseViewHolder<EBook>> extends BaseRecyclerAdapter<EBook, V> implements Filterable {
    /**
     * Held weakly, so the adapter alone does not keep the RecyclerView reachable; get() can return
     * null once the view is gone.
     */
    private final WeakReference<RecyclerView> recyclerRef;
    private List<EBook> visibleBooks;

    public BookAdapter(RecyclerView recyclerView) {
        super();
        // Starts as the very list in mDataSet, so an unfiltered adapter shows the whole shelf and
        // sees items added to it.
        this.visibleBooks = mDataSet;
        recyclerRef = new WeakReference<>(recyclerView);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Trimmed and lowercased, so "  Austen " and "austen" match the same books.
                String keyword = charSequence.toString().trim().toLowerCase();
                // An empty keyword hands back mDataSet itself rather than a copy, so visibleBooks
                // aliases the full shelf again after the search is cleared.
                List<EBook> filteredBooks = keyword.isEmpty() ? mDataSet : new ArrayList<>();
                if (!keyword.isEmpty()) {
                    for (EBook book : mDataSet) {
                        // Case-insensitive substring match on title or authors. For example,
                        // "dick" matches a book named "Moby Dick".
                        if (book.name.toLowerCase().contains(keyword)
                                || book.authors.toLowerCase().contains(keyword)) {
                            filteredBooks.add(book);
                        }
                    }
                }
                // The visible list is swapped on the main thread, in publishResults.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredBooks;
                filterResults.count = filteredBooks.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.e("", "### publishResults");
                visibleBooks = (List<EBook>) results.values;
                // get() is called twice, and the view can be cleared in between.
                if (recyclerRef.get() != null) {
                    recyclerRef.get().post(() -> BookAdapter.this.notifyDataSetChanged());
                } else {
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public EBook getItem(int position) {
        return visibleBooks.get(position);
    }

    @Override
    public int getItemCount() {
        return visibleBooks.size();
    }

}
