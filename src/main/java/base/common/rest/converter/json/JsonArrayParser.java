/*
 * Turns a JSON array into a list by handing each element that is a JSON object, with its index, to
 * the subclass's parseItem.
 */
package base.common.rest.converter.json;

import base.common.rest.converter.Converter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses each object of a JSON array into one item; a null item is skipped.
 */
public abstract class JsonArrayParser<T> implements Converter<List<T>, JSONArray> {

    protected abstract T parseItem(int index, JSONObject jsonObject);

    @Override
    public List<T> parseArray(JSONArray jsonArray) {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            // Elements that are not objects, such as numbers or nested arrays, skip parseItem, so
            // the indexes it receives can have gaps.
            T item = object != null ? parseItem(i, object) : null;
            // A subclass returns null to drop an item, so the list never holds nulls.
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
