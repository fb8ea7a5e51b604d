/*
 * Builds view holders through a ViewHolderFactory that the subclass picks for each view type. When
 * the subclass returns null, onCreateViewHolder returns null as well.
 */
package app.util.recycler;

import android.view.ViewGroup;

import app.recycler.holder.BaseViewHolder;

@SuppressWarnings({"rawtypes", "unchecked", "WeakerAccess", "unused"})
@Deprecated
public abstract class LegacyRecyclerAdapter<D, V extends BaseViewHolder<D>> extends BaseRecyclerAdapter<D, V> {
    // Called for each holder creation with the parent and view type that RecyclerView passes in.
    protected abstract ViewHolderFactory<V> onFindViewHolderFactory(ViewGroup parent, int viewType);

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderFactory<V> viewHolderFactory = onFindViewHolderFactory(parent, viewType);
        if (viewHolderFactory == null) {
            return null;
        }

        return viewHolderFactory.createViewHolder(parent);
    }
}
