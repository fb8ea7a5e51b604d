/*
 * Runs BaseRecyclerAdapter under Robolectric to check that it builds the holder class registered
 * for each item's view type and that item clicks report the item and its position. The second test
 * lays out a real RecyclerView, inserts a row at the head, and clicks a view bound before the
 * insert, expecting the row's current position rather than the one it was bound at.
 */
package app.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.adapter.BaseRecyclerAdapter;
import app.recycler.holder.BaseViewHolder;
import app.recycler.type.DataViewTypeProvider;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    /**
     * Its view type is whatever number it is built with, so tests can pick registered or arbitrary
     * types.
     */
    static class Item implements DataViewTypeProvider {
        final int type;

        Item(int type) {
            this.type = type;
        }

        @Override
        public int getDataViewType() {
            return type;
        }
    }

    /**
     * The two holder classes differ only by type, so instanceof shows which registration the
     * adapter used.
     */
    public static class TextHolder extends BaseViewHolder<Item> {
        public TextHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ImageHolder extends BaseViewHolder<Item> {
        public ImageHolder(View itemView) {
            super(itemView);
        }
    }

    @Test
    public void eachItemGetsTheHolderOfItsTypeAndClicksReportIt() {
        BaseRecyclerAdapter<Item, BaseViewHolder<Item>> adapter = new BaseRecyclerAdapter<>();
        adapter.registerViewType(0, android.R.layout.simple_list_item_1, TextHolder.class);
        // Type 7 shows that registered types need not be consecutive from 0.
        adapter.registerViewType(7, android.R.layout.activity_list_item, ImageHolder.class);
        Item text = new Item(0);
        Item image = new Item(7);
        adapter.addItems(Arrays.asList(text, image));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(7, adapter.getItemViewType(1));
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) instanceof TextHolder);
        // This holder is reused below for the click, so it must be the one built for item 1.
        BaseViewHolder<Item> holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        assertTrue(holder instanceof ImageHolder);

        AtomicReference<Item> clicked = new AtomicReference<>();
        AtomicReference<Integer> position = new AtomicReference<>();
        adapter.setOnItemClickListener((item, pos) -> {
            clicked.set(item);
            position.set(pos);
        });
        // Binding attaches the item at position 1, so the click can report the image item.
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertSame(image, clicked.get());
        assertEquals(Integer.valueOf(1), position.get());
    }

    @Test
    public void aClickAfterAnInsertAtTheHeadReportsTheRowsCurrentPosition() {
        BaseRecyclerAdapter<Item, BaseViewHolder<Item>> adapter = new BaseRecyclerAdapter<>();
        adapter.registerViewType(0, android.R.layout.simple_list_item_1, TextHolder.class);
        Item first = new Item(0);
        adapter.addItems(Arrays.asList(first));
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        recycler.setAdapter(adapter);
        // Measuring and laying out make the RecyclerView create and bind child views, so
        // getChildAt(0) returns a row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 400, 800);
        View firstRow = recycler.getChildAt(0);

        // The row bound at position 0 now sits at position 1.
        adapter.addItemToHead(new Item(0));
        // A fresh layout applies the insertion to the views on screen.
        recycler.layout(0, 0, 400, 800);
        AtomicReference<Integer> position = new AtomicReference<>();
        adapter.setOnItemClickListener((item, pos) -> position.set(pos));
        firstRow.performClick();
        // A position captured at bind time would give 0 here.
        assertEquals(Integer.valueOf(1), position.get());
    }
}
