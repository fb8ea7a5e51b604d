/*
 * Keeps a singleton counter of word-analysis uses in the default MMKV store. useWordDialysis adds
 * one per call, and canIUseWordDialysis allows further use while the count stays below the limit.
 */
package com.gallelio.ui.dialysis;

import android.util.Log;

import com.tencent.mmkv.MMKV;

public class DialysisConfig {

    private static final DialysisConfig INSTANCE = new DialysisConfig();

    public static DialysisConfig get() {
        return INSTANCE;
    }

    private static final String USED_WORD_DIALYSIS_TIMES = "used_word_dialysis_times";
    private static final int WORD_DIALYSIS_MAX_TIMES = 3;

    private DialysisConfig() {

    }

    public boolean canIUseWordDialysis() {
        int used = MMKV.defaultMMKV().decodeInt(USED_WORD_DIALYSIS_TIMES, 0);
        Log.e("","### canIUseWordDialysis " + used);
        // For example, after three calls to useWordDialysis, used is 3, 3 < 3 is false, and
        // further use is refused.
        return used < WORD_DIALYSIS_MAX_TIMES;
    }

    public void useWordDialysis() {
        int used = MMKV.defaultMMKV().decodeInt(USED_WORD_DIALYSIS_TIMES, 0);
        MMKV.defaultMMKV().encode(USED_WORD_DIALYSIS_TIMES, used + 1);
    }
}
