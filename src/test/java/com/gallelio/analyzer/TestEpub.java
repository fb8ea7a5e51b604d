package com.gallelio.analyzer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes a small EPUB (container, package file and one chapter) for the analysis tests. */
public final class TestEpub {
    /**
     * Writes container.xml pointing at OEBPS/content.opf, a package file with only a title, and
     * the given HTML as OEBPS/chapter1.xhtml. try-with-resources finishes the zip before the file
     * is returned.
     */
    public static File write(File file, String chapterHtml) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/>"
                    + "</rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<package><metadata><title>Rain words</title></metadata></package>");
            put(zip, "OEBPS/chapter1.xhtml", chapterHtml);
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        // Each entry is stored as the UTF-8 bytes of its text.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }
}
