/*
 * Shows the verified authors of a subject as a horizontal list inside a recycler row. bindSubject
 * sets up the list, requests up to 30 verified users for the subject's URI path, and fills
 * AuthorAdapter when the response arrives. The header stays hidden until a non-empty list comes
 * back. When there is more than one user, the count and the arrow both log a tracking event and
 * open SubjectVerifyAuthorsActivity. The subject stored by bindSubject is shared with each
 * AuthorHolder, which passes it to every item view together with the adapter's hasArticles and
 * singleUser flags.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.SubjectFeatureSwitch;
import com.talderex.frodo.subject.activity.SubjectVerifyAuthorsActivity;
import com.talderex.frodo.subject.model.VerifyUser;
import com.talderex.frodo.subject.model.VerifyUserList;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectVerifyAuthorHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.list_view)
    RecyclerView mListView;

    @BindView(R.id.count)
    TextView mCount;

    @BindView(R.id.header_container)
    LinearLayout mHeaderContainer;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.more_arrow)
    ImageView mMoreArrow;

    protected Context context;
    protected Subject subject;
    /**
     * Created in bindSubject only when the verify-author switch is on; it stays null otherwise.
     */
    AuthorAdapter authorAdapter;

    public SubjectVerifyAuthorHolder(Context context, View convertView) {
        super(convertView);
        ButterKnife.bind(this, itemView);
        this.context = context;

    }

    /**
     * Set only after the feature-switch check passes, so once a request has been sent, later
     * bindSubject calls return at once. A call made while the switch is off leaves it false.
     */
    boolean bound = false;

    public final void bindSubject(final Subject subject) {
        if(bound) {
            return;
        }
    	// The layout manager and item spacing are applied before the switch check, so the list is
    	// set up even when the section ends up hidden.
    	mListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		mListView.addItemDecoration(new SpaceDividerItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.item_annotation_divider)));

    	if(!SubjectFeatureSwitch.isVerifyAuthorEnabled()) {
            setHeaderVisible(false);
            return;
        }
        authorAdapter = new AuthorAdapter(context);
        mListView.setAdapter(authorAdapter);
        bound = true;
        // The header starts hidden and only the success callback can reveal it, so an empty
        // response keeps the section collapsed.
        setHeaderVisible(false);

        this.subject = subject;
        // Only the path part of the subject URI is sent to the API, with offset 0 and a limit of
        // 30 users.
        Uri uri = Uri.parse(subject.uri);
        HttpRequest.Builder<VerifyUserList> builder = SubjectApi.getVerifyUsers(uri.getPath(), 0, 30);
        builder.listener = new Listener<VerifyUserList>() {
            @Override
            public void onSuccess(VerifyUserList list) {

				// The response can arrive while the screen is closing; in that case no views are
				// updated.
				if (context instanceof Activity && ((Activity)context).isFinishing()) {
					return;
				}

				if (list.verifyUsers == null || list.verifyUsers.isEmpty()) {
					setHeaderVisible(false);
					return;
				}
				setHeaderVisible(true);
				final SubjectVerifyAuthorHolder holder = SubjectVerifyAuthorHolder.this;

				// With exactly one user, the count and arrow are hidden. With, say, 4 users, the
				// count reads 4 and both views open the full list.
				if (list.verifyUsers != null && list.verifyUsers.size() > 1) {
                    holder.mCount.setText(String.valueOf(list.verifyUsers.size()));
                    holder.mCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both click handlers do the same thing: log click_subject_creator
                            // with source "more", the subject id and the first user's id, then
                            // open the authors screen. A JSON error only skips the log, not the
                            // navigation.
                            String sid = holder.subject.id;
                            String uid = list.verifyUsers.get(0).user.id;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("source", "more");
                                json.put("subject_id", sid);
                                json.put("user_id", uid);
                                Tracker.trackEvent(AppContext.getContext(), "click_subject_creator", json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SubjectVerifyAuthorsActivity.start(holder.context, holder.subject);
                        }
                    });
                    holder.mCount.setVisibility(View.VISIBLE);
                    holder.mMoreArrow.setVisibility(View.VISIBLE);
                    holder.mMoreArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sid = holder.subject.id;
                            String uid = list.verifyUsers.get(0).user.id;
                            try {
                                JSONObject json = new JSONObject();
                                json.put("source", "more");
                                json.put("subject_id", sid);
                                json.put("user_id", uid);
                                Tracker.trackEvent(AppContext.getContext(), "click_subject_creator", json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SubjectVerifyAuthorsActivity.start(holder.context, holder.subject);
                        }
                    });
                } else {
                    holder.mCount.setVisibility(View.GONE);
                    holder.mMoreArrow.setVisibility(View.GONE);
                }
				// hasArticles becomes true as soon as any user has a non-null, non-empty articles
				// list; the labeled break ends the scan at that user.
				boolean hasArticles = false;
                ArrayList<VerifyUser> arrayList = list.verifyUsers;
                loop:
                for(int i=0; i<arrayList.size(); i++) {
                    VerifyUser user =  arrayList.get(i);
                    if(user.articles != null) {
                        if(user.articles.size() > 0) {
                            hasArticles = true;
                            break loop;
                        }
                    }
                }


				// The flags are set before addAll, so item views bound from the new data already
				// see them.
				authorAdapter.hasArticles = hasArticles;
				if (list.verifyUsers.size() == 1) {
					authorAdapter.singleUser = true;
				}
                authorAdapter.addAll(list.verifyUsers);
            }
        };
        builder.tag = this;
        builder.submit();
	}



    protected final void setHeaderVisible(boolean visible) {
        if (visible) {
            mHeaderContainer.setVisibility(View.VISIBLE);
        } else {
            mHeaderContainer.setVisibility(View.GONE);
        }
    }


	/**
	 * Its two flags apply to every row alike. The success callback in bindSubject sets them before
	 * the items are added.
	 */
	class AuthorAdapter extends RecyclerArrayAdapter<VerifyUser, RecyclerView.ViewHolder> {

		boolean singleUser;
		boolean hasArticles;

		public AuthorAdapter(Context context) {
			super(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The root of the item layout must be a SubjectVerifyAuthorItemView, or this cast
			// fails.
			return new AuthorHolder((SubjectVerifyAuthorItemView) LayoutInflater.from(context)
					.inflate(R.layout.item_view_subject_verify_author, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((AuthorHolder)holder).bindUser(getItem(position), hasArticles, singleUser);
		}
	}

	class AuthorHolder extends RecyclerView.ViewHolder {

		private SubjectVerifyAuthorItemView authorItemView;

		public AuthorHolder(SubjectVerifyAuthorItemView itemView) {
			super(itemView);
			this.authorItemView = itemView;
		}

		/**
		 * Passes the outer holder's subject, so bindSubject must have stored it before any row is
		 * bound. The third argument is fixed to true for every row.
		 */
		public final void bindUser(final VerifyUser u, boolean hasArticles, boolean singleUser) {
			authorItemView.bindData(u, subject, true, hasArticles, singleUser);
		}
	}


}
