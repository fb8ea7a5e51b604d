package app.event;

import android.os.Bundle;

public interface EventLogger {

    /**
     * 记录事件
     *
     * @param event  事件名
     * @param params 事件参数
     */
    void logEvent(String event, Bundle params);

}
