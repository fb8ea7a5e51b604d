/*
 * Carries the file that the transfer server has just received.
 */
package com.simple.wifi.transfer.event;

import java.io.File;

public class BookReceivedEvent {
    public final File file;

    public BookReceivedEvent(File file) {
        this.file = file;
    }
}
