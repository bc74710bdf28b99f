/*
 * Inflates a vertical layout with a text field, a confirm label and done indicators, and binds
 * those views through ButterKnife. PostCommentClickListener reads the field text and, when it is
 * not empty, submits it as a comment on the item named by doulistId and targetId. The finish
 * listener is told once the request succeeds or fails, or straight away when empty text means no
 * request is sent.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

public class CollectDoulistCommentView extends LinearLayout {

    public interface CollectFinishListener {
        void onCollectFinish();
    }

    CollectFinishListener finishListener;

    @BindView(R.id.sure)
    public TextView mSure;
    @BindView(R.id.rec_edit)
    EditText recEdit;
    @BindView(R.id.done_check)
    ImageView doneCheck;
    @BindView(R.id.done_title)
    TextView doneTitle;

    /**
     * Both ids are read only when the comment is posted, so they have to be set before the click.
     */
    public String targetId;
    public String doulistId;

    public void setCollectFinishListener(CollectFinishListener l) {
        finishListener = l;
    }

    public CollectDoulistCommentView(Context context) {
        this(context, null, 0);
    }

    public CollectDoulistCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_collect_doulist_comment_view, this, true);
        // Binding has to follow inflate, since the annotated views are looked up among the
        // inflated children.
        ButterKnife.bind(this, this);
    }

    public static class PostCommentClickListener implements View.OnClickListener {
        final CollectDoulistCommentView commentView;

        public PostCommentClickListener(CollectDoulistCommentView commentView) {
            this.commentView = commentView;
        }

        @Override
        public void onClick(View view) {
            String text = this.commentView.recEdit.getText().toString();
            // Empty text sends nothing and ends the flow at once, so the caller gets the same
            // finish callback as after a post.
            if (TextUtils.isEmpty(text)) {
                if (this.commentView.finishListener != null) {
                    this.commentView.finishListener.onCollectFinish();
                }
                return;
            }
            HttpRequest request = BaseApi.commentDouListItem(this.commentView.doulistId, this.commentView.targetId, text, new Listener() {
                @Override
                public void onSuccess(Object res) {
                    if (PostCommentClickListener.this.commentView.finishListener != null) {
                        PostCommentClickListener.this.commentView.finishListener.onCollectFinish();
                    }
                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // A failed post also ends the flow, through the same callback as success.
                    if (PostCommentClickListener.this.commentView.finishListener != null) {
                        PostCommentClickListener.this.commentView.finishListener.onCollectFinish();
                    }
                    return false;
                }
            });
            request.body = this.commentView;
            FrodoApi.getInstance().submit(request);
        }
    }
}
