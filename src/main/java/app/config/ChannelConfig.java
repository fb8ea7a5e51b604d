/*
 * Holds a process-wide channel name in one eagerly created shared instance.
 */
package app.config;

public class ChannelConfig {

    private static final ChannelConfig instance = new ChannelConfig();

    public static ChannelConfig getInstance() {
        return instance;
    }

    /**
     * 渠道号
     */
    public String channel = "GooglePlay";

}
