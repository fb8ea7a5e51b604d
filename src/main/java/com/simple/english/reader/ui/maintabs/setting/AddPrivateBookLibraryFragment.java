/*
 * Dialog that adds a private book library from a name, a URL and an auth code. On submit the URL
 * is normalized and written back into its field, and a categories presenter is built around a
 * repository for that URL. The presenter then verifies the code while a progress dialog shows. The
 * result comes back in onAuthCodeVerified. Only when it holds categories are the name and URL
 * stored in LibraryPrefs and the activity recreated. newInstance can prefill the fields through
 * arguments.
 */
package com.simple.english.reader.ui.maintabs.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DeviceUtils;
import app.util.ToastUtils;
import app.common.util.dialog.DialogUtils;

import com.brivotec.ui.fragments.BaseDialogFragment;
import com.simple.english.reader.R;
import com.simple.english.reader.url.UrlNormalizer;
import com.simple.english.reader.ui.maintabs.BookStoreTabCategoriesPresenter;
import com.simple.english.reader.ui.maintabs.BookStoreTabCategoriesView;
import com.simple.english.reader.ui.maintabs.store.repository.BooksStoreRepo;
import com.simple.english.reader.ui.maintabs.store.repository.model.CategoryList;
import com.simple.english.reader.util.KeyboardUtils;
import com.simple.english.reader.util.LibraryPrefs;

public class AddPrivateBookLibraryFragment  extends BaseDialogFragment implements BookStoreTabCategoriesView {
    private EditText authEdit;
    private EditText urlEdit;
    private EditText nameEdit;
    private BookStoreTabCategoriesPresenter addLibraryPresenter;
    private ProgressDialog progressDialog;

    private Handler handler = new Handler();

    @Override
    protected int getContentLayout() {
        return R.layout.add_book_library_layout;
    }

    private void submitLibrary() {
        // The progress dialog is created before the URL check, but an empty URL returns before it
        // is shown.
        progressDialog = new ProgressDialog(getActivity());

        String url = urlEdit.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLongToast(getActivity(), R.string.invalid_url);
            return;
        }

        String usedUrl = UrlNormalizer.normalize(url);
        // The normalized URL is written back into the field because onAuthCodeVerified reads the
        // URL from there. The stored URL is therefore the normalized one.
        urlEdit.setText(usedUrl);

        // Each submit builds a new presenter and repository for the URL as it is then.
        addLibraryPresenter = new BookStoreTabCategoriesPresenter(new BooksStoreRepo(usedUrl));

        DialogUtils.showDialog(progressDialog);
        // The presenter is attached before verification so that its callback reaches this view.
        addLibraryPresenter.attach(getContext(), this);
        String authCode = authEdit.getText().toString().trim();
        addLibraryPresenter.verifyAuthCode(authCode);
    }

    /**
     * Argument keys are "name", "url" and "code", which initWidgets reads back.
     */
    public static AddPrivateBookLibraryFragment newInstance(String name, String url, String auth) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("url", url);
        bundle.putString("code", auth);

        AddPrivateBookLibraryFragment fragment = new AddPrivateBookLibraryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void changeWindowAttrs(Window window) {
        super.changeWindowAttrs(window);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        TextView titleView = mRootView.findViewById(R.id.title_tv);
        titleView.setText(R.string.add_book_library);

        nameEdit = findViewById(R.id.name_edit);
        nameEdit.setFocusable(true);
        nameEdit.requestFocus();

        urlEdit = findViewById(R.id.url_edit);
        authEdit = findViewById(R.id.auth_edit);

        Bundle bundle = getArguments();
        // The fields are prefilled only when a non-empty code was passed. Without one, the name
        // and URL are ignored too.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("code", ""))) {
            nameEdit.setText(bundle.getString("name", ""));
            urlEdit.setText(bundle.getString("url", ""));
            authEdit.setText(bundle.getString("code", ""));
        }

        mRootView.findViewById(R.id.add_btn).setOnClickListener(v -> {
            submitLibrary();
        });

        // The keyboard is raised 300 ms later, after the dialog has had time to show, with the
        // focus already on the name field.
        handler.postDelayed(()-> KeyboardUtils.showKeyboard(nameEdit), 300);
    }

    @Override
    public void onAuthCodeVerified(String code, CategoryList categoryList) {
        // Success needs a non-null list that has categories. The name and URL are read from the
        // fields at that moment, not when submit was pressed.
        if (categoryList != null && categoryList.hasCategories()) {
            String name = nameEdit.getText().toString().trim();
            String url = urlEdit.getText().toString().trim();

            LibraryPrefs.getInstance().setBookLibraryName(name);
            LibraryPrefs.getInstance().setBookLibraryUrl(url);

            ToastUtils.showShortToast(getActivity(), "成功添加书库: " + name);
            dismiss();

            // The activity is recreated after the dialog is dismissed; the new library name and
            // URL are already stored in LibraryPrefs by then.
            getActivity().recreate();
        } else {
            ToastUtils.showShortToast(getActivity(), "添加书库失败, 请检查输入的信息是否有误!");
        }

        // The progress dialog is closed on both success and failure.
        DialogUtils.dismissDialog(progressDialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is the screen width minus 100 dp. For example, a 1080 px screen at 3x
            // density gives 1080 - 300 = 780 px.
            int width = DeviceUtils.getScreenWidth() - DeviceUtils.dp2px(100);

            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Touches outside the dialog do not close it, so typed input is not lost by a stray
            // tap.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
