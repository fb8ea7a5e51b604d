/*
 * Limits downloads for users without a bound email by combining an in-memory counter with two
 * persisted MMKV values: "fd_count", which counts free downloads up to 2, and a boolean flag per
 * calendar month keyed by its "yyyy-MM" string. canDownload only reads this state, and the two
 * record methods write it, so callers must record each completed download for the limit to take
 * effect.
 */
package com.simple.english.reader.ui.maintabs.store.quota;

import android.util.Log;

import com.simple.english.reader.ui.pro.util.AccountManager;
import com.tencent.mmkv.MMKV;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadQuota {

    /**
     * Raised only by recordSessionDownload and never persisted, so it starts again at zero with
     * each new process.
     */
    private int sessionDownloads = 0;
    private static final DateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    private static final DownloadQuota instance = new DownloadQuota();

    private DownloadQuota() {
    }

    public static DownloadQuota getInstance() {
        return instance;
    }

    public boolean canDownload() {
        if (AccountManager.getInstance().isEmailBound()) {
            return true;
        }

        // After the first two free downloads only one download per month is allowed.
        if (this.sessionDownloads >= 2 || MMKV.defaultMMKV().decodeInt("fd_count", 0) >= 2) {
            // The key holds only the year and month, so the flag that recordDownload sets stops
            // further downloads until the month string changes.
            String month = monthFormat.format(new Date());
            boolean isDownloadedThisMonth = MMKV.defaultMMKV().decodeBool(month, false);
            Log.e("", "### 当月是否已经下载过杂志 " + month + ", isDownloadedThisMonth : " + isDownloadedThisMonth);
            return !isDownloadedThisMonth;
        }
        return true;
    }

    public void recordDownload() {
        if (!AccountManager.getInstance().isEmailBound()) {
            int count = MMKV.defaultMMKV().decodeInt("fd_count", 0);
            // Once both free downloads are used, each later download sets the current month's flag
            // instead of raising the count; counts 0 and 1 become 1 and 2.
            if (count >= 2) {
                String month = monthFormat.format(new Date());
                Log.e("", "### 本月下载书籍:  " + month);
                MMKV.defaultMMKV().encode(month, true);
            } else {
                MMKV.defaultMMKV().encode("fd_count", count + 1);
            }
        }
    }

    public void recordSessionDownload() {
        this.sessionDownloads = this.sessionDownloads + 1;
    }
}
