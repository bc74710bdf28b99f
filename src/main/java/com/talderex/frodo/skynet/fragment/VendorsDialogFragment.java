package com.talderex.frodo.skynet.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;

/**
 * A bottom sheet that lists where a video can be watched; a tap on a vendor opens it.
 */
public class VendorsDialogFragment extends BottomDialogFragment {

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
        if (activity == null || video == null) {
            return;
        }
        VendorsDialogFragment fragment = new VendorsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("skynet_video", video);
        args.putBoolean("from_recommend", fromRecommend);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "VendorsDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            video = getArguments().getParcelable("skynet_video");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.skynet_vendors_dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        TextView title = dialog.findViewById(R.id.title);
        RecyclerView list = dialog.findViewById(R.id.list_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        VendorAdapter adapter = new VendorAdapter(getActivity());
        adapter.hasBgImage = false;
        list.setAdapter(adapter);
        if (video != null) {
            title.setText(video.title);
            if (video.vendors != null) {
                adapter.addItems(video.vendors);
            }
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }
}
