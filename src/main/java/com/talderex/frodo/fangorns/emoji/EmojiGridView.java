/*
 * One page of the emoji board: a grid of emoji cells with click tracking. The constructor copies
 * the page's Emojicon list, inflates the grid layout, binds mGridView and fills an adapter with
 * the same list, so grid positions index emojis directly. Each cell is an EmojiTextView that draws
 * its code as an image. Clicks on non-delete cells record a tracking event, and onLayout reserves
 * three cell heights and spreads the remaining height as row spacing.
 */
package com.talderex.frodo.fangorns.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class EmojiGridView extends FrameLayout {

    private ArrayList<Emojicon> emojis = new ArrayList<>();
    private EmojiGridAdapter adapter;
    private WeakReference<EmojiBoard.EmojiClickListener> listener;

    @BindView(R.id.emoji_grid_view)
    public GridView mGridView;

    private int columnWidth;
    private int spacing;

    public EmojiGridView(Context context, ArrayList<Emojicon> emojicons, WeakReference<EmojiBoard.EmojiClickListener> listener) {
        super(context);
        // The list is copied, so later changes to the caller's list do not shift click positions.
        emojis.addAll(emojicons);
        this.listener = listener;
        // Inflation must come before ButterKnife.bind, which needs the inflated grid to fill
        // mGridView.
        LayoutInflater.from(getContext()).inflate(R.layout.view_emoji_gridview, this, true);
        ButterKnife.bind(this, this);
        adapter = new EmojiGridAdapter(getContext());
        mGridView.setAdapter(adapter);
        adapter.addAll(emojis);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The listener only gates tracking; EmojiClickListener declares no methods, so
                // nothing is called on it.
                if (EmojiGridView.this.listener != null && EmojiGridView.this.listener.get() != null) {
                    Emojicon emojicon = emojis.get(pos);
                    if (!emojicon.isDeleteButton()) {
                        // The first and last characters of the code are dropped to form the event
                        // label.
                        String emojiName = emojicon.getEmojiString().substring(1, emojicon.getEmojiString().length() - 1);
                        Tracker.trackEvent(getContext(), "input_emoji", emojiName);
                    }
                }
            }
        });
        columnWidth = getResources().getDimensionPixelOffset(R.dimen.emoji_grid_column_width);
        spacing = UIUtils.dp2px(getContext(), 8f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The height left after three rows of columnWidth is split into three gaps, with 8dp
            // as the minimum. For example, a 600 px height and a 150 px column width leave 150 px,
            // giving 50 px gaps. A shorter board makes the difference small or negative, and the
            // spacing falls back to 8dp.
            int spaceHeight = bottom - top - columnWidth * 3;
            mGridView.setVerticalSpacing(Math.max(spaceHeight / 3, this.spacing));
        }
    }

    static class Holder {

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.emoji_icon)
        public EmojiTextView textView;
    }

    class EmojiGridAdapter extends BaseArrayAdapter {

        public EmojiGridAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(Object object, LayoutInflater layoutInflater, int position, View view, ViewGroup parent) {
            Emojicon emojicon = (Emojicon) object;

            EmojiGridView.Holder holder;
            // A recycled cell reuses the Holder stored in its tag instead of binding again.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.view_emoji_item, parent, false);
                holder = new EmojiGridView.Holder(view);
                view.setTag(holder);
            } else {
                holder = (EmojiGridView.Holder) view.getTag();
            }
            // These settings must come before setText, because EmojiTextView.setText sizes each
            // drawable from the current text size; false keeps the drawable at that size instead
            // of 1.2 times it.
            holder.textView.setShouldMultipliedFactor(false);
            if (emojicon.isDeleteButton()) {
                holder.textView.setTextSize(getContext2().getResources().getInteger(R.integer.emoji_grid_text_size_delete));
            } else {
                holder.textView.setTextSize(getContext2().getResources().getInteger(R.integer.emoji_grid_text_size_normal));
            }
            holder.textView.setText(emojicon.getEmojiString());
            return view;
        }
    }
}
