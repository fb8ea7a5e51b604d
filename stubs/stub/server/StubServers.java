// Starts and stops all stand-in servers (content, VIP, dictionary, pronunciation) and names the host each stands in for.
package stub.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServers {
    /** The auth code of the private library that the content server holds. */
    public static final String AUTH_CODE = "reader-2468";

    private static ContentServer content;
    private static VipServer vip;
    private static DictServer dict;
    private static VoiceServer voice;

    private StubServers() {
    }

    /** Starts the servers (once) and maps each host the app names to http://127.0.0.1:port of its stand-in. */
    public static synchronized Map<String, String> startAll() {
        try {
            if (content == null) {
                content = new ContentServer(AUTH_CODE);
                vip = new VipServer();
                dict = new DictServer();
                voice = new VoiceServer();
                for (StubServer server : new StubServer[]{content, vip, dict, voice}) server.begin();
            }
        } catch (IOException e) {
            stopAll();
            throw new UncheckedIOException(e);
        }
        Map<String, String> hosts = new LinkedHashMap<>();
        for (String host : new String[]{"api.library.example", "library.example", "books.example", "emagazine.link", "www.feedbooks.com"}) {
            hosts.put(host, content.baseUrl());
        }
        hosts.put("api.sample.example", vip.baseUrl());
        hosts.put("apii.dict.cn", dict.baseUrl());
        hosts.put("dict.youdao.com", voice.baseUrl());
        return hosts;
    }

    public static synchronized void stopAll() {
        for (StubServer server : new StubServer[]{content, vip, dict, voice}) {
            if (server != null) server.stop();
        }
        content = null;
        vip = null;
        dict = null;
        voice = null;
    }

    /** The running content server (its base URL is also the private library's URL), or null. */
    public static synchronized ContentServer content() {
        return content;
    }

    /** The running VIP server (markPaid, addInvitedUser), or null. */
    public static synchronized VipServer vip() {
        return vip;
    }
}
