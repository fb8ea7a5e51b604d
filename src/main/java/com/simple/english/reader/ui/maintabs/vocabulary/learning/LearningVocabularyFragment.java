/*
 * Shows strange words as a stack of swipeable cards. The presenter loads the words into the
 * adapter, and each card that appears becomes currentHolder. The question button uses that holder
 * to reveal the sentence and then the explanation; the delete button uses it to clear the word's
 * strange flag, swipe the card away and post a RemoveStrangeWordEvent. Dragging tints the current
 * card by direction and ratio, and a canceled drag restores its colour. After the last card
 * leaves, an end view appears that closes the activity when tapped, and a touch listener lets
 * vertical drags over the explanation scroll it.
 */
package com.simple.english.reader.ui.maintabs.vocabulary.learning;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.adapter.BaseRecyclerAdapter;

import com.gallelio.model.Word;
import com.brivotec.ui.fragments.BaseFragment;
import com.simple.english.reader.R;
import com.simple.english.reader.event.RemoveStrangeWordEvent;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LearningVocabularyFragment extends BaseFragment
        implements LearnVocabularyMvpView, CardStackListener {

    /**
     * Built by createPresenter in initWidgets, so a subclass can supply its own presenter.
     */
    protected LearningPresenter presenter;
    private CardStackView cardStackView;
    private CardStackLayoutManager manager;
    private BaseRecyclerAdapter<Word, ?> adapter;
    /**
     * The holder of the top card; null before any card appears and after the last card leaves,
     * which the delete and question buttons check.
     */
    protected WordCardHolder currentHolder;
    private View knowButton;
    /**
     * The hint shows the next reveal step: the sentence, then the explanation.
     */
    protected TextView tipsView;
    private View endCardView;

    public LearningVocabularyFragment() {
        this.adapter = new BaseRecyclerAdapter<>();
    }

    /**
     * Returns null when the view's holder is not a WordCardHolder.
     */
    private WordCardHolder findHolder(View itemView) {
        RecyclerView.ViewHolder viewHolder = this.cardStackView.getChildViewHolder(itemView);
        if (viewHolder instanceof WordCardHolder) {
            return (WordCardHolder) viewHolder;
        }
        return null;
    }

    protected LearningPresenter createPresenter() {
        return new LearningPresenter();
    }

    /**
     * Needs a non-null currentHolder. The holder takes its next reveal step, which shows the
     * sentence first if it is still hidden.
     */
    protected void revealExplanation() {
        this.tipsView.setText(R.string.show_explains);
        this.currentHolder.showExplanation();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.learning_vocabulary_fragment;
    }

    @Override
    protected void initWidgets(Bundle bundle) {
        this.presenter = this.createPresenter();
        this.knowButton = findViewById(R.id.know_button);
        // Swipes without touching the database, so the word stays strange and appears again next
        // time.
        this.knowButton.setOnClickListener(view -> {
            cardStackView.swipe();
        });

        findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentHolder != null) {
                    // Runs before the swipe, because the swipe's callbacks can set currentHolder
                    // to null.
                    presenter.markWordKnown(currentHolder.getWord());
                    cardStackView.swipe();
                    // Lets the vocabulary tab lower its count by one.
                    EventBus.getDefault().post(new RemoveStrangeWordEvent());
                }
            }
        });

        findViewById(R.id.question_button).setOnClickListener(view -> {
            if (this.currentHolder != null) {
                this.revealExplanation();
            }
        });

        this.tipsView = this.findViewById(R.id.word_tips_tv);

        this.endCardView = this.findViewById(R.id.end_card_view);
        this.cardStackView = this.findViewById(R.id.card_stack_view);
        // The manager receives this fragment as its CardStackListener, which is how the onCard
        // callbacks below are reached.
        this.manager = new CardStackLayoutManager(this.getActivity(), this);
        this.cardStackView.setLayoutManager(this.manager);
        this.manager.setStackFrom(StackFrom.None);
        this.manager.setVisibleCount(3);
        this.manager.setTranslationInterval(8.0F);
        this.manager.setScaleInterval(0.95F);
        this.manager.setSwipeThreshold(0.25F);
        this.manager.setMaxDegree(35.0F);
        this.manager.setDirections(Direction.HORIZONTAL);
        this.manager.setCanScrollHorizontal(true);
        this.manager.setCanScrollVertical(false);
        // Lets swipe() calls from the buttons work as well as finger drags.
        this.manager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        this.manager.setOverlayInterpolator(new LinearInterpolator());
        // Lets a mostly vertical drag over the explanation scroll it instead of moving the card.
        this.cardStackView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            private float touchStartX;
            private float touchStartY;

            // A move counts as vertical when its vertical distance from the down point is at least
            // twice the horizontal one: 30 px down and 10 across qualifies, 30 and 20 does not.
            // Non-move events never count.
            private boolean isVerticalSwipe(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    float offsetX = Math.abs(currentX - touchStartX);
                    float offsetY = Math.abs(currentY - touchStartY);
                    return offsetY >= offsetX * 2;
                }
                return false;
            }

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                    }

                    View view = rv.findChildViewUnder(event.getX(), event.getY());
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = rv.getChildViewHolder(view);
                        if (viewHolder instanceof WordCardHolder && isVerticalSwipe(event)) {
                            // Passes true only when the touch lies inside the explanation view,
                            // and false elsewhere on a card.
                            rv.requestDisallowInterceptTouchEvent(((WordCardHolder) viewHolder).isTouchInExplain(event.getRawX(), event.getRawY()));
                        }
                    }
                }
                // Always returns false, so the listener only watches events and never consumes
                // them.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // View type 0 is the only type registered, so every item is bound by a WordCardHolder.
        this.adapter.registerViewType(0, R.layout.learning_vocabulary_item, WordCardHolder.class);
        this.cardStackView.setAdapter(this.adapter);

        // The view is attached before loading, so the query result has a view to go to.
        this.presenter.attach(this.getActivity().getApplicationContext(), this);
        this.presenter.loadStrangeWords();
    }

    @Override
    public void onCardAppeared(View view, int position) {
        this.tipsView.setText(R.string.show_sentence);
        this.currentHolder = findHolder(view);
        if (this.currentHolder == null) {
            this.currentHolder = this.findHolder(this.manager.findViewByPosition(position));
        }

        if (this.currentHolder != null) {
            if (!this.currentHolder.hasSentence()) {
                this.tipsView.setText(R.string.show_explains);
                Log.e("", "### onCardAppeared : " + this.currentHolder.getWord().word);
            }
        }
    }

    @Override
    public void onCardCanceled() {
        if (this.currentHolder != null) {
            this.currentHolder.resetBackground();
        }
    }

    @Override
    public void onCardDisappeared(View view, int position) {
        // The end view shows only when the last position leaves; with 5 words that is position 4.
        this.endCardView.setVisibility(position == this.adapter.getItemCount() - 1 ? View.VISIBLE : View.GONE);
        // After the last card no card is current, so delete and question do nothing.
        if (position == this.adapter.getItemCount() - 1) {
            this.currentHolder = null;
        }
        // Tapping the end view closes the hosting activity.
        this.endCardView.setOnClickListener(v -> {
            this.getActivity().finish();
        });
    }

    @Override
    public void onCardDragging(Direction direction, float ratio) {
        // A left drag uses 1 - ratio and any other direction uses ratio, capped at 0.85; at ratio
        // 0.3 that gives 0.7 to the left and 0.3 to the right. Ratios above about 0.85 leave the
        // last tint in place.
        if (ratio <= 0.85001F && this.currentHolder != null) {
            this.currentHolder.updateBackground(Math.min(0.85F, direction == Direction.Left ? 1.0F - ratio : ratio));
        }
    }

    @Override
    public void onCardRewound() {

    }

    @Override
    public void onCardSwiped(Direction direction) {
    }

    @Override
    public void onQueriedVocabularies(List<Word> words) {
        // Appended to the adapter; the single query in loadStrangeWords is the only source of
        // words.
        this.adapter.addItems(words);
    }
}
