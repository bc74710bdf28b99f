/*
 * Static factories for content requests on a path: collections, reshares, reactions, comments,
 * comment detail and replies, plus deleting and voting on comments. Each builds its URL with
 * Utils.buildApiUrl(true, ...), usually the path plus a fixed suffix, and sets the method and
 * response type. The read methods return an unbuilt HttpRequest.Builder for the caller to finish
 * and submit, sending paging as "start" and "count" headers. deleteComment and voteComment send
 * form params and return a built request. Listeners are assigned straight onto the builder's
 * fields.
 */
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

    /**
     * URL is the given path followed by "/collections".
     */
    public static HttpRequest.Builder<CollectionItems> getCollections(String path, int start, int count) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/collections", new Object[]{path}));
        // Paging is sent as request headers. start is sent as given, and count is always sent as "20".
        return new HttpRequest.Builder().url(url).method(0).responseType(CollectionItems.class).header("start", start + "").header("count", "20");
    }

    public static HttpRequest.Builder<ReshareItems> getReshares(String path, int start, int count) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/resharers_statuses", new Object[]{path}));
        return new HttpRequest.Builder().url(url).method(0).responseType(ReshareItems.class).header("start", start + "").header("count", "20");
    }

    /**
     * Always sends reaction_type "1" along with the paging headers.
     */
    public static HttpRequest.Builder<ReactsItems> getReactions(String path, int start, int count) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/reactions", new Object[]{path}));
        return new HttpRequest.Builder().url(url).method(0).responseType(ReactsItems.class).header("reaction_type", "1").header("start", start + "").header("count", "20");
    }

    /**
     * Response type uses a Gson TypeToken so the generic CommentList<RefAtComment> survives
     * parsing.
     */
    public static HttpRequest.Builder<CommentList<RefAtComment>> getComments(String path, int start, int count, Listener<CommentList<RefAtComment>> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/comments", new Object[]{path}));
        HttpRequest.Builder builder = new HttpRequest.Builder().url(url).method(0).responseType(new TypeToken<CommentList<RefAtComment>>() {
        }.getType());
        builder.listener = listener;
        builder.errorListener = errorListener;
        // A negative start leaves out the header, while 0 is sent; a count of 0 or less is left
        // out, so (-1, 0) sends no paging headers.
        if (start >= 0) {
            builder.header("start", String.valueOf(start));
        }
        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    public static HttpRequest.Builder<CommentDetail> getCommentDetail(String path, Listener<CommentDetail> listener, ErrorListener errorListener) {
        // The path is used whole, without an added suffix.
        String url = Utils.buildApiUrl(true, path);
        HttpRequest.Builder builder = new HttpRequest.Builder().url(url).method(0).responseType(CommentDetail.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        return builder;
    }

    public static HttpRequest.Builder<CommentReplies> getCommentReplies(String path, int start, int count, Listener<CommentReplies> listener, ErrorListener errorListener) {
        // The path is used whole here too.
        String url = Utils.buildApiUrl(true, path);
        HttpRequest.Builder builder = new HttpRequest.Builder().url(url).method(0).responseType(CommentReplies.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start >= 0) {
            builder.header("start", String.valueOf(start));
        }
        // Unlike getComments, a count of 0 is sent here; only negative values are left out.
        if (count >= 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    public static HttpRequest<Void> deleteComment(String path, String commentId, String reason, boolean banAuthor, boolean deleteReplies, Listener<Void> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/delete_comment", new Object[]{path}));
        HttpRequest.Builder param = new HttpRequest.Builder().url(url).method(1).responseType(Void.class);
        param.listener = listener;
        param.errorListener = errorListener;
        param.param("comment_id", commentId);
        // TextUtils.isEmpty treats null and "" alike, so an empty reason sends no reason param.
        if (!TextUtils.isEmpty(reason)) {
            param.param("reason", reason);
        }
        // ban_author is always sent as "1" or "0". delete_replies is sent only when deleteReplies is true.
        if (banAuthor) {
            param.param("ban_author", "1");
        } else {
            param.param("ban_author", "0");
        }
        if (deleteReplies) {
            param.param("delete_replies", "true");
        }
        return param.build();
    }

    /**
     * Sends only comment_id; the response is parsed as the updated RefAtComment.
     */
    public static HttpRequest<RefAtComment> voteComment(String path, String commentId, Listener<RefAtComment> listener, ErrorListener errorListener) {
        String url = Utils.buildApiUrl(true, String.format("%1$s/vote_comment", new Object[]{path}));
        HttpRequest.Builder builder = new HttpRequest.Builder().url(url).method(1).responseType(RefAtComment.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.param("comment_id", commentId);
        return builder.build();
    }
}
