/*
 * Shows a permission request dialog with a tips message and OK and cancel buttons, using the
 * layout and default theme from the resource classes. Callers set the message and OK callback
 * before the base dialog runs initView, which binds the text and wires both buttons.
 */
package app.permission.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.resources.IdRes;
import app.core.resources.LayoutRes;
import app.resources.StyleRes;
import app.dialog.BaseDialog;

public class PermissionDialog extends BaseDialog {
    protected TextView messageView;
    protected String message;
    protected View.OnClickListener onOkClickListener;
    protected View.OnClickListener onCancelClickListener;

    public PermissionDialog(Context context) {
        this(context, StyleRes.ui_share_dialog_style);
    }

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.ui_dialog_request_permission;
    }

    /**
     * Returns this so setup calls can be chained.
     */
    public PermissionDialog setOnOkClickListener(View.OnClickListener l) {
        this.onOkClickListener = l;
        return this;
    }

    /**
     * Only stores the text. It reaches the view in initView, so setting it after the view is bound
     * leaves the shown message unchanged.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void initView() {
        this.messageView = findViewById(IdRes.tv_ui_permission_tips);
        this.messageView.setText(this.message);
        findViewById(IdRes.tv_ui_permission_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses first and then runs its callback if one is set; with none
                // set, a click only closes the dialog.
                dismiss();
                if (onOkClickListener != null) {
                    onOkClickListener.onClick(v);
                }
            }
        });
        findViewById(IdRes.tv_ui_permission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick(v);
                }
            }
        });
    }
}
