/*
 * Builds HTTP requests for the group features. Each static method turns its arguments into an
 * endpoint path with Utils.buildApiUrl, or with a hand-built URL for profile updates, and picks
 * the response model to parse into. Paging and filter values go on as headers, and other inputs go
 * on as params. Optional values are dropped when TextUtils.isEmpty is true. Several list calls
 * send a fixed count. updateGroupProfile attaches the listeners and returns a built request; the
 * other request methods return an unsent HttpRequest.Builder. Some calls read
 * FrodoLocationManager, FrodoAccountManager or DeviceUtils while the request is built, so they
 * send whatever those hold at that moment.
 */
package com.talderex.frodo.group;

import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.baseproject.util.ApiUtils;
import com.talderex.frodo.baseproject.util.Md5Util;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.model.AvailableCategoryTags;
import com.talderex.frodo.group.model.GroupDeleteReasons;
import com.talderex.frodo.group.model.GroupMembers;
import com.talderex.frodo.group.model.GroupRequestStatus;
import com.talderex.frodo.group.model.GroupRequests;
import com.talderex.frodo.group.model.GroupTopics;
import com.talderex.frodo.group.model.GroupUpdateProfile;
import com.talderex.frodo.group.model.RecGroupCategories;
import com.talderex.frodo.group.model.RecentTopicsAndGroups;
import com.talderex.frodo.group.model.chat.SimpleGroupChat;
import com.talderex.frodo.group.model.chat.SimpleGroupChatList;
import com.talderex.frodo.search.model.SearchTrends;
import com.talderex.frodo.group.richedit.GroupTopicDraft;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;

public class GroupApi {

  /**
   * Holds the single shared object, created on the first getInstance call; the request methods are
   * static and do not go through it.
   */
  private static GroupApi instance = null;

  public static GroupApi getInstance() {
    if(instance == null) {
      instance = new GroupApi();
    }
    return instance;
  }

  /**
   * Sends new icon and banner images and new texts for group id. Each part is attached only when
   * it is given, so a call with every optional value null sends just the path.
   */
  public static HttpRequest<GroupUpdateProfile> updateGroupProfile(File icon, File banner, String desc,
                                                                   String managerName, String memberName, String id,
                                                                   Listener<GroupUpdateProfile> listener, ErrorListener errorListener) {
    // The format starts with "/", so id "123" gives "/group/123/update/profile", and the check
    // below adds no second slash when the parts are joined.
    String uri = String.format("/group/%1$s/update/profile", id);
    // This URL is joined by hand from a fixed scheme, host and "/api/v2" prefix instead of going
    // through Utils.buildApiUrl like the other methods.
    StringBuilder urlBuilder = new StringBuilder("https://");
    urlBuilder.append("api.example");
    urlBuilder.append("/api/v2");
    if (!uri.startsWith("/")) {
      urlBuilder.append("/");
    }
    String url = urlBuilder.append(uri).toString();
    // The listeners are written straight onto the builder's fields before build(), so the returned
    // request already carries them.
    HttpRequest.Builder<GroupUpdateProfile> builder = new HttpRequest.Builder<GroupUpdateProfile>().url(url).responseType(GroupUpdateProfile.class).method(1);
    builder.listener = listener;
    builder.errorListener = errorListener;
    // Both images use the same file name and content type; only the part names "icon" and "banner"
    // tell them apart.
    if (icon != null) {
      builder.file("icon", icon, "image/jpeg", "update.png");
    }
    if (banner != null) {
      builder.file("banner", banner, "image/jpeg", "update.png");
    }

    // TextUtils.isEmpty is true for both null and "", so an empty description is left out rather
    // than sent as a blank value; the two names below follow the same rule.
    if (!TextUtils.isEmpty(desc)) {
      builder.param("desc", desc);
    }

    if (!TextUtils.isEmpty(managerName)) {
      builder.param("manager_name", managerName);
    }

    if (!TextUtils.isEmpty(memberName)) {
      builder.param("member_name", memberName);
    }

    return builder.build();
  }

