/*
 * Serves as a base RecyclerView holder; subclasses override attachItem to bind one data item at
 * its adapter position. It adds shortcuts for finding views, getting the context and handling
 * clicks, all through itemView.
 */
package app.recycler.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<D> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    // fill item
    public void attachItem(D data, int position) {

    }

    // find view by id in current item view
    protected <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * The listener covers the whole item view, not a single child.
     */
    public void setOnClickListener(View.OnClickListener l) {
        if (itemView != null) {
            itemView.setOnClickListener(l);
        }
    }

}
