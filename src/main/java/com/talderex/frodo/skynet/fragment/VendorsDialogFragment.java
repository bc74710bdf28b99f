/*
 * Builds a bottom sheet that lists vendors for either a video or a book. The static show methods
 * put into the fragment arguments either the video, or a title plus a vendor list built from a
 * book's buy infos. onCreate reads the arguments back, and onCreateDialog fills a VendorAdapter
 * from them, preferring the video when one is present. The dismiss callback is held only in a
 * field, set by one form of show, and called from onDismiss.
 */
package com.talderex.frodo.skynet.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.skynet.model.Vendor;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.BookBuyInfo;
import com.talderex.frodo.subject.model.subject.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet that lists where a video can be watched; a tap on a vendor opens it.
 */
public class VendorsDialogFragment extends BottomDialogFragment {

    /**
     * Told each time the sheet is dismissed. It is set only through the callback form of show.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    private SkynetVideo video;
    public DismissCallback dismissCallback;

    public static void show(AppCompatActivity activity, SkynetVideo video) {
        show(activity, video, false);
    }

    /**
     * fromRecommend marks a video shown in the recommend list.
     */
    public static void show(AppCompatActivity activity, SkynetVideo video, boolean fromRecommend) {
        // A null activity or video shows nothing and raises no error.
        if (activity == null || video == null) {
            return;
        }
        VendorsDialogFragment fragment = new VendorsDialogFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putParcelable("skynet_video", video);
        args.putBoolean("from_recommend", fromRecommend);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "VendorsDialogFragment");
    }

    /**
     * As show(activity, video), with a callback told when the sheet is dismissed.
     */
    public static void show(AppCompatActivity activity, SkynetVideo video, DismissCallback callback) {
        if (activity == null || video == null) {
            return;
        }
        VendorsDialogFragment fragment = new VendorsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("skynet_video", video);
        fragment.setArguments(args);
        // Set after the arguments and kept only in the field; it is not part of the arguments
        // bundle.
        fragment.dismissCallback = callback;
        fragment.show(activity.getSupportFragmentManager(), "VendorsDialogFragment");
    }

    /**
     * A book's places to read or buy it online, listed as vendors under the given title.
     */
    public static void showBook(AppCompatActivity activity, Book book, List<BookBuyInfo> buyInfos, String title) {
        // A null list shows nothing. An empty list still shows a sheet with only the title.
        if (activity == null || buyInfos == null) {
            return;
        }
        ArrayList<Vendor> vendors = new ArrayList<>();
        for (BookBuyInfo info : buyInfos) {
            Vendor vendor = new Vendor();
            // Every vendor takes the book's id, so all vendors in the sheet share it.
            vendor.id = book.id;
            vendor.title = info.title;
            vendor.icon = info.icon;
            vendor.uri = info.uri;
            vendor.url = info.url;
            vendor.appBundleId = info.appBundleId;
            vendor.isAd = info.isAd;
            vendors.add(vendor);
        }
        VendorsDialogFragment fragment = new VendorsDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        // No video key is set, so onCreateDialog takes the title-and-vendors branch.
        args.putParcelableArrayList("vendors", vendors);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "VendorsDialogFragment");
    }

    /**
     * Filled only when the sheet was opened through showBook; null otherwise.
     */
    private String title;
    private List<Vendor> vendors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys that are absent read back as null, and onCreateDialog tests these to pick its
        // branch.
        if (getArguments() != null) {
            video = getArguments().getParcelable("skynet_video");
            title = getArguments().getString("title");
            vendors = getArguments().getParcelableArrayList("vendors");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.skynet_vendors_dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views are looked up in the dialog that the base class built, so this lookup must
        // come after super.onCreateDialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        TextView title = dialog.findViewById(R.id.title);
        RecyclerView list = dialog.findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        VendorAdapter adapter = new VendorAdapter(getActivity());
        // The sheet has no background image, so the vendor names are drawn dark.
        adapter.hasBgImage = false;
        list.setAdapter(adapter);
        // The video takes precedence: its title and vendors are shown, and any title or vendors
        // arguments are ignored.
        if (video != null) {
            title.setText(video.title);
            if (video.vendors != null) {
                adapter.addItems(video.vendors);
            }
        } else if (vendors != null) {
            title.setText(this.title);
            adapter.addItems(vendors);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal. With no callback set, nothing more happens.
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }
}
