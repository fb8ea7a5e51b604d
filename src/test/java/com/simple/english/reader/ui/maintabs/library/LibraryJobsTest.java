/*
 * Robolectric tests that launch MainActivity fresh, wait until the shelf lists the Gatsby book,
 * then drive the Library tab through taps, long-press popup menus, dialogs, the WiFi transfer HTTP
 * server on port 12121 and a content provider. Every test calls start first, which fills the
 * controller, activity and shelf fields that books, itemView, click and chooseMenuItem read, so
 * none of those helpers can run before it. The local waitFor advances the main looper's clock in
 * 50 ms steps and fails the test after 100 tries, unlike the TabScreens helper of the same name,
 * which only idles and never fails. tearDown stops the server and destroys the activity after each
 * test.
 */
package com.simple.english.reader.ui.maintabs.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.simple.english.reader.TabScreens.findView;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonIdRes;

import com.gallelio.GalleLio;
import com.gallelio.model.EBook;
import com.gallelio.preference.ReaderPreference;
import com.gallelio.ui.activity.GalleLioActivity;
import com.simple.english.reader.R;
import com.simple.english.reader.StandIns;
import com.simple.english.reader.db.BookLibraryTable;
import com.simple.english.reader.ui.MainActivity;
import com.simple.english.reader.ui.pdf.PDFViewActivity;
import com.simple.english.reader.ui.pro.VipUpgradeActivity;
import com.simple.wifi.transfer.WifiTransferManager;
import com.skydoves.powermenu.PowerMenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/** The Library tab's jobs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * The book name start waits for; the tap test also builds the file name "The Great
     * Gatsby.epub" in the books directory from it.
     */
    private static final String GATSBY = "The Great Gatsby";
    /**
     * The controller, activity and shelf are set only by start; controller stays null if a test
     * fails before start, which tearDown checks.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView shelf;

    @After
    public void tearDown() throws Exception {
        // Called before the null check and on every test, so the server is stopped even when the
        // WiFi test fails before pressing its close button.
        WifiTransferManager.stopServer(null);
        if (controller != null) {
            // Lifecycle steps in the order Android runs them when a screen closes.
            controller.pause().stop().destroy();
            idle(1000); // events still queued for the closed screen
        }
    }

    @Test
    public void shelfShowsSampleBookAndSearchFilters() throws Exception {
        start(new Intent());
        // After start, a WEBS.mdx dictionary file is expected in the dictionary directory.
        assertTrue(new File(ReaderPreference.get().getDictDir(), "WEBS.mdx").isFile());
        TextView search = activity.findViewById(R.id.search_edit);
        TextView empty = activity.findViewById(R.id.empty_view);
        // No book matches "zzz", so the list empties and the empty view shows the query followed
        // by " not found".
        search.setText("zzz");
        waitFor(() -> books().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals("zzz not found", empty.getText().toString());
        // The expected single match shows that lowercase "gats" must find "The Great Gatsby", so
        // the filter ignores case.
        search.setText("gats");
        waitFor(() -> books().getItemCount() == 1 && empty.getVisibility() == View.GONE);
    }

    @Test
    public void tapOpensReaderAndMovesBookToHead() throws Exception {
        start(new Intent());
        // A file holding only a PDF header line is enough for the shelf to accept it as a book.
        File pdf = writeFile(new File(ReaderPreference.get().getBooksDir(), "Notes.pdf"), "%PDF-1.4\n".getBytes());
        BookImporter.addBookToLibrary(pdf, "");
        // With two books, the new PDF sits at position 0 and Gatsby at 1.
        waitFor(() -> books().getItemCount() == 2);
        // Tapping Gatsby at position 1 moves it to the head, which the next wait checks before the
        // reader intent is read.
        click(1);
        waitFor(() -> GATSBY.equals(books().getItem(0).name));
        assertReaderOpened(new File(ReaderPreference.get().getBooksDir(), GATSBY + ".epub"));
        // Position 1 now holds the PDF, which opens in PDFViewActivity rather than the epub
        // reader.
        click(1);
        // getNextStartedActivity removes the intent it returns, and the reader intent was already
        // taken by assertReaderOpened, so this one is the PDF screen.
        Intent pdfIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), pdfIntent.getComponent().getClassName());
        assertTrue(pdf.delete());
        Thread.sleep(310); // the item's click throttle
        // Opening the PDF moved it back to position 0, so this taps the row whose file was just
        // deleted and expects the kit toast's text view.
        click(0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(CommonIdRes.toast_tv);
        assertEquals("File not found!", toast.getText().toString());
    }

    @Test
    public void longPressDeletesFileCoverAndRow() throws Exception {
        start(new Intent());
        // The only book on the shelf, Gatsby; its cover and downloadUrl hold local file paths that
        // the asserts below check.
        EBook book = books().getItem(0);
        assertTrue(new File(book.cover).isFile());
        // Long-presses row 0 and picks the popup item by its exact title, then the confirm
        // dialog's positive button runs the deletion.
        longPressAndChoose("删除书籍");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> books().getItemCount() == 0);
        assertFalse(new File(book.downloadUrl).exists());
        assertFalse(new File(book.cover).exists());
        // A query with all four arguments null returns every row, so the table must be empty.
        assertTrue(new BookLibraryTable().query(null, null, null, null).isEmpty());
    }

    @Test
    public void analysisIsFreeThreeTimesThenAsksForVip() throws Exception {
        start(new Intent());
        FragmentManager fm = activity.getSupportFragmentManager();
        // The first three requests each show the fragment tagged "BookDialysisFragment".
        for (int i = 0; i < 3; i++) {
            longPressAndChoose("词汇透析");
            idle(300);
            Fragment dialog = fm.findFragmentByTag("BookDialysisFragment");
            assertNotNull(dialog);
            // commitNow removes the dialog at once, so the next round's lookup finds the newly
            // shown fragment and not this one.
            fm.beginTransaction().remove(dialog).commitNow();
        }
        // The fourth request opens the VIP screen instead of the dialog.
        longPressAndChoose("词汇透析");
        idle(300);
        Intent vip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipUpgradeActivity.class.getName(), vip.getComponent().getClassName());
    }

    @Test
    public void wifiTransferAddsAndDeletesBooksUntilClosed() throws Exception {
        start(new Intent());
        activity.findViewById(R.id.library_action_menu).performClick();
        chooseMenuItem("WiFi传书");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView address = dialog.findViewById(R.id.wifi_address_tv);
        // The shown address ends with the same port that post sends to.
        assertTrue(address.getText().toString().endsWith(":12121"));

        // Gatsby's epub bytes serve as the body of both uploads.
        byte[] epub = Files.readAllBytes(new File(books().getItem(0).downloadUrl).toPath());
        assertEquals(200, post("upload?name=The%20Great%20Gatsby.epub", epub)); // already on the shelf
        // Same bytes under a new name: a second row appears, named after the file without its
        // extension, at the head.
        assertEquals(200, post("upload?name=Walden.epub", epub));
        waitFor(() -> books().getItemCount() == 2 && "Walden".equals(books().getItem(0).name));
        // The delete call takes an empty body and removes both the row and the file in the books
        // directory.
        assertEquals(200, post("delete?name=Walden.epub", new byte[0]));
        waitFor(() -> books().getItemCount() == 1);
        assertFalse(new File(ReaderPreference.get().getBooksDir(), "Walden.epub").exists());

        dialog.findViewById(R.id.wifi_close_btn).performClick();
        try {
            // With the dialog closed the server must refuse the connection; reaching the next line
            // means it still answered.
            post("", new byte[0]);
            throw new AssertionError("server still running");
        } catch (IOException expected) {
        }
    }

    @Test
    public void openWithImportsAndOpensTheBook() throws Exception {
        // Copies the bundled Gatsby epub into the cache directory for the provider to serve.
        File source = writeFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.epub"),
                readAsset("books/The-Great-Gatsby.epub"));
        // Set before the provider is registered, because openFile reads this static field.
        BookProvider.file = source;
        // Registers the provider under the authority used in the content URI below.
        Robolectric.setupContentProvider(BookProvider.class, "test.books");
        // A VIEW intent as "Open with" sends; the provider names the file Walden.epub, so the book
        // is imported under that name although its content is Gatsby.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("content://test.books/42")));
        waitFor(() -> shelfHas("Walden"));
        File imported = new File(ReaderPreference.get().getBooksDir(), "Walden.epub");
        assertTrue(imported.isFile());
        assertReaderOpened(imported);
    }

    @Test
    public void firstRunShowsBookGuideThenMenuGuide() throws Exception {
        start(new Intent());
        GuideView bookGuide = findGuide();
        assertNotNull(bookGuide);
        // Tapping the first guide dismisses it; after 600 ms of looper time a second guide is
        // expected, and findView returns the one added last.
        bookGuide.performClick();
        idle(600);
        assertNotNull(findGuide());
    }

    /** Serves one file as "Walden.epub", as a file manager hands it to "Open with". */
    public static class BookProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * setupContentProvider.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Answers every query with one row carrying only the display name, whatever the URI or
            // projection asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"Walden.epub"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the set file read-only whatever mode is requested.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/epub+zip";
        }

        /**
         * Writes are not served: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private void start(Intent intent) throws Exception {
        // StandIns.start runs before the activity is built.
        StandIns.start();
        // setup takes the activity through create, start and resume so its views exist for
        // findViewById.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        shelf = activity.findViewById(R.id.library_recycler_view);
        // Every test begins with Gatsby on the shelf; the import runs in the background, hence the
        // polling.
        waitFor(() -> shelfHas(GATSBY));
    }

    /**
     * Scans the adapter by exact name, calling books each time, so it sees the adapter's current
     * contents.
     */
    private boolean shelfHas(String name) {
        for (int i = 0; i < books().getItemCount(); i++) {
            if (name.equals(books().getItem(i).name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shelf adapter is cast directly, unlike the store lists, which wrap their book adapter in
     * a ConcatAdapter.
     */
    private BookAdapter<?> books() {
        return (BookAdapter<?>) shelf.getAdapter();
    }

    /**
     * Rows are bound only after layout runs on the looper, so this polls until the holder exists
     * and fails after 100 tries if it never does.
     */
    private View itemView(int position) {
        waitFor(() -> shelf.findViewHolderForAdapterPosition(position) != null);
        return shelf.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int position) {
        itemView(position).performClick();
        // 400 ms of looper time lets delayed work posted by the click run before the caller
        // asserts.
        idle(400);
    }

    /**
     * Long-presses row 0 only, which holds Gatsby in every test that calls it.
     */
    private void longPressAndChoose(String title) {
        itemView(0).performLongClick();
        chooseMenuItem(title);
    }

    private void chooseMenuItem(String title) {
        // Lets the popup, shown after the long press or click, attach before it is looked up.
        idle(100);
        // Searches the latest popup's content and takes the ListView drawn last.
        ListView list = findView(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PowerMenuItem && title.equals(((PowerMenuItem) item).getTitle().toString())) {
                // Passes a null view with the index as both position and id; the item listener
                // receives them.
                list.performItemClick(null, i, i);
                idle(100);
                return;
            }
        }
        // Reached when no PowerMenuItem has the exact title.
        throw new AssertionError("no menu item " + title);
    }

    private void assertReaderOpened(File book) {
        // A one-element array lets the lambda keep the intent it took, since
        // getNextStartedActivity removes it from the queue.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(GalleLioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), intent.getStringExtra(GalleLio.EXTRA_BOOK_PATH));
    }

    private GuideView findGuide() {
        return findView(activity.getWindow().getDecorView(), GuideView.class);
    }


    /**
     * Sends a POST to the transfer server and returns the status code; a refused connection
     * surfaces as the IOException the WiFi test expects.
     */
    private static int post(String path, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:12121/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        return connection.getResponseCode();
    }

    /**
     * Creates or overwrites the file with exactly the given bytes and returns it for chaining.
     */
    private static File writeFile(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Reads the whole asset into memory.
     */
    private static byte[] readAsset(String name) throws IOException {
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    private static void idle(long millis) {
        // idleFor advances the looper's clock, so messages posted with delays up to the given time
        // also run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Checks before idling, so a condition already true returns at once. Otherwise each of up to
     * 100 rounds advances 50 ms of looper time and sleeps 20 ms for background threads, giving 5 s
     * of looper time and about 2 s of real sleep before the AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("condition not met");
    }
}
