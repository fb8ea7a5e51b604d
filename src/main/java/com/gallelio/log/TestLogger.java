/*
 * A single shared logger whose log method ignores every message passed to it.
 */
package com.gallelio.log;

public class TestLogger {
    private static final TestLogger INSTANCE = new TestLogger();

    public static TestLogger get() {
        return INSTANCE;
    }

    private TestLogger() {
    }

    public void log(String msg) {
    }
}
