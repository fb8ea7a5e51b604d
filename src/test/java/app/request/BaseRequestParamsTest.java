/*
 * Checks that getParams returns entries put straight into the params map, entries added by a
 * subclass's onBuildParams, and a common "lang" entry of "en", all in one map.
 */
package app.request;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestParamsTest {

    @Test
    public void theRequestsOwnParamsAreSentWithTheCommonOnes() {
        BaseRequestParams request = new BaseRequestParams() {
            @Override
            protected void onBuildParams(Map<String, String> params) {
                params.put("word", "reader");
            }
        };
        // Put into the exposed map before getParams runs, and expected to survive the build step.
        request.params.put("page", "2");
        Map<String, String> sent = request.getParams();
        assertEquals("2", sent.get("page"));
        assertEquals("reader", sent.get("word"));
        assertEquals("en", sent.get("lang"));
    }
}
