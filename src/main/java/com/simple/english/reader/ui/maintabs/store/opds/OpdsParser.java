/*
 * Converts an OPDS (Atom) XML string into a Feed that holds a list of EBooks and the first
 * next-page link, in one pull-parser pass. A start tag for entry opens a new book, and every start
 * tag after it goes to parseEntry until the entry's end tag. parseEntry fills the title, id,
 * authors, tags and cover, and collects epub and pdf download links into a shared temporary list.
 * At the end tag, pickBestLink chooses one of those links, whose format, URL and size are copied
 * onto the book. Entries with no usable link are dropped. Relative hrefs are prefixed with
 * mainUrl, and parse errors are swallowed, so whatever was gathered so far is returned.
 */
package com.simple.english.reader.ui.maintabs.store.opds;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.gallelio.model.EBook;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpdsParser{
    public static Feed parseFeed(String mainUrl, String xmlContent) {
        Feed feed = new Feed();
        // Null or empty content returns a Feed with no entries and an empty nextPageUrl.
        if (TextUtils.isEmpty(xmlContent)) {
            return feed;
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            // On Android the default charset of getBytes() is UTF-8, which matches the encoding
            // declared to the parser.
            parser.setInput(new ByteArrayInputStream(xmlContent.getBytes()), "utf-8");
            int eventType = parser.getEventType();
            // book is non-null only between an entry's start and end tags. tempLinks is reused for
            // every entry and cleared at both ends.
            EBook book = null;
            List<LinkInfo> tempLinks = new LinkedList<>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("entry".equals(parser.getName())) {
                            book = new EBook();
                            tempLinks.clear();
                        } else if (null != book) {
                            parseEntry(book, parser, mainUrl, tempLinks);
                        } else if ("link".equals(parser.getName())) {
                            String rel = parser.getAttributeValue(null, "rel");
                            if ("next".equalsIgnoreCase(rel)) {
                                String nextHref = readHref(parser, mainUrl);
                                if (!TextUtils.isEmpty(nextHref) && TextUtils.isEmpty(feed.nextPageUrl)) {
                                    feed.nextPageUrl = nextHref;
                                    Log.e("", "### feed next page : " + nextHref);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("entry".equals(parser.getName())) {
                            if (null != book) {
                                // An entry without an epub or pdf link is not added at all.
                                if (tempLinks.size() > 0) {
                                    LinkInfo linkInfo = pickBestLink(tempLinks);
                                    book.addFormat(linkInfo.format);
                                    book.downloadUrl = linkInfo.url;
                                    book.fileSize = linkInfo.fileSize;
                                    feed.entries.add(book);
                                }
                            }
                            book = null;
                            tempLinks.clear();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feed;
    }

    // keeps the first link if it is an epub, otherwise takes the second one
    private static LinkInfo pickBestLink(List<LinkInfo> linkInfos) {
        LinkInfo best;
        if (1 == linkInfos.size()) {
            best = linkInfos.get(0);
        } else {
            best = linkInfos.get(0);
            if (!best.isEpub()) {
                best = linkInfos.get(1);
            }
        }

        return best;
    }

    private static String resolveUrl(String baseUrl, String urlOrPath) {
        String url;
        if (TextUtils.isEmpty(urlOrPath)) {
            url = "";
        } else if (TextUtils.isEmpty(baseUrl) || urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")) {
            url = urlOrPath;
        } else {
            url = baseUrl + urlOrPath;
        }
        return url;
    }

    /**
     * Runs with the parser positioned on a start tag inside an entry. nextText moves the parser to
     * the element's end tag, so the main loop continues after that element. A later title, id or
     * name replaces an earlier one.
     */
    private static void parseEntry(EBook book, XmlPullParser parser, String mainUrl, List<LinkInfo> linkInfos) throws IOException, XmlPullParserException {
        if ("title".equals(parser.getName())) {
            book.setTitle(parser.nextText());
        } else if ("id".equals(parser.getName())) {
            String id = parser.nextText();
            if (null != book) {
                book.bookId = id;
            }
        } else if ("category".equals(parser.getName())) {
            String category = parser.getAttributeValue(null, "label");
            // Each category replaces tags, so only the last label is kept, followed by a comma.
            book.tags = category+",";
        } else if ("link".equals(parser.getName())) {
            String type = parser.getAttributeValue(null, "type");
            String name = parser.getAttributeValue(null, "title");
            // The epub check runs first. An epub link excluded by its title is not a pdf either,
            // so it is ignored.
            if (!TextUtils.isEmpty(type) && isEpubType(type, name)) {
                linkInfos.add(new LinkInfo(readHref(parser, mainUrl), "epub", parseFileSize(parser)));
            } else if ("application/pdf".equals(type)) {
                linkInfos.add(new LinkInfo(readHref(parser, mainUrl), "pdf", parseFileSize(parser)));
            } else if ("image/jpeg".equals(type)) {
                String rel = parser.getAttributeValue(null, "rel");
                // Only JPEG links whose rel contains "thumbnail" set the cover. Other image links
                // and other types are skipped.
                if (!TextUtils.isEmpty(rel) && rel.contains("thumbnail")) {
                    book.cover = readHref(parser, mainUrl);
                }
            }
        } else if ("name".equals(parser.getName())) {
            book.authors = parser.nextText();
        }
    }

    // file size in megabytes, rounded to two decimals
    private static float parseFileSize(XmlPullParser parser){
        // Example: a length of "1572864" is 1.5 MB, which is 150 hundredths and returns 1.5. A
        // missing or non-numeric length gives 0.
        String length = parser.getAttributeValue(null, "length");
        float fileSize = 0f;
        if (!TextUtils.isEmpty(length)) {
            try {
                int hundredths = Math.round(Long.parseLong(length) / 1024f / 1024f * 100);
                fileSize = hundredths / 100f;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileSize;
    }

    private static boolean isEpubType(String type, String name) {
        // The type is matched ignoring case, but the excluded title phrases are matched with case.
        return type.equalsIgnoreCase("application/epub+zip")
                && (TextUtils.isEmpty(name) || (!name.contains("Advanced epub") && !name.contains("Kepub")));
    }
    private static String readHref(XmlPullParser parser, String mainUrl) {
        // A missing href resolves to an empty string.
        String path = parser.getAttributeValue(null, "href");
        return resolveUrl(mainUrl, path);
    }

    /**
     * entries is package-private and is read by OpdsBooksRepo in the same package. nextPageUrl
     * stays empty when the feed has no next link.
     */
    public static class Feed {
        public String nextPageUrl = "";
        List<EBook> entries = new LinkedList<>();
    }

    /**
     * A candidate download link of one entry. format is "epub" or "pdf", and fileSize is in
     * megabytes.
     */
    private static class LinkInfo {
        final String format;
        final String url;
        final float fileSize;

        public LinkInfo(String url, String format, float fileSize) {
            this.url = url;
            this.format = format;
            this.fileSize = fileSize;
        }

        private boolean isEpub() {
            return "epub".equalsIgnoreCase(format);
        }
    }
}
