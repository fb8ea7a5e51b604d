// Stand-in for ShowCaseView (smartdevelop.ir.eram.showcaseviewlib, not served): a dimmed layer
// over the activity with a title and text next to the target view; a tap closes it and calls
// the listener's onDismiss with the target.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {
    private final View mTarget;
    private final GuideListener mListener;

    private GuideView(Activity activity, View target, String title, String content, GuideListener listener) {
        super(activity);
        mTarget = target;
        mListener = listener;
        // The dim layer here covers the target along with everything else, whereas the library
        // cuts the target's area out of the dimmed layer so the highlighted view stays visible.
        setBackgroundColor(0xB0000000);
        setClickable(true);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        TextView contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setTextColor(Color.DKGRAY);
        box.addView(titleView);
        box.addView(contentView);

        // The text goes just below the target, or at the top when the target is not on screen.
        Rect rect = new Rect();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (target != null && target.getGlobalVisibleRect(rect)) {
            params.topMargin = rect.bottom;
        }
        addView(box, params);
        setOnClickListener(v -> dismiss());
    }

    public void show() {
        Activity activity = (Activity) getContext();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mListener != null) {
            mListener.onDismiss(mTarget);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private View mTarget;
        private String mTitle;
        private String mContent;
        private GuideListener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContentText(String content) {
            mContent = content;
            return this;
        }

        public Builder setTargetView(View target) {
            mTarget = target;
            return this;
        }

        /** Only DismissType.outside exists here: any tap closes the guide. */
        public Builder setDismissType(DismissType type) {
            // The type is dropped here, while the library's builder stores it and uses it to
            // decide which taps close the guide.
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            mListener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(mActivity, mTarget, mTitle, mContent, mListener);
        }
    }
}
