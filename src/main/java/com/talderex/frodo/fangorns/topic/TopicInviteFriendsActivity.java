/*
 * Runs a screen that lets a signed-in user pick people to invite to a topic and sends the chosen
 * user ids to the server. Startup fetches recommended users and then pages through the user's
 * followers into one list. Typing in the token editor switches to a second list of search results.
 * Both lists share one selection list, and each picked user also appears as a token in the editor.
 * Submit joins the selected ids into one comma-separated string for the invite request.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.TagTokenEditor;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.span.TokenSpanEditText;
import com.talderex.frodo.baseproject.widget.DividerItemDecorationWithPadding;
import com.talderex.frodo.fangorns.model.FollowingList;
import com.talderex.frodo.fangorns.model.UserAbstract;
import com.talderex.frodo.fangorns.topic.model.TopicUsers;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.UIUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Views are bound by ButterKnife in onCreate, so none of these fields may be touched before bind
 * runs.
 */
public class TopicInviteFriendsActivity extends BaseActivity {

    @BindView(R.id.tag_container)
    TagTokenEditor mQuery;

    @BindView(R.id.recycler_view)
    EndlessRecyclerView mFollowerList;

    @BindView(R.id.search_list)
    EndlessRecyclerView mSearchList;

    @BindView(R.id.footer)
    FooterView mFooter;

    @BindView(R.id.empty)
    EmptyView mEmpty;

    @BindView(R.id.cancel)
    TextView mCancel;

    @BindView(R.id.submit)
    TextView mSubmit;

    String userId;
    String topicId;
    /**
     * Offset of the next follower page; it starts at 0 and loadFollowers advances it after each
     * page that has users.
     */
    int followerStart;

    SearchHandler searchHandler;
    TopicInviteAdapter followerAdapter;
    /**
     * Created on the first selection change and handed to both adapters as their checkedUsers, so
     * a pick in either list shows as checked in both.
     */
    List<UserAbstract> selectedUsers;
    /**
     * True while the box holds search text; it picks which list updateListVisibility shows and
     * whether the editor stays visible during loading and empty states.
     */
    boolean searching;

    /**
     * Delivers delayed search messages on the main thread and holds the activity only weakly, so
     * pending messages do not keep a finished screen in memory.
     */
    static class SearchHandler extends Handler {
        private WeakReference<TopicInviteFriendsActivity> activityRef;
        public SearchHandler(TopicInviteFriendsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 0 run a search, and only if the activity has not been
            // collected yet.
            if (msg.what == 0 && activityRef.get() != null) {
                activityRef.get().searchUsers((String) msg.obj);
            }
        }
    }

