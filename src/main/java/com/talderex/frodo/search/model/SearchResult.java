/*
 * Models one row of search results, keyed by its layout string. When JSON is parsed,
 * SearchResultDeserializer reads layout and picks a subclass whose generic parameter fixes the
 * class of target, so Gson fills target with the matching item type. Rows the client builds itself
 * (more links, fuzzy hints, dividers, topic filters) come from subclasses whose constructors set
 * target and layout directly. getViewType then turns layout into an integer view type, so layout
 * is the one value both paths share. The query-type constants near the end are three parallel
 * tables indexed by the QUERY_* ints.
 */
package com.talderex.frodo.search.model;

import android.view.View;

import com.talderex.frodo.search.R;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchResult<T extends BaseSearchItem> {

    /**
     * Layout of a plain row; the deserializer maps it to SearchResultBase, and getViewType has no
     * case for it, so it gets VIEW_TYPE_DEFAULT.
     */
    public static final String TYPE_DEFAULT = "simple";

    /**
     * Layouts set by the local constructors below; the deserializer has no case for these, so a
     * JSON row carrying one would still parse as SearchResultBase, while getViewType maps each to
     * its own view type.
     */
    public static final String TYPE_SPECIAL_DIVIDER = "special_divider";
    public static final String TYPE_SPECIAL_MORE = "special_more";
    public static final String TYPE_SPECIAL_FUZZY = "special_fuzzy";

    public static final String TYPE_SUBJECT_DIVIDER = "subject_divider";
    public static final String TYPE_GROUP_DIVIDER = "group_divider";

    public static final String TYPE_GROUP_TOPIC_FILTER = "group_topic_filter";

    public static final String TYPE_CHANNEL = "channel";
    public static final String TYPE_CHANNEL_GROUP = "channel_cards";
    public static final String TYPE_PERSON = "person";
    public static final String TYPE_GROUP = "group";
    public static final String TYPE_USER = "user";
    // 来自业务
    public static final String TYPE_BUSINESS = "market";
    // 视频
    public static final String TYPE_VIDEO = "video";

    public static final String TYPE_SUBJECT = "subject";
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_CONTENT = "content";

    public static final String TYPE_GALLERY_TOPIC = "gallery_topic";

    /**
     * Value for no row: getViewType returns 0 when the result or its target is null.
     */
    public static final int VIEW_TYPE_NONE = 0x00;

    /**
     * Local-row view types use 0x01 to 0x06 and server layouts start at 0x65; each value must stay
     * distinct so two layouts never share a view type.
     */
    public static final int VIEW_TYPE_SPECIAL_DIVIDER = 0x01;
    public static final int VIEW_TYPE_SPECIAL_MORE = 0x02;
    public static final int VIEW_TYPE_SPECIAL_FUZZY = 0x03;

    public static final int VIEW_TYPE_SUBJECT_DIVIDER = 0x04;
    public static final int VIEW_TYPE_GROUP_DIVIDER = 0x05;

    public static final int VIEW_TYPE_GROUP_TOPIC_FILTER = 0x06;

    public static final int VIEW_TYPE_CHANNEL = 0x65;
    public static final int VIEW_TYPE_CHANNEL_GROUP = 0x66;
    public static final int VIEW_TYPE_PERSON = 0x67;
    public static final int VIEW_TYPE_GROUP = 0x68;
    public static final int VIEW_TYPE_USER = 0x69;

    public static final int VIEW_TYPE_BUSINESS = 0x6B;
    public static final int VIEW_TYPE_VIDEO = 0x6C;
    /**
     * Returned for any layout with no case in getViewType, TYPE_DEFAULT included; its value sits
     * between VIEW_TYPE_USER and VIEW_TYPE_BUSINESS.
     */
    public static final int VIEW_TYPE_DEFAULT = 0x6A;
    public static final int VIEW_TYPE_SUBJECT = 0xC8;
    public static final int VIEW_TYPE_CONTENT = 0x12D;
    public static final int VIEW_TYPE_ALBUM = 0x12F;
    public static final int VIEW_TYPE_GALLERY_TOPIC = 0x131;

    @SerializedName(value = "target_type")
    public String targetType;
    @SerializedName(value = "type_name")
    public String typeName;
    /**
     * Parsed item; its runtime class is set by the subclass the deserializer picks, e.g. layout
     * "album" yields SearchResultAlbum and so a SearchAlbumItem target.
     */
    public T target;
    /**
     * Key for both getViewType and the deserializer; switching on a null String throws
     * NullPointerException, so a result with a non-null target must have a layout.
     */
    public String layout;
    /**
     * Not read in this file; moduleType starts empty rather than null and subPosition at 0.
     */
    public String moduleType = "";
    public int subPosition = 0;

    /**
     * Typed subclasses add nothing but a fixed T; the deserializer needs a concrete class to hand
     * Gson so that target is built as the right item class.
     */
    public static class SearchResultSubject extends SearchResult<SearchSubjectItem> {
        public SearchResultSubject() {
        }
    }

    public static class SearchResultPost extends SearchResult<SearchPostItem> {
        public SearchResultPost() {
        }
    }

    public static class SearchResultAlbum extends SearchResult<SearchAlbumItem> {
        public SearchResultAlbum() {
        }
    }

    public static class SearchResultVideo extends SearchResult<SearchVideoItem> {
        public SearchResultVideo() {
        }
    }

    public static class SearchResultBusiness extends SearchResult<SearchBusinessItem> {
        public SearchResultBusiness() {
        }
    }

    public static class SearchResultUser extends SearchResult<SearchUserItem> {
        public SearchResultUser() {
        }
    }

    public static class SearchResultGroup extends SearchResult<SearchGroupItem> {
        public SearchResultGroup() {
        }
    }

    public static class SearchResultPerson extends SearchResult<SearchPersonItem> {
        public SearchResultPerson() {
        }

    }

    public static class SearchResultChannelGroups extends SearchResult<SearchChannelGroupsItem> {
        public SearchResultChannelGroups() {
        }
    }

    public static class SearchResultChannel extends SearchResult<SearchChannelItem> {
        public SearchResultChannel() {
        }
    }

    /**
     * Used for TYPE_DEFAULT, TYPE_GALLERY_TOPIC and any layout the deserializer does not list, so
     * target is a plain BaseSearchItem.
     */
    public static class SearchResultBase extends SearchResult<BaseSearchItem> {
        public SearchResultBase() {

        }
    }

    public static class SearchResultMore extends SearchResult<SearchMoreItem> {

        public SearchResultMore(View.OnClickListener moreClickListener) {
            target = new SearchMoreItem(moreClickListener);
            layout = TYPE_SPECIAL_MORE;
        }

        public SearchResultMore(String title) {
            target = new SearchMoreItem(title);
            layout = TYPE_SPECIAL_MORE;
        }

        /**
         * Unlike the other constructors, layout is copied from target.type, so the view type
         * follows the type the SearchMoreItem holds: a type of "subject" would map to
         * VIEW_TYPE_SUBJECT and an unlisted type to VIEW_TYPE_DEFAULT. The title is set after
         * construction, so it replaces any title the item constructor set.
         */
        public SearchResultMore(String type, String title, View.OnClickListener moreClickListener) {
            final SearchMoreItem searchMoreItem = new SearchMoreItem(moreClickListener, type);
            searchMoreItem.title = title;
            target = searchMoreItem;
            layout = target.type;
        }

        public SearchResultMore(int resId, String query) {
            target = new SearchMoreItem(resId, query);
            layout = TYPE_SPECIAL_MORE;
        }
    }

    /**
     * A fuzzy-match row carries only a title in a bare BaseSearchItem.
     */
    public static class SearchResultFuzzy extends SearchResult<BaseSearchItem> {

        public SearchResultFuzzy(String title) {
            target = new BaseSearchItem();
            target.title = title;
            layout = TYPE_SPECIAL_FUZZY;
        }
    }

    public static class SearchResultDivider extends SearchResult<SearchDividerItem> {
        public SearchResultDivider() {
            target = new SearchDividerItem();
            layout = TYPE_SPECIAL_DIVIDER;
        }

        /**
         * Same row as the no-arg form, with the height handed to SearchDividerItem.
         */
        public SearchResultDivider(int height) {
            target = new SearchDividerItem(height);
            layout = TYPE_SPECIAL_DIVIDER;
        }
    }

    public static class SearchResultSubjectDivider extends SearchResult<BaseSearchMoreItem> {

        public SearchResultSubjectDivider() {
            target = new BaseSearchMoreItem();
            layout = TYPE_SUBJECT_DIVIDER;
        }

        /**
         * typeName is stored both on the item and on this result, so callers reading either see
         * the same value.
         */
        public SearchResultSubjectDivider(String type, String typeName, String query) {
            BaseSearchMoreItem baseSearchMoreItem = new BaseSearchMoreItem();
            baseSearchMoreItem.type = type;
            baseSearchMoreItem.typeName = typeName;
            baseSearchMoreItem.query = query;
            target = baseSearchMoreItem;
            this.typeName = typeName;
            layout = TYPE_SUBJECT_DIVIDER;
        }
    }

    public static class SearchResultGroupDivider extends SearchResult<BaseSearchItem> {

        public SearchResultGroupDivider() {
            target = new BaseSearchItem();
            layout = TYPE_GROUP_DIVIDER;
        }

        /**
         * The field is typed BaseSearchItem but receives a BaseSearchMoreItem here, so code
         * reading type, typeName or query must cast target; the no-arg form stores a plain
         * BaseSearchItem, where that cast would throw ClassCastException.
         */
        public SearchResultGroupDivider(String type, String typeName, String query) {
            BaseSearchMoreItem baseSearchMoreItem = new BaseSearchMoreItem();
            baseSearchMoreItem.type = type;
            baseSearchMoreItem.typeName = typeName;
            baseSearchMoreItem.query = query;
            target = baseSearchMoreItem;
            this.typeName = typeName;
            layout = TYPE_GROUP_DIVIDER;
        }
    }

    public static class SearchResultGroupTopicFilter extends SearchResult<BaseSearchItem> {

        public SearchResultGroupTopicFilter() {
            target = new BaseSearchItem();
            layout = TYPE_GROUP_TOPIC_FILTER;
        }

        public SearchResultGroupTopicFilter(String title) {
            target = new BaseSearchItem();
            target.title = title;
            layout = TYPE_GROUP_TOPIC_FILTER;
        }
    }

    /**
     * Maps layout to a view type by exact string match: a null result or target gives 0, listed
     * layouts give their constant ("content" gives 0x12D), and anything else, "simple" included,
     * gives VIEW_TYPE_DEFAULT. The parameter is a raw SearchResult, so any subclass can be passed.
     */
    public static int getViewType(SearchResult result) {
        if (result == null || result.target == null) {
            return 0;
        }

        int viewType;
        switch (result.layout) {
            case TYPE_CHANNEL:
                viewType = VIEW_TYPE_CHANNEL;
                break;
            case TYPE_CHANNEL_GROUP:
                viewType = VIEW_TYPE_CHANNEL_GROUP;
                break;
            case TYPE_PERSON:
                viewType = VIEW_TYPE_PERSON;
                break;
            case TYPE_GROUP:
                viewType = VIEW_TYPE_GROUP;
                break;
            case TYPE_USER:
                viewType = VIEW_TYPE_USER;
                break;
            case TYPE_BUSINESS:
                viewType = VIEW_TYPE_BUSINESS;
                break;
            case TYPE_VIDEO:
                viewType = VIEW_TYPE_VIDEO;
                break;
            case TYPE_ALBUM:
                viewType = VIEW_TYPE_ALBUM;
                break;
            case TYPE_SUBJECT:
                viewType = VIEW_TYPE_SUBJECT;
                break;
            case TYPE_CONTENT:
                viewType = VIEW_TYPE_CONTENT;
                break;
            case TYPE_GALLERY_TOPIC:
                viewType = VIEW_TYPE_GALLERY_TOPIC;
                break;
            case TYPE_SPECIAL_DIVIDER:
                viewType = VIEW_TYPE_SPECIAL_DIVIDER;
                break;
            case TYPE_SPECIAL_MORE:
                viewType = VIEW_TYPE_SPECIAL_MORE;
                break;
            case TYPE_SPECIAL_FUZZY:
                viewType = VIEW_TYPE_SPECIAL_FUZZY;
                break;
            case TYPE_SUBJECT_DIVIDER:
                viewType = VIEW_TYPE_SUBJECT_DIVIDER;
                break;
            case TYPE_GROUP_DIVIDER:
                viewType = VIEW_TYPE_GROUP_DIVIDER;
                break;
            case TYPE_GROUP_TOPIC_FILTER:
                viewType = VIEW_TYPE_GROUP_TOPIC_FILTER;
                break;
            default:
                viewType = VIEW_TYPE_DEFAULT;
                break;
        }
        return viewType;
    }

    public static final String QUERY_SUBJECT_TEXT = "subject";
    public static final String QUERY_GROUP_TEXT = "group";
    public static final String QUERY_CONTENT_TEXT = "content";
    public static final String QUERY_USER_TEXT = "user";

    public static final String QUERY_ALL_TEXT = "all";

    /**
     * QUERY_TYPE_LIST, QUERY_TYPE_LIST_TEXT and QUERY_TYPE_NAME_RES are parallel by index and
     * match the QUERY_* ints: QUERY_GROUP is 2, entry 2 of the text list is "group" and entry 2 of
     * the resource list is new_search_query_type_group. Reordering one table means reordering all
     * of them.
     */
    public static final int[] QUERY_TYPE_LIST = {0, 1, 2, 3, 4};
    /**
     * Filled by an instance initializer in an anonymous ArrayList subclass; final only pins the
     * reference, and the list itself can still be changed.
     */
    @SuppressWarnings({"serial", "InnerClassMayBeStatic"})
    public static final List<String> QUERY_TYPE_LIST_TEXT = new ArrayList<String>() {
        {
            add(QUERY_ALL_TEXT);
            add(QUERY_SUBJECT_TEXT);
            add(QUERY_GROUP_TEXT);
            add(QUERY_CONTENT_TEXT);
            add(QUERY_USER_TEXT);
        }
    };

    public static final int QUERY_ALL = 0;
    public static final int QUERY_SUBJECT = 1;
    public static final int QUERY_GROUP = 2;
    public static final int QUERY_CONTENT = 3;
    public static final int QUERY_USER = 4;

    public static final int[] QUERY_TYPE_NAME_RES = {
            R.string.new_search_query_type_all,
            R.string.new_search_query_type_subject,
            R.string.new_search_query_type_group,
            R.string.new_search_query_type_content,
            R.string.new_search_query_type_user
    };

    // backend module type
    public static String MODULE_TYPE_SMART_BOX = "smart_box";
    /**
     * smart_box, promotion, subjects, contents and reviews match the JSON keys or field names of
     * SearchResults.
     */
    public static String MODULE_TYPE_PROMOTION = "promotion";
    public static String MODULE_TYPE_SUBJECTS = "subjects";
    public static String MODULE_TYPE_REVIEWS = "reviews";
    public static String MODULE_TYPE_CONTENTS = "contents";
    public static String MODULE_TYPE_GROUPS = "groups";
    public static String MODULE_TYPE_TOPICS = "topics";
    public static String MODULE_TYPE_ITEMS = "items";
    /**
     * Picks the concrete subclass from the row's layout and parses the same JSON again with it.
     * The element must be an object with a string layout member, or the lookup throws before any
     * parsing happens.
     */
    public static class SearchResultDeserializer implements JsonDeserializer<SearchResult> {

        @Override
        public SearchResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                {

            String layout = json.getAsJsonObject().get("layout").getAsString();
            Class<?> clazz = null;
            switch (layout) {
                // TYPE_DEFAULT shares the default branch, so clazz is never left null; divider,
                // more, fuzzy and topic-filter layouts also land here.
                case TYPE_DEFAULT:
                default:
                    clazz = SearchResultBase.class;
                    break;
                case TYPE_CHANNEL:
                    clazz = SearchResultChannel.class;
                    break;
                case TYPE_CHANNEL_GROUP:
                    clazz = SearchResultChannelGroups.class;
                    break;
                case TYPE_PERSON:
                    clazz = SearchResultPerson.class;
                    break;
                case TYPE_GROUP:
                    clazz = SearchResultGroup.class;
                    break;
                case TYPE_USER:
                    clazz = SearchResultUser.class;
                    break;
                case TYPE_BUSINESS:
                    clazz = SearchResultBusiness.class;
                    break;
                case TYPE_VIDEO:
                    clazz = SearchResultVideo.class;
                    break;
                case TYPE_ALBUM:
                    clazz = SearchResultAlbum.class;
                    break;
                case TYPE_SUBJECT:
                    clazz = SearchResultSubject.class;
                    break;
                case TYPE_CONTENT:
                    clazz = SearchResultPost.class;
                    break;
                case TYPE_GALLERY_TOPIC:
                    clazz = SearchResultBase.class;
                    break;
            }
            // Passing the subclass rather than SearchResult makes Gson resolve T from that
            // subclass, which decides the class of target.
            return (SearchResult) GsonHelper.getGson().fromJson(json, (Type) clazz);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "layout='" + layout + "'" +
                "typeName='" + typeName + '\'' +
                ", target=" + target +
                ", targetType=" + targetType +
                '}';
    }
}
