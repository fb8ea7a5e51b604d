/*
 * Provides a process-wide singleton that keeps the bound email in the default MMKV store under the
 * key "auth_email" and derives account state from it. An account counts as bound only when the
 * stored value passes the email pattern, so the empty default means nothing is bound.
 */
package com.simple.english.reader.ui.pro.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.regex.Pattern;

public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    private AccountManager() {

    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getEmail() {
        return MMKV.defaultMMKV().decodeString("auth_email", "");
    }

    public void setEmail(String email) {
        MMKV.defaultMMKV().encode("auth_email", email);
    }

    public String getDisplayName() {
        if (!isEmailBound()) {
            return "";
        }
        try {
            String result = AccountManager.getInstance().getEmail().split("@")[0];
            if (result.length() > 8) {
                return result.substring(0, 8);
            }
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    public boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // Because of the ^ and $ anchors, find() only succeeds when the whole string matches.
        return EMAIL_PATTERN.matcher(email).find();
    }

    public boolean isEmailBound() {
        String email = MMKV.defaultMMKV().decodeString("auth_email", "");
        return isValidEmail(email);
    }

}
