package com.talderex.frodo.baseproject.view;

import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

/**
 * Click handler that posts the typed text as a comment for the view's doulistId and targetId.
 */
public class CollectDoulistCommentView$1 implements View.OnClickListener {
    final CollectDoulistCommentView commentView;

    public CollectDoulistCommentView$1(CollectDoulistCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public void onClick(View view) {
        String text = this.commentView.recEdit.getText().toString();
        // Empty text skips the request and finishes at once.
        if (TextUtils.isEmpty(text)) {
            if (this.commentView.finishListener != null) {
                this.commentView.finishListener.onCollectFinish();
            }
            return;
        }
        // Success and error both end in finishListener, so the caller sees completion either way.
        // The view's ids are read at click time.
        HttpRequest request = BaseApi.commentDouListItem(this.commentView.doulistId, this.commentView.targetId, text, new Listener() {
            @Override
            public void onSuccess(Object res) {
                if (CollectDoulistCommentView$1.this.commentView.finishListener != null) {
                    CollectDoulistCommentView$1.this.commentView.finishListener.onCollectFinish();
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (CollectDoulistCommentView$1.this.commentView.finishListener != null) {
                    CollectDoulistCommentView$1.this.commentView.finishListener.onCollectFinish();
                }
                return false;
            }
        });
        request.body = this.commentView;
        FrodoApi.getInstance().submit(request);
    }
}
