/*
 * Finds a cover image inside an EPUB's ZIP archive and copies it next to the book as
 * <name>_cover.<ext>, returning that path or an empty string. The archive is read as a single
 * stream, entry by entry. The copy reads the current entry's bytes until that entry ends, and open
 * or read errors propagate as IOException.
 */
package com.simple.english.reader.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipCoverExtractor {

    public static String extractCover(File epubFile, File outputDir) throws IOException {
        long startTime = System.currentTimeMillis();
        File existFile = new File(epubFile.getParent(), epubFile.getName() + "_cover.jpg");
        // Only the .jpg name is checked here. A PNG or JPEG cover saved earlier is found again
        // only when the scan reaches its entry, which then stops at the exists check.
        if (existFile.exists()) {
            return existFile.getAbsolutePath();
        }
        // Only a cover image found in the archive changes the result; extraction stops at the first.
        File outputFile = existFile;
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(epubFile)))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // outputDir only decides which entries to skip: any entry already present there is
                // passed over, and nothing is written into outputDir.
                File entryFile = new File(outputDir, entry.getName());

                if (entryFile.exists() || entry.isDirectory()) {
                    continue;
                }
                String filename = entryFile.getName().toLowerCase();
                if (!filename.contains("cover")) {
                    continue;
                }
                if (!filename.endsWith(".jpg") && !filename.endsWith(".jpeg") && !filename.endsWith(".png")) {
                    continue;
                }
                // The suffix check above guarantees a dot, so ext is always jpg, jpeg or png. For
                // example, Images/Cover.PNG becomes <name>_cover.png.
                int dotIndex = filename.lastIndexOf(".");
                String ext = "jpg";
                if (dotIndex != -1) {
                    ext = filename.substring(dotIndex + 1);
                }
                outputFile = new File(epubFile.getParent(), epubFile.getName() + "_cover." + ext);
                if (outputFile.exists()) {
                    break;
                }
                Log.e("", "### 解压封面图 " + outputFile.getAbsolutePath());
                try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at the end of the current entry, not the end of the whole
                    // archive.
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    // A part-copied image is not kept as the cover.
                    outputFile.delete();
                    throw e;
                }
                break;
            }
        }
        Log.e("", "### takes " + (System.currentTimeMillis() - startTime));
        return outputFile.exists() ? outputFile.getAbsolutePath() : "";
    }

}
