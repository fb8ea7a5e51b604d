package app.common.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import app.recycler.holder.BaseViewHolder;
import app.recycler.type.DefaultViewTypeResolver;
import app.recycler.type.ViewTypeResolver;
import app.util.recycler.LegacyRecyclerAdapter;
import app.util.recycler.ViewHolderFactory;

/**
 * Multi-type adapter: each view type is registered with its layout and holder class; the type of
 * an item comes from DefaultViewTypeResolver (0 unless the item provides one).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BaseRecyclerAdapter<D, V extends BaseViewHolder<D>> extends LegacyRecyclerAdapter<D, V> {
    private final SparseArray<ViewHolderFactory<V>> mFactories = new SparseArray<>();
    private final ViewTypeResolver<D> mViewTypeResolver = new DefaultViewTypeResolver<>();

    public void registerViewType(int viewType, @LayoutRes int layoutId, Class<? extends BaseViewHolder> holderClass) {
        mFactories.put(viewType, new ViewHolderFactory(layoutId, holderClass));
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeResolver.resolveViewType(getItem(position));
    }

    @Override
    protected ViewHolderFactory<V> onFindViewHolderFactory(ViewGroup parent, int viewType) {
        return mFactories.get(viewType);
    }
}
