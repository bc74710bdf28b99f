/*
 * Base screen listing a subject's vendors in a ListView, with rows grouped under section titles.
 * onCreate reads the subject id from the "id" argument. onViewCreated binds views, lets a preset
 * subject override that id, and builds the toolbar, the subclass header and a footer. It then
 * installs the adapter and a scroll listener and starts loading through loadSubject, or shows the
 * empty view when there is no id. Subclasses fill the adapter, for example through addSections,
 * which tags each vendor with its section title. A tap on a row opens the vendor's uri where it
 * can be handled, otherwise its url.
 */
package com.talderex.frodo.subject.fragment.vendor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.Schemas;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.SubjectPayment;
import com.talderex.frodo.subject.model.subject.SubjectVendor;
import com.talderex.frodo.subject.model.subject.SubjectVendorSection;
import com.talderex.frodo.subject.model.subject.SubjectVendorSections;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.UIUtils;

import java.util.Collection;
import java.util.Iterator;

public abstract class BaseSubjectVendorFragment extends BaseFragment
        implements EmptyView.OnRefreshListener {


    @BindView(R.id.vendor_list_view)
    ListView mListView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    @BindView(R.id.top_container)
    public RelativeLayout mTopContainer;

    @BindView(R.id.toolbar)
    TitleCenterToolbar mToolbar;
    @BindView(R.id.divider)
    ImageView mTopDivider;

    /**
     * Starts as the "id" argument and is replaced by subject.id in onViewCreated when subject is
     * already set.
     */
    public String subjectId;
    public View headerView;
    public View extraFooterView;
    public FooterView footerView;
    public SubjectVendorAdapter vendorAdapter;

    public LegacySubject subject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            subjectId = bundle.getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject_vendor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because the list, toolbar and empty view are used by every step
        // below.
        ButterKnife.bind(this, view);
        if (subject != null) {
            subjectId = subject.id;
        }
        setupToolbar();
        setupExtras();
        headerView = createHeaderView();
        extraFooterView = null;
        footerView = new FooterView(getActivity());
        // Headers and footers are added before setAdapter, which older ListView versions require.
        if (headerView != null) {
            mListView.addHeaderView(headerView);
        }

        if (extraFooterView != null) {
            mListView.addFooterView(extraFooterView);
        }

        if (footerView != null) {
            mListView.addFooterView(footerView);
        }

        vendorAdapter = new SubjectVendorAdapter(getActivity());
        mListView.setAdapter(vendorAdapter);
        // Image loads pause while the list flings and resume otherwise.
        mListView.setOnScrollListener(new ImageLoadScrollListener(this));

        mEmptyView.setRefreshListener(this);

        // Runs the first load, or shows the empty view, as the last step, once the adapter is in
        // place for results to go into.
        onPlaylistChanged();
    }

    /**
     * A null or "" id shows the empty view and skips loading. The same method is re-run by the
     * empty view's refresh button.
     */
    private void onPlaylistChanged() {
        if (!TextUtils.isEmpty(subjectId)) {
            loadSubject(subjectId);
        } else {
            mEmptyView.showEmpty();
        }
    }

    /**
     * Hook run after the toolbar setup and before createHeaderView; it does nothing by default.
     */
    public void setupExtras() {

    }

    /**
     * Called once per view creation. Returning null adds no header.
     */
    public abstract View createHeaderView();

    public void setupToolbar() {
        mToolbar.setCenterTitleEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow finishes the host activity rather than popping only this
                // fragment.
                getActivity().finish();
            }
        });

        mToolbar.setTitleTextColor(getResources().getColor(R.color.douban_gray));
    }

    /**
     * Receives a non-empty id, both on first view creation and on every refresh click.
     */
    public abstract void loadSubject(String subjectId);

    @Override
    public void onRefreshClick() {
        onPlaylistChanged();
    }

    /**
     * Created once per inflated row; its fields are filled by ButterKnife.bind from the row view.
     */
    class VendorViewHolder {
        @BindView(R.id.content)
        RelativeLayout mContent;
        @BindView(R.id.icon)
        ImageView mIcon;
        @BindView(R.id.payments_container)
        LinearLayout mPaymentContainer;
        @BindView(R.id.vendor_title)
        TextView mVendorTitle;
        @BindView(R.id.labels_container)
        LinearLayout mLabelContainer;
        @BindView(R.id.section_title)
        TextView mSectionTitle;
        @BindView(R.id.arrow)
        ImageView mArrow;

        public VendorViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    public class SubjectVendorAdapter extends BaseArrayAdapter {

        /**
         * Optional observer, null unless set. When present it is told of a vendor tap before any
         * navigation happens.
         */
        SubjectVendorEventListener listener;

        // Owning fragment, used by the item click listener
        final BaseSubjectVendorFragment fragment = BaseSubjectVendorFragment.this;

        public SubjectVendorAdapter(Activity activity) {
            super(activity);
        }

        /**
         * Ignores convertView and inflates a new row and holder on every call, so no state carries
         * over between rows.
         */
        @Override
        public final View createItemView(Object item, LayoutInflater inflater,
                                            final int position, View convertView, ViewGroup parent) {
            final SubjectVendor data = (SubjectVendor) item;

            View v = inflater.inflate(R.layout.item_list_subject_vendor_list, parent, false);
            VendorViewHolder holder = new VendorViewHolder(v);

            if (data != null) {
                // hasUrl only decides the arrow's visibility. Whether the row is clickable also
                // depends on uri, further down.
                final boolean hasUrl = !TextUtils.isEmpty(data.url);
                // Shows a title on the first row of each run of equal sections, comparing
                // case-insensitively with the previous item. For sections "A","a","B", titles
                // appear on rows 0 and 2. A previous section of null never matches, so the title
                // is shown.
                boolean needShowTitle = !TextUtils.isEmpty(data.section) &&
                        (position == 0 || !data.section.equalsIgnoreCase(((SubjectVendor) getItem(
                                Math.max(position - 1, 0)))
                                .section));

                if (needShowTitle & !TextUtils.isEmpty(data.section)) {
                    holder.mSectionTitle.setText(data.section);
                    holder.mSectionTitle.setVisibility(View.VISIBLE);
                } else {
                    // GONE removes the title's space, so rows inside a section have no gap for it.
                    holder.mSectionTitle.setVisibility(View.GONE);
                }

                holder.mVendorTitle.setText(data.title);
                if (hasUrl) {
                    holder.mArrow.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, unlike GONE, keeps the arrow's space in the layout.
                    holder.mArrow.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(data.icon)) {
                    // The placeholder colour shows while loading. IconLoadCallback then makes the
                    // icon visible on success or removes it on error.
                    ImageLoaderManager.load(data.icon)
                            .placeholder(R.color.recommend_feed_image_background)
                            .into(holder.mIcon, new IconLoadCallback(this, holder));
                } else {
                    holder.mIcon.setVisibility(View.GONE);
                }
                // The container is emptied first so only labels from this vendor appear.
                // data.labels must be non-null; null or empty labels are skipped.
                holder.mLabelContainer.removeAllViews();
                for (String label : data.labels) {
                    if (!TextUtils.isEmpty(label)) {
                        TextView tv = new TextView(getActivity());
                        tv.setText(label);
                        tv.setTextColor(getResources().getColor(R.color.vendor_labels_color));
                        tv.setTextAppearance(getContext(), R.style.Text_Frodo_P6);
                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.label_vendor));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // A 3 dp margin on every side, converted to pixels for the screen.
                        params.setMargins(UIUtils.dip2px(getActivity(), 3),
                                UIUtils.dip2px(getActivity(), 3),
                                UIUtils.dip2px(getActivity(), 3),
                                UIUtils.dip2px(getActivity(), 3));
                        tv.setLayoutParams(params);

                        holder.mLabelContainer.addView(tv);
                    }
                }
                holder.mPaymentContainer.removeAllViews();
                // Each non-null payment adds a right-aligned "price method" line, such as "12.00
                // cash". A non-empty description adds a second full-width, single-line,
                // right-aligned line with a 3 dp top margin.
                for (SubjectPayment payment : data.payments) {
                    if (payment != null) {
                        String pri = payment.price;
                        String method = payment.method;
                        TextView pricePayTextView = new TextView(getActivity());
                        pricePayTextView.setText(pri + " " + method);
                        pricePayTextView.setTextColor(getResources().getColor(R.color.douban_gray_55_percent));
                        pricePayTextView.setTextAppearance(getContext(), R.style.Text_Frodo_P5);
                        holder.mPaymentContainer.addView(pricePayTextView);
                        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        tvParams.gravity = Gravity.RIGHT;
                        pricePayTextView.setLayoutParams(tvParams);
                        if (!TextUtils.isEmpty(payment.description)) {
                            TextView all = new TextView(getActivity());
                            all.setText(payment.description);
                            all.setTextColor(getResources().getColor(R.color.douban_gray_55_percent));
                            all.setTextAppearance(getContext(), R.style.Text_Frodo_P5);
                            all.setSingleLine(true);
                            all.setGravity(Gravity.RIGHT);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0,
                                    UIUtils.dip2px(getActivity(), 3), 0, 0);
                            params.gravity = Gravity.RIGHT;
                            all.setLayoutParams(params);

                            holder.mPaymentContainer.addView(all);
                        }
                    }
                }
                // The row is tappable when either url or uri is set. Otherwise the listener is
                // cleared to null.
                if (!TextUtils.isEmpty(data.url) || !TextUtils.isEmpty(data.uri)) {
                    holder.mContent.setOnClickListener(new VendorClickListener(this, data));
                } else {
                    holder.mContent.setOnClickListener(null);
                }
            }
            return v;
        }

        @Override
        public final void addAll(Collection collection) {
            super.addAll(collection);
        }

        /**
         * Stamps each section's title onto its vendors and appends them in order, so every section
         * forms one contiguous run. The title logic in createItemView relies on that. The vendor
         * objects themselves are changed, and sections.sections and each section's vendors list
         * must be non-null.
         */
        public final void addSections(SubjectVendorSections sections) {
            Iterator<SubjectVendorSection> iterator = sections.sections.iterator();

            while (iterator.hasNext()) {
                SubjectVendorSection section = iterator.next();
                for (SubjectVendor subjectVendor : section.vendors) {
                    subjectVendor.section = section.title;
                }
                super.addAll(section.vendors);
            }
        }

        /**
         * Switches the row icon's visibility according to the image load result.
         */
        static class IconLoadCallback implements Callback {
            final BaseSubjectVendorFragment.SubjectVendorAdapter adapter;
            final BaseSubjectVendorFragment.VendorViewHolder holder;

            IconLoadCallback(BaseSubjectVendorFragment.SubjectVendorAdapter adapter,
                    BaseSubjectVendorFragment.VendorViewHolder holder) {
                this.adapter = adapter;
                this.holder = holder;
            }

            @Override
            public void onSuccess() {
                this.holder.mIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
                this.holder.mIcon.setVisibility(View.GONE);
            }
        }

        static class VendorClickListener implements View.OnClickListener {
            final BaseSubjectVendorFragment.SubjectVendorAdapter adapter;
            final SubjectVendor vendor;

            VendorClickListener(BaseSubjectVendorFragment.SubjectVendorAdapter adapter,
                    SubjectVendor vendor) {
                this.adapter = adapter;
                this.vendor = vendor;
            }

            @Override
            public void onClick(View v) {
                // Skips the tap once the fragment is no longer added, since getActivity() would no
                // longer give a usable activity.
                if (!this.adapter.fragment.isAdded()) {
                    return;
                }
                // Records whether the uri was opened. If it was not, the url is tried next.
                boolean modelClick = false;
                if (this.adapter.listener != null) {
                    this.adapter.listener.onVendorClick(this.vendor);
                }
                Intent intent;
                if (!TextUtils.isEmpty(this.vendor.uri)) {
                    // The uri is opened in-app when the dispatcher can handle it or its scheme is
                    // supported. Otherwise it goes out as an external VIEW intent.
                    if (UriDispatcher.canHandle(this.adapter.fragment.getActivity(), this.vendor.uri) || Schemas.isSupportedScheme(this.vendor.uri)) {
                        Utils.openUri(this.vendor.uri);
                        modelClick = true;
                    } else {
                        intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(this.vendor.uri));
                        // NEW_TASK is set on the external intent. It is started only when
                        // resolveActivity finds some activity for it; a null result means none
                        // would open it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (this.adapter.fragment.getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            this.adapter.fragment.getActivity().startActivity(intent);
                            modelClick = true;
                        }
                    }
                }
                // Fallback order, for example: an empty uri with a url set opens the url. A uri
                // nobody handles plus a url also opens the url. A uri that was opened, or no url
                // at all, does nothing more.
                if (!modelClick && !TextUtils.isEmpty(this.vendor.url)) {
                    Utils.openUri(this.vendor.url);
                }
            }
        }
    }

    /**
     * Lets a caller observe vendor taps; it is invoked before navigation.
     */
    public interface SubjectVendorEventListener {
        void onVendorClick(SubjectVendor vendor);
    }

    static class ImageLoadScrollListener implements AbsListView.OnScrollListener {
        final BaseSubjectVendorFragment fragment;

        ImageLoadScrollListener(BaseSubjectVendorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Requests tagged "BaseFragment" resume when the list is idle or dragged by touch.
            // They pause in the remaining state, a fling.
            if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                ImageLoaderManager.resumeTag("BaseFragment");
            } else {
                ImageLoaderManager.pauseTag("BaseFragment");
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
