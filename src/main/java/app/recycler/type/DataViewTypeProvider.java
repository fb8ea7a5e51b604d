package app.recycler.type;

/**
 * 支持 item 的 type, 由 data 决定type
 */

public interface DataViewTypeProvider {

    int getDataViewType();

}
