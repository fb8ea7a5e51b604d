/*
 * Acts as a singleton event sink. It forwards every event to a delegate EventLogger and creates a
 * LogEventLogger as that delegate on first use; this is the only delegate the class assigns.
 */
package app.event;

import android.os.Bundle;

public class EventTracker implements EventLogger {

    private EventLogger logger;

    private static EventTracker instance;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the shared empty Bundle rather than null, so the delegate always receives a params
     * object.
     */
    public void logSimpleEvent(String event) {
        logEvent(event, Bundle.EMPTY);
    }

    @Override
    public void logEvent(String event, Bundle params) {
        if (logger == null) {
            logger = new LogEventLogger();
        }
        logger.logEvent(event, params);
    }

}
