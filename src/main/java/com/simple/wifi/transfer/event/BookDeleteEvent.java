/*
 * Carries the file that the transfer server has just deleted.
 */
package com.simple.wifi.transfer.event;

import java.io.File;

public class BookDeleteEvent {
    public final File file;

    public BookDeleteEvent(File file) {
        this.file = file;
    }
}
