// Stand-in for the content servers (api.library.example, library.example, books.example, emagazine.link) and for a user's private book library.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * Holds a catalogue of book files and builds every answer from it: the online library list,
 * public_domain_books.json, magazines.json, an OPDS feed in pages, and the private library
 * (auth code check, categories, paged book lists), with downloads and covers.
 */
public class ContentServer extends StubServer {
    private static final String[] CATEGORIES = {"All", "Novels", "Stories", "Magazines"};
    private static final int PAGE_SIZE = 3, MAX_PAGE_SIZE = 5;

    /** One catalogue entry; source and magazine may be empty. */
    static final class Book {
        final int id, category;
        final String title, author, format, source, magazine;
        final String[] chapters;

        Book(int id, int category, String title, String author, String format, String source, String magazine, String... chapters) {
            this.id = id;
            this.category = category;
            this.title = title;
            this.author = author;
            this.format = format;
            this.source = source;
            this.magazine = magazine;
            this.chapters = chapters;
        }
    }

    private final List<Book> books = List.of(
            new Book(1, 1, "A Quiet Harbour", "Mary Lane", "epub", "FeedBooks", "",
                    "The boats came home at dusk. Nell counted them from the sea wall, one by one, until the last light went out on the water.",
                    "In the morning the harbour was calm again, and her brother was the first to walk down to the nets."),
            new Book(2, 1, "The Lamp Keeper", "John Reed", "epub", "FeedBooks", "",
                    "Every night old Tom climbed the tower and lit the lamp. He had done it for forty years and never missed an evening.",
                    "When the storm broke the glass, he held a lantern at the window until the ships had passed the rocks."),
            new Book(3, 2, "Letters From the Hill", "Anna Cole", "pdf", "Gutenberg", "",
                    "Dear Sam, the snow has reached the door and the goats are warm in the barn. Write soon and tell me about the city.",
                    "Dear Anna, the city is loud and bright. I miss the quiet evenings on the hill and the smell of bread."),
            new Book(4, 2, "Small Rivers", "Tom Hart", "epub", "Gutenberg", "",
                    "The river behind the school was small enough to jump across. The children built a bridge of stones every spring.",
                    "One summer the water rose, and the bridge was gone. They built a better one the next week."),
            new Book(5, 1, "The Winter Garden", "Ruth Stone", "pdf", "FeedBooks", "",
                    "Nothing grows in winter, said her father. But Lily planted bulbs in pots by the kitchen window anyway.",
                    "By March the kitchen was full of yellow flowers, and her father smiled every time he made tea."),
            new Book(6, 3, "City Lights Weekly 1", "City Lights Weekly", "pdf", "", "City Lights Weekly",
                    "This week: a new park opens by the river, the bakery on Main Street turns fifty, and readers share their favourite walks."),
            new Book(7, 3, "City Lights Weekly 2", "City Lights Weekly", "epub", "", "City Lights Weekly",
                    "This week: the library stays open late, a young cook wins the market prize, and the old cinema shows silent films again."),
            new Book(8, 2, "Reading Tips", "The Editors", "epub", "", "",
                    "Read a little every day. Pick books you enjoy, and do not stop to look up every new word.",
                    "Say new words aloud, write the useful ones down, and read your favourite stories more than once."));

    private final String authCode;
    private final Map<Integer, byte[]> files = new ConcurrentHashMap<>();

    public ContentServer(String authCode) {
        this.authCode = authCode;
    }

    /** The code the private library accepts at api/app/auth. */
    public String authCode() {
        return authCode;
    }

    @Override
    protected Response answer(String path, Map<String, String> params) throws Exception {
        String[] parts = path.split("/");
        if (path.equals("online_libraries/v2")) {
            return json(Status.OK, libraries());
        } else if (path.equals("public_domain_books.json")) {
            return json(Status.OK, publicBooks());
        } else if (path.endsWith("magazines.json")) {
            return json(Status.OK, magazines());
        } else if (parts[0].equals("opds") && parts.length == 2) {
            return text(Status.OK, "application/atom+xml", opds(parts[1], params));
        } else if (path.equals("api/app/auth")) {
            return authCode.equals(params.get("auth_email")) ? json(Status.OK, categories())
                    : text(Status.UNAUTHORIZED, "text/plain", "Invalid auth code");
        } else if (path.matches("api/category/all/\\d+")) {
            return json(Status.OK, privateBooks(0, Integer.parseInt(parts[3])));
        } else if (path.matches("api/category/new/-?\\d+/\\d+")) {
            return json(Status.OK, privateBooks(Integer.parseInt(parts[3]), Integer.parseInt(parts[4])));
        } else if (path.matches("download/\\d+/\\w+/\\d+\\.\\w+")) {
            Book book = book(Integer.parseInt(parts[1]));
            return book != null && book.format.equals(parts[2]) && parts[3].equals(book.id + "." + book.format) ? file(book) : null;
        } else if (path.matches("cover/\\d+") && book(Integer.parseInt(parts[1])) != null) {
            return bytes("image/jpeg", BookFiles.jpeg(book(Integer.parseInt(parts[1])).title));
        } else if (parts[0].equals("icons") || parts[0].equals("images")) {
            return bytes("image/jpeg", BookFiles.jpeg(path));
        } else if (path.equals("web")) {
            return text(Status.OK, "text/html", webPage());
        }
        for (Book book : books) {      // library.example/<title>.<format>, as the public list's parsers build it
            if (path.equals(book.title + "." + book.format) && !book.source.isEmpty()) return file(book);
        }
        return null;
    }

    private Book book(int id) {
        for (Book book : books) if (book.id == id) return book;
        return null;
    }

