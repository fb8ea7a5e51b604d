/*
 * Shows a full-screen dialog with a book's cover, its title, its word counts and a growing list of
 * vocabulary levels, filled in as BookDialysisPresenter analyzes the book's file on a background
 * thread. setBook must be called before the widgets are built, because initWidgets reads mBook at
 * once. initWidgets starts the analysis and counts one use in DialysisConfig. Results come back
 * through onCalcWords and onDialysisWords. Tapping a level opens the configured level screen. Each
 * row's switch stores per-book highlighting in LevelWordsHighlightStore, keyed by the static
 * sBookName.
 */
package com.gallelio.ui.dialysis;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.adapter.BaseRecyclerAdapter;
import app.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.gallelio.R;
import com.gallelio.analyzer.VocabularyLevel;
import com.gallelio.model.EBook;
import com.gallelio.ui.activity.base.TitleFragmentActivity;
import com.gallelio.ui.base.FullScreenDialogFragment;
import com.gallelio.ui.dialysis.highlight.LevelWordsHighlightStore;
import com.brivotec.ui.widgets.recycler.DividerItemDecoration;
import app.recycler.holder.BaseViewHolder;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class BookDialysisFragment extends FullScreenDialogFragment
        implements LevelWordsMvpView {

    private BookDialysisPresenter mPresenter = new BookDialysisPresenter();
    private EBook mBook;

    private ImageView mCoverImageView;
    private TextView mTitleTv, mWordCountTv, mTotalCountTv, mLevelTv;
    private View mAnalysisTv;

    private ProgressBar mProgressBar, mBottomProgressBar;
    private BaseRecyclerAdapter<VocabularyLevel, ?> mLevelAdapter;
    private RecyclerView mLevelRecyclerView;
    private boolean fromReader = false;

    /**
     * Static so that the static LevelViewHolder can read it. It is set in initWidgets and shared
     * by every instance, so the most recently built dialog decides which book the holders and
     * switches use.
     */
    private static String sBookName = "";

    public static Class<?> getLevelFragmentClass() {
        return sLevelFragmentClass;
    }

    public static void setLevelFragmentClass(Class<?> levelFragmentClass) {
        sLevelFragmentClass = levelFragmentClass;
    }

    /**
     * Must be set through setLevelFragmentClass before a level is tapped; while it is null, a tap
     * only shows a toast.
     */
    private static Class<?> sLevelFragmentClass;

    @Override
    protected int getContentLayout() {
        return R.layout.book_dialysis_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        mProgressBar = findViewById(R.id.progressBar);
        mBottomProgressBar = findViewById(R.id.bottom_progressBar);
        mAnalysisTv = findViewById(R.id.word_analysis_tv);

        mCoverImageView = findViewById(R.id.book_cover_iv);
        Glide.with(getContext())
                .load(mBook.cover)
                .placeholder(R.drawable.book_cover_placeholder)
                .error(R.drawable.book_cover_placeholder)
                .into(mCoverImageView);
        mTitleTv = findViewById(R.id.book_title_tv);
        // Hyphens become spaces only for display; sBookName keeps the raw name, because that name
        // is the highlight storage key.
        mTitleTv.setText(mBook.name.replace("-", " "));
        sBookName = mBook.name;

        findViewById(R.id.btn_close).setOnClickListener(view -> dismiss());

        mWordCountTv = findViewById(R.id.word_count_tv);
        mTotalCountTv = findViewById(R.id.total_word_count_tv);
        mLevelTv = findViewById(R.id.word_level_tv);
        mLevelRecyclerView = findViewById(R.id.level_recycler_view);

        // Copies the fragment's fromReader into each holder on bind, since the static holder class
        // cannot see the fragment's field.
        mLevelAdapter = new BaseRecyclerAdapter<VocabularyLevel, LevelViewHolder>() {
            @Override
            public void onBindViewHolder(LevelViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.fromReader = fromReader;
            }
        };
        mLevelAdapter.registerViewType(
                0, R.layout.vocabulary_level_item_layout, LevelViewHolder.class
        );
        mLevelAdapter.setOnItemClickListener((VocabularyLevel item, int position) -> {
            if (sLevelFragmentClass != null) {
                // Posted as sticky, so the screen started on the next line can still receive the
                // item after it registers; the level name is also passed as the start argument.
                EventBus.getDefault().postSticky(item);
                TitleFragmentActivity.start(getActivity(), sLevelFragmentClass, item.level);
            } else {
                ToastUtils.showShortToast(getActivity(),"无法跳转到单词分级列表!");
            }
        });
        mLevelRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        mLevelRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLevelRecyclerView.setAdapter(mLevelAdapter);

        // The top spinner stays visible until the first level arrives in onDialysisWords.
        mProgressBar.setVisibility(View.VISIBLE);

        mPresenter.attach(getActivity(), this);
        // Runs on a background thread; both callbacks are posted back through the presenter's
        // Handler.
        mPresenter.dialysis(mBook.downloadUrl);

        // Counts a use each time the widgets are built, whether or not the analysis finishes.
        DialysisConfig.get().useWordDialysis();
    }

    @Override
    public void onCalcWords(int totalCount, int wordCount) {
        mTotalCountTv.setText(String.valueOf(totalCount));
        mWordCountTv.setText(String.valueOf(wordCount));
    }

    @Override
    public void onDialysisWords(VocabularyLevel vocabularyLevel) {
        mProgressBar.setVisibility(View.GONE);
        mAnalysisTv.setVisibility(View.GONE);
        mLevelTv.setVisibility(View.VISIBLE);
        // An "Others" level (matched ignoring case) hides the bottom spinner, and it is left out
        // of the list when it has no words. Any other level shows the spinner again before it is
        // appended.
        if ("Others".equalsIgnoreCase(vocabularyLevel.level)) {
            mBottomProgressBar.setVisibility(View.GONE);
            if (vocabularyLevel.levelWords.size() <= 0) {
                return;
            }
        } else {
            mBottomProgressBar.setVisibility(View.VISIBLE);
        }
        mLevelAdapter.appendItem(vocabularyLevel);
    }

    public BookDialysisFragment setBook(EBook book) {
        mBook = book;
        return this;
    }

    public BookDialysisFragment setFromReader(boolean fromReader) {
        this.fromReader = fromReader;
        return this;
    }

    public static class LevelViewHolder extends BaseViewHolder<VocabularyLevel> {
        private TextView levelTv, countTv;
        private SwitchCompat mHighlightSwitch;
        private Set<String> mEnabledLevels = new HashSet<>();

        boolean fromReader = false;

        public LevelViewHolder(View itemView) {
            super(itemView);

            levelTv = findViewById(R.id.level_tv);
            countTv = findViewById(R.id.count_tv);
            mHighlightSwitch = findViewById(R.id.level_highlight_switch);
            // Read once, when the holder is created, using whatever sBookName is at that moment;
            // binding later items to this holder reuses the same set.
            mEnabledLevels = LevelWordsHighlightStore.get().obtainHighlightLevels(sBookName);
            Log.e("", "### mEnabledLevels : " + mEnabledLevels  + ", sBookName : " + sBookName);
        }

        @Override
        public void attachItem(VocabularyLevel item, int position) {
            super.attachItem(item, position);

            // "KaoYan" in any case shows a string resource; every other level shows its raw name.
            if ("KaoYan".equalsIgnoreCase(item.level)) {
                levelTv.setText(R.string.kaoyan_words);
            } else {
                levelTv.setText(item.level);
            }
            countTv.setText(String.valueOf(item.levelWords.size()));

            // A level is on when its exact name is in the stored set; HashSet matching is
            // case-sensitive.
            // The previous item's listener goes first, so this change is not stored for it.
            mHighlightSwitch.setOnCheckedChangeListener(null);
            // Setting the checked state before the new listener is attached keeps it from being
            // saved as a user change.
            mHighlightSwitch.setChecked(mEnabledLevels.contains(item.level));
            mHighlightSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                // Nothing is stored while sBookName is still its initial empty value.
                if (!TextUtils.isEmpty(sBookName)) {
                    LevelWordsHighlightStore.get().enableLevelWordsHighlight(sBookName, item.level, isChecked);
                    Log.e("", "### setOnCheckedChangeListener sBookName : " + sBookName);
                    String prefix = isChecked ? "开启" : "关闭";
                    String level = "KaoYan".equalsIgnoreCase(item.level) ? "考研" : item.level;
                    // When opened from the reader, the toast adds a note that the book must be
                    // reopened.
                    String suffix = fromReader ? ", 重新打开书籍即可生效!" : "!";
                    ToastUtils.showShortToast(getContext(), prefix + level + "词汇高亮" + suffix);
                }
            });
        }
    }
}
