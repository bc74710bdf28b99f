/*
 * Panel sized to the soft keyboard height that pages through emoji grids. Butter Knife fills the
 * pager and indicator fields once inflation finishes. setOnEmojiClickListener then builds the
 * pager adapter over EmojiManager's shared pages, with one EmojiGridView per page, so it must be
 * called after inflation. The listener travels down only as a weak reference.
 */
package com.talderex.frodo.fangorns.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EmojiBoard extends LinearLayout {

  public interface EmojiClickListener{

  }

  private EmojiPagerAdatper pagerAdapter;
  private WeakReference<EmojiClickListener> clickListener;

  public EmojiBoard(Context context) {
    super(context);
  }

  public EmojiBoard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnEmojiClickListener(EmojiClickListener listener) {
    // A null listener keeps the reference from an earlier call, which may itself be null.
    if (listener != null) {
      this.clickListener = new WeakReference<>(listener);
    }
    // Touching EmojiManager here runs its static loading of all emoji pages if that has not
    // happened yet.
    pagerAdapter = new EmojiPagerAdatper(getContext(), EmojiManager.emojiPages, this.clickListener);
    mViewPager.setAdapter(pagerAdapter);
    mPageIndicator.setViewPager(mViewPager);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The height is forced to exactly the stored soft-input height, whatever the parent offers;
    // the width passes through unchanged.
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(BasePrefUtils.getSoftInputHeight(getContext()), MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this, this);
  }


  @BindView(R.id.view_pager)
  public ViewPager mViewPager;

  @BindView(R.id.indicator)
  public CirclePageIndicator mPageIndicator;

  static class EmojiPagerAdatper extends PagerAdapter {
    private Context context;
    private SparseArray<ArrayList<Emojicon>> emojiPages;
    private WeakReference<EmojiClickListener> listener;

    public EmojiPagerAdatper(Context context, SparseArray<ArrayList<Emojicon>> emojiPages, WeakReference<EmojiClickListener> listener) {
      this.context = context;
      this.emojiPages = emojiPages;
      this.listener = listener;
    }

    @Override
    public final int getCount() {
      return emojiPages.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      // Page keys in emojiPages run from 0 to size-1, so the pager position is used directly as
      // the key.
      EmojiGridView emojiGridView = new EmojiGridView(context, emojiPages.get(position), this.listener);
      container.addView(emojiGridView);
      return emojiGridView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object view) {
      container.removeView((View)view);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the view itself as the page key, so an identity comparison is
      // enough.
      return view == object;
    }
  }
}
