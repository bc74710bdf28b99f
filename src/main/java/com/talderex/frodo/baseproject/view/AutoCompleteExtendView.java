/*
 * Text field that suggests users after an '@' and, on selection, inserts the user's name while
 * recording which id it stands for. init installs an AtTokenizer and an inner adapter; setData and
 * setExtraData feed users into that adapter. enoughToFilter starts filtering only when the
 * character before the current token is '@' and the optional comment helper allows it. The
 * adapter's filter matches the typed text against each user's index; a chosen row turns into the
 * user id, which replaceText maps back to a name and stores in the helper. showDropDown can move
 * the popup upward so it stays level with the caret.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.adapter.AtTokenizer;
import com.talderex.frodo.baseproject.adapter.AutoCompleteAdapter;
import com.talderex.frodo.baseproject.database.AutoCompleteController;
import com.talderex.frodo.baseproject.util.SearchUtils;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.UserExtend;
import com.talderex.frodo.image.ImageLoaderManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * @Info: 获取一次用户列表，根据是否onlyFilterOrigin 过滤
 */
public class AutoCompleteExtendView extends AppCompatMultiAutoCompleteTextView {

    /**
     * When false, performFiltering returns empty results, so no suggestions appear.
     */
    public boolean filterEnabled = true;
    private Tokenizer tokenizer;
    private AutoCompleteStatusAdapter statusAdapter;
    /**
     * Only read for an empty constraint: true shows the first maxItems of the filter's snapshot,
     * false shows the adapter's whole users list.
     */
    private boolean onlyFilterOrigin;
    private boolean enableDropDownOffset;
    private ScrollView scrollContainer;
    /**
     * When null, enoughToFilter checks only for '@' and replaceText inserts the text unchanged.
     */
    private ResponseStatusCommentHelper commentHelper;

    public AutoCompleteExtendView(Context context) {
        super(context);
        init(context);
    }

    public AutoCompleteExtendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this; setTokenizer is overridden so the tokenizer is also stored for
     * enoughToFilter.
     */
    private void init(Context context) {
        tokenizer = new AtTokenizer();
        setTokenizer(tokenizer);
        statusAdapter = new AutoCompleteStatusAdapter(context);
        setAdapter(statusAdapter);
    }

    public void setOnlyFilterOrigin(boolean onlyFilterOrigin) {
        this.onlyFilterOrigin = onlyFilterOrigin;
    }

    public void setScrolllContainer(ScrollView view) {
        scrollContainer = view;
    }

    /**
     * Keeps the field the same as the superclass tokenizer, since enoughToFilter calls it
     * directly.
     */
    @Override
    public void setTokenizer(Tokenizer t) {
        super.setTokenizer(t);
        this.tokenizer = t;
    }

    public void setEnableDropDownOffset(boolean flag) {
        this.enableDropDownOffset = flag;
    }

    @Override
    public void showDropDown() {
        if (enableDropDownOffset) {
            Layout layout = getLayout();

            int baseLine = layout.getLineBaseline(Math.min(layout.getLineForOffset(
                    getSelectionStart()), 2));
            // hideHeight is the view height minus how far the container has scrolled.
            int hideHeight = getHeight() - (scrollContainer == null ? 0 : scrollContainer
                    .getScrollY());
            // Example: baseline 40, height 200, scrollY 50 gives hideHeight 150; with line height
            // 30, offset = 40 - 150 + 30 = -80, so the popup moves up 80 px; any positive offset
            // becomes 0.
            int offset = baseLine - hideHeight  + getLineHeight();
            setDropDownVerticalOffset(offset > 0 ? 0 : offset);
        }
        super.showDropDown();
    }

    public void setResponseStatusCommnentHelper(ResponseStatusCommentHelper helper) {
        this.commentHelper = helper;
    }

    public void setData(List<UserExtend> data) {
        if (data == null) return;
        statusAdapter.addAll(data);
    }

