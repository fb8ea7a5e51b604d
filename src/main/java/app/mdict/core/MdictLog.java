/*
 * Prints one line to standard output: a fixed tag, then each argument followed by a space, with an
 * Exception argument's stack trace written just before its own text.
 */
package app.mdict.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class MdictLog {
    public static void logFatal(Object...o) {
        String message = "fatal_log_mdict : ";
        if (o != null) {
            for (int i = 0; i < o.length; i++) {
                if (Exception.class.isInstance(o[i])) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    PrintStream ps = new PrintStream(bos);
                    ((Exception) o[i]).printStackTrace(ps);
                    message += bos.toString();
                }
                message+=o[i] + " ";
            }
        }
        System.out.println(message);
    }
}
