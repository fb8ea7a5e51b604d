package com.simple.english.reader;

import java.util.Map;

import base.kit.http.HttpManager;
import stub.server.StubServers;

/**
 * Starts the stand-in servers of stubs/ once and points the hosts the app names at them.
 */
public final class StandIns {

    private StandIns() {
    }

    public static synchronized void start() {
        for (Map.Entry<String, String> host : StubServers.startAll().entrySet()) {
            HttpManager.redirectHost(host.getKey(), host.getValue());
        }
    }
}
