/*
 * Starts the app as a first run, checks the running application class, and checks that the
 * launcher activity shows four bottom tabs. The tabs are counted by walking the view tree for
 * instances of the bottom-navigation library's tab class, loaded by name. The window is then drawn
 * into a bitmap and saved as a PNG.
 */
package com.simple.english.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.simple.english.reader.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as README's start command runs it: the stand-ins of stubs/ running, the
 * manifest's permissions granted, the launcher activity with its bottom tabs; the screen is saved to
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsBottomTabs() throws Exception {
        StandIns.start();
        // Confirms that the application class declared for the app is the one running.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ReaderApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationBar bar = activity.findViewById(R.id.bottom_nav_layout);
        assertEquals(4, countTabs(bar));
        saveScreen(activity.getWindow().getDecorView(), new File("target/app-start.png"));
    }

    private static int countTabs(View view) throws ClassNotFoundException {
        // Looked up by name on every call, so the recursion repeats the lookup for each view it
        // visits.
        Class<?> tab = Class.forName("com.ashokvarma.bottomnavigation.BottomNavigationTab");
        // A tab counts as one and its children are not searched, so views nested inside a tab
        // never add to the count.
        if (tab.isInstance(view)) {
            return 1;
        }
        int n = 0;
        // A leaf view that is not a tab adds 0; a group adds the sum of its children's counts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += countTabs(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    static void saveScreen(View root, File file) throws Exception {
        // The bitmap takes the decor view's laid-out width and height. draw() yields real pixels
        // here only because the class runs in native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream does not create parent
        // directories.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
