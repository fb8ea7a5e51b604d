/*
 * Lists four privileges, each pairing a drawable resource for its icon with a string resource for
 * its description.
 */
package com.simple.english.reader.data.domain.pro;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.simple.english.reader.R;

public enum VipPrivilege {
    WordAnalysis(R.drawable.icon_analysis_big, R.string.vip_word_analysis),
    OnlineLibrary(R.drawable.book_icon_big, R.string.vip_online_library),
    Dict(R.drawable.dict_icon_big, R.string.vip_wifi_transfer_dict),
    NoteExport(R.drawable.note_icon_big, R.string.note_export);

    @DrawableRes
    public int iconRes;

    @StringRes
    public int descRes;

    /**
     * Only the integer resource ids are stored; turning them into a drawable or text needs a
     * Context.
     */
    VipPrivilege(int iconRes, @StringRes int descRes) {
        this.iconRes = iconRes;
        this.descRes = descRes;
    }
}
