package com.gallelio.ui.base;

import com.brivotec.ui.fragments.BaseDialogFragment;

/**
 * A BaseDialogFragment whose content and window fill the screen.
 */
public abstract class FullScreenDialogFragment extends BaseDialogFragment {
    public FullScreenDialogFragment() {
        isMatchWindow = true;
    }
}
