package com.talderex.frodo.structure;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.CommentReplies;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.structure.model.CollectionItems;
import com.talderex.frodo.structure.model.CommentDetail;
import com.talderex.frodo.structure.model.ReactsItems;
import com.talderex.frodo.structure.model.ReshareItems;
import com.google.gson.reflect.TypeToken;

public class ContentApi {

    public static HttpRequest.Builder<CollectionItems> getCollections(String str, int i, int i2) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/collections", new Object[]{str}));
        // Paging is sent as request headers. start comes from i, and count is always sent as "20".
        return new HttpRequest.Builder().url(url).method(0).responseType(CollectionItems.class).header("start", i + "").header("count", "20");
    }

    public static HttpRequest.Builder<ReshareItems> getReshares(String str, int i, int i2) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/resharers_statuses", new Object[]{str}));
        return new HttpRequest.Builder().url(url).method(0).responseType(ReshareItems.class).header("start", i + "").header("count", "20");
    }

    public static HttpRequest.Builder<ReactsItems> getReactions(String str, int i, int i2) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/reactions", new Object[]{str}));
        // Only reactions of type "1" are requested.
        return new HttpRequest.Builder().url(url).method(0).responseType(ReactsItems.class).header("reaction_type", "1").header("start", i + "").header("count", "20");
    }

    public static HttpRequest.Builder<CommentList<RefAtComment>> getComments(String str, int i, int i2, Listener<CommentList<RefAtComment>> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/comments", new Object[]{str}));
        // A TypeToken keeps the generic element type for parsing the comment list.
        HttpRequest.Builder builder = new HttpRequest.Builder().url(url).method(0).responseType(new TypeToken<CommentList<RefAtComment>>() {
        }.getType());
        builder.listener = listener;
        builder.errorListener = errorListener;
        // A negative start sends no start header. A count of 0 or less sends no count header.
        if (i >= 0) {
            builder.header("start", String.valueOf(i));
        }
        if (i2 > 0) {
            builder.header("count", String.valueOf(i2));
        }
        return builder;
    }

    public static HttpRequest.Builder<CommentDetail> getCommentDetail(String str, Listener<CommentDetail> listener, ErrorListener errorListener) {
        // str is used as the whole path, without an added suffix.
        String url = Utils.buildApiUrl(true, str);
        HttpRequest.Builder builder = new HttpRequest.Builder().url(url).method(0).responseType(CommentDetail.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder;
    }

    public static HttpRequest.Builder<CommentReplies> getCommentReplies(String str, int i, int i2, Listener<CommentReplies> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, str);
        HttpRequest.Builder builder = new HttpRequest.Builder().url(url).method(0).responseType(CommentReplies.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (i >= 0) {
            builder.header("start", String.valueOf(i));
        }
        // Unlike getComments, a count of 0 is still sent here. Only negative values leave the
        // header out.
        if (i2 >= 0) {
            builder.header("count", String.valueOf(i2));
        }
        return builder;
    }

    public static HttpRequest<Void> deleteComment(String str, String str2, String str3, boolean z, boolean z2, Listener<Void> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/delete_comment", new Object[]{str}));
        HttpRequest.Builder param = new HttpRequest.Builder().url(url).method(1).responseType(Void.class);
        param.listener = listener;
        param.errorListener = errorListener;
        param.param("comment_id", str2);
        // reason is left out when it is null or empty.
        if (!TextUtils.isEmpty(str3)) {
            param.param("reason", str3);
        }
        // ban_author is always sent as "1" or "0". delete_replies is sent only when z2 is true.
        if (z) {
            param.param("ban_author", "1");
        } else {
            param.param("ban_author", "0");
        }
        if (z2) {
            param.param("delete_replies", "true");
        }
        return param.build();
    }

    public static HttpRequest<RefAtComment> voteComment(String str, String str2, Listener<RefAtComment> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/vote_comment", new Object[]{str}));
        HttpRequest.Builder builder = new HttpRequest.Builder().url(url).method(1).responseType(RefAtComment.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.param("comment_id", str2);
        return builder.build();
    }
}
