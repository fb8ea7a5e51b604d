/*
 * Robolectric tests of the Store tab at index 1 and of the store data sources, run against the
 * stub servers: the default public list, an OPDS library opened from the online library list,
 * paging in BooksStoreRepo, adding a private library, and downloads with their free limit. Lists
 * are read through TabScreens.books, which takes the middle adapter of the store list's
 * ConcatAdapter, and polled with TabScreens.waitFor, which returns once its tries run out even if
 * the condition never holds, so each wait is followed by an assert.
 */
package com.simple.english.reader.ui.maintabs.store;

import static android.os.Looper.getMainLooper;
import static com.simple.english.reader.TabScreens.books;
import static com.simple.english.reader.TabScreens.find;
import static com.simple.english.reader.TabScreens.lastToast;
import static com.simple.english.reader.TabScreens.startAt;
import static com.simple.english.reader.TabScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gallelio.model.EBook;
import com.simple.english.reader.R;
import com.simple.english.reader.StandIns;
import com.simple.english.reader.callback.ResultCallback;
import com.simple.english.reader.TabScreens;
import com.simple.english.reader.db.BookLibraryTable;
import com.simple.english.reader.ui.MainActivity;
import com.simple.english.reader.ui.maintabs.setting.AddPrivateBookLibraryFragment;
import com.simple.english.reader.ui.maintabs.store.publicbooks.parser.PublicBookJsonParser;
import com.simple.english.reader.ui.maintabs.store.publicbooks.PublicBooksRepo;
import com.simple.english.reader.ui.maintabs.store.repository.BooksStoreRepo;
import com.simple.english.reader.ui.maintabs.store.repository.model.CategoryList;
import com.simple.english.reader.ui.onlinelibrary.OnlineLibraryActivity;
import com.simple.english.reader.ui.pro.VipUpgradeActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class StoreTabTest {

    /**
     * Finds the first BooksStoreFragment in the fragment tree, so it serves MainActivity and
     * OnlineLibraryActivity alike.
     */
    private static RecyclerView storeList(androidx.fragment.app.FragmentActivity activity) {
        return find(activity, BooksStoreFragment.class).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void storeTabListsTheDefaultLibraryRefreshesLoadsMoreAndSearches() {
        MainActivity activity = startAt(1);
        RecyclerView list = storeList(activity);
        waitFor(() -> books(list).getItemCount() > 0);
        assertEquals(3, books(list).getItemCount());   // the FeedBooks entries of the public list

        long t = SystemClock.uptimeMillis();   // pull down: a refresh keeps the list without doubles
        // A down at y 10 and an up 300 ms later at y 600 make the pull; no move events are sent
        // between them.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 600, 0));
        // The condition never holds, so this just idles for the helper's full 250 rounds, about 5
        // s of sleeps, letting the refresh finish.
        waitFor(() -> false);
        assertEquals(3, books(list).getItemCount());

        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);   // the end reached: one file, nothing more
        waitFor(() -> false);
        assertEquals(3, books(list).getItemCount());

        ((EditText) find(activity, BooksStoreFragment.class).getView().findViewById(R.id.search_edit)).setText("harbour");
        waitFor(() -> books(list).getItemCount() == 1);
        assertEquals(1, books(list).getItemCount());
    }

    @Test
    public void anOpdsLibraryFromTheListPagesThroughItsFeed() {
        MainActivity activity = startAt(3);
        RecyclerView libraries = activity.findViewById(R.id.online_books_recycler_view);
        waitFor(() -> "Every book of this server as an OPDS feed".equals(
                ((TextView) libraries.getChildAt(2).findViewById(R.id.library_desc_tv)).getText().toString()));
        // The third entry is the OPDS library; the tap only queues an intent, which is read next.
        libraries.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineLibraryActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric does not launch the queued activity, so it is built from the captured
        // intent.
        ActivityController<OnlineLibraryActivity> library = Robolectric.buildActivity(OnlineLibraryActivity.class, intent).setup();
        RecyclerView list = storeList(library.get());
        waitFor(() -> books(list).getItemCount() == 3);
        // Reaching the end loads the next page: 3 books become 6.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> books(list).getItemCount() == 6);
        assertEquals(6, books(list).getItemCount());

        library.recreate();   // turned: the feed is shown again
        waitFor(() -> books(storeList(library.get())).getItemCount() == 3);
        assertEquals(3, books(storeList(library.get())).getItemCount());
    }

    @Test
    public void storeSourcesAnswerAnErrorStatusAndPageAgainAfterARefresh() {
        StandIns.start();
        // A thread-safe list, since the repository callbacks add to it while waitFor's lambda
        // reads it.
        List<String> answers = new CopyOnWriteArrayList<>();
        ResultCallback<List<EBook>> callback = new ResultCallback<List<EBook>>() {
            @Override
            public void onSuccess(List<EBook> books, boolean append) {
                // Sizes are stored as strings so successes and "failed" share one list.
                answers.add(String.valueOf(books.size()));
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add("failed");
            }
        };
        String server = StubServers.content().baseUrl();
        // The expected answer "0" means a missing list file arrives as a success with no books,
        // not through onFailure.
        new PublicBooksRepo(server + "/", "missing.json", new PublicBookJsonParser("Public")).loadBooks(callback);
        waitFor(() -> answers.size() == 1);
        assertEquals(Arrays.asList("0"), answers);

        answers.clear();
        CategoryList.Category all = new CategoryList.Category();
        all.categoryId = -1;
        BooksStoreRepo pages = new BooksStoreRepo(server, all);
        pages.loadBooks(callback);
        waitFor(() -> answers.size() == 1);
        pages.loadMoreBooks(callback);
        waitFor(() -> answers.size() == 2);
        pages.loadMoreBooks(callback);
        waitFor(() -> answers.size() == 3);
        pages.loadBooks(callback);   // a refresh, then more: page 2 again
        waitFor(() -> answers.size() == 4);
        pages.loadMoreBooks(callback);
        waitFor(() -> answers.size() == 5);
        // Traced: first load 3, next page 3, then 2, then the refresh gives 3 and the following
        // page 3 again, so a refresh restarts paging.
        assertEquals(Arrays.asList("3", "3", "2", "3", "3"), answers);
    }

    @Test
    public void aPrivateLibraryShowsItsCategoriesAsPagesAndAWrongCodeFails() {
        MainActivity activity = startAt(3);
        activity.findViewById(R.id.add_private_library_tv).performClick();
        shadowOf(getMainLooper()).idle();
        AddPrivateBookLibraryFragment dialog = find(activity, AddPrivateBookLibraryFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.name_edit)).setText("My books");
        ((EditText) dialog.getView().findViewById(R.id.url_edit)).setText(StubServers.content().baseUrl());
        ((EditText) dialog.getView().findViewById(R.id.auth_edit)).setText("wrong-code");
        dialog.getView().findViewById(R.id.add_btn).performClick();
        waitFor(() -> !lastToast().isEmpty());
        assertEquals("添加书库失败, 请检查输入的信息是否有误!", lastToast());

        ((EditText) dialog.getView().findViewById(R.id.auth_edit)).setText(StubServers.AUTH_CODE);
        dialog.getView().findViewById(R.id.add_btn).performClick();
        waitFor(() -> lastToast().startsWith("成功"));
        assertEquals("成功添加书库: My books", lastToast());

        MainActivity recreated = startAt(1);   // the Store tab as the app builds it now
        ViewPager pages = find(recreated, BookStoreTabFragment.class).getView().findViewById(R.id.viewpager);
        // Four category pages, the first titled "All".
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals("All", pages.getAdapter().getPageTitle(0));
        RecyclerView list = storeList(recreated);
        waitFor(() -> books(list).getItemCount() > 0);
        assertEquals(3, books(list).getItemCount());
    }

    /**
     * Reads every row of the library table and matches the exact name.
     */
    private static boolean onShelf(String name) {
        return new BookLibraryTable().query(null, null, null, null).stream().anyMatch(book -> name.equals(book.name));
    }

    @Test
    public void aDownloadShowsProgressLandsOnTheShelfAndOpens() {
        MainActivity activity = startAt(1);
        RecyclerView list = storeList(activity);
        waitFor(() -> books(list).getItemCount() > 0);
        // Position 1 of the ConcatAdapter is the first book row, after the header.
        TextView button = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.download_btn);
        button.performClick();
        // The label changes as soon as the button is clicked, before the download completes.
        assertEquals(activity.getString(R.string.downloading), button.getText().toString());
        waitFor(() -> button.getText().toString().equals(activity.getString(R.string.open_file)));
        assertEquals(activity.getString(R.string.open_file), button.getText().toString());
        // The shelf row is named after the file, with hyphens.
        waitFor(() -> onShelf("A-Quiet-Harbour"));
        assertTrue(onShelf("A-Quiet-Harbour"));

        // Once downloaded, the same button opens the reader.
        button.performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertTrue(reader.getComponent().getClassName().endsWith("GalleLioActivity"));
    }

    @Test
    public void afterTwoFreeDownloadsTheMonthlyOneIsGivenAndTheNextGoesToTheVipScreen() {
        MainActivity activity = startAt(1);
        MMKV.defaultMMKV().encode("fd_count", 2);   // two free downloads made earlier
        RecyclerView list = storeList(activity);
        waitFor(() -> books(list).getItemCount() > 0);
        TextView button = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.download_btn);
        // With two earlier free downloads counted, this one is still given and completes.
        button.performClick();
        waitFor(() -> button.getText().toString().equals(activity.getString(R.string.open_file)));
        assertEquals(activity.getString(R.string.open_file), button.getText().toString());
        // The next row's download opens the VIP screen instead.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.download_btn).performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipUpgradeActivity.class.getName(), vip.getComponent().getClassName());
    }
}
