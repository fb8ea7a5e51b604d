/*
 * Hosts the library tab, a grid of books with a search box and a WiFi transfer menu.
 * LibraryPresenter loads the books into BookAdapter, and typing filters the adapter's visible
 * list. EventBus subscriptions keep the grid in step with BookImporter: BookWithPath adds a book,
 * BookHolder removes one, and BookWrapper opens one, while WiFi receive and delete events are
 * handed to BookImporter on a background thread. A Handler delays reopening, reordering and the
 * second guide step, and onDestroy unregisters from EventBus and clears that Handler's callbacks.
 */
package com.simple.english.reader.ui.maintabs.library;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.PermissionCallback;
import app.permission.PermissionRequester;
import app.util.DeviceUtils;
import app.util.PermissionUtils;
import app.util.ToastUtils;
import app.ref.ItemCallback;
import app.common.util.text.SimpleTextWatcher;

import com.gallelio.AppContext;
import com.gallelio.guide.AppGuideManager;
import com.gallelio.model.EBook;
import com.gallelio.preference.ReaderPreference;
import com.brivotec.ui.widgets.recycler.GridSpacingItemDecoration;
import com.simple.english.reader.R;
import com.simple.english.reader.event.BookHolder;
import com.simple.english.reader.event.BookWithPath;
import com.simple.english.reader.event.BookWrapper;
import com.simple.english.reader.event.LibraryEmptyClickEvent;
import com.simple.english.reader.event.ShowLibraryGuideEvent;
import com.simple.english.reader.ui.maintabs.BaseBookOpenerFragment;
import com.simple.english.reader.ui.maintabs.download.BookDownloader;
import com.simple.english.reader.ui.maintabs.store.BooksView;
import com.simple.english.reader.ui.maintabs.library.menu.MenuItemAdapter;
import com.simple.english.reader.ui.pro.VipUpgradeActivity;
import com.simple.english.reader.ui.pro.util.AccountManager;
import com.simple.english.reader.filter.DataSetChecker;
import com.simple.english.reader.filter.FilterCompleteListener;
import com.simple.wifi.transfer.WifiTransferDialog;
import com.simple.wifi.transfer.WifiTransferManager;
import com.simple.wifi.transfer.event.BookDeleteEvent;
import com.simple.wifi.transfer.event.BookReceivedEvent;
import com.simple.wifi.transfer.event.PopupDismissEvent;
import com.skydoves.powermenu.CircularEffect;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LibraryFragment extends BaseBookOpenerFragment implements BooksView, DataSetChecker {

    /**
     * Read once when the class is loaded: 5 columns on a pad, 3 otherwise. The grid, the spacing
     * decoration and BookViewHolder's cover sizing all use this value.
     */
    static final int columnCount = AppContext.get().getResources().getBoolean(R.bool.isPad) ? 5 : 3;
    private ProgressBar loadingView;
    private EditText searchEdit;
    private View clearSearchView;
    private RecyclerView recyclerView;
    private BookAdapter<?> bookAdapter;
    private TextView emptyView;
    private LibraryPresenter presenter = new LibraryPresenter();
    private Handler handler = new Handler();
    private View actionMenuView;

    /**
     * Menu entries are told apart by their icon resource. The dictionary entry requires a bound
     * email and returns before any server is started.
     */
    private void handleMenuItem(PowerMenuItem item) {
        if (item.getIcon() == R.drawable.menu_dict && !AccountManager.getInstance().isEmailBound()) {
            Toast.makeText(getActivity(), R.string.custom_dict_with_vip, Toast.LENGTH_LONG).show();
            VipUpgradeActivity.start(getActivity());
            return;
        }
        int PORT = 12121;
        // The book entry serves the books directory, and any other entry serves the dictionary
        // directory. The server keeps running until the dialog's dismiss event reaches
        // onPopupMenuDialogDismiss.
        String baseDir = item.getIcon() == R.drawable.menu_book ? BookDownloader.getInstance().getBooksDirectory() : ReaderPreference.get().getDictDir();
        WifiTransferManager.startServer(AppContext.get(), PORT, baseDir);

        WifiTransferDialog dialog = new WifiTransferDialog(getActivity());
        String title = item.getIcon() == R.drawable.menu_book ? item.getTitle().toString() : item.getTitle().toString() + " (mdx格式)";
        dialog.setTitle(title);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showActionMenu(View v) {
        CustomPowerMenu.Builder menuBuilder = new CustomPowerMenu.Builder<>(getActivity(), new MenuItemAdapter());
        menuBuilder.addItem(new PowerMenuItem("WiFi传书", R.drawable.menu_book));
        menuBuilder.addItem(new PowerMenuItem("WiFi传字典", R.drawable.menu_dict));
        menuBuilder.setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT);
        menuBuilder.setCircularEffect(CircularEffect.BODY);
        menuBuilder.setMenuRadius(6.0F);
        menuBuilder.setMenuShadow(10.0F);
        menuBuilder.setDivider(this.getResources().getDrawable(R.drawable.ui_recycler_diviver));
        menuBuilder.setPadding(DeviceUtils.dp2px(10f));
        final CustomPowerMenu menu = menuBuilder.build();
        menu.setOnMenuItemClickListener((OnMenuItemClickListener<PowerMenuItem>) (position, item) -> {
            menu.dismiss();
            handleMenuItem(item);
        });
        menu.showAsDropDown(v);
    }

    /**
     * Moves the book to the head of the shelf, so the most recently opened book comes first.
     */
    private void refreshBook(EBook book) {
        bookAdapter.remove(book);
        bookAdapter.addItemToHead(book);
    }

    /**
     * Remote books, whose downloadUrl starts with "http" (which also covers https), are ignored,
     * as are books with no path.
     */
    protected void onBookItemClicked(EBook book, int position) {
        if (TextUtils.isEmpty(book.downloadUrl)
                || book.downloadUrl.startsWith("http")) {
            return;
        }

        prepareBook(book.downloadUrl);
        openBookFile(book.downloadUrl);
        // A book already first is not moved. Otherwise the move is delayed 300ms and runs after
        // the book is opened.
        if (position != 0) {
            handler.postDelayed(() -> refreshBook(book), 300L);
        }
    }

    @Override
    public void checkDataSet(String keyword) {
        // Follows the adapter's visible count, so a search with no matches shows the empty view
        // too.
        emptyView.setVisibility((bookAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(keyword)) {
            emptyView.setText(keyword + " " + getResources().getString(R.string.not_found));
        } else {
            emptyView.setText(R.string.retry_request);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.main_library_fragment_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        super.initWidgets(savedInstanceState);
        // Registered before the first load, so import events posted while books load still reach
        // the grid.
        EventBus.getDefault().register(this);
        loadingView = findViewById(R.id.progressBar);
        searchEdit = findViewById(R.id.search_edit);
        clearSearchView = findViewById(R.id.library_search_edit_clear);
        clearSearchView.setOnClickListener(v -> searchEdit.setText(""));
        presenter.attach(getActivity(), this);
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.library_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        // The adapter is given the RecyclerView so publishResults can post its refresh through the
        // view.
        bookAdapter = new BookAdapter<>(recyclerView);
        bookAdapter.registerViewType(0, R.layout.library_grid_book_item_layout, BookViewHolder.class);
        recyclerView.setAdapter(bookAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, DeviceUtils.dp2px(12), true));
        bookAdapter.setOnItemClickListener(new ItemCallback<EBook>() {
            @Override
            public void onItemSelected(EBook book, int i) {
                // The shelf's own index: a holder keeps the position it was bound at, which an
                // insert at the head makes stale.
                onBookItemClicked(book, bookAdapter.getDataSet().indexOf(book));
            }
        });
        if (!PermissionUtils.isGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionRequester.phoneAndStorage().requestPermissions(getActivity(), new PermissionCallback() {
                @Override
                public void onFinished(boolean isGranted) {
                    if (!isGranted) {
                        ToastUtils.showLongToast(getActivity(), "没有文件读写权限!");
                    }
                }
            });
        }

        // Loads the books whether or not the storage permission was granted; the request above
        // only shows a toast on refusal.
        presenter.loadBooks();
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString().trim();
                // Filter.filter works asynchronously, so the checkDataSet call just after it sees
                // the count from before this keyword is applied.
                bookAdapter.getFilter().filter(keyword, new FilterCompleteListener(LibraryFragment.this, keyword));
                clearSearchView.setVisibility((keyword.length() > 0) ? View.VISIBLE : View.GONE);
                checkDataSet(keyword);
            }
        });

        actionMenuView = findViewById(R.id.library_action_menu);
        actionMenuView.setOnClickListener(v -> showActionMenu(v));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookAdded(BookWithPath event) {
        File bookFile = new File(event.path);
        boolean exist = false;
        // Compares file names against the whole shelf, not just the filtered view, so a second
        // import of the same file name is dropped.
        for (EBook b : bookAdapter.getDataSet()) {
            if (bookFile.getName().equals(new File(b.downloadUrl).getName())) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            bookAdapter.addItemToHead(event.book);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a background thread because deleteBook touches files and the database. Its
     * BookHolder event then removes the item on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeleteBookFromWifi(BookDeleteEvent event) {
        BookImporter.deleteBook(event.file);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteLocalBook(BookHolder bookHolder) {
        bookAdapter.remove(bookHolder.book);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFetchedBooks(List<EBook> books, boolean hasMore) {
        loadingView.setVisibility(View.GONE);
        bookAdapter.addItems(books);
        // A null keyword shows the retry text rather than a not-found message.
        checkDataSet(null);
        // The empty view's click handler is installed only when the first fetch returns no books.
        if (bookAdapter.getItemCount() == 0) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new LibraryEmptyClickEvent());
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenBook(BookWrapper bookWrapper) {
        if (bookWrapper.book != null) {
            // Waits 500ms before opening. If the fragment is destroyed first, onDestroy removes
            // the pending open.
            handler.postDelayed(() -> openBook(bookWrapper.book), 500);
        }
    }

    /**
     * With no thread mode, it runs on the thread that posted the dismiss event.
     */
    @Subscribe
    public void onPopupMenuDialogDismiss(PopupDismissEvent event) {
        WifiTransferManager.stopServer(getContext());
    }

    /**
     * The WiFi receive event only adds the book. Unlike a VIEW-intent import, it does not post
     * BookWrapper, so the book is not opened.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceivedBookFromWifi(BookReceivedEvent event) {
        BookImporter.addBookToLibrary(event.file, "");
    }

    /**
     * This is the second guide step, triggered when the first book item's guide is dismissed. It
     * points at the action menu and posts LibraryGuideDismissEvent when closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLibraryGuideEvent(ShowLibraryGuideEvent showLibraryGuideEvent) {
        handler.postDelayed(() -> AppGuideManager.showGuideView(
                        getActivity(),
                        actionMenuView,
                        "书架菜单",
                        "1.WiFi传书\n2.WiFi传字典\n",
                        "library_action",
                        new GuideDismissListener(this)),
                500);
    }
}
