/*
 * A full-screen page picker: a tappable backdrop holds a content area with first-page and
 * last-page labels and a five-column grid of page numbers. The grid shows pages 1..N, where N is
 * the adapter's selectedPage, and highlights the number equal to currentPage. Picking a page
 * updates currentPage, then notifies the weakly held OnSelectedPage callback. A tap on the
 * backdrop notifies OnHidePagination. ScrollToCurrentRunnable can be posted to bring the area
 * around the current page into view.
 */
package com.talderex.frodo.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.newrecylview.GridCertainColumnSpaceItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;

public class PaginationLayout extends FrameLayout implements View.OnClickListener {
  @BindView(R.id.layer) FrameLayout mParent;
  @BindView(R.id.first_page) public TextView mFirstPage;
  @BindView(R.id.last_page) public TextView mLastPage;
  @BindView(R.id.content_layout) View mContentLayout;
  @BindView(R.id.page_recycler_view) public RecyclerView mPageRecyclerView;

  public int currentPage;
  public int totalPage;
  private int paddingTop;
  /**
   * Both callbacks start as empty weak references, so get() returns null instead of the field
   * being null. A callback that is collected is skipped silently.
   */
  private WeakReference<OnHidePagination> hidePaginationCallback = new WeakReference<>(null);
  private WeakReference<OnSelectedPage> selectedPageCallback = new WeakReference<>(null);
  public PageNumAdapter pageNumAdapter;

  public PaginationLayout(Context context) {
    super(context);
    initViews(context);
  }

  public PaginationLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public void setHidePaginationCallback(OnHidePagination hide) {
    // Null is ignored, so these setters cannot clear a callback once it is set.
    if (hide != null) {
      this.hidePaginationCallback = new WeakReference<>(hide);
    }
  }

  public void setSelectedPageCallback(OnSelectedPage selected) {
    if (selected != null) {
      this.selectedPageCallback = new WeakReference<>(selected);
    }
  }

  private void initViews(Context context) {
    View root = LayoutInflater.from(context).inflate(R.layout.view_pagination_layout, this, true);
    ButterKnife.bind(this, root);
    pageNumAdapter = new PageNumAdapter(getContext());
    // Five page numbers per row; the item decoration adds a 20dp column gap and sets spaceRows to
    // 10.
    mPageRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
    mPageRecyclerView.setAdapter(pageNumAdapter);
    GridCertainColumnSpaceItemDecoration dividerItem = new GridCertainColumnSpaceItemDecoration(
        UIUtils.dip2px(AppContext.getApplication(), 20));
    dividerItem.spaceRows = 10;
    mPageRecyclerView.addItemDecoration(dividerItem);
    mParent.setOnClickListener(this);
    // The content area gets a listener that matches no branch in onClick. The tap is consumed
    // there, so a tap inside the panel does not reach the backdrop and does not hide the picker.
    mContentLayout.setOnClickListener(this);
  }

  /**
   * This runs only when the layout itself is inflated from XML, not when it is built with a
   * constructor in code.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // The backdrop is padded down by a fifth of the screen height; for example, a 2000px-tall
    // screen gives 400px.
    int margin = (int) (UIUtils.getScreenHeight(getContext()) * 0.2);
    paddingTop = margin;
    mParent.setPadding(0, paddingTop, 0, 0);
  }

  @Override
  public void onClick(View v) {
    if (v == null) {
      return;
    }
    // A clicked view that has this layout's own id is ignored.
    if (getId() == v.getId()) { return; }
    int id = v.getId();
    if (id == R.id.layer) {
      if (hidePaginationCallback.get() != null) {
        hidePaginationCallback.get().onHidePagination();
      }
    } else if (id == R.id.first_page) {
      currentPage = 1;
      goToPage(1, false);
    } else if (id == R.id.last_page) {
      // totalPage is set by the caller; with it unset it is 0, and page 0 is passed on.
      currentPage = totalPage;
      goToPage(totalPage, false);
    }
  }

  /**
   * Only forwards the page to the selection callback; the animate flag is not read here.
   */
  final void goToPage(final int page, boolean animate) {
    if (selectedPageCallback.get() != null) {
      selectedPageCallback.get().onPageSelected(page);
    }
  }

  class PageNumViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.number) TextView tv;
    public PageNumViewHolder(View root) {
      super(root);
      ButterKnife.bind(this, root);
    }
  }

  /**
   * Adapter whose rows are the numbers 1 through selectedPage. getItem returns position + 1 as an
   * Integer, so position 0 is page 1.
   */
  public class PageNumAdapter extends RecyclerArrayAdapter {
    public int selectedPage = 0;

    public PageNumAdapter(Context applicationContext) {
      super(applicationContext);
    }

    public final void setSelectedPage(int selectedPage) {
      this.selectedPage = selectedPage;
      // The count and the items derive from selectedPage, so the list has to be refreshed whenever
      // selectedPage changes.
      notifyChange();
    }

    @Override public final int getDataCount() {
      return selectedPage;
    }

    @Override public final Object getItem(int position) {
      return position + 1;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View root = View.inflate(parent.getContext(), R.layout.item_list_pagination_layout, null);
      return new PageNumViewHolder(root);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final PageNumViewHolder viewHolder = (PageNumViewHolder) holder;

      int page = position + 1;
      viewHolder.tv.setText(String.valueOf(page));
      // The highlight is decided when the row binds, so it moves only when rows are bound again.
      if (page == PaginationLayout.this.currentPage) {
        viewHolder.tv.setBackgroundResource(R.drawable.shape_pagination_green_circle_item);
        viewHolder.tv.setTextColor(Res.getColor(R.color.text_white));
      } else {
        viewHolder.tv.setBackgroundResource(R.color.white);
        viewHolder.tv.setTextColor(Res.getColor(R.color.douban_gray));
      }

      final int page2go = page;
      viewHolder.tv.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          // currentPage is updated before the callback runs, so the listener already sees the new
          // page.
          PaginationLayout.this.currentPage = page2go;
          PaginationLayout.this.goToPage(page2go, false);
        }
      });
      viewHolder.tv.setVisibility(View.VISIBLE);
    }
  }

  public interface OnHidePagination {
    void onHidePagination();
  }

  public interface OnSelectedPage {
    void onPageSelected(int page);
  }

  /**
   * Scrolls the page grid so the position ten before currentPage is brought into view.
   */
  public static class ScrollToCurrentRunnable implements Runnable {
    final PaginationLayout layout;
    public ScrollToCurrentRunnable(PaginationLayout layout) {
      this.layout = layout;
    }
    @Override public void run() {
      // Example: currentPage 25 scrolls to position 15, which holds page 16. Any page at or below
      // 10 clamps to position 0.
      int mostLeft = Math.max(0, layout.currentPage - 10);
      layout.mPageRecyclerView.scrollToPosition(mostLeft);
    }
  }
}
