package app.common;

import com.simple.english.reader.R;

/**
 * Ids shared by the kit's utilities.
 */
public final class CommonIdRes {
    public static final int toast_tv = R.id.toast_tv;
    public static final int view_single_click_tag = R.id.view_single_click_tag;

    private CommonIdRes() {
    }
}
