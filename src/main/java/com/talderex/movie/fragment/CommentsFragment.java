/*
 * Shows the comments for one movie subject as a paged list and lets the user vote a comment as
 * useful. onCreate takes the subject id from the movie argument (a Subject, or a Movie converted
 * to one), or else from the mid argument. firstLoad then either shows a fixed error when there is
 * no id, or registers the context menu and requests the first 20 comments. Each CommentsTask
 * stores the server's nextStart in mStart, which the footer uses for the next page, and appends
 * results to the shared mComments list that CommentsAdapter reads directly. Tapping a row opens a
 * context menu whose single entry starts a VoteTask; that task replaces the row with the comment
 * the server returns.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.model.Session;
import com.talderex.model.in.movie.Movie;
import com.talderex.model.movie.Comment;
import com.talderex.model.movie.Comments;
import com.talderex.model.movie.Subject;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.ErrorView;
import com.talderex.movie.widget.RefreshView;

import java.util.List;

import natalya.log.NLog;

/**
 * 描述：用户影评列表
 */
public class CommentsFragment extends BaseFragment {
    private static final String TAG = CommentsFragment.class.getName();

    private ProgressBar mPb;
    private ListView mListView;
    private ErrorView mErrorView;
    private RefreshView mRefreshView;
    private String mSubjectId;
    /**
     * Null until the first non-empty page arrives. The adapter holds this object's comments list,
     * so both appended pages and the vote task's replacements change what is shown.
     */
    private Comments mComments;
    /**
     * Holds the progress dialog of a running vote; clearDialog dismisses it and drops the
     * reference.
     */
    private Dialog mDialog;
    private CommentsAdapter mAdapter;
    /**
     * Offset of the next page, taken from each response's nextStart rather than from the list
     * size; the footer passes it to showComments.
     */
    private int mStart = 0;
    /**
     * One value serves as group id, item id and order of the single context-menu entry, and
     * onContextItemSelected matches item ids against it.
     */
    private static final int USEFUL = 0x65;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从参数 "movie" 中取出影片的 subject id，取不到则使用参数 "mid"
        Subject s = null;
        // getArguments() must be non-null here. A movie argument of any other Parcelable type
        // leaves s null, so the id is looked up under mid instead.
        Parcelable o = getArguments().getParcelable("movie");
        if (o instanceof Subject) {
            s = (Subject) o;
        }
        else if (o instanceof Movie) {
            s = Utils.movie2Subject((Movie) o);
        }
        if (s != null) {
            mSubjectId = s.id;
        }

        // If neither argument yields an id, mSubjectId stays null and firstLoad shows the error
        // state instead of loading.
        if (mSubjectId == null) {
            mSubjectId = getArguments().getString("mid");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.view_list_section, container, false);

