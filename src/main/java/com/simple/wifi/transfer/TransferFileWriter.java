/*
 * Streams received data into one file at a time under a chosen folder, refusing names that resolve
 * outside it. open must come first; write buffers data and counts bytes, close flushes and
 * releases the stream, and a refused, unopenable or failed file leaves file null so isBookFile
 * reports false.
 */
package com.simple.wifi.transfer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: 将接收到的数据写入文件
 */
class TransferFileWriter {

    String fileName;
    long bytesWritten;

    File file;
    BufferedOutputStream stream;

    public void open(File parent, String fileName) {
        this.fileName = fileName;
        this.bytesWritten = 0;

        if (!parent.exists()) {
            parent.mkdirs();
        }
        file = new File(parent, this.fileName);
        if (!isInsideFolder(parent, file)) {
            file = null;
            stream = null;
            return;
        }
        try {
            stream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Nothing is stored, so there is no file to hand on.
            file = null;
        }
    }

    private static boolean isInsideFolder(File parent, File child) {
        try {
            String base = parent.getCanonicalPath();
            String path = child.getCanonicalPath();
            // The trailing separator stops a sibling such as /data/inbox from passing as inside
            // /data/in; a name like ../x resolves to /data/x and is refused.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void write(byte[] data) {
        if (stream != null) {
            try {
                stream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write ends the file: what was written is dropped, later writes are skipped.
                close();
                file.delete();
                file = null;
            }
        }

        // Counts every received chunk, even when nothing was stored because the stream is missing
        // or failed.
        bytesWritten += data.length;
    }

    public boolean isBookFile() {
        if (file == null) {
            return false;
        }

        return file.getAbsolutePath().endsWith(".epub") || file.getAbsolutePath().endsWith(".pdf");
    }

    public void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clearing the stream makes later writes skip and a repeated close harmless.
        stream = null;
    }
}