    private byte[] fileOf(Book book) {
        return files.computeIfAbsent(book.id, id -> {
            try {
                return book.format.equals("pdf") ? BookFiles.pdf(book.title, book.chapters)
                        : BookFiles.epub("stub-book-" + book.id, book.title, book.author, book.chapters);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private Response file(Book book) {
        return bytes(book.format.equals("pdf") ? "application/pdf" : "application/epub+zip", fileOf(book));
    }

    private String downloadUrl(Book book) {
        return baseUrl() + "/download/" + book.id + "/" + book.format + "/" + book.id;
    }

    private List<Map<String, Object>> libraries() {
        String base = baseUrl();
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(library("FeedBooks Top 100", "Public domain classics from FeedBooks", base + "/public_domain_books.json", false, "json"));
        list.add(library("Gutenberg Classics", "Short public domain stories", base + "/public_domain_books.json", false, "json"));
        list.add(library("New Books (OPDS)", "Every book of this server as an OPDS feed", base + "/opds/new", false, "opds"));
        list.add(library("City Lights Weekly", "Magazine issues", base + "/github.com/magazines/", false, "json"));
        list.add(library("Library Website", "The catalogue as a web page", base + "/web", true, "web"));
        return list;
    }

    private Map<String, Object> library(String name, String desc, String url, boolean isWeb, String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("desc", desc);
        m.put("iconUrl", baseUrl() + "/icons/" + name.replaceAll("\\W+", "-") + ".jpg");
        m.put("url", url);
        m.put("isWeb", isWeb);
        m.put("type", type);
        return m;
    }

    private List<Map<String, Object>> publicBooks() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Book book : books) {
            if (book.source.isEmpty()) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", book.title);
            m.put("author", book.author);
            m.put("format", book.format);
            m.put("source", book.source);
            m.put("cover", baseUrl() + "/cover/" + book.id);
            m.put("file_size", fileOf(book).length);
            list.add(m);
        }
        return list;
    }

    private List<Map<String, Object>> magazines() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Book book : books) {
            if (book.magazine.isEmpty()) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", book.title);
            m.put("mag_name", book.magazine);
            m.put("format", book.format);
            m.put("formats", List.of(book.format));
            m.put("cover", baseUrl() + "/cover/" + book.id);
            m.put("download_url", downloadUrl(book));   // the app appends "." + format
            m.put("file_size", fileOf(book).length);
            list.add(m);
        }
        return list;
    }

    /** One page of an Atom/OPDS feed of the whole catalogue (page_size capped at 5), with a rel="next" link while books remain. */
    private String opds(String feed, Map<String, String> params) {
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int size = Math.min(MAX_PAGE_SIZE, Integer.parseInt(params.getOrDefault("page_size", String.valueOf(PAGE_SIZE))));
        String self = baseUrl() + "/opds/" + feed;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\">"
                + "<id>urn:stub:opds:" + feed + "</id><title>" + feed + " books</title>"
                + "<link rel=\"self\" type=\"application/atom+xml\" href=\"" + self + "?page=" + page + "\"/>");
        if (page * size < books.size()) {
            xml.append("<link rel=\"next\" type=\"application/atom+xml\" href=\"").append(self)
                    .append("?page=").append(page + 1).append("&amp;page_size=").append(size).append("\"/>");
        }
        for (Book book : books.subList(Math.min((page - 1) * size, books.size()), Math.min(page * size, books.size()))) {
            xml.append("<entry><title>").append(book.title).append("</title><id>urn:stub:book:").append(book.id)
                    .append("</id><author><name>").append(book.author).append("</name></author><category term=\"")
                    .append(CATEGORIES[book.category]).append("\" label=\"").append(CATEGORIES[book.category]).append("\"/>")
                    .append("<link rel=\"http://opds-spec.org/acquisition\" type=\"")
                    .append(book.format.equals("pdf") ? "application/pdf" : "application/epub+zip").append("\" href=\"")
                    .append(downloadUrl(book)).append('.').append(book.format).append("\" length=\"").append(fileOf(book).length)
                    .append("\"/><link rel=\"http://opds-spec.org/image/thumbnail\" type=\"image/jpeg\" href=\"")
                    .append(baseUrl()).append("/cover/").append(book.id).append("\"/></entry>");
        }
        return xml.append("</feed>").toString();
    }

    private Map<String, Object> categories() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < CATEGORIES.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("categoryId", i == 0 ? -1 : i);
            m.put("name", CATEGORIES[i]);
            m.put("path", CATEGORIES[i].toLowerCase());
            m.put("bookCount", i == 0 ? books.size() : inCategory(i).size());
            list.add(m);
        }
        return Map.of("categories", list);
    }

    /** Category 0 or -1: every book. */
    private List<Book> inCategory(int category) {
        List<Book> list = new ArrayList<>();
        for (Book book : books) if (category <= 0 || book.category == category) list.add(book);
        return list;
    }

    /** Page (from 1) of a private library list; a page past the end is an empty array. */
    private List<Map<String, Object>> privateBooks(int category, int page) {
        List<Book> all = inCategory(category);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, all.size()); i++) {
            Book book = all.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", book.id);
            m.put("title", book.title);
            m.put("authors", List.of(book.author));
            m.put("format", List.of(book.format));
            m.put("tags", List.of(CATEGORIES[book.category]));
            m.put("has_cover", true);      // the app builds <library url>/cover/<id> and /download/<id>/<fmt>/<id>.<fmt>
            list.add(m);
        }
        return list;
    }

    private String webPage() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Library</title></head><body><h1>Library</h1><ul>");
        for (Book book : books) {
            html.append("<li><a href=\"").append(downloadUrl(book)).append('.').append(book.format).append("\">")
                    .append(book.title).append("</a> by ").append(book.author).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }
}
