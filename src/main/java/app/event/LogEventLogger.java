/*
 * Each event is written at error level under the DefaultEventLogger tag, joining the name with the
 * Bundle's text form.
 */
package app.event;

import android.os.Bundle;
import android.util.Log;

/**
 * 默认实现, 仅把事件输出到日志
 */

class LogEventLogger implements EventLogger {

    @Override
    public void logEvent(String event, Bundle params) {
        Log.e("DefaultEventLogger", "@@@ event : " + event + ", params : " + params);
    }

}