    /**
     * The HashSet removes duplicates by UserExtend equality, and its iteration order decides the
     * prepend order, not the list's order. Users go both into the users list and to the front of
     * the adapter items.
     */
    public void setExtraData(List<UserExtend> users) {
        if (users == null || users.isEmpty()) return;
        Set<UserExtend> userSet = new HashSet<>(users);
        statusAdapter.addUsers(userSet);
        statusAdapter.prependUsers(userSet);
    }

    /**
     * Moves a single user to the front of both adapter lists.
     */
    public void setExtraData(UserExtend user) {
        if (user == null) return;
        statusAdapter.addUser(user);
    }


    @Override
    public AutoCompleteAdapter getAdapter() {
        return statusAdapter;
    }

    /**
     * Filtering needs non-empty text, a caret, a tokenizer and a '@' just before the token start.
     */
    @Override
    public boolean enoughToFilter() {
        Editable text = getText();
        // if Text is Empty, return
        if (text.length() == 0) {
            return false;
        }

        int end = getSelectionEnd();
        if (end < 0 || tokenizer == null) {
            return false;
        }

        int start = tokenizer.findTokenStart(text, end);

        // A token start after the caret is rejected.
        if (end - start < 0) {
            return false;
        }
        // Example: in "hi @to" with the caret at 6, if findTokenStart returns 4, the character at
        // 3 is '@'. Math.max keeps a start of 0 in range by checking index 0.
        boolean containAt = text.charAt(Math.max(0, start - 1)) == '@';
        if (commentHelper == null) {
            return containAt;
        }
        return containAt && commentHelper.canAddAt();
    }

    /**
     * text is the user id from convertResultToString. With a helper, the id is looked up
     * case-insensitively in the helper adapter's items and replaced by that user's name, falling
     * back to the id itself.
     */
    @Override
    protected void replaceText(CharSequence text) {
        if (commentHelper == null) {
            super.replaceText(text);
            return;
        }
        String userId = text.toString();
        // show the user's name instead of the id when the user is known
        String useName = userId;
        if (commentHelper.adapter != null) {
            List users = commentHelper.adapter.items;
            if (users != null && !users.isEmpty()) {
                for (Object item : users) {
                    UserExtend user = (UserExtend) item;
                    if (user.id.equalsIgnoreCase(userId)) {
                        useName = user.name;
                        break;
                    }
                }
            }
        }
        // A matched user with a null name inserts nothing and records nothing.
        if (useName != null) {
            super.replaceText(useName);
            // The map is keyed by the displayed name, so a second user with the same name
            // overwrites the first id. The id is also saved to the recent list.
            commentHelper.atUsers.put(useName, userId);
            AutoCompleteController.getInstance().saveRecent(userId);
        }
    }

    /**
     * Holds its own users list, shown for an empty constraint, beside the inherited items and
     * filteredItems that the filter uses; changes to these lists take the inherited lock.
     */
    public class AutoCompleteStatusAdapter extends AutoCompleteAdapter {
        List<UserExtend> users = new ArrayList<>();

        public AutoCompleteStatusAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses a recycled row and its tagged holder, inflating and tagging a new one only when
         * convertView is null; a null item returns convertView untouched.
         */
        @Override
        public final View createItemView(Object item, LayoutInflater inflater, int position,
                                         View convertView, ViewGroup parent) {
            UserExtend user = (UserExtend) item;
            if (user != null) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_auto_complete,
                            parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                ImageLoaderManager.avatar(user.avatar).fit().centerCrop().into(holder.mItemImageView, null);
                holder.mItemName.setText(user.name);
                holder.mItemUid.setText(user.uid);
                // A remark "friend" shows as "(friend)". Visibility is set on both branches
                // because recycled rows keep the old state.
                if (!TextUtils.isEmpty(user.remark)) {
                    holder.mItemRemark.setVisibility(VISIBLE);
                    holder.mItemRemark.setText(String.format("(%1$s)", user.remark));
                } else {
                    holder.mItemRemark.setVisibility(GONE);
                }
            }
            return convertView;
        }


        @Override
        public final Filter createFilter() {
            return new AutoCompleteFilter();
        }

