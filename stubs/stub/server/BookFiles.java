// Maker of the stand-ins' files: small valid EPUB 2 books, PDFs, JPEG covers and WAV sounds, built in code.
package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class BookFiles {
    private BookFiles() {
    }

    /** An EPUB 2: stored mimetype first, container, OPF with spine, NCX, one XHTML per chapter, cover.jpg. */
    public static byte[] epub(String id, String title, String author, String[] chapters) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
            for (int i = 1; i <= chapters.length; i++) {
                manifest.append("<item id=\"ch").append(i).append("\" href=\"chapter").append(i)
                        .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"ch").append(i).append("\"/>");
                nav.append("<navPoint id=\"np").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>Chapter ")
                        .append(i).append("</text></navLabel><content src=\"chapter").append(i).append(".xhtml\"/></navPoint>");
                put(zip, "OEBPS/chapter" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Chapter " + i + "</title></head><body>"
                        + "<h2>Chapter " + i + "</h2><p>" + chapters[i - 1].replace("\n", "</p><p>") + "</p></body></html>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"bookid\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title>"
                    + "<dc:creator>" + author + "</dc:creator><dc:language>en</dc:language>"
                    + "<dc:identifier id=\"bookid\">urn:uuid:" + id + "</dc:identifier><meta name=\"cover\" content=\"cover\"/></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"cover\" href=\"cover.jpg\" media-type=\"image/jpeg\"/>" + manifest + "</manifest>"
                    + "<spine toc=\"ncx\">" + spine + "</spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"urn:uuid:"
                    + id + "\"/></head><docTitle><text>" + title + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
            zip.putNextEntry(new ZipEntry("OEBPS/cover.jpg"));
            zip.write(jpeg(title));
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A PDF 1.4 with one page of Helvetica text per chapter and a correct xref table. */
    public static byte[] pdf(String title, String[] chapters) {
        int pages = chapters.length;
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 24 370 Td (" + (i == 0 ? title : "Page " + (i + 1)) + ") Tj T* T*");
            StringBuilder line = new StringBuilder();
            for (String word : chapters[i].split("\\s+")) {
                if (line.length() + word.length() > 48) {
                    text.append(" (").append(line.toString().trim()).append(") Tj T*");
                    line.setLength(0);
                }
                line.append(word.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(' ');
            }
            String stream = text.append(" (").append(line.toString().trim()).append(") Tj ET").toString();
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Contents " + (5 + 2 * i)
                    + " 0 R /Resources << /Font << /F1 3 0 R >> >> >>");
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A 60x90 JPEG cover: a dark title band over a colour taken from the name. */
    public static byte[] jpeg(String name) throws IOException {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        int colour = 0x406080 + (name.hashCode() & 0x3f3f3f);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 60; x++) {
                image.setRGB(x, y, y > 15 && y < 35 ? 0x202830 : colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A 0.3 s WAV (8 kHz, 8-bit mono) tone whose pitch follows the word, fading out. */
    public static byte[] wav(String word) {
        int rate = 8000, samples = 2400;
        double hz = 220 + (word.toLowerCase().hashCode() & 0xff) * 2;
        byte[] data = new byte[44 + samples];
        String header = "RIFF....WAVEfmt ";
        for (int i = 0; i < 16; i++) data[i] = (byte) header.charAt(i);
        le(data, 4, 36 + samples, 4);
        le(data, 16, 16, 4);        // fmt chunk size
        le(data, 20, 1, 2);         // PCM
        le(data, 22, 1, 2);         // mono
        le(data, 24, rate, 4);
        le(data, 28, rate, 4);      // byte rate
        le(data, 32, 1, 2);         // block align
        le(data, 34, 8, 2);         // bits per sample
        for (int i = 0; i < 4; i++) data[36 + i] = (byte) "data".charAt(i);
        le(data, 40, samples, 4);
        for (int i = 0; i < samples; i++) {
            double fade = 1 - (double) i / samples;
            data[44 + i] = (byte) (128 + 100 * fade * Math.sin(2 * Math.PI * hz * i / rate));
        }
        return data;
    }

    private static void le(byte[] b, int at, int value, int size) {
        for (int i = 0; i < size; i++) b[at + i] = (byte) (value >> (8 * i));
    }
}
