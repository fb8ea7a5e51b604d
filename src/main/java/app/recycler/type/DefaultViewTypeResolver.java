/*
 * Takes the view type from the item itself: items implementing DataViewTypeProvider supply their
 * own type, and all others, null included, get 0.
 */
package app.recycler.type;

public class DefaultViewTypeResolver<D> implements ViewTypeResolver<D> {

    @Override
    public int resolveViewType(D data) {
        final int viewType;
        if (data instanceof DataViewTypeProvider) {
            viewType = ((DataViewTypeProvider) data).getDataViewType();
        } else {
            viewType = 0;
        }
        return viewType;
    }

}
