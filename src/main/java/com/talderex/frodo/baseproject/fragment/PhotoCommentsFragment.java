/*
 * Shows the comments for one photo, built on CommentsFragment. The photo id comes from the last
 * segment of the subject URI, and photoPath() turns it into the path BaseApi uses to load, create
 * and delete comments. A successful create or delete updates the RefAtCommentsAdapter and posts
 * bus event 1038 or 1039 with the photo id and the comment. Arguments from newInstance decide
 * whether the options menu with its open-photo item appears.
 */
package com.talderex.frodo.baseproject.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

public class PhotoCommentsFragment extends CommentsFragment<RefAtComment> {
    /**
     * Last path segment of subjectUri, set in onCreate; it stays null when the URI is empty.
     */
    String subjectId;

    /**
     * Read from the photo_entry argument; it decides whether the options menu is inflated.
     */
    private boolean photoEntry = true;

    /**
     * Sends a delete request for the given comment. On success it removes the comment from the
     * adapter, posts event 1039 with the photo id and the comment, and shows the empty view when
     * no comment is left.
     */
    @Override
    protected final void onReplyTo(String uri, final RefAtComment comment) {
        final RefAtComment refAtComment = comment;
        HttpRequest request = BaseApi.deleteComment(photoPath(), refAtComment.id, new Listener<Void>() {
            @Override
            public void onSuccess(Void object) {
                // The response may arrive after the fragment is detached, and then nothing is
                // touched.
                if (!isAdded()) {
                    return;
                }
                ((RefAtCommentsAdapter) adapter).removeComment(refAtComment);
                Bundle bundle = new Bundle();
                bundle.putString("id", subjectId);
                bundle.putParcelable("comment", refAtComment);
                BusProvider.getInstance().post(new BusProvider.BusEvent(1039, bundle));
                if (adapter.getCount() == 0) {
                    showEmptyView(R.string.error_result_empty);
                }
            }
        }, new com.talderex.frodo.network.ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return false;
                }
                return false;
            }
        });
        request.tag = this;
        addRequest(request);

    }

    /**
     * True when the current user wrote the comment; failing that, true when feedItem is a Photo
     * whose author is the current user. Any other feedItem, or none, leaves only the first test.
     */
    @Override
    protected final boolean canOperateComment(RefAtComment comment) {
        boolean canReply = false;
        canReply = Utils.isCurrentUser(comment.author);
        if (!canReply) {
            User author = null;
            if (feedItem != null && feedItem instanceof Photo) {
                Photo photo = (Photo) feedItem;
                if (photo != null) {
                    author = photo .getAuthor();
                }
            }
            canReply = Utils.isCurrentUser(author);
        }
        return canReply;
    }

    /** The comment page of the photo: "photo/<id>". */
    private String photoPath() {
        // If subjectId is null, this gives "photo/null".
        return "photo/" + subjectId;
    }

    /**
     * photo_entry is read back in onCreate; subject_uri and is_allow_comment are not read in this
     * class.
     */
    public static PhotoCommentsFragment newInstance(String subjectUri, boolean isAllowComment, boolean isPhotoEntry) {
        PhotoCommentsFragment fragment = new PhotoCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject_uri", subjectUri);
        bundle.putBoolean("is_allow_comment", isAllowComment);
        bundle.putBoolean("photo_entry", isPhotoEntry);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(subjectUri)) {
            Uri uri = Uri.parse(subjectUri);
            subjectId = uri.getLastPathSegment();
        }

        photoEntry = getArguments().getBoolean("photo_entry", true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When comments are not allowed, the reply box is disabled and given a hint saying so, and
        // the keyboard is hidden.
        if (!isAllowComment) {
            mReplyButton.setOnClickListener(null);
            mReplyContent.setFocusable(false);
            mReplyContent.setEnabled(false);
            mEditTextLayout.setOnClickListener(null);
            mReplyContent.setHint(R.string.note_not_allow_comments);
            Utils.hideSoftInput(mReplyContent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated only for photo entries; startPhotoComments sets photo_entry to
        // false.
        if (photoEntry) {
            inflater.inflate(R.menu.fragment_photo_comments, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }
        // The check_photo item opens the subject URI itself; other items go to the superclass.
        if (item.getItemId() == R.id.check_photo) {
            Utils.openUri(subjectUri);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected final CommentsAdapter<RefAtComment> createAdapter(Context context) {
        return new RefAtCommentsAdapter(context, this, true, "BaseFragment");
    }


    /**
     * Loads count comments from offset start at photoPath().
     */
    @Override
    protected final HttpRequest createCommentsRequest(final String uri, final int start, final int count,
                                           final Listener listener,
                                           final ErrorListener errorListener) {
        return BaseApi.getComments(photoPath(), start, count, listener, errorListener);
    }

    @Override
    protected final void sendComment(final String refUri, String content, String replyId) {
        // Disabled so the same reply cannot be sent twice while the request runs; the error
        // callback re-enables it when the fragment is attached.
        mReplyButton.setEnabled(false);
        TrackUtils.trackReplyOriginClick(getActivity());
        HttpRequest request = BaseApi.createComment(photoPath(), content, replyId, new Listener<RefAtComment>() {
            @Override
            public void onSuccess(RefAtComment comment1) {
                final RefAtComment comment = comment1;
                if (!isAdded()) {
                    return;
                }
                // Shows a success toast for 1500 ms, clears the reply box, appends the comment and
                // posts event 1038.
                Toaster.show(getActivity(), R.string.status_create_comment_success, 1500,
                        Utils.createDoneIconView(getActivity()), null, getActivity());
                resetReplyBox();
                ((RefAtCommentsAdapter) adapter).addComment(comment);
                Bundle bundle = new Bundle();
                bundle.putString("id", subjectId);
                bundle.putParcelable("comment", comment);
                BusProvider.getInstance().post(new BusProvider.BusEvent(1038, bundle));
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                // If detached, it returns true without touching views; if attached, it re-enables
                // the send button and returns false.
                if (!isAdded()) {
                    return true;
                } else {
                    mReplyButton.setEnabled(true);
                    return false;
                }
            }
        });
        request.tag = this;
        addRequest(request);
    }
}