    /**
     * The topic id travels under the key "id", the same key onSaveInstanceState uses, so onCreate
     * can read it from either source.
     */
    public static void launch(Activity activity, String id) {
        Intent intent = new Intent(activity, TopicInviteFriendsActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", topicId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the user id and the topic id are needed by every request below, so the screen
        // closes at once if either is missing.
        userId = FrodoAccountManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        if (savedInstanceState == null) {
            topicId = getIntent().getStringExtra("id");
        } else {
            topicId = savedInstanceState.getString("id");
        }

        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }

        setContentViewLayoutResource(R.layout.activity_topic_invite_friends);
        ButterKnife.bind(this);
        hideSupportActionBar();
        hideDivider();
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchHandler = new SearchHandler(this);
        mQuery.setNeedCheck(false);
        mQuery.setSupportSpace(false);
        // The Enter key only hides the keyboard and consumes the event; other editor actions are
        // left unhandled.
        mQuery.setOnTokenActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Utils.hideSoftInput(mQuery);
                    return true;
                }
                return false;
            }
        });

        mQuery.setOnTokenTextChangeListener(new TokenSpanEditText.OnTokenTextChangeListener() {
            @Override
            public void onTokenTextChange(String text) {
                // Every text change posts its own message, and earlier ones are not removed, so
                // several searches may run; searchUsers drops any result whose query no longer
                // matches the box.
                searching = true;
                // Search is triggered after a short delay
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = text;
                searchHandler.sendMessageDelayed(msg, 300);
            }
        });

        mQuery.setOnTokenChangeListener(new TokenSpanEditText.OnTokenChangeListener() {
            @Override
            public void onTokenAdded(String text) { }

            @Override
            public void onTokenRemoved(String text, Object object) {
                // Removing a token deselects its user and refreshes the follower list so its check
                // mark clears.
                updateSelection(false, (UserAbstract) object, true);
            }
        });

        mQuery.setOnTokenClickListener(new TokenSpanEditText.OnTokenClickListener() {
            @Override
            public boolean onTokenClick(String text, Object object, boolean deleteClick) {
                // Only a click on the token's delete area is handled; it removes that token and
                // consumes the click.
                if (deleteClick) {
                    mQuery.removeToken(object);
                    return true;
                }
                return false;
            }
        });

        mFollowerList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecorationWithPadding decor = new DividerItemDecorationWithPadding(
                this, UIUtils.dp2px(this, 55), 0);
        mFollowerList.addItemDecoration(decor);
        followerAdapter = new TopicInviteAdapter(this);
        mFollowerList.addItemDecoration(new StickyRecyclerHeadersDecoration(followerAdapter));
        mFollowerList.setAdapter(followerAdapter);
        // Paging goes through loadFollowers, which turns this callback on or off by comparing the
        // loaded count with the server's total.
        mFollowerList.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                loadFollowers();
            }
        });
        mFollowerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any drag on the list hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Utils.hideSoftInput(mQuery);
                }
            }
        });

        mSearchList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecorationWithPadding searchDecor = new DividerItemDecorationWithPadding(
                this, UIUtils.dp2px(this, 55), 0);
        mSearchList.addItemDecoration(searchDecor);
        searchAdapter = new TopicInviteAdapter(this);
        mSearchList.addItemDecoration(new StickyRecyclerHeadersDecoration(searchAdapter));
        mSearchList.setAdapter(searchAdapter);
        // Search results come in one response, so this list never asks for more pages.
        mSearchList.setLoadMoreEnabled(false);
        mSearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Utils.hideSoftInput(mQuery);
                }
            }
        });

        // A pick in the follower list updates the shared selection first and then adds or removes
        // the matching token.
        followerAdapter.listener = new TopicInviteAdapter.OnUserCheckedListener() {
            @Override
            public void onUserChecked(boolean checked, UserAbstract user) {
                updateSelection(checked, user, false);
                if (checked) {
                    mQuery.insertToken(user.name, user);
                } else {
                    mQuery.removeToken(user);
                }
            }
        };

        searchAdapter.listener = new TopicInviteAdapter.OnUserCheckedListener() {
            @Override
            public void onUserChecked(boolean checked, UserAbstract user) {
                // A pick from search ends search mode, switches back to the follower list and
                // redraws it so the new check mark shows there too.
                searching = false;
                updateSelection(checked, user, false);
                if (checked) {
                    mQuery.insertToken(user.name, user);
                } else {
                    mQuery.removeToken(user);
                }
                updateListVisibility(searching);
                followerAdapter.notifyDataSetChanged();
            }
        };


        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each id is followed by a comma and the last character is cut off, so ids 12 and
                // 34 give "12,34,", which becomes "12,34".
                StringBuilder whoes = new StringBuilder();
                for (UserAbstract user : selectedUsers) {
                    whoes.append(user.id)
                            .append(",");
                }
                String atUsers = whoes.substring(0, whoes.length() - 1);
                sendInvite(atUsers);
            }
        });

        // Recommended users are loaded first; success or failure, loadFollowers runs next, so the
        // follower list loads even when recommendations fail.
        showLoading();
        HttpRequest.Builder<TopicUsers> request = TopicApi.getRecommendedInviteUsers(topicId);
        request.listener = new Listener<TopicUsers>() {
            @Override
            public void onSuccess(TopicUsers result) {
                if (isFinishing()) {
                    return;
                }
                // The recommended users are kept in followers and shown by the adapter as recent
                // contacts ahead of the follower pages.
                followers = result.items;
                followerAdapter.setRecentContacts(followers);
                loadFollowers();
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return true;
                }
                loadFollowers();
                return true;
            }
        };
        FrodoApi.getInstance().submit(request.build());
    }

    /**
     * Shows the footer while a request is pending and hides the follower list and empty view; the
     * editor stays visible only in search mode.
     */
    private void showLoading() {
        mFollowerList.setVisibility(View.GONE);
        if (searching) {
            mQuery.setVisibility(View.VISIBLE);
        } else {
            mQuery.setVisibility(View.GONE);
        }
        mEmpty.setVisibility(View.GONE);
        mFooter.setVisibility(View.VISIBLE);
        mFooter.reset();
    }

    TopicInviteAdapter searchAdapter;

    /**
     * In search mode the search list is shown and submit is disabled; otherwise the follower list
     * is shown and submit is enabled only when at least one user is selected. Both cases hide the
     * footer and empty view.
     */
    final void updateListVisibility(boolean searching) {
        if (searching) {
            mSearchList.setVisibility(View.VISIBLE);
            mFollowerList.setVisibility(View.GONE);
            mSubmit.setEnabled(false);
        } else {
            mFollowerList.setVisibility(View.VISIBLE);
            mSearchList.setVisibility(View.GONE);
            if (selectedUsers != null && selectedUsers.size() > 0) {
                mSubmit.setEnabled(true);
            } else {
                mSubmit.setEnabled(false);
            }
        }
        mQuery.setVisibility(View.VISIBLE);
        mEmpty.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
    }

    /**
     * An empty query ends search mode and returns to the follower list without a request.
     */
    void searchUsers(final String query) {
        searching = true;
        if (TextUtils.isEmpty(query)) {
            searching = false;
            updateListVisibility(searching);
            return;
        }
        showLoading();
        final HttpRequest.Builder<TopicUsers> request = TopicApi.searchFollowers(query, userId);
        request.listener = new Listener<TopicUsers>() {
            @Override
            public void onSuccess(TopicUsers result) {
                if (isFinishing()) {
                    return;
                }
                // Ignore results for an outdated query
                if (!TextUtils.equals(mQuery.getNonTokenInputText(), query)) {
                    return;
                }
                if (result == null || result.users == null || result.users.size() == 0) {
                    showEmptyState(searching, getString(R.string.topic_search_empty));
                } else {
                    updateListVisibility(searching);
                }
                // The adapter is cleared before each result is added, so the list never mixes
                // results from two queries.
                searchAdapter.clear2();
                if (result != null && result.users != null) {
                    searchAdapter.addAll2(result.users);
                }
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return true;
                }
                showEmptyState(searching, ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        };
        FrodoApi.getInstance().submit(request.build());
    }

    /**
     * Adds or removes one user from the shared list and sets the submit label and state from its
     * size: with three users the button shows the count text and is enabled, with none it reverts
     * to the send text and is disabled. The refresh flag redraws only the follower list.
     */
    void updateSelection(boolean checked, UserAbstract user, boolean refresh) {
        if (selectedUsers == null) {
            selectedUsers = new ArrayList<>();
            followerAdapter.checkedUsers = selectedUsers;
            searchAdapter.checkedUsers = selectedUsers;
        }
        if (checked) {
            selectedUsers.add(user);
        } else {
            // Removing a user that is not in the list leaves it unchanged.
            selectedUsers.remove(user);
        }
        if (selectedUsers.size() > 0) {
            mSubmit.setText(getString(R.string.topic_invite_submit, selectedUsers.size()));
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setEnabled(false);
            mSubmit.setText(R.string.send);
        }
        if (refresh) {
            followerAdapter.notifyDataSetChanged();
        }
    }

    List<UserAbstract> followers;

    /**
     * Fetches pages of 20 followers starting at followerStart.
     */
    void loadFollowers() {
        HttpRequest<FollowingList> request = BaseApi.getFollowers(userId, followerStart, 20,
                new Listener<FollowingList>() {
                    @Override
                    public void onSuccess(FollowingList result) {
                        if (isFinishing()) {
                            return;
                        }

                        if (result.users != null) {
                            // The next page starts after this one: start 0 with count 20 gives 20.
                            followerStart = result.start + result.count;
                            followerAdapter.addAll2(result.users);
                        }
                        // An empty adapter after this page means there are no recommended users
                        // and no followers, so an empty state is shown instead of the list.
                        if (followerAdapter.getItemCount() == 0) {
                            SpannableString spannableString = new SpannableString(getString(R.string.topic_has_no_friends));
                            // The fixed offsets 12 to 19 mark part of the message in link color
                            // with no underline, and the click does nothing; the resource text
                            // must be at least 19 characters long, or setSpan throws.
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(ds.linkColor);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                }
                            }, 12, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            showEmptyState(searching, spannableString);
                            return;
                        }

                        updateListVisibility(searching);
                        // More pages are requested only while loaded items are below the total:
                        // start 20, count 20 and total 45 keep paging on; at 40 plus 5 it stops.
                        mFollowerList.setLoadMoreEnabled(result.start + result.count < result.total);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (isFinishing()) {
                            return true;
                        }
                        // A failure on a later page keeps the rows already shown; only a failure
                        // with nothing loaded shows the error text.
                        if (followerAdapter.getItemCount() == 0) {
                            showEmptyState(searching, ErrorMessageHelper.getErrorMessage(error));
                        } else {
                            updateListVisibility(searching);
                        }
                        return true;
                    }
                });
        FrodoApi.getInstance().submit(request);
    }

    void sendInvite(String atUsers) {
        // A progress dialog covers the screen until the reply; on success the screen closes.
        showProgress(R.string.now_sending);
        HttpRequest.Builder<Void> request = TopicApi.inviteUsers(topicId, atUsers);
        request.listener = new Listener<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (isFinishing()) {
                    return;
                }
                dismissDialog();
                finish();
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                dismissDialog();
                // Unlike the other error handlers, this one returns false after closing the
                // dialog.
                return false;
            }
        };
        FrodoApi.getInstance().submit(request.build());
    }

    /**
     * Replaces the follower list and footer with the empty view carrying the message; the editor
     * stays visible only in search mode so the user can keep typing.
     */
    void showEmptyState(boolean searching, CharSequence message) {
        mFollowerList.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
        mEmpty.setVisibility(View.VISIBLE);
        if (searching) {
            mQuery.setVisibility(View.VISIBLE);
        } else {
            mQuery.setVisibility(View.GONE);
        }
        mEmpty.setTitle(message);
        mEmpty.showEmpty();
    }
}