  /**
   * Takes no query values; the response is parsed as AvailableCategoryTags.
   */
  public static HttpRequest.Builder availableCategoryTags() {
    String url = Utils.buildApiUrl(true, "group/available_category_tags");
    HttpRequest.Builder<AvailableCategoryTags> builder = new HttpRequest.Builder<AvailableCategoryTags>().method(0).url(url)
            .responseType(AvailableCategoryTags.class);
    return builder;
  }

  /**
   * Paging values go as headers. A start of 0 is still sent, because the check is >= 0, while a
   * count of 0 or less is left out, as is an empty ad_ids.
   */
  public static HttpRequest.Builder getRecentTopicsFeed(int start, int count, String ad_ids) {
    String url = Utils.buildApiUrl(true, "group/user/recent_topics_feed");
    HttpRequest.Builder<RecentTopicsAndGroups> builder = new HttpRequest.Builder<RecentTopicsAndGroups>()
            .method(0).url(url).responseType(RecentTopicsAndGroups.class);
    if (start >= 0) {
      builder.header("start", String.valueOf(start));
    }
    if (count > 0) {
      builder.header("count", String.valueOf(count));
    }

    if (!TextUtils.isEmpty(ad_ids)) {
      builder.header("ad_ids", ad_ids);
    }

    // Each of the three DeviceUtils values is read while the request is built and sent only as
    // Md5Util.md5 of the value, never as is. A null or empty value adds no header. For example, a
    // non-empty mooncake string goes out as its md5 result under "mooncake".
    String mooncake = DeviceUtils.getMooncake(AppContext.getInstance());
    if (!TextUtils.isEmpty(mooncake)) {
      builder.header("mooncake", Md5Util.md5(mooncake));
    }

    String apple = DeviceUtils.getApple(AppContext.getInstance());
    if (!TextUtils.isEmpty(apple)) {
      builder.header("apple", Md5Util.md5(apple));
    }

    String icecream = DeviceUtils.getIcecream(AppContext.getInstance());
    if (!TextUtils.isEmpty(icecream)) {
      builder.header("icecream", Md5Util.md5(icecream));
    }

    // The API key from ApiUtils is sent on every call under the header name "webview_ua", whatever
    // the device values were.
    builder.header("webview_ua", ApiUtils.getApiKey());
    return builder;
  }

  /**
   * type_group chooses between the joined_groups and joined_tv_groups paths for the same user. For
   * example, userId "42" with false gives "group/user/42/joined_tv_groups". start and count are
   * sent only when above 0, and page only when it is non-empty.
   */
  public static HttpRequest.Builder<Groups> getJoinedGroups(String userId, boolean type_group, int start, int count, String page) {
    String uri;
    if (type_group) {
      uri = String.format("group/user/%1$s/joined_groups", userId);
    } else {
      uri = String.format("group/user/%1$s/joined_tv_groups", userId);
    }
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Groups> builder = new HttpRequest.Builder<Groups>().method(0).url(url).responseType(Groups.class);
    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }

    if (count > 0) {
      builder.header("count", String.valueOf(count));
    }

