/*
 * Gives book-list screens one shared way to open a book. openBook resolves the file path, and
 * prepareBook logs analytics events, then sends PDFs to a viewer activity and other formats to the
 * shared GalleLio reader. For GalleLio books it restores the saved reading position through a
 * locator listener keyed by the path. initWidgets must run before prepareBook, since it fetches
 * the GalleLio instance and registers this fragment for highlight and close callbacks, and
 * onDestroy clears that shared instance. openBookFile separately marks a book as just read, both
 * in the library table and on disk.
 */
package com.simple.english.reader.ui.maintabs;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.util.ToastUtils;

import com.gallelio.AppContext;
import com.gallelio.Config;
import com.gallelio.GalleLio;
import com.gallelio.model.EBook;
import com.gallelio.model.HighLight;
import com.gallelio.model.locators.ReadLocator;
import com.gallelio.util.AppUtil;
import com.gallelio.util.OnHighlightListener;
import com.gallelio.util.locator.DefaultLocatorListener;
import com.brivotec.ui.fragments.BaseFragment;
import com.simple.english.reader.db.BookLibraryTable;
import com.simple.english.reader.ui.maintabs.download.BookDownloader;
import com.simple.english.reader.util.ProxyUtils;
import com.simple.english.reader.ui.pdf.PDFViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;

/**
 * Base class for screens that open books. PDFs open in PDFViewActivity and everything else opens
 * in GalleLio. It also reacts to highlights and to the reader closing.
 */
public abstract class BaseBookOpenerFragment extends BaseFragment implements OnHighlightListener, GalleLio.OnClosedListener {
    private static final String TAG = BaseBookOpenerFragment.class.getSimpleName();

    protected GalleLio galleLio;
    protected DefaultLocatorListener locatorListener;


    protected void openBook(EBook eBook) {
        // For locally imported books, downloadUrl is used directly as the file location. Other
        // books are looked up in the books directory by their local file name.
        String url = "local_import".equalsIgnoreCase(eBook.source) ? eBook.downloadUrl : BookDownloader.getInstance().getBookFilePath(eBook);
        prepareBook(url);
    }

    protected void prepareBook(String url) {
        MobclickAgent.onEvent(AppContext.get(), "open_book");

        // The type is decided from the path by EBook.isPdf. open_book is logged on every call,
        // followed by open_pdf or open_epub.
        if (EBook.isPdf(url)) {
            openPdfFile(url);
            MobclickAgent.onEvent(AppContext.get(), "open_pdf");
        } else {
            MobclickAgent.onEvent(AppContext.get(), "open_epub");
            Config config = buildConfig();
            // buildConfig allows both directions, but this narrows it to horizontal only before
            // the config is applied.
            config.setAllowedDirection(Config.AllowedDirection.ONLY_HORIZONTAL);
            // A new locator listener for each url ties position saves to that book. It and the
            // stored locator are set before openBook so the reader starts at the saved position.
            locatorListener = new DefaultLocatorListener(url);
            galleLio.setReadLocatorListener(locatorListener);

            ReadLocator readLocator = locatorListener.getReadLocator(url);
            galleLio.setReadLocator(readLocator);

            galleLio.setConfig(config, true).openBook(url);
        }

        // The proxy warning is shown after the open attempt, for PDFs and other books alike.
        if (ProxyUtils.isProxySet(AppContext.get())) {
            Toast.makeText(getActivity(), "开启网络代理会影响阅读功能, 请关闭~", Toast.LENGTH_LONG).show();
        }
    }

    protected void openPdfFile(String url) {
        // A missing file shows a toast instead of starting the viewer, but the caller still logs
        // open_pdf.
        if (new File(url).exists()) {
            PDFViewActivity.start(getActivity(), url);
        } else {
            ToastUtils.showShortToast(getActivity(), "File not found!");
        }
    }

    /**
     * 点一下文件..  将修改时间设为当前 ..
     */
    protected void openBookFile(String url) {
        // The library row is updated first, so it changes even when the file timestamp update
        // below fails.
        BookLibraryTable.updateLastReadTime(url);

        // On API 26 and later, java.nio sets the time and only prints an IOException, for example
        // for a missing file. Older versions check that the file exists and ignore
        // setLastModified's boolean result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Path path = Paths.get(url);
            try {
                Files.setLastModifiedTime(path, FileTime.fromMillis(System.currentTimeMillis()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File file = new File(url);
            if (file.exists()) {
                file.setLastModified(System.currentTimeMillis());
            }
        }
    }


    protected Config buildConfig() {
        // Starts from the saved reader settings when present, otherwise from defaults. The
        // direction is reset to both either way, overriding any saved value.
        Config config = AppUtil.getSavedConfig(AppContext.get());
        if (config == null) {
            config = new Config();
        }
        config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
        return config;
    }


    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        galleLio = GalleLio.get()
                .setOnHighlightListener(this)
                .setOnClosedListener(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared GalleLio set up in initWidgets when this fragment goes away.
        GalleLio.clear();
    }

    @Override
    public void onGalleLioClosed() {
        Log.v(TAG, "-> onGalleLioClosed");
    }

    @Override
    public void onHighlight(HighLight highlight, HighLight.HighLightAction type) {
        // Underline highlights change silently, and every other type shows the action's tip text
        // as a short toast.
        if (!"highlight_underline".equalsIgnoreCase(highlight.getType())) {
            Toast.makeText(getContext(),
                    type.getTips(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