        mPb = (ProgressBar) v.findViewById(android.R.id.progress);
        mListView = (ListView) v.findViewById(android.R.id.list);
        mErrorView = (ErrorView) v.findViewById(android.R.id.empty);
        mRefreshView = new RefreshView(getActivity());
        mListView.addFooterView(mRefreshView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NLog.d(TAG, "On Click at :" + position);
                // A plain tap opens the same context menu as a long press; this relies on
                // firstLoad having registered the list for context menus.
                v.showContextMenu();
            }
        });
        mRefreshView.setOnClickListener(new RefreshView.OnClickListener() {

            @Override
            public void onClick() {
                NLog.d(TAG, "Comments.size=" + mComments.comments.size());
                // Passes the nextStart of the last response, not the current list size.
                showComments(mStart);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPb.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void firstLoad() {
        // 如果不存在 subject id 则 直接显示 错误，因为无法获取资源
        super.firstLoad();
        if (mSubjectId == null) {
            mPb.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.setErrorText(getString(R.string.error));
            // The button is hidden because a missing subject id cannot change on retry, so no
            // retry is offered.
            mErrorView.getErrorButton().setVisibility(View.GONE);
        }
        else {
            // The context menu is registered only when there is a subject whose comments can be
            // loaded.
            registerForContextMenu(mListView);
            showComments(0);
        }
    }

    private void showComments(int start) {
        CommentsTask task = new CommentsTask(getActivity(), mSubjectId, start, 20);
        task.smartExecute();
        addTask(task);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(USEFUL, USEFUL, USEFUL, R.string.useful);

        menu.setHeaderTitle(R.string.title_comment_context_menu);
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case USEFUL:
                // 检查是否登录，并让用户登录
                Session s = Session.get(getActivity());
                if (s == null) {
                    startLogin();
                }
                else if (info.position < mComments.comments.size()) {
                    // 将评论投票为有用
                    // 获取评论ID
                    Comment c = mComments.comments.get(info.position);
                    // The footer row's position equals the list size and fails the check above, so
                    // only real comments are voted on. The position is stored so that the result
                    // can replace that same row.
                    VoteTask _task = new VoteTask(getActivity(), c.id, info.position);
                    addTask(_task);
                    _task.smartExecute();
                }
                break;
            default:
                break;
        }
        // The superclass result is returned even after USEFUL has been handled.
        return super.onContextItemSelected(item);
    }

    private class CommentsTask extends BaseAsyncTask<Void, Void, Comments> {
        private int count;
        private int start;
        private String subjectId;

        private CommentsTask(Activity context, String id, int start, int count) {
            super(context);
            this.subjectId = id;
            this.start = start;
            this.count = count;

        }

        @Override
        protected Comments onExecute(Void... params) throws Exception {
            // Fetches count comments of the subject beginning at start.
            return getProvider().getComments(subjectId, start, count);
        }

        @Override
        protected void onPostExecuteFailure(Throwable e) {
            super.onPostExecuteFailure(e);
            ErrorUtils.displayError(e, getContext(), 0);
            // Once rows are shown, a failed later page only reports the error and leaves the list
            // and footer as they are. The retry button is wired only when nothing has loaded yet,
            // and it restarts from offset 0.
            if (mComments == null) {
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.setErrorText(getString(R.string.error_load));
                mErrorView.getErrorButton().setVisibility(View.VISIBLE);
                mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {

                    @Override
                    public void onClick() {
                        mErrorView.setVisibility(View.GONE);
                        mPb.setVisibility(View.VISIBLE);
                        showComments(0);
                    }
                });
            }
        }

        @Override
        protected void onPostExecuteSuccess(Comments comments) {
            super.onPostExecuteSuccess(comments);
            if (comments != null && comments.subject != null && !TextUtils.isEmpty(comments.subject.title)) {
                getActivity().setTitle(comments.subject.title);
            }
            if (comments != null) {
                // Any non-null response advances mStart, even an empty one. Example: a first page
                // with nextStart 20 makes the next footer tap request from 20 onward.
                mStart = comments.nextStart;
            }
            if (comments != null && comments.comments.size() > 0) {
                if (mComments == null) {
                    mComments = comments;
                    mAdapter = new CommentsAdapter(getActivity(), mComments.comments);
                    mListView.setAdapter(mAdapter);
                    showView(mListView, true, null);
                }
                else {
                    mComments.total = comments.total;
                    // total is replaced but count is summed, so after two pages with count 20 each
                    // it reads 40.
                    mComments.count = mComments.count + comments.count;
                    mComments.comments.addAll(comments.comments);
                    mAdapter.notifyDataSetChanged();

                }
            }
            else {
                // no more data
                if (mComments == null) {
                    mErrorView.setVisibility(View.VISIBLE);
                    mErrorView.setErrorText(getString(R.string.no_data));
                    mErrorView.getErrorButton().setVisibility(View.GONE);
                }
                else {
                    // none data can load
                    mRefreshView.setVisibility(View.GONE);
                    // Hiding and removing the footer ends paging once a later page comes back
                    // empty.
                    mListView.removeFooterView(mRefreshView);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The footer spinner is turned on only when the footer is visible; the central
            // progress bar from onViewCreated covers the first load.
            if (mRefreshView != null && mRefreshView.getVisibility() == View.VISIBLE) {
                mRefreshView.setProgressBarVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecuted(Comments result) {
            super.onPostExecuted(result);
            // Hides the central bar and the footer spinner, whichever is showing, so neither keeps
            // spinning once the request has finished.
            if (mPb.getVisibility() == View.VISIBLE) {
                hideView(mPb, true, null);
            }
            if (mRefreshView.getProgressBarVisibility() == View.VISIBLE) {
                mRefreshView.setProgressBarVisibility(View.GONE);
            }
        }

    };

    private class VoteTask extends BaseAsyncTask<Void, Void, Comment> {
        private String commentId;
        private int index;

        private VoteTask(Activity context, String cid, int index) {
            super(context);
            this.commentId = cid;
            this.index = index;
        }

        @Override
        protected Comment onExecute(Void... params) throws Exception {
            return getProvider().commentUseful(commentId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any earlier dialog is dismissed first, so mDialog holds at most one vote dialog.
            clearDialog();
            mDialog = new ProgressDialog(getActivity());
            ((ProgressDialog) mDialog).setMessage(getActivity().getString(R.string.submiting));
            // Not cancelable, so it stays up until onPostExecuted calls clearDialog.
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected void onPostExecuteFailure(Throwable e) {
            super.onPostExecuteFailure(e);
            // 如果投票失败，弹出错误提示
            ErrorUtils.displayError(e, getContext(), 0);
        }

        @Override
        protected void onPostExecuteSuccess(Comment result) {
            super.onPostExecuteSuccess(result);
            // Removing and then adding at the same index puts the comment returned by the server
            // in place of the old one while keeping its row position.
            mComments.comments.remove(index);
            mComments.comments.add(index, result);
            mAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), R.string.result_ok, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecuted(Comment result) {
            super.onPostExecuted(result);
            clearDialog();
        }

    }

    private class CommentsAdapter extends BaseAdapter {
        private List<Comment> list;
        private Context context;

        private CommentsAdapter(Context context, List<Comment> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_view_comment, null);
                holder = new ViewHolder();
                holder.content = (RelativeLayout) convertView.findViewById(R.id.v_content);
                holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_review_author);
                holder.rating = (RatingBar) convertView.findViewById(R.id.rb_review_rating);
                holder.tvUseful = (TextView) convertView.findViewById(R.id.tv_usefulCount);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_review_content);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            Comment c = (Comment) getItem(position);
            holder.tvContent.setText(c.content);
            holder.tvAuthor.setText(c.author.name);

            holder.rating.setRating(c.rating.value);

            // The comment's useful count is formatted into the label string resource.
            holder.tvUseful.setText(convertView.getContext().getString(R.string.label_comment_useful,
                    Integer.valueOf(c.usefulCount)));
            // Consuming every touch keeps the rating bar read-only. The listener is set again on
            // each bind, recycled views included.
            holder.rating.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            return convertView;
        }

    }

    /**
     * Caches a row's child views in the row's tag, so that recycled rows skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        RelativeLayout content;
        TextView tvAuthor;
        TextView tvUseful;
        TextView tvContent;
        RatingBar rating;
    }

    /**
     * Dismisses the dialog only if it is showing but always clears the reference, so it can be
     * called whether or not a dialog exists.
     */
    private void clearDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