    if (!TextUtils.isEmpty(page)) {
      builder.header("page", page);
    }
    return builder;
  }

  public static HttpRequest.Builder<GroupRequestStatus> getRequestStatus() {
    String url = Utils.buildApiUrl(true, "group/notification/request_status");
    return new HttpRequest.Builder<GroupRequestStatus>().method(0).url(url).responseType(GroupRequestStatus.class);
  }

  /**
   * The page size header is the constant "30". start is sent only when positive. The tag is a
   * request param rather than a header, and is left out when empty.
   */
  public static HttpRequest.Builder getRecommendedGroupsByTag(String tag, int start, int count) {
    String url = Utils.buildApiUrl(true, "group/rec_groups_by_tag");
    HttpRequest.Builder<Groups> builder = new HttpRequest.Builder<Groups>().method(0).url(url).responseType(Groups.class);

    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }

    builder.header("count", "30");

    if (!TextUtils.isEmpty(tag)) {
      builder.param("tag", tag);
    }

    return builder;
  }

  public static HttpRequest.Builder searchGroups(String q, int start, int count) {
    String url = Utils.buildApiUrl(true, "group/search/group");
    HttpRequest.Builder<Groups> builder = new HttpRequest.Builder<Groups>().method(0).url(url).responseType(Groups.class);
    // q is handed to builder.param with no emptiness check, unlike the optional headers, so a null
    // or empty query goes straight to the builder.
    builder.param("q", q);
    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }
    if (count > 0) {
      builder.header("count", String.valueOf(count));
    }
    return builder;
  }

  /**
   * Unlike searchGroups, start is sent even when it is 0. The sort order goes as a "sortby" header
   * only when given. searchGroupTopicsInGroup also falls back to this method.
   */
  public static HttpRequest.Builder searchGroupTopics(String q, String sortby, int start, int count) {
    String url = Utils.buildApiUrl(true, "group/search/topic");
    HttpRequest.Builder<GroupTopics> builder = new HttpRequest.Builder<GroupTopics>().method(0).url(url).responseType(GroupTopics.class);
    builder.param("q", q);
    if (!TextUtils.isEmpty(sortby)) {
      builder.header("sortby", sortby);
    }

    if (start >= 0) {
      builder.header("start", String.valueOf(start));
    }

    if (count > 0) {
      builder.header("count", String.valueOf(count));
    }
    return builder;
  }

  public static HttpRequest.Builder getMixedRecGroupCategories() {
    String url = Utils.buildApiUrl(true, "group/mixed_rec_group_categories");
    HttpRequest.Builder<RecGroupCategories> builder = new HttpRequest.Builder<RecGroupCategories>().method(0).url(url)
            .responseType(RecGroupCategories.class);
    return builder;
  }

  /**
   * The id is placed first in the path with no "group/" prefix, so it must already carry any
   * leading path segments; for example, "group/7" gives "group/7/delete".
   */
  public static HttpRequest.Builder<Object> deleteGroup(String id) {
    String uri = String.format("%1$s/delete", id);
    String url = Utils.buildApiUrl(true, uri);
    return new HttpRequest.Builder<Object>().method(1).url(url).responseType(Object.class);
  }

  /**
   * Same path form as deleteGroup: "<id>/lock". unlockGroup below builds "<id>/unlock" the same
   * way.
   */
  public static HttpRequest.Builder<Object> lockGroup(String id) {
    String uri = String.format("%1$s/lock", id);
    String url = Utils.buildApiUrl(true, uri);
    return new HttpRequest.Builder<Object>().method(1).url(url).responseType(Object.class);
  }

  /**
   * Marks the topic at path as elite, or takes the mark off when it has it.
   */
  public static HttpRequest.Builder<Object> eliteTopic(String path) {
    // path is used as given, so "group/topic/5" becomes "group/topic/5/elite". markElite and
    // unmarkElite below take a bare topic id instead.
    String uri = String.format("%1$s/elite", path);
    String url = Utils.buildApiUrl(true, uri);
    return new HttpRequest.Builder<Object>().method(1).url(url).responseType(Object.class);
  }

  public static HttpRequest.Builder<Object> unlockGroup(String id) {
    String uri = String.format("%1$s/unlock", id);
    String url = Utils.buildApiUrl(true, uri);
    return new HttpRequest.Builder<Object>().method(1).url(url).responseType(Object.class);
  }

  /**
   * reason is added only when non-empty, but type is always added, even when null or empty. The
   * response is parsed as the Group that was joined.
   */
  public static HttpRequest.Builder<Group> joinGroup(String id, String type, String reason) {
    String uri = String.format("%1$s/join", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Group> builder = new HttpRequest.Builder<Group>().method(1).url(url).responseType(Group.class);
    if (!TextUtils.isEmpty(reason)) {
      builder.param("reason", reason);
    }
    builder.param("type", type);
    return builder;
  }

  /**
   * The tag is formatted into the path, so "rock" gives "tag/rock/related_groups". The city id is
   * read from FrodoLocationManager at build time and sent as loc_id only when it is set.
   */
  public static HttpRequest.Builder getRelatedGroupsByTag(String tag, int start, int count) {
    String uri = String.format("tag/%1$s/related_groups", tag);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Groups> builder = new HttpRequest.Builder<Groups>().method(0).url(url).responseType(Groups.class);

    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }
    builder.header("count", "30");

    String locationId = FrodoLocationManager.getInstance().getCityId();
    if (!TextUtils.isEmpty(locationId)) {
      builder.header("loc_id", locationId);
    }

    return builder;
  }

  /**
   * ban_author travels as "1" or "0". reason_number and reason are always added, even when null.
   */
  public static HttpRequest.Builder<Object> adminDeleteGroup(String id, String reason_number, String reason, boolean ban_author) {
    String uri = String.format("%1$s/admin_delete", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Object> builder = new HttpRequest.Builder<Object>().method(1).url(url).responseType(Object.class);
    builder.param("reason_number", reason_number);
    builder.param("reason", reason);
    builder.param("ban_author", ban_author ? "1" : "0");
    return builder;
  }

  /**
   * group_id is sent as a header here rather than placed in the path, and the page size is the
   * constant "30".
   */
  public static HttpRequest.Builder getGroupChatRelated(String group_id, int start, int count, String include_cannot_join) {
    String url = Utils.buildApiUrl(true, "group_chat/group_related");
    HttpRequest.Builder<SimpleGroupChatList> builder = new HttpRequest.Builder<SimpleGroupChatList>().method(0).url(url).responseType(SimpleGroupChatList.class);

    if (!TextUtils.isEmpty(group_id)) {
      builder.header("group_id", group_id);
    }

    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }
    builder.header("count", "30");

    // the include_cannot_join argument is ignored here
    if (!TextUtils.isEmpty(null)) {
      builder.header("include_cannot_join", null);
    }

    return builder;
  }

  /**
   * The arguments come in the order start, count, id, while the other list calls take the id
   * first. start is sent even at 0, and the current city id is added as loc_id when it is known.
   */
  public static HttpRequest.Builder getRelatedGroups(int start, int count, String id, String include_cannot_join) {
    String uri = String.format("group/%1$s/related_groups", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Groups> builder = new HttpRequest.Builder<Groups>().method(0).url(url).responseType(Groups.class);

    if (start >= 0) {
      builder.header("start", String.valueOf(start));
    }

    if (count > 0) {
      builder.header("count", String.valueOf(count));
    }

    if (!TextUtils.isEmpty(include_cannot_join)) {
      builder.header("include_cannot_join", include_cannot_join);
    }

    String locationId = FrodoLocationManager.getInstance().getCityId();
    if (!TextUtils.isEmpty(locationId)) {
      builder.header("loc_id", locationId);
    }

    return builder;
  }

  public static HttpRequest.Builder searchGroupTopicsInGroup(String q, String sortBy, String groupId, int start, int count) {
    // Without a group id, the call falls back to searchGroupTopics and its "group/search/topic"
    // endpoint with a count of 30. Both branches therefore request pages of 30 with the same
    // sortby and start rules.
    if (TextUtils.isEmpty(groupId)) {
      return searchGroupTopics(q, sortBy, start, 30);
    }

    String uri = String.format("group/%1$s/search/topic", groupId);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<GroupTopics> builder = new HttpRequest.Builder<GroupTopics>().method(0).url(url).responseType(GroupTopics.class);
    builder.param("q", q);
    if (!TextUtils.isEmpty(sortBy)) {
      builder.header("sortby", sortBy);
    }

    if (start >= 0) {
      builder.header("start", String.valueOf(start));
    }

    builder.header("count", "30");
    return builder;
  }

  /**
   * type is always sent as a header, whether or not it is empty. loc_id is added from the current
   * city when one is set.
   */
  public static HttpRequest.Builder searchHots(String type) {
    String uri = "/search/hots";
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<SearchTrends> builder = new HttpRequest.Builder<SearchTrends>().method(0).url(url).responseType(SearchTrends.class);
    builder.header("type", type);

    String locationId = FrodoLocationManager.getInstance().getCityId();
    if (!TextUtils.isEmpty(locationId)) {
      builder.header("loc_id", locationId);
    }

    return builder;
  }

  public static HttpRequest.Builder getPostedTopics(int start, int count) {
    String url = Utils.buildApiUrl(true, "group/user/posted_topics");
    HttpRequest.Builder<GroupTopics> builder = new HttpRequest.Builder<GroupTopics>().method(0).url(url).responseType(GroupTopics.class);
    // start is sent only when positive; the page size is the constant "30".
    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }
    builder.header("count", "30");
    return builder;
  }

  public static HttpRequest.Builder getTopicsByPath(String path, int start, int count) {
    // Formatting with "%1$s" leaves path unchanged, so the URL is exactly buildApiUrl of the
    // caller's path.
    String uri = String.format("%1$s", path);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<GroupTopics> builder = new HttpRequest.Builder<GroupTopics>().method(0).url(url).responseType(GroupTopics.class);

    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }

    builder.header("count", "30");
    return builder;
  }

  public static HttpRequest.Builder getRequestedGroups(int start, int count) {
    String url = Utils.buildApiUrl(true, "group/user/requested_groups");
    HttpRequest.Builder<Groups> builder = new HttpRequest.Builder<Groups>().method(0).url(url).responseType(Groups.class);

    // Same paging as getPostedTopics: start only when positive, with a count of 30.
    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }

    builder.header("count", "30");
    return builder;
  }

  public static HttpRequest.Builder getRepliedTopics(int start, int count) {
    String url = Utils.buildApiUrl(true, "group/user/replied_topics");
    HttpRequest.Builder<GroupTopics> builder = new HttpRequest.Builder<GroupTopics>().method(0).url(url).responseType(GroupTopics.class);

    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }
    builder.header("count", "30");
    return builder;
  }

  /**
   * Topic pages here use a count of "20". sortBy and topicTagId are optional headers; for example,
   * sortBy "new" with an empty topicTagId sends only sortby.
   */
  public static HttpRequest.Builder<GroupTopics> getGroupTopics(String id, int start, int count, String sortBy, String topicTagId) {
    String uri = String.format("%1$s/topics", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<GroupTopics> builder = new HttpRequest.Builder<GroupTopics>().method(0).url(url).responseType(GroupTopics.class);
    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }

    builder.header("count", "20");
    if (!TextUtils.isEmpty(sortBy)) {
      builder.header("sortby", sortBy);
    }
    if (!TextUtils.isEmpty(topicTagId)) {
      builder.header("topic_tag_id", topicTagId);
    }

    return builder;
  }

  public static HttpRequest.Builder<Group> getGroupByPath(String path) {
    // path goes to buildApiUrl untouched, and the response is a single Group.
    String url = Utils.buildApiUrl(true, path);
    HttpRequest.Builder<Group> builder = new HttpRequest.Builder<Group>().method(0).url(url)
            .responseType(Group.class);
    return builder;
  }

  public static HttpRequest.Builder getTopicDraft(String id) {
    // The path begins with "/" and carries the topic id; the answer is parsed as a
    // GroupTopicDraft.
    String uri = String.format("/group/topic/%1$s/draft", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<GroupTopicDraft> builder = new HttpRequest.Builder<GroupTopicDraft>().method(0).url(url)
            .responseType(GroupTopicDraft.class);
    return builder;
  }

  public static HttpRequest.Builder getGroupRequests(String id, int start, int count) {
    String uri = String.format("group/%1$s/requests", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<GroupRequests> builder = new HttpRequest.Builder<GroupRequests>().method(0).url(url).responseType(GroupRequests.class);
    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }
    // Join requests are paged by 20, not the 30 used for members below.
    builder.header("count", "20");
    return builder;
  }

  public static HttpRequest.Builder<GroupMembers> getGroupMembers(String id, int start, int count) {
    String uri = String.format("group/%1$s/members", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<GroupMembers> builder = new HttpRequest.Builder<GroupMembers>().method(0).url(url).responseType(GroupMembers.class);
    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }
    builder.header("count", "30");
    return builder;
  }

  public static HttpRequest.Builder<GroupMembers> searchGroupMembers(String id, String name, int start, int count) {
    // Unlike the other searches, the query is put into the path after "?q=" and encoded with
    // Uri.encode, so name "a b" becomes "a%20b". It is not added as a builder param.
    String uri = String.format("group/%1$s/search/member?q=%2$s", id, Uri.encode(name));
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<GroupMembers> builder = new HttpRequest.Builder<GroupMembers>().method(0).url(url).responseType(GroupMembers.class);
    if (start > 0) {
      builder.header("start", String.valueOf(start));
    }
    builder.header("count", "30");
    return builder;
  }

  public static HttpRequest.Builder rejectManagerInvitation(String id) {
    // Takes no params; the group id in the path is all the server receives.
    String uri = String.format("/group/%1$s/request/reject_manager_invitation", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Object> builder = new HttpRequest.Builder<Object>()
            .method(1).responseType(Object.class).url(url);
    return builder;
  }

  public static HttpRequest.Builder<Object> acceptManagerInvitation(String id) {
    String uri = String.format("/group/%1$s/request/accept_manager_invitation", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Object> builder = new HttpRequest.Builder<Object>()
            .method(1).responseType(Object.class).url(url);
    return builder;
  }

  public static HttpRequest.Builder kickMember(String groupId, String userId) {
    String uri = String.format("group/%1$s/kick", groupId);
    String url = Utils.buildApiUrl(true, uri);
    // The members screen takes the answer as the group.
    HttpRequest.Builder<Group> builder = new HttpRequest.Builder<Group>().method(1).url(url).responseType(Group.class);
    // An empty userId leaves user_id out, and the request goes out with the group path only.
    if (!TextUtils.isEmpty(userId)) {
      builder.param("user_id", userId);
    }
    return builder;
  }

  public static HttpRequest.Builder<Void> promoteMember(String groupId, String userId) {
    String uri = String.format("group/%1$s/promote", groupId);
    String url = Utils.buildApiUrl(true, uri);
    // Same shape as kickMember, but the answer is read as Void instead of a Group; demoteMember
    // below differs only in its path.
    HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>().method(1).url(url).responseType(Void.class);
    if (!TextUtils.isEmpty(userId)) {
      builder.param("user_id", userId);
    }
    return builder;
  }

  public static HttpRequest.Builder<Void> demoteMember(String groupId, String userId) {
    String uri = String.format("group/%1$s/demote", groupId);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>().method(1).url(url).responseType(Void.class);
    if (!TextUtils.isEmpty(userId)) {
      builder.param("user_id", userId);
    }
    return builder;
  }

  public static HttpRequest.Builder<Object> banMember(String groupId, String userId, boolean deleteAll, String reasonNumber, String reason) {
    String uri = String.format("group/%1$s/ban", groupId);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Object> builder = new HttpRequest.Builder<Object>().method(1).url(url).responseType(Object.class);
    if (!TextUtils.isEmpty(userId)) {
      builder.param("user_id", userId);
    }
    // delete_all travels as "1" or "0". reasonNumber and reason are always set, while user_id is
    // set only when non-empty.
    builder.param("delete_all", deleteAll ? "1" : "0");
    builder.param("reason_number", reasonNumber);
    builder.param("reason", reason);
    return builder;
  }

  public static HttpRequest.Builder acceptRequests(String id, ArrayList<String> arrayList) {
    String uri = String.format("group/%1$s/request/accept", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
            .method(1).responseType(Void.class).url(url);
    // The request ids are joined with commas, so ["3","8"] gives "3,8". A null or empty list sends
    // no request_ids param at all.
    if ((arrayList != null) && arrayList.size() > 0) {
      builder.param("request_ids", TextUtils.join(",", arrayList));
    }
    return builder;
  }

  public static HttpRequest.Builder banRequests(String id, ArrayList<String> arrayList) {
    String uri = String.format("group/%1$s/request/ban", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
            .method(1).responseType(Void.class).url(url);
    // Same comma joining of ids as acceptRequests.
    if ((arrayList != null) && arrayList.size() > 0) {
      builder.param("request_ids", TextUtils.join(",", arrayList));
    }
    return builder;
  }

  public static HttpRequest.Builder rejectRequests(String id, ArrayList<String> arrayList) {
    String uri = String.format("group/%1$s/request/reject", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
            .method(1).responseType(Void.class).url(url);
    // Same comma joining of ids as acceptRequests.
    if ((arrayList != null) && arrayList.size() > 0) {
      builder.param("request_ids", TextUtils.join(",", arrayList));
    }
    return builder;
  }

  public static HttpRequest.Builder<Object> acceptInvitation(String id) {
    // The answer is read as a plain Object. acceptGroupInvite below uses the same endpoint.
    String uri = String.format("/group/%1$s/request/accept_invitation", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Object> builder = new HttpRequest.Builder<Object>()
            .method(1).responseType(Object.class).url(url);
    return builder;
  }

  /**
   * Accepts an invitation to join the group; the answer is the group with the caller's new role.
   */
  public static HttpRequest.Builder<Group> acceptGroupInvite(String id) {
    // Same endpoint as acceptInvitation; only the response type differs, so the body is parsed as
    // a Group here.
    String uri = String.format("/group/%1$s/request/accept_invitation", id);
    String url = Utils.buildApiUrl(true, uri);
    return new HttpRequest.Builder<Group>().method(1).responseType(Group.class).url(url);
  }

  public static HttpRequest.Builder rejectInvitation(String id) {
    String uri = String.format("/group/%1$s/request/reject_invitation", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Object> builder = new HttpRequest.Builder<Object>()
            .method(1).responseType(Object.class).url(url);
    return builder;
  }

  public static HttpRequest.Builder removeGroupChats(String id, ArrayList<SimpleGroupChat> requestIds) {
    String uri = String.format("/group/%1$s/remove_group_chats", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
            .method(1).responseType(Void.class).url(url);
    // Joins the id field of each SimpleGroupChat with commas, adding a comma before every item
    // after the first, so chats with ids 4 and 9 give "4,9". A null or empty list leaves
    // group_chat_ids out.
    if ((requestIds != null) && requestIds.size() > 0) {
      StringBuilder requestIdsStringBuilder = new StringBuilder();
      for (int i = 0; i < requestIds.size(); i++) {
        if (i > 0) {
          requestIdsStringBuilder.append(",");
        }
        requestIdsStringBuilder.append(requestIds.get(i).id);
      }
      builder.param("group_chat_ids", requestIdsStringBuilder.toString());
    }
    return builder;
  }

  public static HttpRequest.Builder getDeleteReasons() {
    String uri = "/group/delete_reasons";
    String url = Utils.buildApiUrl(true, uri);
    return new HttpRequest.Builder<GroupDeleteReasons>().method(0).url(url).responseType(GroupDeleteReasons.class);
  }

  public static HttpRequest.Builder setStickyGroups(String id, String group_ids) {
    String uri = String.format("/group/user/%1$s/set_sticky_groups", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Groups> groupsBuilder = new HttpRequest.Builder<Groups>()
            .method(1).url(url).param("group_ids", group_ids).responseType(Groups.class);
    return groupsBuilder;
  }

  public static HttpRequest.Builder<Void> markElite(String id) {
    // Takes a bare topic id placed after "group/topic/". unmarkElite below builds its path the
    // same way.
    String uri = String.format("group/topic/%1$s/mark_elite", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>().method(1).url(url)
            .responseType(Void.class);
    return builder;
  }

  public static HttpRequest.Builder<Void> unmarkElite(String id) {
    String uri = String.format("group/topic/%1$s/unmark_elite", id);
    String url = Utils.buildApiUrl(true, uri);
    HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>().method(1).url(url)
            .responseType(Void.class);
    return builder;
  }

  /**
   * Demotes the logged-in user, if any, in the given group.
   */
  public static HttpRequest.Builder<Void> demoteCurrentUser(String groupId) {
    // Same endpoint as demoteMember, but the user id comes from the account state instead of an
    // argument.
    String uri = String.format("group/%1$s/demote", groupId);
    String url = Utils.buildApiUrl(true, uri);

    HttpRequest.Builder<Void> builder = new HttpRequest.Builder<Void>()
            .method(1)
            .url(url)
            .responseType(Void.class);

    // The user id is read from FrodoAccountManager while the request is built. If nobody is logged
    // in or the id is empty, the request goes out with no user_id param.
    if (FrodoAccountManager.getInstance().isLogin()) {
      String userId = FrodoAccountManager.getInstance().getUserId();
      if (!TextUtils.isEmpty(userId)) {
        builder.param("user_id", userId);
      }
    }

    return builder;
  }
}
