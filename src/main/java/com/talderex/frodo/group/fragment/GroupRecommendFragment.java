/*
 * Shows the recommended-groups page inside an embedded view and keeps it in step with membership
 * changes. onCreate reads whether the screen was opened from home and registers on the bus.
 * onViewCreated loads a URI carrying that flag and adds a GroupRecWidget. Bus events of type 1083
 * or 1084 pass the event's group to a script call in the page.
 */
package com.talderex.frodo.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.view.GroupRecWidget;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;

public class GroupRecommendFragment extends BaseFragment {

    @BindView(R.id.recommend_groups)
    FrodoRexxarView mFrodoRexxarView;

    /**
     * Stays false for newInstance, which sets no arguments.
     */
    boolean isFromHome = false;

    public static GroupRecommendFragment newInstance() {
        return new GroupRecommendFragment();
    }

    public static GroupRecommendFragment newInstanceFromHome(boolean isFromHome) {
        GroupRecommendFragment fragment = new GroupRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_home", isFromHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getBus().register(this);

        if (getArguments() != null) {
            isFromHome = getArguments().getBoolean("is_from_home");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anonymous_groups, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The flag is written as "true" or "false" into the from_home query parameter.
        String uri = String.format("douban://partial.talderex.com/group/explore?from_home=%1$s",
                String.valueOf(isFromHome));
        mFrodoRexxarView.loadUrlWithoutTitle(uri);
        mFrodoRexxarView.addWidget(new GroupRecWidget());
    }

    @Override
    public void onDestroy() {
        // Pairs the register call in onCreate.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        if (busEvent == null) {
            return;
        }
        // Both event types forward the group as it arrived, and an event without a group is
        // dropped.
        if (busEvent.type == 1084
                || busEvent.type == 1083) {
            Group group = busEvent.extras.getParcelable("group");
            if (group == null) {
                return;
            }

            // The group is serialised with the shared Gson instance and handed to the page as the
            // argument of its update function.
            String json = GsonHelper.getGson().toJson(group);
            mFrodoRexxarView.evaluateScript("Rexxar.Partial.updateGroup", json);
        }
    }
}
