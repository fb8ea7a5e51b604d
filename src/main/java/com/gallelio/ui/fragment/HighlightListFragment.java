/*
 * initWidgets fills a RecyclerView once with DbAdapter's highlights for the book and wires the
 * close and export buttons; the list is not refreshed while the dialog is open. Export passes the
 * adapter's own data to HighLightPresenter, which is attached to the host activity with this
 * fragment as its view.
 */
package com.gallelio.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.adapter.BaseRecyclerAdapter;
import app.recycler.holder.BaseViewHolder;

import com.gallelio.R;
import com.gallelio.model.HighlightImpl;
import com.gallelio.model.sqlite.DbAdapter;
import com.gallelio.ui.base.FullScreenDialogFragment;
import com.simple.mvp.MvpView;

/**
 * The book's highlights with their sentences and notes, and the export of them to the notes
 * file. setBook must be called before the dialog is shown.
 */
public class HighlightListFragment extends FullScreenDialogFragment implements MvpView {
    /**
     * Created with the fragment and attached in initWidgets, before the export button has a
     * listener that can reach it.
     */
    private final HighLightPresenter mPresenter = new HighLightPresenter();
    private String mBookName;

    public HighlightListFragment setBook(String bookName) {
        mBookName = bookName;
        return this;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.highlight_list_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        BaseRecyclerAdapter<HighlightImpl, HighlightHolder> adapter = new BaseRecyclerAdapter<>();
        adapter.registerViewType(0, R.layout.highlight_item_layout, HighlightHolder.class);
        adapter.addItems(DbAdapter.getAllHighlights(mBookName));
        RecyclerView recyclerView = findViewById(R.id.highlight_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        mPresenter.attach(getActivity(), this);
        findViewById(R.id.btn_close).setOnClickListener(view -> dismiss());
        // Exports exactly the rows the list shows.
        findViewById(R.id.export_notes_btn).setOnClickListener(view ->
                mPresenter.exportHighlight(mBookName, adapter.getDataSet()));
    }

    public static class HighlightHolder extends BaseViewHolder<HighlightImpl> {
        public HighlightHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void attachItem(HighlightImpl item, int position) {
            super.attachItem(item, position);
            ((TextView) itemView.findViewById(R.id.highlight_content_tv)).setText(item.getContent());
            ((TextView) itemView.findViewById(R.id.highlight_sentence_tv)).setText(item.getSentence());
            TextView noteTv = itemView.findViewById(R.id.highlight_note_tv);
            noteTv.setText(item.getNote());
            // Null or empty notes are hidden, so rows without a note take no extra space.
            noteTv.setVisibility(TextUtils.isEmpty(item.getNote()) ? View.GONE : View.VISIBLE);
        }
    }
}
