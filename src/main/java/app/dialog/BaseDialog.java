/*
 * Base for dialogs that set their layout from the subclass's getLayoutId in the constructor and
 * run initView, then onPrepare, on every show. Any exception from show or dismiss is printed and
 * swallowed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();
    protected abstract void initView();

    protected void onPrepare() {
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            initView();
            onPrepare();
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
