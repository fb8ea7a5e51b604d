/*
 * Loads text and JSON arrays from the app's assets through the shared application context. Each
 * failure becomes a fallback value rather than an exception: a null stream, an empty string or a
 * null array.
 */
package app.file;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

import com.brivotec.utils.app.AppContextHolder;

/**
 * 从 asset 中读取 json 文件
 */

public class JsonAssetReader {

    public static InputStream openAsset(String fileName) {
        InputStream inputStream = null;
        try {
            // Returns null when the asset cannot be opened.
            inputStream = AppContextHolder.getContext().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static String readAsset(String fileName) {
        String fileContent = "";
        try {
            InputStream readStream = openAsset(fileName);
            fileContent = StreamUtils.readToString(readStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    public static JSONArray loadJsonArray(String assetFile) {
        JSONArray jsonArray = null;

        try {
            String content = readAsset(assetFile);
            // An empty string from readAsset makes the JSONArray constructor throw JSONException,
            // so an asset that cannot be read yields null.
            jsonArray = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

}
