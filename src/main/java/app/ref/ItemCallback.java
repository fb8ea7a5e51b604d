package app.ref;

/**
 * 单个 item 交互回调
 *
 * @param <T> item type
 */

public interface ItemCallback<T> {

    /**
     * item 选中
     *
     * @param target   选中对象
     * @param position 选中位置
     */
    void onItemSelected(T target, int position);

}
