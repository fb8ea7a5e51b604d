/*
 * Displays a PDF file whose path comes in the intent and lets the user look up a word by
 * long-pressing it. onCreate wires the title bar and page seek bar and restores the last page
 * saved in MMKV under the file name. It opens the file once write-storage permission is held or
 * granted. Tapping toggles the controls, which hide again three seconds after appearing. A long
 * press maps the touch to page coordinates, asks Pdfium for the word there and shows it in a
 * dictionary popup, and each page change is saved back to MMKV and reflected in the indicator and
 * seek bar.
 */
package com.simple.english.reader.ui.pdf;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.DeviceUtils;
import app.util.ToastUtils;
import app.core.util.statusbar.StatusBarUtils;

import com.gallelio.Constants;
import com.gallelio.ui.translator.TranslatePopupWindow;
import com.gallelio.ui.web.MDictWebHeightCalculator;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLongPressListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.util.SizeF;
import com.simple.english.reader.R;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.List;

public class PDFViewActivity extends AppCompatActivity implements OnLoadCompleteListener,
		OnPageChangeListener, OnPageErrorListener {

	private static final String TAG = PDFViewActivity.class.getSimpleName();

	private PDFView pdfView;
	private File pdfFile;
	/**
	 * Zero-based page, restored in onCreate and updated by onPageChanged; it is the default page
	 * on load and the page searched for long-pressed words.
	 */
	private int currentPage = 0;
	private TextView pageIndicator;
	private SeekBar pageSeekBar;
	private View titleLayout;

	/**
	 * Main-thread handler that holds the delayed auto-hide of the controls; its callbacks are
	 * cleared on a tap-hide and in onDestroy.
	 */
	private Handler handler = new Handler();

	private void selectTextAt(float x, float y) {
		float xHidden = pdfView.getCurrentHiddenXOffset();
		// Turns view coordinates into unzoomed page coordinates by removing the offsets and
		// dividing by the zoom; for example, y 500 with getCurrentYOffset returning -1000 and zoom
		// 2 gives (500 + 1000) / 2 = 750.
		PointF touch = new PointF((x - xHidden) / pdfView.getZoom(), (y - pdfView.getCurrentYOffset()) / pdfView.getZoom());
		// Uses currentPage, so the lookup searches the page the viewer last reported as current.
		SizeF pageSize = pdfView.getPdfFile().getPageSize(currentPage);
		Log.e("", "### page size : " + pageSize.toString() + ", touch x : "
				+ touch.x + ", touch y = " + touch.y + ", xHidden : " + xHidden + ", pdfView.getCurrentYOffset() = " + pdfView.getCurrentYOffset());
		String text = pdfView.getPdfiumCore().getWordAt(
				pdfView.getPdfDocument(), currentPage,  pageSize.getWidth(), pageSize.getHeight(), touch.x, touch.y);
		Log.e("", "### select text : " + text);
		// Null or whitespace-only results are only logged; otherwise the trimmed word is shown at
		// the raw touch point.
		if (text == null || text.trim().length() <= 0) {
			Log.e("", "### 无效文字");
		} else {
			showTextPopup(text.trim(), x, y);
		}
	}

	public static void start(Context context, String pdfFilePath) {
		Intent intent = new Intent(context, PDFViewActivity.class);
		intent.putExtra("pdf_file_path", pdfFilePath);
		context.startActivity(intent);
	}

	private void loadPdf(File file) {
		PDFView.Configurator configurator = pdfView.fromFile(file);
		// Opens at the restored page, and this activity's loadComplete runs when loading ends.
		configurator.defaultPage(currentPage);
		configurator.onLoad(this);
		configurator.a(true);
		configurator.e(true);
		configurator.onTap(new OnTapListener() {
			@Override
			public boolean onTap(MotionEvent event) {
				toggleControls();
				// Returning false leaves the tap unconsumed by this listener after the controls
				// are toggled.
				return false;
			}
        });
        configurator.onLongPress(new OnLongPressListener() {
            @Override
            public void onLongPress(MotionEvent e) {
				selectTextAt(e.getX(), e.getY());
            }
        });
		configurator.b(true);
		configurator.onPageChange(this);
		configurator.d(true);
		configurator.c(true);
		configurator.c(10);
		configurator.b(2);
		configurator.onPageError(this);
		configurator.load();
	}

	private void showTextPopup(String text, float x, float y) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.text_selection, null);
        // A size of 0 in both directions is an unspecified MeasureSpec, so the inflated view gets
        // its natural size before the height calculations.
        dialogView.measure(0, 0);

        // The highlight actions in the shared selection layout are hidden here; only its
        // dictionary part is used.
        dialogView.findViewById(R.id.underlineHighlight).setVisibility(View.GONE);
        dialogView.findViewById(R.id.highlight_btn).setVisibility(View.GONE);
        ViewGroup rootView = pdfView;
        int windowHeight = rootView.getMeasuredHeight();
        TranslatePopupWindow popupWindow;
        // When the PDF view is laid out taller than 100 pixels, the popup height is derived from
        // it for the dictionary layout and its WebView; otherwise the popup wraps its content.
        if (windowHeight > 100) {
            View webMdictLayout = dialogView.findViewById(R.id.web_mdict_layout);
            windowHeight = MDictWebHeightCalculator.calcDialogHeight(webMdictLayout, windowHeight);
			Log.e("", "### windowHeight $windowHeight");
            WebView webView = dialogView.findViewById(R.id.explains_tv);
            MDictWebHeightCalculator.calcWebHeight(webView, windowHeight);
            popupWindow = new TranslatePopupWindow(
                    this, dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, windowHeight, pdfFile.getName()
            );
        } else {
            popupWindow = new TranslatePopupWindow(
                    this, dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pdfFile.getName()
            );
        }

        popupWindow.setOutsideTouchable(true);
        int popupX = (int) x;
        // Before the popup is shown at the touch point, y is shifted down by the status bar
        // height.
        int popupY = (int) (y + DeviceUtils.getStatusBarHeight(this));

        popupWindow.showDictWindow(rootView, popupX, popupY, text);
	}

	private void showOutline(List<PdfDocument.Bookmark> outline, String uri) {
	}

	private void openPdf() {
		// A missing file shows a toast with its name and closes the activity instead of loading.
		if (pdfFile == null || !pdfFile.exists()) {
			ToastUtils.showShortToast(this, pdfFile.getName() + " 未找到!");
			finish();
			return;
		}

		loadPdf(pdfFile);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_reader_activity);
		titleLayout = findViewById(R.id.title_layout);
		pdfView = findViewById(R.id.pdfView);
		pdfView.setBackgroundColor(getResources().getColor(R.color.pdf_grey_background_color));

		String filePath = getIntent().getStringExtra("pdf_file_path");
		pdfFile = new File(filePath);

		pageIndicator = findViewById(R.id.page_indicator_tv);
		pageSeekBar = findViewById(R.id.page_seekbar);
		pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.e("", "### progress : " + progress + ", fromUser = " + fromUser);
				// Only user drags update the indicator while moving; the jump to a page happens
				// once, when the drag ends.
				if (fromUser) {
					updatePageIndicator(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = pageSeekBar.getProgress();
				// Ignores progress at or past the page count and the page already shown; any other
				// value jumps the view there.
				if (progress >= pdfView.getPageCount() || progress == pdfView.getCurrentPage()) {
					return;
				}

				pdfView.jumpTo(progress);
			}
		});
		View backView = findViewById(R.id.back_button);
		if (backView != null) {
			backView.setOnClickListener(v -> finish());
		}

		TextView titleTv = findViewById(R.id.title_textview);
		if (titleTv != null) {
			titleTv.setText(pdfFile.getName());
		}

		// The page is stored under the file name alone, so files with the same name in different
		// folders share one saved page.
		currentPage = MMKV.defaultMMKV().decodeInt(pdfFile.getName(), 0);
		// Request code 102 is checked in onRequestPermissionsResult; the PDF opens right away only
		// if permission is already held.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(
					this,
					Constants.getWriteExternalStoragePerms(),
					102
			);
		} else {
			openPdf();
		}

		StatusBarUtils.setColor(this, getResources().getColor(R.color.pdf_grey_background_color));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any other request code, an empty result or a denial shows an error toast and closes the
		// activity.
		if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openPdf();
		} else {
			Toast.makeText(this, "pdf打开出错~", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void updatePageIndicator(int page) {
		// Pages are zero-based internally but shown one-based; page 0 of a 12-page file shows "1 /
		// 12".
		pageIndicator.setText((page + 1) + " / " + pdfView.getPageCount());
	}

	private void toggleControls() {
		// Visible controls fade from alpha 1 to 0 over 300 ms and are set GONE when the fade ends.
		// Hidden controls come back at full alpha and schedule this method again after 3 seconds,
		// and that call hides them.
		if (pageSeekBar.getVisibility() == View.VISIBLE) {
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
			valueAnimator.setDuration(300)
					.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							pageSeekBar.setVisibility(View.GONE);
							pageIndicator.setVisibility(View.GONE);
							titleLayout.setVisibility(View.GONE);
						}
					});
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					pageSeekBar.setAlpha((float) animation.getAnimatedValue());
					pageIndicator.setAlpha((float) animation.getAnimatedValue());
					titleLayout.setAlpha((float) animation.getAnimatedValue());

				}
			});

			valueAnimator.start();
			// Drops any pending auto-hide, because a delayed toggle after a tap-hide would find
			// the controls gone and show them again.
			handler.removeCallbacksAndMessages(null);
		} else {
			pageSeekBar.setAlpha(1.0f);
			pageIndicator.setAlpha(1.0f);
			titleLayout.setAlpha(1.0f);
			titleLayout.setVisibility(View.VISIBLE);
			pageSeekBar.setVisibility(View.VISIBLE);
			pageIndicator.setVisibility(View.VISIBLE);
			handler.postDelayed(() -> toggleControls(), 3000);
		}
	}

	@Override
	public void loadComplete(int pageCount) {
		showOutline(pdfView.getTableOfContents(), "-");
		// The maximum is the last page index, but never below 1; a one-page file gives a maximum
		// of 1 although only page 0 exists, and onStopTrackingTouch ignores progress at or past
		// the page count.
		pageSeekBar.setMax(Math.max(1, pdfView.getPageCount() - 1));
		updatePageIndicator(currentPage);
		pageSeekBar.setProgress(currentPage);
		findViewById(R.id.loading_progressview).setVisibility(View.GONE);
	}

	@Override
	public void onPageChanged(int page, int total) {
		currentPage = page;
		// Saved on every page change under the file name, so reopening the file resumes on this
		// page.
		MMKV.defaultMMKV().encode(pdfFile.getName(), page);
		updatePageIndicator(page);
		pageSeekBar.setProgress(currentPage);
	}

	@Override
	public void onPageError(int page, Throwable t) {
		// Page errors are only logged.
		Log.e(TAG, "Cannot load page " + page);
	}
}
