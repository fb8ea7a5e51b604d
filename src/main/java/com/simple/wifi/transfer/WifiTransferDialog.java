/*
 * Builds a dialog without a title bar that shows the transfer server's URL, made from the device
 * address that NetworkUtils reports and PORT. Its close button dismisses the dialog and then
 * announces the dismissal on the default EventBus.
 */
package com.simple.wifi.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import app.util.NetworkUtils;

import com.simple.english.reader.R;
import com.simple.wifi.transfer.event.PopupDismissEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the address of the transfer server; its close button posts PopupDismissEvent.
 */
public class WifiTransferDialog extends Dialog {
    /**
     * Only displayed here; it has to match the port the transfer server is actually started on, or
     * the shown URL leads nowhere.
     */
    public static final int PORT = 12121;

    private final TextView titleView;

    public WifiTransferDialog(Activity activity) {
        super(activity);
        // Android requires window features to be requested before setContentView; the reverse
        // order throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wifi_transfer_dialog_layout);
        titleView = findViewById(R.id.wifi_title_tv);
        TextView addressView = findViewById(R.id.wifi_address_tv);
        addressView.setText("http://" + NetworkUtils.getIpAddress(activity) + ":" + PORT);
        findViewById(R.id.wifi_close_btn).setOnClickListener(v -> {
            dismiss();
            EventBus.getDefault().post(new PopupDismissEvent());
        });
    }

    /**
     * The window's own title bar is removed, so titles are routed to the title view inside the
     * layout instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
