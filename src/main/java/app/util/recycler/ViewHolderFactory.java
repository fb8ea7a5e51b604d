/*
 * Creates view holders by reflection. It inflates a layout into the parent without attaching it
 * and passes the view to the holder class's public constructor that takes a View. That constructor
 * is looked up once and then cached.
 */
package app.util.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

import app.binding.BindLayout;
import app.recycler.holder.BaseViewHolder;

public class ViewHolderFactory<V extends BaseViewHolder> {
    private final Class<V> viewHolderClass;
    private int layoutId;
    private Constructor<V> cachedConstructor;

    public ViewHolderFactory(int layoutId, Class<V> viewHolderClass) {
        this.layoutId = layoutId;
        this.viewHolderClass = viewHolderClass;
    }

    public V createViewHolder(ViewGroup parent) {
        try {
            if (cachedConstructor == null) {
                // getConstructor throws when no public View constructor exists. The exception is
                // caught below, and null is returned.
                cachedConstructor = viewHolderClass.getConstructor(View.class);
                if (cachedConstructor != null) {
                    cachedConstructor.setAccessible(true);
                }
            }

            // Without an explicit layout, fall back to the one declared on the holder's constructor
            if (layoutId == 0) {
                BindLayout annotation = cachedConstructor.getAnnotation(BindLayout.class);
                if (annotation != null) {
                    // The resolved id is stored, so the annotation is read only on the first call.
                    layoutId = annotation.value();
                }
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return cachedConstructor != null ? cachedConstructor.newInstance(view) : null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
