/*
 * Gives the UI kit's bottom dialog animation and share dialog style constant names.
 */
package app.resources;

import com.simple.english.reader.R;

/**
 * Styles of the UI kit.
 */
public final class StyleRes {
    public static final int UI_BottomDialog_Animation = R.style.UI_BottomDialog_Animation;
    public static final int ui_share_dialog_style = R.style.ui_share_dialog_style;

    private StyleRes() {
    }
}
