/*
 * Base RecyclerView adapter that owns a list of items and keeps the RecyclerView notified as items
 * are added or removed. It binds each holder with its item and a throttled click listener that
 * reports the item and position to one ItemCallback. Subclasses supply onCreateViewHolder.
 */
package app.util.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BaseClickListener;
import app.util.CollectionUtils;
import app.recycler.holder.BaseViewHolder;
import app.ref.ItemCallback;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseRecyclerAdapter<D, V extends BaseViewHolder<D>> extends RecyclerView.Adapter<V> {
    // The live backing list. getDataSet returns it directly, so callers that change it must send
    // the matching notify call themselves.
    protected final List<D> mDataSet = new ArrayList<>();
    protected ItemCallback<D> mItemClickListener;

    // Null is ignored; otherwise the item goes to position 0 and one insertion is signalled.
    public void addItemToHead(D data) {
        if (data != null) {
            mDataSet.add(0, data);
            notifyItemRangeInserted(0, 1);
        }
    }

    public void addItems(List<D> data) {
        if (CollectionUtils.isNotEmpty(data)) {
            int index = mDataSet.size();
            mDataSet.addAll(data);
            // A list that was empty before gets a full refresh; otherwise only the new range is
            // signalled. For example, 3 existing plus 2 new gives notifyItemRangeInserted(3, 2). A
            // null or empty argument does nothing.
            if (mDataSet.size() == data.size()) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(index, data.size());
            }
        }
    }

    public void appendItem(D data) {
        if (data != null) {
            int index = mDataSet.size();
            mDataSet.add(data);
            notifyItemRangeInserted(index, 1);
        }
    }

    public List<D> getDataSet() {
        return this.mDataSet;
    }

    // Out-of-range positions give null instead of throwing, and onBindViewHolder passes that value
    // to the holder unchanged.
    public D getItem(int position) {
        if (position < 0 || position >= this.mDataSet.size()) {
            return null;
        }
        return this.mDataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return this.mDataSet.size();
    }

    protected View inflateItemView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        if (holder != null) {
            D data = getItem(position);
            holder.attachItem(data, position);
            setupItemViewClickListener(holder, data, position);
        }
    }

    // Removes the first element equal to data and refreshes the whole list, even when nothing
    // matched.
    public void remove(D data) {
        this.mDataSet.remove(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemCallback<D> itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    protected void setupItemViewClickListener(V holder, final D item, final int position) {
        // Without a holder or item view there is nothing to attach a listener to.
        if (holder == null || holder.itemView == null) {
            return;
        }

        // Clicks are throttled by BaseClickListener. The callback is read at click time; the item
        // is the one captured at bind, the position the holder's current one (the bound one while
        // the holder has none).
        holder.setOnClickListener(new BaseClickListener() {
            @Override
            public void onSingleClick(View v) {
                ItemCallback<D> itemClickListener = mItemClickListener;
                if (itemClickListener != null) {
                    int current = holder.getAdapterPosition();
                    itemClickListener.onItemSelected(item, current != RecyclerView.NO_POSITION ? current : position);
                }
            }
        });
    }
}
