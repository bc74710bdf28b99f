/*
 * Shows a dialog without a title bar that lists four sort options, marks the current one and
 * reports the user's pick. newInstance puts the initially selected code in the arguments and keeps
 * the listener on the instance. onCreate reads the code back, onCreateView inflates and binds the
 * layout, and onViewCreated fills the list. The adapter reads and writes the fragment's
 * selectedType, so a tapped row moves the mark, calls the listener with that row's code and label,
 * and closes the dialog.
 */
package com.talderex.frodo.subject.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.subject.R;

public class SortTypeSelectDialogFragment extends DialogFragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Code of the marked option. Bound rows are compared against it, and a tap replaces it. When
     * it is null, no row is marked.
     */
    String selectedType;
    private ItemAdapter adapter;
    /**
     * Set only by newInstance and never stored in the arguments, so it is null for an instance
     * created any other way; the click handler checks for that.
     */
    OnTypeSelectListener listener;

    public static SortTypeSelectDialogFragment newInstance(String selectedType, OnTypeSelectListener listener) {
        Bundle args = new Bundle();
        args.putString("tv_updates_sort_type", selectedType);
        SortTypeSelectDialogFragment fragment = new SortTypeSelectDialogFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, so the fragment must be created through newInstance; otherwise
        // getArguments() returns null and this line throws.
        selectedType = getArguments().getString("tv_updates_sort_type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_select_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog gets its content, which is why this
        // is done as the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ItemAdapter(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);

        // Rows appear in the order added. Each pairs a code, which is matched against
        // selectedType, with a label read from string resources.
        adapter.add(new SortItem("T", getString(R.string.sort_type_normal)));
        adapter.add(new SortItem("P", getString(R.string.sort_type_popular)));
        adapter.add(new SortItem("S", getString(R.string.sort_type_score)));
        adapter.add(new SortItem("R", getString(R.string.sort_type_newest)));
    }

    @OnClick
    public void onCloseClicked() {
        dismiss();
    }

    class ItemAdapter extends RecyclerArrayAdapter {

        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_sort_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The adapter is untyped, so items come back as Object; every item added in
            // onViewCreated is a SortItem.
            final SortItem item = (SortItem) getItem(pos);
            viewHolder.mType.setText(item.label);
            // TextUtils.equals treats a null and a non-null string as unequal, so when
            // selectedType is null every row gets the gray style with no check mark.
            if (TextUtils.equals(item.type, selectedType)) {
                viewHolder.mType.setTextColor(resources.getColor(R.color.douban_green));
                viewHolder.mChecked.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mType.setTextColor(resources.getColor(R.color.douban_gray));
                viewHolder.mChecked.setVisibility(View.GONE);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the shared field and refreshing all rows moves the check mark. The
                    // listener gets both code and label before the dialog is dismissed.
                    selectedType = item.type;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onTypeSelected(item.type, item.label);
                    }
                    dismiss();
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.type)
            TextView mType;
            @BindView(R.id.checked)
            ImageView mChecked;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    public static class SortItem {
        public String type;
        public String label;

        public SortItem(String type, String label) {
            this.type = type;
            this.label = label;
        }
    }
    public interface OnTypeSelectListener {
        void onTypeSelected(String type, String label);
    }
}
