/*
 * Robolectric tests of the tab at index 3, reached through TabScreens.startAt(3): the dictionary
 * picker, the online library list, pinning a library as the Store tab, the profile menu with and
 * without a bound email, the feedback, guide and invite buttons, and the first-visit guides. Most
 * steps open a PowerMenu popup with popupMenuList and tap it with clickRow. The local title and
 * rowOf helpers use row numbers that leave out header rows, matching the positions clickRow takes.
 * TabScreens.waitFor gives up silently after its tries, so the assert after each wait does the
 * checking.
 */
package com.simple.english.reader.ui.maintabs.setting;

import static android.os.Looper.getMainLooper;
import static com.simple.english.reader.TabScreens.clickRow;
import static com.simple.english.reader.TabScreens.find;
import static com.simple.english.reader.TabScreens.findView;
import static com.simple.english.reader.TabScreens.popupMenuList;
import static com.simple.english.reader.TabScreens.selectTab;
import static com.simple.english.reader.TabScreens.startAt;
import static com.simple.english.reader.TabScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.gallelio.preference.ReaderPreference;
import com.simple.english.reader.R;
import com.simple.english.reader.StandIns;
import com.simple.english.reader.ui.MainActivity;
import com.simple.english.reader.ui.browser.BrowserDialogFragment;
import com.simple.english.reader.ui.maintabs.store.BooksStoreFragment;
import com.simple.english.reader.ui.pro.VipUpgradeActivity;
import com.simple.english.reader.ui.pro.binding.BindingVIPAccountFragment;
import com.simple.english.reader.ui.pro.util.AccountManager;
import com.skydoves.powermenu.PowerMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /**
     * position counts data rows only; adding the header count gives the ListView index, the same
     * offset clickRow adds.
     */
    private static String title(ListView list, int position) {
        return ((PowerMenuItem) list.getItemAtPosition(position + list.getHeaderViewsCount())).getTitle().toString();
    }

    /**
     * Loops over the data rows only, the count minus headers and footers, and returns -1 when no
     * row has the title.
     */
    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            if (title(list, i).equals(title)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void dictionaryPickerListsMdxFilesSelectsUpToTwoAndDeletesOne() throws Exception {
        MainActivity activity = startAt(3);
        File dir = new File(ReaderPreference.get().getDictDir());
        // The three .mdx names all get the WEBS.mdx asset's bytes and the .css gets the style
        // sheet; REPLACE_EXISTING covers a WEBS.mdx already in the directory.
        for (String name : new String[]{"WEBS.mdx", "Oxford.mdx", "Collins.mdx", "WEBS.css"}) {
            try (InputStream in = activity.getAssets().open(name.endsWith("css") ? "dict/WEBS.css" : "dict/WEBS.mdx")) {
                Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        activity.findViewById(R.id.change_dict_btn).performClick();
        ListView list = popupMenuList();
        // Four files give three rows: the .css is not listed and WEBS.mdx appears under the
        // built-in dictionary name, so the rows are the built-in one, Oxford and Collins.
        assertEquals(3, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        clickRow(list, rowOf(list, "Oxford.mdx"));   // the built-in one and Oxford
        assertTrue(ReaderPreference.get().getSelectedDictFileNames().contains("Oxford.mdx"));
        clickRow(list, rowOf(list, "Collins.mdx"));   // a third is refused
        assertEquals("最多同时选择两部字典~", ShadowToast.getTextOfLatestToast());
        assertFalse(ReaderPreference.get().getSelectedDictFileNames().contains("Collins.mdx"));

        // The ListView's adapter counts header rows, so the header offset is added to get a fresh
        // row view for Oxford.
        View row = list.getAdapter().getView(rowOf(list, "Oxford.mdx") + list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.delete_iv).performClick();   // a selected one: it leaves the selection
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button before the file and selection are checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(dir, "Oxford.mdx").exists());
        assertFalse(ReaderPreference.get().getSelectedDictFileNames().contains("Oxford.mdx"));
        // With Oxford gone only the built-in one is selected, so Collins is accepted as the
        // second.
        clickRow(list, rowOf(list, "Collins.mdx"));
        assertTrue(ReaderPreference.get().getSelectedDictFileNames().contains("Collins.mdx"));
        clickRow(list, rowOf(list, "Collins.mdx"));   // tapped again: the label shows the one that stays
        assertEquals(activity.getString(R.string.internal_dict_name),
                ((TextView) activity.findViewById(R.id.current_dict_name_tv)).getText().toString());
        // The built-in row is looked up by its string resource; its delete icon is hidden.
        View builtIn = list.getAdapter().getView(rowOf(list, activity.getString(R.string.internal_dict_name)) + list.getHeaderViewsCount(), null, list);
        assertEquals(View.INVISIBLE, builtIn.findViewById(R.id.delete_iv).getVisibility());
    }

    @Test
    public void onlineLibraryListShowsTheBundledListThenTheServers() {
        MainActivity activity = startAt(3);
        RecyclerView libraries = activity.findViewById(R.id.online_books_recycler_view);
        // getChildAt(2) is the third laid-out row; the wait ends once its description has loaded,
        // after which five entries are expected.
        waitFor(() -> ((TextView) libraries.getChildAt(2).findViewById(R.id.library_desc_tv)).getText().toString().startsWith("Every"));
        assertEquals(5, libraries.getAdapter().getItemCount());
    }

    @Test
    public void aWebLibraryOpensInTheBrowserAndALongPressPinsALibraryAsTheStoreTab() {
        StandIns.start();
        // Builds the controller here instead of using startAt, so app.get() can return the
        // activity after it is recreated.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        selectTab(activity, 3);
        RecyclerView libraries = activity.findViewById(R.id.online_books_recycler_view);
        waitFor(() -> libraries.getAdapter().getItemCount() == 5);
        // Scrolls and idles so row 4 is laid out before findViewByPosition asks for it.
        libraries.scrollToPosition(4);
        shadowOf(getMainLooper()).idle();
        // The fifth entry opens in a BrowserDialogFragment.
        libraries.getLayoutManager().findViewByPosition(4).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(find(activity, BrowserDialogFragment.class));

        libraries.scrollToPosition(1);
        shadowOf(getMainLooper()).idle();
        libraries.getLayoutManager().findViewByPosition(1).performLongClick();   // Gutenberg Classics: pin it
        ListView menu = popupMenuList();
        clickRow(menu, 0);   // the main screen is recreated on the Store tab
        // After recreation the controller hands back the new activity instance.
        MainActivity restarted = app.get();
        assertNotSame(activity, restarted);
        // The bottom bar of the new activity has the Store tab, at index 1, selected.
        assertEquals(1, ((BottomNavigationBar) restarted.findViewById(R.id.bottom_nav_layout)).getCurrentSelectedPosition());
        waitFor(() -> find(restarted, BooksStoreFragment.class) != null);
        RecyclerView list = find(restarted, BooksStoreFragment.class).getView().findViewById(R.id.recycler_view);
        // The store list's ConcatAdapter also counts its header and footer rows, so more than 2
        // means at least one book row; child 1 is the first book after the header.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        assertEquals("Letters From the Hill", ((TextView) list.getChildAt(1).findViewById(R.id.title1)).getText().toString());
    }

    @Test
    public void profileOpensTheVipMenuOrWhenBoundTheUnbindMenu() {
        MainActivity activity = startAt(3);
        activity.findViewById(R.id.user_name_tv).performClick();
        ListView menu = popupMenuList();
        // Row 0 of the profile menu opens the VIP screen; row 1 opens the binding fragment.
        clickRow(menu, 0);
        assertEquals(VipUpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.user_name_tv).performClick();
        clickRow(popupMenuList(), 1);
        assertNotNull(find(activity, BindingVIPAccountFragment.class));

        // With an email bound, a fresh activity's profile click shows the unbind menu instead.
        AccountManager.getInstance().setEmail("reader@books.test");
        activity = startAt(3);
        activity.findViewById(R.id.user_name_tv).performClick();
        ListView unbindMenu = popupMenuList();   // ok/cancel sit in the menu's footer
        // The last index of the header-inclusive adapter is the footer row that holds the buttons.
        unbindMenu.getAdapter().getView(unbindMenu.getCount() - 1, null, unbindMenu).findViewById(R.id.unbind_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(AccountManager.getInstance().isEmailBound());
        // After unbinding, the name label falls back to the upgrade text.
        assertEquals(activity.getString(R.string.upgrade_vip), ((TextView) activity.findViewById(R.id.user_name_tv)).getText().toString());
    }

    @Test
    public void feedbackMailsTheGuideOpensInTheBrowserAndInviteSharesAndCopies() {
        MainActivity activity = startAt(3);
        activity.findViewById(R.id.feedback_btn).performClick();
        // The feedback button starts a chooser that wraps the mail intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        activity.findViewById(R.id.user_guide_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("https://books.example/faq?utm_source=android_faq",
                find(activity, BrowserDialogFragment.class).getArguments().getString("url"));

        activity.findViewById(R.id.invite_to_install_btn).performClick();
        // The invite button shares and copies the same text; both copies are compared with the
        // resource.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.invite_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.getString(R.string.invite_app_text), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Takes the GuideView drawn last and reads the text view that is the first child of its first
     * child.
     */
    private static String guideTitle(MainActivity activity) {
        GuideView guide = findView(activity.getWindow().getDecorView(), GuideView.class);
        return ((TextView) ((ViewGroup) guide.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void firstVisitGuidesTheProfileThenTheOnlineLibraries() {
        MainActivity activity = startAt(3);
        // 400 ms of looper time lets the first guide, posted with a delay, appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("绑定VIP账户", guideTitle(activity));
        // The click shows the second guide with no idling before the next assert.
        findView(activity.getWindow().getDecorView(), GuideView.class).performClick();
        assertEquals("在线书库", guideTitle(activity));
    }
}
