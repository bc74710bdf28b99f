/*
 * Wires MineUgcHeaderTop's view fields by id from a given root view and clears them on unbind.
 * Each lookup is required: a missing id, or for the typed lookups a view of another class, fails
 * binding instead of leaving a field null.
 */
package com.talderex.frodo.subject.structure.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.subject.R;

public class MineUgcHeaderTop_ViewBinding implements Unbinder {
  private MineUgcHeaderTop target;

  public MineUgcHeaderTop_ViewBinding(MineUgcHeaderTop target, View view) {
    this.target = target;

    target.background = Utils.findRequiredView(view, R.id.sh_background, "field 'background'");
    target.markAction = Utils.findRequiredViewAsType(view, R.id.mark_action, "field 'markAction'", TextView.class);
    target.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
    target.mileStoneInfo = Utils.findRequiredViewAsType(view, R.id.mile_stone_info, "field 'mileStoneInfo'", TextView.class);
    target.mileStone = Utils.findRequiredViewAsType(view, R.id.mile_stone, "field 'mileStone'", ImageView.class);
    target.timeLineContainer = Utils.findRequiredView(view, R.id.time_line_container, "field 'timeLineContainer'");
    target.mark = Utils.findRequiredViewAsType(view, R.id.mark, "field 'mark'", LottieAnimationView.class);
    target.breath = Utils.findRequiredViewAsType(view, R.id.breath, "field 'breath'", LottieAnimationView.class);
    target.mineTimeLine = Utils.findRequiredViewAsType(view, R.id.mine_time_line, "field 'mineTimeLine'", MineTimeLineView.class);
  }

  @Override
  public void unbind() {
    MineUgcHeaderTop target = this.target;
    // Unbinding works only once, and a second call throws because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the header's references to its views. Code that touches them after
    // unbind then finds null.
    target.background = null;
    target.markAction = null;
    target.time = null;
    target.mileStoneInfo = null;
    target.mileStone = null;
    target.timeLineContainer = null;
    target.mark = null;
    target.breath = null;
    target.mineTimeLine = null;
  }
}
