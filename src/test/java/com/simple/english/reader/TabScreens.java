package com.simple.english.reader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.simple.english.reader.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Drives the main screen as a user does in the Store and Settings tests.
 */
public final class TabScreens {
    private TabScreens() {
    }

    /** Starts the stand-ins and the app, then selects a bottom tab. */
    public static MainActivity startAt(int tab) {
        StandIns.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectTab(activity, tab);
        return activity;
    }

    public static void selectTab(FragmentActivity activity, int tab) {
        ((BottomNavigationBar) activity.findViewById(R.id.bottom_nav_layout)).selectTab(tab);
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background HTTP posts to it), at most 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The first added fragment of the type, searched through the activity's fragment tree. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The book adapter inside a store list (the list wraps it between its header and footer rows). */
    public static RecyclerView.Adapter<?> books(RecyclerView list) {
        return ((ConcatAdapter) list.getAdapter()).getAdapters().get(1);
    }

    /** Text of the latest toast, plain or on the kit's toast view. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        return toast.getView() != null ? ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** The list of the popup menu shown last (PowerMenu shows its background first, then the menu). */
    public static ListView popupMenuList() {
        shadowOf(getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(com.skydoves.powermenu.R.id.power_menu_listView);
    }

    public static void clickRow(ListView list, int position) {
        int index = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(getMainLooper()).idle();
    }

    /** The view of the type drawn last (latest added) under view. */
    public static <T> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
