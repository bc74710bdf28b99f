package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

/**
 * Vertical panel inflated from its own layout. BindView fields are bound only after inflation, so
 * they stay null until the constructor finishes.
 */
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
     * Identify the list and the item the comment is posted to. They must be set before the confirm
     * click is handled.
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
        ButterKnife.bind(this, this);
    }
}
