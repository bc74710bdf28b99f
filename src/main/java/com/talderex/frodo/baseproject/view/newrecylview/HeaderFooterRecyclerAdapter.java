/*
 * Base adapter that shows a list of items between fixed header and footer rows, laid out as
 * headers, then items, then footers. Each header or footer row is an IRecyclerItemView whose hash
 * code doubles as its view type. onCreateViewHolder finds the matching view by that type and
 * otherwise falls back to the subclass's default holder. Item changes hold a private lock around
 * the list and then notify a full data change while autoNotify is set. Header and footer lists
 * change without a lock or a notification.
 */
package com.talderex.frodo.baseproject.view.newrecylview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.util.FrodoHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class HeaderFooterRecyclerAdapter<T> extends RecyclerView.Adapter {
    public Context context;
    public List<T> items;
    /**
     * Hash codes of these views serve as view types, so views with equal hash codes share one type
     * and the first match wins.
     */
    protected ArrayList<IRecyclerItemView> headerViews = new ArrayList<>();
    protected ArrayList<IRecyclerItemView> footerViews = new ArrayList<>();
    protected boolean needsRefresh;

    private final Object lock = new Object();
    private boolean autoNotify = true;

    public HeaderFooterRecyclerAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must be a BaseViewHolder, which both creation paths in onCreateViewHolder
        // produce.
        bindItemView((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        for(IRecyclerItemView view : headerViews) {
            if (view.hashCode() == viewType) {
                convertView = view.createView(parent);
                break;
            }
        }

        if (convertView == null) {
            for(IRecyclerItemView view : footerViews) {
                if (view.hashCode() == viewType) {
                    convertView = view.createView(parent);
                    break;
                }
            }
        }

        if (convertView != null) {
            return new BaseViewHolder<>(convertView);
        } else {
            return createDefaultViewHolder(parent);
        }
    }

    public abstract BaseViewHolder createDefaultViewHolder(ViewGroup parent);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers occupy positions 0 to headerViews.size()-1.
        if (headerViews.size() != 0 && position < headerViews.size()) {
            return headerViews.get(position).hashCode();
        }

        if (footerViews.size() != 0) {
            // With 2 headers and 5 items, position 7 gives footerPosition 0, the first footer.
            // Position 4 gives -3 and falls through to type 0.
            int footerPosition = position - headerViews.size() - items.size();
            if (footerPosition >= 0) {
                return footerViews.get(footerPosition).hashCode();
            }
        }
        // Every content row shares type 0, so a header or footer hash code of 0 would make content
        // rows build that header or footer view.
        return 0;
    }

    public void bindItemView(BaseViewHolder holder, int position) {

        // The item view's id is overwritten with its adapter position on each bind.
        holder.itemView.setId(position);
        if(headerViews.size() != 0 && position < headerViews.size()) {
            headerViews.get(position).bindView(holder.itemView);
            return;
        }
        int footerPosition = position - headerViews.size() - items.size();
        if (footerViews.size() != 0 && footerPosition >= 0) {
            footerViews.get(footerPosition).bindView(holder.itemView);
            return;
        }

        int contentPosition = position - headerViews.size();
        // Content positions are shifted back by the header count, so the first item after 2
        // headers, at position 2, binds items.get(0).
        holder.bind(items.get(contentPosition));
    }

    @Override
    public int getItemCount() {
        return items.size() + headerViews.size() + footerViews.size();
    }

    public final int getContentCount() {
        return items.size();
    }

    /**
     * The lock guards only the list change; the notification runs outside it.
     */
    public final void addItem(T item) {
        synchronized (lock) {
            items.add(item);
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    public final void addItems(Collection<? extends T> addItems) {
        // Null or empty collections return without notifying.
        if (addItems == null || addItems.size() == 0) {
            return;
        }

        synchronized (lock) {
            items.addAll(addItems);
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * No change is notified, so the new row appears only after the next notification.
     */
    public final void addHeaderView(IRecyclerItemView view) {
        if (view == null) {
            throw new NullPointerException("ItemView can't be null");
        }
        headerViews.add(view);
    }

    public final void addFooterView(IRecyclerItemView view) {
        if (view == null) {
            throw new NullPointerException("ItemView can't be null");
        }
        footerViews.add(view);
    }

    public final void removeItem(T item) {
        synchronized (lock) {
            items.remove(item);
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    public final void clearItems() {
        synchronized (lock) {
            items.clear();
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    public final void clearFooterViews() { footerViews.clear(); }

    /**
     * Posts to the handler so that the flag and the refresh run later, not inside the
     * configuration callback. needsRefresh is a protected flag left for subclasses.
     */
    public final void onConfigurationChanged(Configuration newConfig) {
        FrodoHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                needsRefresh = true;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Supplies one header or footer row: createView builds its view for each new holder and
     * bindView fills it on each bind.
     */
    public interface IRecyclerItemView {
        View createView(ViewGroup parent);

        void bindView(View itemView);
    }
}