        /**
         * Skips users already in users by equality, appends the rest under the lock, then
         * notifies. It works on the view's statusAdapter field, not on this.
         */
        void addUsers(Collection<UserExtend> users) {
            List<UserExtend> addUser = new ArrayList<>();
            for (UserExtend user : users) {
                if (!statusAdapter.containsUser(user)) {
                    addUser.add(user);
                }
            }
            synchronized (lock) {
                statusAdapter.users.addAll(addUser);
            }
            statusAdapter.notifyDataSetChanged();
        }

        void addUser(UserExtend user) {
            // Converts the user through SearchUtils, casting it to User first.
            user = SearchUtils.toUserExtend((User) user);
            synchronized (lock) {
                // Removing an equal entry before inserting at 0 keeps the user once, at the front;
                // use then does the same for the adapter items.
                if (statusAdapter.containsUser(user)) {
                    statusAdapter.users.remove(user);
                    statusAdapter.notifyDataSetChanged();
                }
                statusAdapter.users.add(0, user);
            }
            statusAdapter.notifyDataSetChanged();
            use(user);
        }

        /**
         * Users for which contains2 is true are skipped; the rest go to index 0 of the adapter
         * items in one insertAll.
         */
        void prependUsers(Collection<UserExtend> users) {
            List<UserExtend> addUser = new ArrayList<>();
            for (UserExtend user : users) {
                if (!statusAdapter.contains2(user)) {
                    addUser.add(user);
                }
            }
            statusAdapter.insertAll(0, addUser);
        }

        void use(UserExtend user) {
            if (statusAdapter.contains2(user)) {
                statusAdapter.remove(user);
            }
            statusAdapter.insert(0, user);
        }

        public final boolean containsUser(UserExtend user) {
            return users.contains(user);
        }

        class AutoCompleteFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (!filterEnabled) {
                    return new FilterResults();
                }

                // The snapshot is taken from items only when empty; publishResults later replaces
                // items with results, so the snapshot still holds the unfiltered pool.
                if (filteredItems == null || filteredItems.size() == 0) {
                    synchronized (lock) {
                        filteredItems = new ArrayList<>(items);
                    }
                }

                FilterResults filterResults = new FilterResults();
                List<UserExtend> result = new ArrayList<>();
                int count = 0;
                int maxMatches = maxItems;
                if (TextUtils.isEmpty(constraint)) {
                    if (!onlyFilterOrigin) {
                        synchronized (lock) {
                            result = new ArrayList<>(users);
                        }
                    } else {
                        synchronized (lock) {
                            if (filteredItems.size() > maxMatches) {
                                result = new ArrayList<>(filteredItems.subList(0, maxMatches));
                            } else {
                                result = new ArrayList<>(filteredItems);
                            }
                        }
                    }
                } else {
                    // Example: maxItems 5 and constraint "Ab" give "ab", and the first five users
                    // in snapshot order whose index contains "ab" are returned. The loop runs over
                    // a copy of the snapshot.
                    String s = constraint.toString().toLowerCase(Locale.US);
                    for (Object item : new ArrayList<Object>(filteredItems)) {
                        UserExtend user = (UserExtend) item;
                        if (count >= maxMatches) break;
                        if (user.index.contains(s)) {
                            result.add(user);
                            count++;
                        }
                    }
                }
                filterResults.values = result;
                filterResults.count = result.size();
                return filterResults;
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                UserExtend user = (UserExtend) resultValue;
                // The id, not the name, is what replaceText receives.
                return user.id;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results replace the items shown; a count of 0 invalidates the data set
                // instead of refreshing it.
                items = (ArrayList<UserExtend>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        class ViewHolder {
            @BindView(R.id.item_avatar)
            CircleImageView mItemImageView;
            @BindView(R.id.item_name)
            TextView mItemName;
            @BindView(R.id.item_uid)
            TextView mItemUid;
            @BindView(R.id.item_remark)
            TextView mItemRemark;

            /**
             * ButterKnife fills the annotated fields from the row view through the matching
             * ViewBinding class.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
