/*
 * Drives the UI kit's host activities, tab fragments, refresh fragment, report dialog, localized
 * activity and toast the way callers use them, under Robolectric. The host activities take the
 * fragment to show and the title from the Intent extras "fragment_class" and "title", and the host
 * helper builds and sets up such an activity in one step. Small nested subclasses fill in the
 * hooks the kit's base classes call, and they count or record those calls so the tests can assert
 * on them. Several steps idle the main looper so posted work is finished before views are checked.
 */
package com.brivotec.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.common.adapter.BaseRecyclerAdapter;
import app.recycler.holder.BaseViewHolder;
import app.lang.LanguageStore;
import app.util.ToastUtils;

import com.brivotec.ui.activity.LocalizeActivity;
import com.brivotec.ui.activity.NoTitleBarFragmentActivity;
import com.brivotec.ui.activity.TitleBarFragmentActivity;
import com.brivotec.ui.fragments.bottomtab.BottomTabsFragment;
import com.brivotec.ui.fragments.report.ReportDialogFragment;
import com.brivotec.ui.fragments.toptab.TopFixedTabFragment;
import com.brivotec.ui.fragments.toptab.TopSlidingTabFragment;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.android.material.tabs.TabLayout;
import com.simple.english.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The UI kit's hosts, fragments, dialogs and toasts, as callers use them.
 */
@RunWith(RobolectricTestRunner.class)
public class UiKitTest {

