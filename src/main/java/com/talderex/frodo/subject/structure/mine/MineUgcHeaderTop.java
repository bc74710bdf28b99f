/*
 * A FrameLayout header that shows a subject's status label, its milestone count, a time line of
 * mark, doing and done dates, and an elapsed-time text, plus two Lottie animations called mark and
 * breath. bind() fills the views and passes the dates to MineTimeLineView, registering this view
 * as its OnMarkPosChanged listener. onPositionsChanged then places the breath animation at the
 * last point. When bind asked for animation, it also plays the mark animation once at the point
 * before it. After that the last line segment animates, with breath following it. Views are bound
 * in onFinishInflate, so the header must be inflated before setMarkActionText or bind runs.
 */
package com.talderex.frodo.subject.structure.mine;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.mine.MineHeaderInfo;
import com.talderex.frodo.subject.model.mine.MineIndexInfo;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public class MineUgcHeaderTop extends FrameLayout implements MineTimeLineView.OnMarkPosChanged {
    @BindView(R.id.sh_background)
    public View background;
    @BindView(R.id.mark_action)
    TextView markAction;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.mile_stone_info)
    TextView mileStoneInfo;
    @BindView(R.id.mile_stone)
    ImageView mileStone;
    @BindView(R.id.time_line_container)
    View timeLineContainer;
    @BindView(R.id.mark)
    LottieAnimationView mark;
    @BindView(R.id.breath)
    LottieAnimationView breath;
    @BindView(R.id.mine_time_line)
    MineTimeLineView mineTimeLine;

    /**
     * Last point the breath view was placed at. A new position within 1dp of it on both axes keeps
     * the running animation instead of reloading it.
     */
    private PointF lastBreathPos;
    private LegacySubject subject;
    /**
     * Read and cleared by the first onPositionsChanged after bind, so one bind with true plays the
     * mark animation at most once.
     */
    private boolean shouldAnimate;

    public MineUgcHeaderTop(Context context) {
        super(context);
    }

    public MineUgcHeaderTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills every @BindView field from this view's own children. Until this runs the fields
        // are null, and a missing id makes binding fail instead of leaving a field null.
        ButterKnife.bind(this, this);
    }

    /**
     * subject.interest must be non-null, because getStatusLabel reads its status. For statuses
     * other than mark, doing or done the label is null.
     */
    public final void setMarkActionText(LegacySubject subject) {
        Interest interest = subject.interest;
        String statusLabel = MineUgcUtils.getStatusLabel(getContext(), subject, interest);
        markAction.setText(statusLabel);
    }

    /**
     * subject must be non-null, but mineHeaderInfo may be null. In that case the milestone is
     * hidden and the dates come only from subject.interest.
     */
    public final void bind(LegacySubject subject, MineHeaderInfo mineHeaderInfo, boolean showTimeLine, boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
        this.subject = subject;

        // The milestone row appears only for a done subject with index info; every other case
        // hides both of its views.
        if (mineHeaderInfo != null
                && mineHeaderInfo.indexInfo != null
                && subject.interest != null
                && TextUtils.equals(subject.interest.status, "done")) {
            showMileStone(subject, mineHeaderInfo.indexInfo);
        } else {
            mileStone.setVisibility(View.GONE);
            mileStoneInfo.setVisibility(View.GONE);
        }

        if (showTimeLine) {
            timeLineContainer.setVisibility(View.VISIBLE);

            String mark = null;
            String doing = null;
            String done = null;
            // Dates sent in mineHeaderInfo take precedence, and interest.createTime only fills a
            // gap below.
            if (mineHeaderInfo != null && mineHeaderInfo.dateInfo != null) {
                mark = mineHeaderInfo.dateInfo.mark;
                doing = mineHeaderInfo.dateInfo.doing;
                done = mineHeaderInfo.dateInfo.done;
            }

            // Only the date of the current status can be filled from createTime. For example,
            // status doing with no dateInfo gives doing = createTime while mark and done stay
            // null.
            if (subject.interest != null) {
                if (mark == null && TextUtils.equals(subject.interest.status, "mark")) {
                    mark = subject.interest.createTime;
                }

                if (doing == null && TextUtils.equals(subject.interest.status, "doing")) {
                    doing = subject.interest.createTime;
                }

                if (done == null && TextUtils.equals(subject.interest.status, "done")) {
                    done = subject.interest.createTime;
                }
            }

            // Dates for steps past the current status are dropped even when dateInfo has them. A
            // subject back at mark therefore shows only its mark point.
            String status = subject.interest != null ? subject.interest.status : null;
            if (TextUtils.equals(status, "mark")) {
                doing = null;
                done = null;
            } else if (TextUtils.equals(status, "doing")) {
                done = null;
            }

            LogUtils.debug("MineTimeLine", "mark=" + mark);
            LogUtils.debug("MineTimeLine", "doing=" + doing);
            LogUtils.debug("MineTimeLine", "done=" + done);

            mineTimeLine.setOnMarkPosChanged(this);
            mineTimeLine.setData(subject.type, status, mark, doing, done);
        } else {
            timeLineContainer.setVisibility(View.GONE);
        }

        // Hidden without an interest, and for a done subject whose dateInfo has neither mark nor
        // doing, because getDurationText would then measure from done to done and always show one
        // day.
        boolean showTime = subject.interest != null && !(mineHeaderInfo != null
                    && mineHeaderInfo.dateInfo != null
                    && TextUtils.equals(subject.interest.status, "done")
                    && mineHeaderInfo.dateInfo.mark == null
                    && mineHeaderInfo.dateInfo.doing == null);
        // The text comes from getDurationText: for doing or mark it counts days since createTime,
        // and for done it gives the span from first date to done.
        if (showTime) {
            time.setVisibility(View.VISIBLE);
            time.setText(MineUgcUtils.getDurationText(getContext(), mineHeaderInfo, subject.interest));
        } else {
            time.setVisibility(View.GONE);
        }
    }

    /**
     * Centers a view on pos, assuming a 20dp box, by setting margins to pos minus 10dp. At density
     * 2, half is 20px, so pos (100, 50) gives left 80 and top 30. The view's layout params must be
     * FrameLayout.LayoutParams or the cast throws.
     */
    private void placeViewAt(View view, PointF pos) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        int half = UIUtils.dip2px(getContext(), 20) / 2;
        lp.leftMargin = (int) (pos.x - half);
        lp.topMargin = (int) (pos.y - half);
        view.requestLayout();
    }

    // Moves the breath view along with the last segment of the time line while it animates
    private void startLineAnimation() {
        // Each animated value is read as an x coordinate, so the animator must yield Float values.
        // breath's left margin becomes x minus 12dp while its top margin is unchanged, so it
        // slides only horizontally.
        mineTimeLine.animateLastLine(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ((FrameLayout.LayoutParams) breath.getLayoutParams()).leftMargin = (int) (value
                        - UIUtils.dip2px(getContext(), 24) / 2);
                breath.requestLayout();
            }
        });
    }

    /**
     * The whole sequence runs 300 ms after the call. position is where the mark animation is
     * drawn, and onPositionsChanged passes the start of the last line segment.
     */
    private void playMarkAnimation(final PointF position) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mark.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // On normal end the time line is reset and the last segment animates
                        // toward its end point with breath moving along.
                        breath.setVisibility(View.VISIBLE);
                        mark.setVisibility(View.GONE);
                        mineTimeLine.reset();
                        startLineAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled mark animation restores breath and the time line but skips
                        // the line animation.
                        breath.setVisibility(View.VISIBLE);
                        mark.setVisibility(View.GONE);
                        mineTimeLine.reset();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                mineTimeLine.dragging = true;
                // Cut the drawn line back to the second-to-last point until the line animation runs
                if (mineTimeLine.markPositions != null && mineTimeLine.markPositions.size() >= 2) {
                    mineTimeLine.animStartPoint = mineTimeLine.markPositions.get(mineTimeLine.markPositions.size() - 2);
                    mineTimeLine.clipRect.right = (int) mineTimeLine.animStartPoint.x;
                }
                // Redraws at once so the shortened line is shown while the mark animation plays.
                mineTimeLine.invalidate();

                // breath stays hidden during the mark animation and reappears from the listener
                // above.
                breath.setVisibility(View.GONE);
                placeViewAt(mark, position);
                mark.setVisibility(View.VISIBLE);
                String markFile;
                // book and music have their own assets, and any other type, null included, uses
                // the movie asset.
                if (TextUtils.equals(subject.type, "book")) {
                    markFile = "book_mark.json";
                } else if (TextUtils.equals(subject.type, "music")) {
                    markFile = "music_mark.json";
                } else {
                    markFile = "movie_mark.json";
                }
                // The composition loads asynchronously, so playback starts only when it arrives.
                LottieComposition.Factory.fromAssetFileName(getContext(), markFile, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        mark.setComposition(composition);
                        mark.playAnimation();
                    }
                });
            }
        }, 300);
    }

    @Override
    public final void onPositionsChanged(List<PointF> positions) {
        // A null or empty list changes nothing, and shouldAnimate stays set for a later call.
        if (positions != null && positions.size() > 0) {
            PointF position = positions.get(positions.size() - 1);
            int breatheDisThreshold = UIUtils.dip2px(getContext(), 1);
            breath.setVisibility(View.VISIBLE);
            // The animation is restarted only for the first position or a move of more than 1dp on
            // either axis. At density 2 the threshold is 2px, so a move from (100, 50) to (101,
            // 50) keeps the current animation.
            if (lastBreathPos == null
                    || (Math.abs(lastBreathPos.x - position.x) > breatheDisThreshold
                    || Math.abs(lastBreathPos.y - position.y) > breatheDisThreshold)) {
                lastBreathPos = position;
                placeViewAt(breath, position);
                String breathFile;
                if (TextUtils.equals(subject.type, "book")) {
                    breathFile = "book_breath.json";
                } else if (TextUtils.equals(subject.type, "music")) {
                    breathFile = "music_breath.json";
                } else {
                    breathFile = "movie_breath.json";
                }
                LottieComposition.Factory.fromAssetFileName(getContext(), breathFile, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        breath.setComposition(composition);
                        // The breath animation loops until stopped.
                        breath.setRepeatCount(LottieDrawable.INFINITE);
                        breath.setVisibility(View.VISIBLE);
                        breath.playAnimation();
                    }
                });
            }

            if (shouldAnimate) {
                shouldAnimate = false;
                // With three points the mark plays at positions[1], the start of the last segment,
                // which matches the point playMarkAnimation cuts the line back to. With a single
                // point it plays there.
                if (positions.size() == 1) {
                    playMarkAnimation(positions.get(0));
                } else {
                    playMarkAnimation(positions.get(positions.size() - 2));
                }
            }
        }
    }

    /**
     * The text color is picked per type, with any type other than book or music getting the blue
     * one.
     */
    private void showMileStone(LegacySubject item, MineIndexInfo mineIndexInfo) {
        mileStone.setVisibility(View.VISIBLE);
        mileStoneInfo.setVisibility(View.VISIBLE);

        if (TextUtils.equals(item.type, "book")) {
            mileStoneInfo.setTextColor(Color.rgb(0x68, 0xcb, 0x78));
        } else if (TextUtils.equals(item.type, "music")) {
            mileStoneInfo.setTextColor(Color.rgb(0xef, 0xa8, 0x8e));
        } else {
            mileStoneInfo.setTextColor(Color.rgb(110, 164, 219));
        }

        String typeName = getResources().getString(Utils.getTypeNameResId(item.type));
        // Joins the type name, the fixed text 的第, the index count and the subject's measure word.
        String tips = typeName + "的第" + String.format("%1$d%2$s", mineIndexInfo.indexCount, Utils.getMeasureWord(item));
        mileStoneInfo.setText(tips);

        // The info text stays visible for every indexed done subject, but the icon only for a
        // milestone.
        if (mineIndexInfo.isMileStone) {
            mileStone.setVisibility(View.VISIBLE);
            if (TextUtils.equals(item.type, "book")) {
                mileStone.setImageResource(R.drawable.ic_milestone_book);
            } else if ("music".equals(item.type)) {
                mileStone.setImageResource(R.drawable.ic_milestone_music);
            } else {
                mileStone.setImageResource(R.drawable.ic_milestone_movie);
            }
        } else {
            mileStone.setVisibility(View.GONE);
        }
    }
}
