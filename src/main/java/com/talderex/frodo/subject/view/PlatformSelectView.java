/*
 * Shows game platforms as selectable tags through a data-bound layout and maps the tag selection
 * back to platform objects. setPlatforms keeps its own copy of the platforms, passes their names
 * and any preselected names to the tags view, and refreshes the tag state. getSelectedPlatforms
 * turns the selected names back into platforms by name lookup. Matching is by name only, so two
 * platforms with the same name both resolve to the first one in the list.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.talderex.frodo.baseproject.view.WishAndCollectionTagsView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.databinding.ViewPlatformsSelectBinding;
import com.talderex.frodo.subject.model.game.GamePlatform;

import java.util.ArrayList;
import java.util.List;

public class PlatformSelectView extends FrameLayout {

    public ViewPlatformsSelectBinding binding;

    private ArrayList<GamePlatform> platforms = new ArrayList<>();

    public PlatformSelectView(Context context) {
        super(context);
    }

    public PlatformSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor no binding is created, and binding stays null.
        if (isInEditMode()) {
            return;
        }

        //设置布局
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_platforms_select, this, true);
        // Exposes this view to the layout's binding expressions as the platformSelect variable.
        binding.setPlatformSelect(this);
        binding.tagsView.hideTitle();
    }

    /**
     * binding exists only after onFinishInflate, so this method and the other binding users must
     * run after the view has finished inflating.
     */
    public final void setPlatforms(List<GamePlatform> platforms, List<GamePlatform> preSelectList) {
        this.platforms.clear();
        // Copied into the field so later changes to the caller's list don't affect findPlatform.
        this.platforms.addAll(platforms);

        ArrayList<String> tags = new ArrayList<>();
        for (GamePlatform platform : platforms) {
            tags.add(platform.name);
        }

        ArrayList<String> selected = new ArrayList<>();
        // A null preselection means no tag starts selected.
        if (preSelectList != null) {
            for (GamePlatform preSelect : preSelectList) {
                selected.add(preSelect.name);
            }
        }

        binding.tagsView.setTags(selected, tags);
        updateTagState();
    }

    public void setTagClickListener(WishAndCollectionTagsView.OnTagsChangedListener tagClickListener) {
        binding.tagsView.setOnTagsChangedListener(tagClickListener);
    }

    public final void updateTagState() {
        binding.container.setActivated(true);
        binding.tagsView.refreshTags(true, false, false);
    }

    public ArrayList<GamePlatform> getSelectedPlatforms() {
        ArrayList<GamePlatform> selectedList = new ArrayList<>();
        for (String platformName : binding.tagsView.getSelectedTags()) {
            // Selected names with no matching platform are dropped rather than added as null.
            GamePlatform platform = findPlatform(platformName);
            if (platform != null) {
                selectedList.add(platform);
            }
        }

        return selectedList;
    }

    private GamePlatform findPlatform(String name) {
        for (GamePlatform platform : platforms) {
            if (TextUtils.equals(platform.name, name)) {
                return platform;
            }
        }
        return null;
    }
}