    /**
     * Puts the two extras the hosts read into the intent and runs the activity through setup();
     * callers pass a null title for hosts without a title bar.
     */
    private static <T extends FragmentActivity> T host(Class<T> activity, Class<?> fragment, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra("fragment_class", fragment).putExtra("title", title);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void hostActivitiesShowTheirFragment() {
        TitleBarFragmentActivity titled = host(TitleBarFragmentActivity.class, SimpleFragment.class, "Words");
        // The title extra is expected to appear in the title bar's text view.
        assertEquals("Words", ((TextView) titled.findViewById(R.id.title_textview)).getText().toString());
        assertTrue(titled.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SimpleFragment);
        // The back button finishes the host.
        titled.findViewById(R.id.back_button).performClick();
        assertTrue(titled.isFinishing());

        NoTitleBarFragmentActivity plain = host(NoTitleBarFragmentActivity.class, TopFixedTabFragment.class, null);
        TabLayout tabs = plain.findViewById(R.id.tabs_layout);
        // The fixed-tab fragment is expected to show two tabs, with the one at index 1 labelled
        // "Fragment - 1".
        assertEquals(2, tabs.getTabCount());
        assertEquals("Fragment - 1", tabs.getTabAt(1).getText().toString());
        // The title layout is expected to stay visible even in the host without a title bar when
        // it shows this fragment.
        assertEquals(View.VISIBLE, plain.findViewById(R.id.title_layout).getVisibility());

        NoTitleBarFragmentActivity sliding = host(NoTitleBarFragmentActivity.class, TopSlidingTabFragment.class, null);
        ViewPager pager = sliding.findViewById(R.id.viewpager);
        // The first child of the sliding tab layout is the strip holding one view per tab, six
        // here.
        LinearLayout strip = (LinearLayout) ((ViewGroup) sliding.findViewById(R.id.tabs_layout)).getChildAt(0);
        assertEquals(6, strip.getChildCount());
        assertEquals("Fragment Number - 4", ((TextView) strip.getChildAt(4)).getText().toString());
        // Clicking the tab view at index 3 must move the pager to page 3.
        strip.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void recreatedHostKeepsOneFragmentShowingOneTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoTitleBarFragmentActivity.class)
                .putExtra("fragment_class", BottomTabsFragment.class);
        ActivityController<NoTitleBarFragmentActivity> controller =
                Robolectric.buildActivity(NoTitleBarFragmentActivity.class, intent).setup();
        ((BottomNavigationBar) controller.get().findViewById(R.id.bottom_nav_layout)).selectTab(1);
        // Lets the tab switch finish before the activity is recreated, so the recreated state
        // includes it.
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> hosted = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, hosted.size());
        int shown = 0;
        for (Fragment tab : hosted.get(0).getChildFragmentManager().getFragments()) {
            shown += tab.isHidden() ? 0 : 1;
        }
        assertEquals(1, shown);
    }

    /**
     * Starting a host without the fragment_class extra must throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void hostWithoutFragmentClassFails() {
        Robolectric.buildActivity(NoTitleBarFragmentActivity.class).setup();
    }

    /**
     * Binds each item by setting the string as the item view's text, so the item layout's root
     * must be a TextView.
     */
    public static class TextHolder extends BaseViewHolder<String> {
        public TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void attachItem(String data, int position) {
            ((TextView) itemView).setText(data);
        }
    }

    /**
     * Counts refresh and loadMore calls; each refresh adds the two items "one" and "two" to the
     * adapter.
     */
    public static class WordsFragment extends RefreshFragment {
        final BaseRecyclerAdapter<String, TextHolder> adapter = new BaseRecyclerAdapter<>();
        int refreshes;
        int loads;

        @Override
        protected void initContentViews() {
            // View type 0 reuses the toast layout as the item view, whose root TextHolder casts to
            // TextView.
            adapter.registerViewType(0, R.layout.toast_custom_layout, TextHolder.class);
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected void refresh() {
            refreshes++;
            adapter.addItems(Arrays.asList("one", "two"));
        }

        @Override
        protected void loadMore() {
            loads++;
        }
    }

    @Test
    public void refreshFragmentRefreshesFromEmptyViewAndLoadsMore() {
        FragmentActivity activity = host(NoTitleBarFragmentActivity.class, WordsFragment.class, null);
        WordsFragment fragment = (WordsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The adapter is still empty here, and this notify is what the test expects to bring up
        // the empty-data text that is checked next.
        fragment.adapter.notifyDataSetChanged();
        TextView emptyView = findText(fragment.mRootView, activity.getString(R.string.no_data_can_be_displayed));
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        // Clicking the empty view must call refresh once, hide the empty view and start the
        // swipe-refresh spinner.
        emptyView.performClick();
        assertEquals(1, fragment.refreshes);
        assertEquals(View.GONE, emptyView.getVisibility());
        assertTrue(fragment.swipeRefreshLayout.isRefreshing());

        // Gives the list a real 320×480 size so the scroll-state change below has laid-out items.
        // Going idle must then call loadMore once and leave swipe refresh disabled.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 320, 480);
        fragment.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, fragment.loads);
        assertFalse(fragment.swipeRefreshLayout.isEnabled());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, returning null
     * when none matches; contentEquals compares against any CharSequence, including styled text.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Supplies three reasons and a listener that records "index:reason" on submit, or "cancel" on
     * cancel.
     */
    public static class ReasonsDialog extends ReportDialogFragment {
        final List<String> submitted = new ArrayList<>();

        @Override
        protected void initWidgets(Bundle savedInstanceState) {
            // The parent's setup runs first; only then are reasons added to reportAdapter and the
            // listener replaced.
            super.initWidgets(savedInstanceState);
            reportAdapter.addItems(Arrays.asList("Spam", "Rude", "Other"));
            reportListener = new OnReportListener() {
                @Override
                public void onSubmit(String selectedReason, int selectedIndex) {
                    submitted.add(selectedIndex + ":" + selectedReason);
                }

                @Override
                public void onCancel() {
                    submitted.add("cancel");
                }
            };
        }
    }

    /**
     * Shows the dialog under a tag unique to the position and idles so the dialog is built. It
     * then sizes the reason list (280 px wide; the height spec 0 is UNSPECIFIED) so view holders
     * exist, clicks the item at the given position and returns it.
     */
    private static View reason(FragmentActivity activity, ReasonsDialog dialog, int position) {
        dialog.show(activity.getSupportFragmentManager(), "report" + position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView reasons = dialog.getDialog().findViewById(R.id.report_reason_recycler_view);
        reasons.measure(View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY), 0);
        reasons.layout(0, 0, 280, 600);
        View item = reasons.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        return item;
    }

    @Test
    public void reportDialogSubmitsTheChosenOrTypedReason() {
        FragmentActivity activity = host(NoTitleBarFragmentActivity.class, SimpleFragment.class, null);
        ReasonsDialog dialog = new ReasonsDialog();
        reason(activity, dialog, 1);
        dialog.getDialog().findViewById(R.id.report_submit).performClick();
        // Picking index 1 submits that item's own text.
        assertEquals(Arrays.asList("1:Rude"), dialog.submitted);

        ReasonsDialog typed = new ReasonsDialog();
        // Picking index 2 ("Other") must reveal the edit box inside that item, and the typed text
        // is submitted in place of the label.
        TextView edit = reason(activity, typed, 2).findViewById(R.id.custom_reason_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("Too long");
        typed.getDialog().findViewById(R.id.report_submit).performClick();
        assertEquals(Arrays.asList("2:Too long"), typed.submitted);
    }

    public static class FrenchActivity extends LocalizeActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.ui_simple_fragment_layout;
        }

        @Override
        protected void initViews() {
            ToastUtils.showShortToast(this, getString(R.string.app_name));
        }
    }

    @Test
    public void localizedActivityUsesStoredLanguageAndToastShowsText() throws Exception {
        Field store = LanguageStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null); // the singleton of an earlier test holds that test's preferences
        // The language is read from app_lang.pref under the key ui_language; commit writes
        // synchronously, so the value is stored before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_lang.pref", Context.MODE_PRIVATE)
                .edit().putString("ui_language", "fr").commit();
        FrenchActivity activity = Robolectric.buildActivity(FrenchActivity.class).setup().get();
        // The stored language code must become the first locale of the activity's configuration.
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The toast uses a custom view, and its text sits in toast_tv.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals("English Reader", toast.getText().toString());
    }
}
