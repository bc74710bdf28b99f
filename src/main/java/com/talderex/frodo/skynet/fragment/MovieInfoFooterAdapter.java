/*
 * Supplies a footer row for a header/footer recycler list that offers a link to report wrong video
 * sources for a subject. The owner calls setData with the subject and its vendors, createView
 * inflates and binds the row, and bindView fills it in. Until setData provides a subject, bindView
 * leaves the row as inflated.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.rexxar.view.TransparentRexxarActivity;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.skynet.model.Vendor;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.utils.Res;

import java.util.List;

public class MovieInfoFooterAdapter implements HeaderFooterRecyclerAdapter.IRecyclerItemView {
    @BindView(R.id.text)
    TextView mTitle;

    /**
     * Read only in createView, so it must be set before the row is inflated. A value of false
     * switches the title to a gray text color.
     */
    boolean lightBackground = true;
    private LegacySubject subject;
    private List<Vendor> vendors;
    private FragmentActivity activity;

    public MovieInfoFooterAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_skynet_movie_footer, parent, false);
        ButterKnife.bind(this, view);

        if (!lightBackground) {
            mTitle.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
        }
        return view;
    }

    @Override
    public final void bindView(View convertView) {
        if (subject == null) {
            return;
        }

        // The correction text and click handler are set only when at least one vendor exists. With
        // a null or empty list, the title keeps whatever text the layout gives it.
        if (vendors != null && vendors.size() > 0) {
            mTitle.setText(R.string.movie_vendor_correction);
            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The URI is built at click time from the current subject field, so a
                        // later setData changes where the tap leads. An IllegalStateException from
                        // starting the activity is ignored, and the tap then does nothing.
                        TransparentRexxarActivity.startActivity(activity, "douban://talderex.com/" +
                                subject.type + "/" + subject.id + "/video_source_report?enter_mode=modal");
                    } catch (IllegalStateException ignore) {
                    }
                }
            });
        }
    }

    public final void setData(LegacySubject subject, List<Vendor> vendors) {
        this.subject = subject;
        this.vendors = vendors;
    }
}
