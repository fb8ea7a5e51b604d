/*
 * Assembles request parameters. Subclasses add entries in onBuildParams, and getParams merges them
 * over common ones, adding the current language under "lang" unless addLanguage is false.
 */
package app.request;

import android.text.TextUtils;

import app.lang.LanguageStore;

import java.util.HashMap;
import java.util.Map;

public class BaseRequestParams {

    protected String source = "origin";

    protected String suffix = "";

    /**
     * 变动的参数
     */
    protected Map<String, String> params = new HashMap<>();

    /**
     * 通用参数
     */
    protected Map<String, String> commonParams = new HashMap<>();

    // 是否将语言包括请求参数中
    protected boolean addLanguage = true;

    public Map<String, String> getParams() {
        if (addLanguage) {
            String lang = LanguageStore.getInstance().getCurrentLanguage();
            if (!TextUtils.isEmpty(lang)) {
                commonParams.put("lang", lang);
            }
        }
        onBuildParams(params);
        // putAll runs after "lang" is set, so a subclass key named "lang" overrides it. Both maps
        // keep earlier entries across calls, and the same commonParams map is returned each time.
        commonParams.putAll(params);

        return commonParams;
    }

    protected void onBuildParams(Map<String, String> params) {

    }

    public Map<String, String> getHeaders() {
        // 此处不提供实现, 调用会抛出 NullPointerException
        throw null;
    }

}
