/*
 * Holds an object through a weak reference so it can still be garbage collected; getReference
 * returns null once it has been collected.
 */
package app.ref;

import java.lang.ref.WeakReference;

public class WeakHolder<T> {

    protected final WeakReference<T> mRef;

    public WeakHolder(T reference) {
        mRef = new WeakReference<>(reference);
    }

    public T getReference() {
        return mRef.get();
    }

    /**
     * 是否可用(引用没有被回收)
     *
     * @return true, 可用
     */
    protected boolean isRefAlive() {
        return mRef.get() != null;
    }

}
