/*
 * A web-backed view for a group topic page. It intercepts custom-scheme URLs loaded in its web
 * view and turns them into bus events instead of navigation. initWebViewClient installs
 * GroupRexxarWebViewClient, which tests the URL against a series of patterns: render-ready, reply
 * to comment, comment menu and join group. Each match posts an event with an integer code and,
 * where needed, a Bundle. A group link is also intercepted when it points to the same group as
 * referUri, or carries a channel_id matching a channel referUri. Any URL not handled goes to the
 * parent client.
 */
package com.talderex.frodo.group.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupTopicRexxarView  extends FrodoRexxarView  {

    public String referUri;

    public GroupTopicRexxarView(Context context) {
        super(context);
        initView();
    }

    public GroupTopicRexxarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from both constructors after super, so mRexxarWebview must already exist by then.
     */
    private void initView() {
        mRexxarWebview.setOnRefreshListener(null);
        mRexxarWebview.setRefreshMainColor(Color.WHITE);
    }

    public void setReferUri(String referUri) {
        this.referUri = referUri;
    }

    @Override
    public final void initWebViewClient() {
        if (mRexxarWebview != null) {
            mRexxarWebview.setWebViewClient(new GroupRexxarWebViewClient());
        }
    }


    public class GroupRexxarWebViewClient extends FrodoRexxarWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Patterns are compiled on each call. Each one accepts the path with or without a
            // trailing slash and with any query string, so ".../topicRenderReady/?x=1" matches.
            Pattern renderReadyPattern = Pattern.compile("douban://rexxar-container/partial/topicRenderReady[/]?(\\?.*)?");
            if (renderReadyPattern.matcher(url).matches()) {
                // Render-ready carries no payload, so the event gets a null bundle and the URL is
                // consumed.
                BusProvider.getBus().post(new BusProvider.BusEvent(4111, null));
                return true;
            } else {
                Pattern replyTopicCommentPattern = Pattern.compile("douban://rexxar-container/partial/replyTopicComment[/]?(\\?.*)?");
                if (replyTopicCommentPattern.matcher(url).matches()) {
                    // The comment query parameter is parsed as JSON into a RefAtComment. If the
                    // parameter is absent, Gson returns null and a null parcelable goes into the
                    // bundle.
                    String comment = Uri.parse(url).getQueryParameter("comment");
                    RefAtComment refAtComment = GsonHelper.getGson().fromJson(comment, RefAtComment.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("group_topic_comment", refAtComment);
                    BusProvider.getBus().post(new BusProvider.BusEvent(4110, bundle));
                    return true;
                } else {
                    // Same payload as the reply case but with a different event code, so
                    // subscribers can tell a menu request from a reply.
                    Pattern showTopicCommentMenuPattern = Pattern.compile("douban://rexxar-container/partial/showTopicCommentMenu[/]?(\\?.*)?");
                    if (showTopicCommentMenuPattern.matcher(url).matches()) {
                        String comment = Uri.parse(url).getQueryParameter("comment");
                        RefAtComment refAtComment = GsonHelper.getGson().fromJson(comment, RefAtComment.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("group_topic_comment", refAtComment);
                        BusProvider.getBus().post(new BusProvider.BusEvent(4112, bundle));
                        return true;
                    } else {
                        Pattern joinGroupPattern = Pattern.compile("douban://rexxar-container/partial/joinGroup[/]?(\\?.*)?");
                        if (joinGroupPattern.matcher(url).matches()) {
                            Uri uri = Uri.parse(url);
                            String callBack = uri.getQueryParameter("callback");
                            LogUtils.debug("RexxarDebug", "joinGroup rexxar url=" + url);
                            // A join request with no callback is not consumed here; it falls
                            // through to the group-link checks below.
                            if (!TextUtils.isEmpty(callBack)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("rexxar_callback", callBack);
                                BusProvider.getBus().post(new BusProvider.BusEvent(4114, bundle));
                                return true;
                            }
                        }
                    }
                }
            }

            // The group id is the first run of digits after "group/", so a link ending in
            // "group/123/topic" gives 123.
            Pattern groupPattern = Pattern.compile("douban://talderex.com/group/(\\d+)[/]?(.*)?");
            Pattern channelPattern = Pattern.compile("douban://talderex.com/channel/(\\d+)[/]?(.*)?");
            Matcher matcher = groupPattern.matcher(url);
            // Group-link handling needs a refer URI, so with an empty referUri every group link
            // goes to the parent client.
            if (!TextUtils.isEmpty(referUri) && matcher.matches()) {
                String groupId = matcher.group(1);
                Uri uri = Uri.parse(url);
                String channelId = uri.getQueryParameter("channel_id");
                // The refer URI is matched with the same group pattern, so a refer of "group/123"
                // and a link to "group/123/topic" count as the same group.
                Matcher matcherRefer = groupPattern.matcher(referUri);
                boolean matchResult = false;
                if (matcherRefer.matches()) {
                    String groupReferId = matcherRefer.group(1);
                    if (!TextUtils.isEmpty(groupReferId) && TextUtils.equals(groupId, groupReferId)) {
                        matchResult = true;
                    }
                }
                // Fallback check: a link carrying channel_id=45 matches when referUri is a channel
                // URL with id 45, even if the group ids differ.
                if (!matchResult && !TextUtils.isEmpty(channelId)) {
                    Matcher channelMatcherRefer = channelPattern.matcher(referUri);
                    if (channelMatcherRefer.matches()) {
                        String groupReferId = channelMatcherRefer.group(1);
                        if (!TextUtils.isEmpty(channelId) && TextUtils.equals(channelId, groupReferId)) {
                            matchResult = true;
                        }
                    }
                }
                // Only a same-group or same-channel link is consumed. The event carries the refer
                // URI and the link's group id.
                if (matchResult) {
                    Bundle bundle = new Bundle();
                    bundle.putString("group_topic_refer", referUri);
                    bundle.putString("group_id", groupId);
                    BusProvider.getBus().post(new BusProvider.BusEvent(4115, bundle));
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
