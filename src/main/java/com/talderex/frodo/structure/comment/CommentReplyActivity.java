/*
 * Shows the reply thread of one comment. It rebuilds a comment path from the uri extra, fetches
 * the comment detail, and on success fills the toolbar title, enables the reply widget and hosts a
 * CommentReplyFragment in R.id.reply. A failed fetch, or a detail without comment or target, shows
 * the error view instead, and its refresh repeats the fetch. Tapping a reply or the keyboard state
 * -3 raises a dimming overlay, which an overlay click or bus event 1057 removes, and each show or
 * hide updates the status bar color on M and later. The fragment reports reply taps back through
 * onCommentClicked.
 */
package com.talderex.frodo.structure.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.ContentApi;
import com.talderex.frodo.structure.model.CommentDetail;
import com.talderex.frodo.structure.view.BackToTopToolbarOverlayView;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;

public class CommentReplyActivity extends BaseActivity implements EmptyView.OnRefreshListener,
        BaseCommentsFragment.ClickCommentItemListener {

    @BindView(R.id.reply_widget)
    SocialActionWidget socialActionWidget;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_info)
    BackToTopToolbarOverlayView toolbarInfo;
    @BindView(R.id.root_layout)
    KeyboardRelativeLayout root;
    @BindView(R.id.overlay)
    View overLay;
    @BindView(R.id.error)
    EmptyView mEmptyView;
    @BindView(R.id.reply)
    FrameLayout mReplyFrame;

    /**
     * pos, uri, allowComment and dispatchToTarget come from the start intent on first creation and
     * from the saved bundle after that, and onSaveInstanceState writes all four back.
     */
    int pos;
    String uri;

    /**
     * A successful load replaces this with the target's allowComment, so a recreated activity
     * saves the server's value rather than the intent's.
     */
    boolean allowComment;
    /**
     * When true, tapping the toolbar title opens the target uri before finishing; when false, the
     * tap only finishes.
     */
    boolean dispatchToTarget;
    /**
     * Set only when a detail with both comment and target arrives, so code that finds it non-null
     * can read comment.id.
     */
    CommentDetail commentDetail;

    /**
     * The reply widget's action listener; it fills in a default reply target before each send.
     */
    private CommentAction commentAction;

    public static void start(Activity activity, String uri, int pos, boolean allowComment, boolean dispatchToTarget) {

        Intent intent = new Intent(activity, CommentReplyActivity.class);

        // The uri is stored under both "page_uri" and "uri"; onCreate reads only "uri".
        intent.putExtra("page_uri", uri);
        intent.putExtra("uri", uri);
        intent.putExtra("pos", pos);
        intent.putExtra("allow_comment", false);
        intent.putExtra("dispatch_to_target", dispatchToTarget);

        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_comment_reply);
        // Binding needs the layout in place first; every @BindView field is null until this runs.
        ButterKnife.bind(this);

        hideDivider();
        hideSupportActionBar();
        setTitle("");

        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black90));
        toolbar.setClickable(true);
        setSupportActionBar(toolbar);

        socialActionWidget.setSwitchModeAfterSend(false);

        socialActionWidget.setActionMode(2, false, false);
        socialActionWidget.mReplyContent.setHint(R.string.send_comment);
        // Sending stays off until loadComment succeeds and sets actionEnabled back to true, since
        // the widget has no target uri before that.
        socialActionWidget.actionEnabled = false;

        commentAction = new CommentAction();
        socialActionWidget.setOnActionListener(commentAction);
        // Only state -3 shows the overlay; other states leave it as it is, and hiding is left to
        // the overlay click and bus event 1057.
        root.setOnKeyBoardChangeListener(new KeyboardRelativeLayout.OnKeyBoardChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // keyboard shown
                if (state == -3) {
                    showOverlay();
                }
            }
        });
        // Tapping the dimmed area hides the overlay and resets the widget's reply state.
        overLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
                socialActionWidget.resetReplyState(false);
            }
        });

        // Intent extras are read only on first creation; after that the values from
        // onSaveInstanceState are used.
        if (savedInstanceState == null) {
            allowComment = getIntent().getBooleanExtra("allow_comment", false);
            pos = getIntent().getIntExtra("pos", -1);
            uri = getIntent().getStringExtra("uri");
            // The default of true applies only when the extra is absent, because start always
            // writes it.
            dispatchToTarget = getIntent().getBooleanExtra("dispatch_to_target", true);
        } else {
            allowComment = savedInstanceState.getBoolean("allow_comment");
            pos = savedInstanceState.getInt("pos", -1);
            uri = savedInstanceState.getString("uri");
            dispatchToTarget = savedInstanceState.getBoolean("dispatch_to_target");
        }
        // The comment is fetched on every creation, recreation too; the fragment is added only
        // when R.id.reply holds none.
        loadComment(uri);
        // A refresh click repeats loadComment with the same stored uri.
        mEmptyView.setRefreshListener(this);

        // This pairs with the unregister in onDestroy; while the activity is registered, bus
        // events reach onEventMainThread.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    /**
     * A null event is ignored, type 1057 hides the overlay, and every other type is dropped.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        if (event.type == 1057) {
            hideOverlay();
        }
    }

    @Override
    public void onRefreshClick() {
        loadComment(uri);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These four keys are the ones onCreate reads back when savedInstanceState is non-null.
        savedInstanceState.putString("uri", uri);
        savedInstanceState.putInt("pos", pos);
        savedInstanceState.putBoolean("allow_comment", allowComment);
        savedInstanceState.putBoolean("dispatch_to_target", dispatchToTarget);
    }

    private void loadComment(String uri) {
        // For example, the path /a/b/c/d/e splits into "", a, b, c, d, e; the loop takes indexes
        // 1, 3 and 4, giving "a/c/d/". A shorter path such as /a/b gives only "a/". The trailing
        // slash lets the fragment append "replies" directly.
        String path = Uri.parse(uri).getPath();
        String[] trunks = path.split("/");
        StringBuilder builder = new StringBuilder();
        // keep the leading path segments, skipping the second one
        for (int i = 1; i < trunks.length && i < 5; i++) {
            if (i != 2) {
                builder.append(trunks[i]);
                builder.append("/");
            }
        }
        String commentPath = builder.toString();
        LogUtils.debug("CommentReplyActivity", "comment detail path=" + commentPath);

        // Both callbacks check isFinishing first, so a response that arrives after the activity is
        // closing changes nothing.
        ContentApi.getCommentDetail(commentPath, new Listener<CommentDetail>() {
            @Override
            public void onSuccess(final CommentDetail detail) {
                if (isFinishing()) {
                    return;
                }

                // A detail missing its comment or target counts as empty: the error view replaces
                // the reply frame and the method returns, so sending stays disabled and
                // commentDetail stays as it was.
                if (detail.comment == null || detail.target == null) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mReplyFrame.setVisibility(View.GONE);
                    mEmptyView.showError(getString(R.string.fetch_comments_is_empty));
                    return;
                }
                commentDetail = detail;
                allowComment = detail.target.allowComment;
                // From here the widget sends against the target uri, and setMuteStatus mutes it
                // when the target disallows comments.
                socialActionWidget.setUri(detail.target.uri);
                socialActionWidget.actionEnabled = true;
                socialActionWidget.setMuteStatus(!allowComment);

                toolbarInfo.mTitle.setText(detail.target.title);
                toolbarInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finish runs whether or not the target is opened.
                        if (dispatchToTarget) {
                            Utils.openUriWithFallback(CommentReplyActivity.this, detail.target.uri);
                        }
                        finish();
                    }
                });
                mEmptyView.setVisibility(View.GONE);
                mReplyFrame.setVisibility(View.VISIBLE);
                // A fragment restored with the activity gets its user and click listener back.
                CommentReplyFragment fragment = (CommentReplyFragment) getSupportFragmentManager().findFragmentById(R.id.reply);
                if (fragment != null) {
                    fragment.setUser(detail.target.author);
                    fragment.setItemClickListener(CommentReplyActivity.this);
                    return;
                }
                // The event_source query parameter of the activity's uri becomes the fragment's
                // source; without a uri, the shorter overload passes null.
                if (CommentReplyActivity.this.uri != null) {
                    String source = Uri.parse(CommentReplyActivity.this.uri).getQueryParameter("event_source");
                    fragment = CommentReplyFragment.newInstance(detail.target.uri, commentPath, pos,
                            allowComment, detail, source);
                } else {
                    fragment = CommentReplyFragment.newInstance(detail.target.uri, commentPath, pos,
                            allowComment, detail);
                }
                fragment.setUser(detail.target.author);
                fragment.setItemClickListener(CommentReplyActivity.this);
                // commitAllowingStateLoss lets the add go through even when the response arrives
                // after onSaveInstanceState, where a plain commit would throw
                // IllegalStateException.
                getSupportFragmentManager().beginTransaction().add(R.id.reply, fragment).commitAllowingStateLoss();

            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return true;
                }
                // An error swaps the reply frame for the error view with a message from
                // ErrorMessageHelper, and the refresh button retries through onRefreshClick.
                mEmptyView.setVisibility(View.VISIBLE);
                mReplyFrame.setVisibility(View.GONE);
                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        }).submit();
    }

    @Override
    public final void onCommentClicked(RefAtComment comment) {
        showOverlay();
        socialActionWidget.focusReplyInput();
        socialActionWidget.setComment(comment);
    }

    private void showOverlay() {
        overLay.setVisibility(View.VISIBLE);
        updateStatusBar();
    }

    private void hideOverlay() {
        overLay.setVisibility(View.GONE);
        updateStatusBar();
    }

    /**
     * Derives the status bar color from the overlay. With the overlay gone it sets -1; otherwise
     * it reads the color back from a small bitmap painted the way the screen looks under the
     * overlay.
     */
    private void updateStatusBar() {
        // for M up
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // INVISIBLE still counts as displayed but adds no dark layer, so the bitmap stays plain
        // white.
        boolean display = overLay.getVisibility() != View.GONE;
        if (!display) {
            StatusBarCompat.setStatusBarColor2(this, -1);
            return;
        }
        Drawable layer = null;
        if (overLay.getVisibility() == View.VISIBLE) {
            layer = new ColorDrawable(getResources().getColor(R.color.black_transparent_60));
        }
        // A 10 by 10 bitmap is enough because it holds one flat color: white, with the
        // black_transparent_60 color drawn over it when the overlay is visible.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = new ColorDrawable(Color.WHITE);
        background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        background.draw(canvas);
        if (layer != null) {
            layer.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            layer.draw(canvas);
        }
        // clearFilters turns off Palette's default filter, which drops colors near black or white
        // and could leave a flat bitmap with no swatch; the dominant color is then the blended
        // pixel, with white as the fallback, and the listener runs on the main thread.
        Palette.from(bitmap).clearFilters().generate(new Palette.PaletteAsyncListener() {
            @Override
            public final void onGenerated(Palette palette) {
                int color = palette.getDominantColor(Color.WHITE);
                StatusBarCompat.setStatusBarColor2(CommentReplyActivity.this, color);
            }
        });
    }


    /**
     * Listener that sends a reply to the thread's root comment when no other reply target has been
     * chosen.
     */
    class CommentAction extends SocialActionWidget.OnActionAdapter {

        public CommentAction() {
            super(CommentReplyActivity.this);
        }

        @Override
        public final boolean interceptSend() {
            // commentDetail is null until a load succeeds, and then comment is non-null; before
            // the load nothing is filled in, and actionEnabled is false anyway.
            if (commentDetail != null) {
                if (TextUtils.isEmpty(socialActionWidget.getReplyCommentId())) {
                    socialActionWidget.setReplyCommentId(commentDetail.comment.id);
                }
            }
            return false;
        }
    }

}
