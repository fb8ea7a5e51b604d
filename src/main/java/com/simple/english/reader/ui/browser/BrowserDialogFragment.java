/*
 * Shows a web page full screen inside a dialog, with a title bar and a back button. newInstance
 * packs the title and url into the arguments. initWidgets reads them back and builds an AgentWeb
 * view inside fragment_container that loads the url. onStart registers the fragment as the
 * dialog's key listener, so key presses such as Back reach the web view first.
 */
package com.simple.english.reader.ui.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallelio.ui.base.FullScreenDialogFragment;
import com.just.agentweb.AgentWeb;
import com.simple.english.reader.R;

public class BrowserDialogFragment extends FullScreenDialogFragment implements DialogInterface.OnKeyListener {
    private View titleLayout;
    private TextView titleView;
    private String title;
    private String url;

    private AgentWeb agentWeb;

    /**
     * initWidgets reads the "title" and "url" arguments, so the fragment should be created here
     * rather than through the constructor.
     */
    public static BrowserDialogFragment newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        BrowserDialogFragment fragment = new BrowserDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getContentLayout() {
        return R.layout.ui_titlebar_fragment_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setBackgroundResource(R.color.ui_color_ffffff);

        titleView = findViewById(R.id.title_textview);
        findViewById(R.id.back_button).setOnClickListener(v -> dismiss());
        title = getArguments().getString("title");
        url = getArguments().getString("url");
        titleView.setText(title);

        // The web view fills fragment_container.
        agentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent(findViewById(R.id.fragment_container), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the key, and returning false lets the dialog handle it as usual.
        return agentWeb.handleKeyEvent(keyCode,keyEvent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        // The key listener is attached in onStart because the dialog exists by then. When the
        // fragment has no dialog, nothing is registered.
        if (null == d) {
            return;
        }
        d.setOnKeyListener(this);
    }
}
