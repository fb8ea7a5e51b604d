/*
 * Binds one strange word to a learning card and steps it through reveals: the word alone, then the
 * example sentence with the word coloured, then the HTML explanation in a WebView. sentenceShown
 * decides whether the next showExplanation call loads the explanation or shows the sentence, and a
 * word with no sentence starts with it set. The holder also blends the card background between two
 * colours by a fraction while the card is dragged, and it reports whether a screen point falls
 * inside the explanation view.
 */
package com.simple.english.reader.ui.maintabs.vocabulary.learning;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.recycler.holder.BaseViewHolder;

import com.gallelio.model.Word;
import com.gallelio.ui.translator.utils.ViewAnimators;
import com.gallelio.ui.translator.utils.WordSpeaker;
import com.simple.english.reader.R;
import com.simple.english.reader.util.ColorBlender;

public class WordCardHolder extends BaseViewHolder<Word> {

    /**
     * True once the sentence step is done or skipped; reset for each bound word.
     */
    private boolean sentenceShown = false;
    private ColorBlender colorHelper;
    private ConstraintLayout wordLayout;
    private TextView wordText;
    private View readWordButton;
    private TextView sentenceLabel;
    private TextView sentenceText;
    private WebView explainsView;
    private View sentenceGroup;
    private View explainGroup;
    private Word word;
    /**
     * Holds wordLayout's constraints as inflated; attachItem reapplies them to undo the change
     * that showExplanation makes.
     */
    private final ConstraintSet cardConstraints = new ConstraintSet();

    public WordCardHolder(View itemView) {
        super(itemView);
        this.colorHelper = new ColorBlender();
        this.wordLayout = findViewById(R.id.word_layout);
        this.wordText = findViewById(R.id.word_tv);
        this.readWordButton = findViewById(R.id.read_word_btn);
        this.sentenceLabel = findViewById(R.id.sentence_label);
        this.sentenceText = findViewById(R.id.sentence_tv);
        this.explainsView = findViewById(R.id.explains_tv);
        this.sentenceGroup = findViewById(R.id.sentence_group);
        this.explainGroup = findViewById(R.id.explain_group);
        // Cloned before any word is bound, so it keeps the layout's original constraints.
        cardConstraints.clone(wordLayout);

        // Start and end colours for the blend in updateBackground.
        colorHelper.setStartColor(getContext().getResources().getColor(R.color.highlight_pink));
        colorHelper.setEndColor(getContext().getResources().getColor(R.color.know_word_color));
    }

    private void showSentence() {
        this.sentenceShown = true;
        int index = this.word.sentence.indexOf(this.word.word);
        if (index >= 0) {
            SpannableString spannableString = new SpannableString(this.word.sentence);
            ForegroundColorSpan span = new ForegroundColorSpan(this.getContext().getResources().getColor(R.color.action_menu_color));
            spannableString.setSpan(span, index, index + this.word.word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.sentenceText.setText(spannableString);
        } else {
            // No match leaves the sentence as plain, uncoloured text.
            this.sentenceText.setText(this.word.sentence);
        }
        this.sentenceGroup.setVisibility(View.VISIBLE);
    }

    public Word getWord() {
        return this.word;
    }

    /**
     * The fragment passes fractions from 0 to 0.85.
     */
    public void updateBackground(float swipeRatio) {
        colorHelper.setFraction(swipeRatio);
        wordLayout.setBackgroundColor(colorHelper.blend());
    }

    @Override
    public void attachItem(final Word word, int position) {
        super.attachItem(word, position);

        // Holders are recycled, so the background, sentence and explanation state are reset for
        // each word.
        this.wordLayout.setBackgroundResource(R.color.light_yellow);
        this.sentenceShown = false;
        this.sentenceGroup.setVisibility(View.GONE);
        this.explainGroup.setVisibility(View.GONE);
        this.sentenceLabel.setText(R.string.sentence_label);
        this.sentenceText.setText("");
        // Restores the constructor's constraints, which brings back word_tv's bottom constraint if
        // showExplanation cleared it.
        cardConstraints.applyTo(this.wordLayout);
        this.word = word;
        this.wordText.setText(word.word);
        // The listener captures this word, so a recycled holder speaks the word it currently
        // shows.
        this.readWordButton.setOnClickListener(view -> {
            WordSpeaker.get().speak(word.word, word.pronounceUrl);
            ViewAnimators.clickScale(view);
        });

        // With no sentence, the sentence step is skipped: the group is shown with an empty label
        // and empty text, and the next reveal goes straight to the explanation.
        if (TextUtils.isEmpty(word.sentence)) {
            this.sentenceShown = true;
            this.sentenceLabel.setText("");
            this.sentenceGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares raw screen coordinates with the explanation view's on-screen bounds, edges
     * included; it uses the measured size, so an unmeasured view gives a zero-size box.
     */
    public boolean isTouchInExplain(float x, float y) {
        int[] location = new int[2];
        this.explainsView.getLocationOnScreen(location);
        int width = this.explainsView.getMeasuredWidth();
        int height = this.explainsView.getMeasuredHeight();
        boolean result = x >= location[0] && x <= location[0] + width &&
                y >= location[1] && y <= location[1] + height;
        Log.e("", "### isTouchExplainLayout " + result);
        return result;
    }

    public boolean hasSentence() {
        // False before any word is bound, and for a null or empty sentence.
        return this.word != null && !TextUtils.isEmpty(this.word.sentence);
    }

    public void resetBackground() {
        this.wordLayout.setBackgroundResource(R.color.light_yellow);
    }

    public void showExplanation() {
        if (this.sentenceShown) {
            // The word text is the WebView base URL, and the explanation is loaded as UTF-8 HTML.
            this.explainsView.loadDataWithBaseURL(this.word.word, this.word.explain, "text/html", "utf-8", null);
            this.explainGroup.setVisibility(View.VISIBLE);

            ConstraintSet set = new ConstraintSet();
            set.clone(this.wordLayout);
            // Frees word_tv's bottom edge once the explanation is shown; attachItem restores it
            // for the next word.
            set.clear(R.id.word_tv, ConstraintSet.BOTTOM);
            set.applyTo(this.wordLayout);
        } else {
            // The first reveal shows only the sentence; the following call loads the explanation.
            this.showSentence();
        }
    }
}
