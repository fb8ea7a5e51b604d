/*
 * Opens the EPUB as a zip and finds the package document through the rootfile full-path in
 * META-INF/container.xml. From the manifest it records each item's archive path and media type,
 * then orders the paths by the spine's itemrefs. Each request path is answered with the zip entry
 * of the same name, labelled with its manifest media type. urlOf needs the server started so that
 * a port exists, and stop shuts the server down and closes the archive.
 */
package com.gallelio.server;

import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the files of one EPUB on 127.0.0.1 (any free port) and holds its spine: the
 * chapters' paths in the archive, in reading order, read from container.xml and the package
 * document.
 */
public class EpubServer extends NanoHTTPD {
    private final ZipFile zipFile;
    private final Map<String, String> mediaTypes = new HashMap<>();
    private final List<String> spine = new ArrayList<>();

    public EpubServer(File epubFile) throws Exception {
        // Port 0 lets the system pick a free port when the server starts, and getListeningPort
        // reports that port.
        super("127.0.0.1", 0);
        zipFile = new ZipFile(epubFile);
        XmlPullParser container = parser("META-INF/container.xml");
        String opfPath = null;
        // The first rootfile event seen is its start tag, so the loop ends there with the first
        // package document.
        while (opfPath == null && container.next() != XmlPullParser.END_DOCUMENT) {
            if ("rootfile".equals(container.getName())) {
                opfPath = container.getAttributeValue(null, "full-path");
            }
        }
        Map<String, String> hrefs = new HashMap<>();
        List<String> idrefs = new ArrayList<>();
        XmlPullParser opf = parser(opfPath);
        // Resolves manifest hrefs against the package document's own folder. For example, with
        // OEBPS/content.opf, the href text/ch1.xhtml becomes /OEBPS/text/ch1.xhtml, and
        // substring(1) then gives the zip entry name.
        URI base = new URI(null, null, "/" + opfPath, null);
        for (int event = opf.next(); event != XmlPullParser.END_DOCUMENT; event = opf.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("item".equals(opf.getName())) {
                String path = base.resolve(opf.getAttributeValue(null, "href")).getPath().substring(1);
                // hrefs is keyed by manifest id for the spine lookup below. mediaTypes is keyed by
                // the resolved path so that serve can find an entry's type from the request.
                hrefs.put(opf.getAttributeValue(null, "id"), path);
                mediaTypes.put(path, opf.getAttributeValue(null, "media-type"));
            } else if ("itemref".equals(opf.getName())) {
                idrefs.add(opf.getAttributeValue(null, "idref"));
            }
        }
        // Spine order follows itemref order, and an idref with no manifest item adds null.
        for (String idref : idrefs) {
            spine.add(hrefs.get(idref));
        }
    }

    private XmlPullParser parser(String entry) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(zipFile.getInputStream(zipFile.getEntry(entry)), null);
        return parser;
    }

    public List<String> getSpine() {
        return spine;
    }

    public String urlOf(String path) {
        // Encodes each path segment but keeps the slashes, so the decoded request path matches the
        // entry name again.
        return "http://127.0.0.1:" + getListeningPort() + "/" + Uri.encode(path, "/");
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Drops the leading slash so that the path matches zip entry names.
        String path = session.getUri().substring(1);
        ZipEntry entry = zipFile.getEntry(path);
        if (entry == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + path);
        }
        // Files outside the manifest, such as container.xml, are sent as generic binary.
        String mediaType = mediaTypes.containsKey(path) ? mediaTypes.get(path) : "application/octet-stream";
        // Text and XML types get an explicit charset. For example, application/xhtml+xml becomes
        // application/xhtml+xml; charset=utf-8.
        if (mediaType.startsWith("text/") || mediaType.endsWith("xml")) {
            mediaType += "; charset=utf-8";
        }
        try {
            InputStream in = zipFile.getInputStream(entry);
            // The entry stream goes to NanoHTTPD with the entry's uncompressed size as the length.
            return newFixedLengthResponse(Response.Status.OK, mediaType, in, entry.getSize());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    @Override
    public void stop() {
        // Stops taking requests before the archive closes, because serve reads from it.
        super.stop();
        try {
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
