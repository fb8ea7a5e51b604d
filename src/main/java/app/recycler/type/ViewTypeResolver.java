/*
 * Maps one data item to an integer RecyclerView view type.
 */
package app.recycler.type;

public interface ViewTypeResolver<D> {

    int resolveViewType(D data);

}
