/*
 * Hosts one web page inside a fragment. newInstance stores the URL in the arguments bundle,
 * initWidgets reads it back and loads it through AgentWeb into the layout's container, and onKey
 * passes dialog key events on to that AgentWeb instance.
 */
package com.gallelio.ui.translator.web;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.gallelio.R;
import com.just.agentweb.AgentWeb;
import com.brivotec.ui.fragments.BaseFragment;

public class BrowserFragment extends BaseFragment implements DialogInterface.OnKeyListener {
    private String mUrl;
    private AgentWeb mAgentWeb;

    /**
     * The "url" key must match the one read in initWidgets; keeping the URL in the arguments lets
     * it survive fragment re-creation.
     */
    public static BrowserFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getContentLayout() {
        return R.layout.ui_fragment_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        mUrl = getArguments().getString("url");

        mAgentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent(findViewById(R.id.fragment_container), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(mUrl);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The result tells the dialog whether AgentWeb consumed the key.
        return mAgentWeb.handleKeyEvent(keyCode, event);
    }
}
