/*
 * Shows a centered dialog where the user enters an email to bind to a VIP account. The add button
 * is enabled only while the trimmed text passes AccountManager's email check. Pressing it shows a
 * progress dialog and passes the email to BindingVIPPresenter, which reports back through the
 * BindingVIPView callbacks. A failure reveals a tips text, and a success shows a toast and closes
 * the dialog. The presenter is attached in initWidgets and detached in onDestroyView.
 */
package com.simple.english.reader.ui.pro.binding;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DeviceUtils;
import app.common.util.dialog.DialogUtils;
import app.common.util.text.SimpleTextWatcher;

import com.brivotec.ui.fragments.BaseDialogFragment;
import com.simple.english.reader.R;
import com.simple.english.reader.ui.pro.util.AccountManager;
import com.simple.english.reader.util.KeyboardUtils;

public class BindingVIPAccountFragment extends BaseDialogFragment implements BindingVIPView {
    private EditText emailEdit;
    private ProgressDialog progressDialog;
    private TextView tipsTv;
    private Handler handler = new Handler();
    private BindingVIPPresenter presenter = new BindingVIPPresenter();

    @Override
    protected void changeWindowAttrs(Window window) {
        super.changeWindowAttrs(window);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.binding_vip_dialog_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        final View addBtn = mRootView.findViewById(R.id.add_btn);
        emailEdit = findViewById(R.id.email_edit);
        emailEdit.setFocusable(true);
        emailEdit.requestFocus();
        emailEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                addBtn.setEnabled(AccountManager.getInstance().isValidEmail(s.toString().trim()));
            }
        });

        tipsTv = findViewById(R.id.tips_tv);
        addBtn.setOnClickListener(v -> bindEmail());
        // Opens the soft keyboard 300 ms after setup instead of at once.
        handler.postDelayed(() -> KeyboardUtils.showKeyboard(emailEdit), 300);
        presenter.attach(getActivity(), this);
    }

    @Override
    public void onBindVIPFailed(int code, String message) {
        // The code and message are not shown; the only feedback is the tips text.
        DialogUtils.dismissDialog((DialogInterface) progressDialog);
        tipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindVIPSuccess(String email) {
        DialogUtils.dismissDialog((DialogInterface) progressDialog);
        // Hides the tips text again in case an earlier attempt failed.
        tipsTv.setVisibility(View.INVISIBLE);
        Toast.makeText(getActivity(), R.string.upgrade_vip_success, Toast.LENGTH_LONG).show();
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches here so that a response arriving after the view is gone is not routed to this
        // fragment.
        presenter.detach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Leaves 100 dp of the screen width around the dialog. For example, a 1080 px screen
            // at density 3 gives 1080 - 300 = 780 px.
            int width = DeviceUtils.getScreenWidth() - DeviceUtils.dp2px(100);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the button flow or the back key can close the dialog.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    private void bindEmail() {
        // Each click creates a new progress dialog, and the field always holds the most recent
        // one, which is the one the callbacks dismiss.
        progressDialog = new ProgressDialog(getActivity());
        String email = emailEdit.getText().toString().trim();
        presenter.bindVip(email);
        // The request is enqueued asynchronously, so showing the dialog after starting it still
        // comes before the callback.
        DialogUtils.showDialog(progressDialog);
    }
}
