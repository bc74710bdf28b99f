/*
 * Builds the overflow popup for a comment. inflateCommentMenu inflates comment_item_overflow and
 * removes items according to flags. showCommentMenu shows the popup and attaches a listener that
 * routes each choice to login, a delegate, a confirm dialog, the clipboard or the report screen.
 * The short showCommentMenu and showSimpleCommentMenu fill in fixed flags and pass no delegates,
 * and createCommentMenu only builds the menu without showing it or handling clicks.
 */
package com.talderex.frodo.baseproject.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.view.CommentMenuActionInterface;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.structure.comment.CommentBanUserDelegate;
import com.talderex.frodo.structure.comment.CommentDeleteDelegate;

public class CommentUIUtils {

    /**
     * The comment menu of a comment list: delete only when canDelete, reply when canResponse,
     * copy always, and report for reportable authors.
     */
    public static <T extends Comment> PopupMenu showCommentMenu(Context context, boolean canDelete,
                                                                boolean canResponse, boolean canDeleteAll,
                                                                CommentMenuActionInterface<T> actions,
                                                                T comment, String trackSource, View view) {
        // canDelete goes into the isReportOnly slot, which controls the delete item. The
        // unfriendly and ban items are off and copy is requested, and with no delete delegate,
        // deleting always goes through the confirm dialog.
        return showCommentMenu(context, canDelete, canDeleteAll, canResponse, false, false, true,
                actions, comment, view, null, null);
    }

    public static <T extends Comment>PopupMenu showCommentMenu(final Context context,
                                 final boolean isReportOnly,
                                 final boolean canDeleteAll,
                                 final boolean canResponse,
                                 final boolean canMarkUnfriendly,
                                 final boolean canBanUser,
                                 final boolean canCopy,
                                 final CommentMenuActionInterface<T> actions,
                                 final T comment,
                                 View view,
                                 final CommentDeleteDelegate<T> deleteDelegate,
                                 final CommentBanUserDelegate<T> banUserDelegate) {
        // The report URI is computed once, when the menu is built, and reused by the click
        // listener.
        final String reportUri = ReportUriUtils.getCommentUri(comment);

        // By position, the report item stays only when ReportUriUtils.canReportUser accepts the
        // author and the comment is not deleted. This method's isReportOnly decides whether the
        // delete item stays. Copy also requires a non-deleted comment. The share item is always
        // removed, and the empty shareAction removes the irrelevant item.
        PopupMenu menu =
                inflateCommentMenu(context, view, ReportUriUtils.canReportUser(comment.author) && !comment.isDeleted,
                        isReportOnly, canResponse, !comment.isDeleted && canCopy, false, canMarkUnfriendly, canBanUser, "", canDeleteAll);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every action except copy first requires a logged-in account. Otherwise it starts
                // LoginUtils.login and returns false, leaving the click unconsumed.
                if (item.getItemId() == R.id.do_delete || item.getItemId() == R.id.do_delete_all) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(context, "content");
                        return false;
                    }
                    // When a delete delegate is given, it replaces the confirm dialog completely
                    // and receives the delete-all flag and the actions.
                    if (deleteDelegate != null) {
                        deleteDelegate.deleteComment(comment, item.getItemId() == R.id.do_delete_all, actions);
                    } else {
                        String content = "";
                        if (item.getItemId() == R.id.do_delete) {
                            content = context.getString(R.string.msg_delete_comment);
                        } else {
                            // Only a RefAtComment contributes a reply count to the delete-all
                            // message; any other comment shows 0.
                            int replyNum = 0;
                            if (comment instanceof RefAtComment) {
                                replyNum = ((RefAtComment) comment).totalReplies;
                            }
                            content = context.getResources().getString(R.string.msg_delete_all_comment, replyNum);
                        }
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.title_delete_comment)
                                .setMessage(content)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        // The confirmed choice goes to actions.onMenuReport
                                        // together with whether delete-all was picked. With null
                                        // actions, confirming only closes the dialog.
                                        if (actions != null) {
                                            actions.onMenuReport(comment, item.getItemId() == R.id.do_delete_all);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                } else if (item.getItemId() == R.id.ban_user) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(context, "content");
                        return false;
                    }
                    // Without a ban delegate this consumes the click and does nothing. Only the
                    // full overload can supply one.
                    if (banUserDelegate != null) {
                        banUserDelegate.banUser(comment, actions);
                    }
                } else if (item.getItemId() == R.id.do_copy) {
                    // Copying works without login and takes the comment's raw text.
                    Utils.copyToClipboard(context, comment.text, true, null);
                } else if (item.getItemId() == R.id.do_report) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(context, "content");
                        return false;
                    }
                    // The report screen opens only from a FragmentActivity; any other context
                    // consumes the click without showing anything.
                    if (context instanceof FragmentActivity) {
                        showReportDialog((FragmentActivity) context, reportUri);
                    }
                } else if (item.getItemId() == R.id.do_response) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(context, "content");
                        return false;
                    }
                    // The reply item hands the comment to actions.onMenuDelete, and the unfriendly
                    // item below hands it to actions.onMenuShare. Both do nothing when actions is
                    // null.
                    if (actions != null) {
                        actions.onMenuDelete(comment);
                    }
                } else if (item.getItemId() == R.id.comment_unfriendly) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(context, "content");
                        return false;
                    }
                    if (actions != null) {
                        actions.onMenuShare(comment);
                    }
                } else {
                    // Any item not matched above is left unconsumed.
                    return false;
                }
                return true;
            }
        });
        menu.show();
        return menu;
    }

    public static PopupMenu createCommentMenu(final Context context, final View view, final boolean isReportOnly,
                                              final boolean canDelete, final boolean canResponse, final boolean canCopy,
                                              final boolean canShare, final boolean canMarkUnfriendly,
                                              final String shareAction, final boolean canDeleteAll) {
        // Builds but neither shows the menu nor attaches a click listener. The ban item is always
        // removed.
        return inflateCommentMenu(context, view, isReportOnly, canDelete, canResponse, canCopy, canShare, canMarkUnfriendly, false, shareAction, canDeleteAll);
    }

    /**
     * Each false flag removes its item from the inflated menu. A non-empty shareAction keeps
     * comment_irrelevant and retitles it, which relies on the menu resource containing that item.
     * The menu is returned unshown.
     */
    private static PopupMenu inflateCommentMenu(Context context, View view, final boolean isReportOnly,
                                                final boolean isDeleteOnly, final boolean canResponse,
                                                final boolean canCopy, final boolean canShare, final boolean canMarkUnfriendly,
                                                final boolean canBanUser, final String shareAction, final boolean canDeleteAll) {
        PopupMenu menu;
        menu = new PopupMenu(context, view);
        Menu actionMenu = menu.getMenu();
        MenuInflater menuInflater = menu.getMenuInflater();
        menuInflater.inflate(R.menu.comment_item_overflow, actionMenu);
        if (!isDeleteOnly) {
            actionMenu.removeItem(R.id.do_delete);
        }
        if (!canDeleteAll) {
            actionMenu.removeItem(R.id.do_delete_all);
        }
        if (!isReportOnly) {
            actionMenu.removeItem(R.id.do_report);
        }
        if (!canResponse) {
            actionMenu.removeItem(R.id.do_response);
        }
        if (!canCopy) {
            actionMenu.removeItem(R.id.do_copy);
        }
        if (!canShare) {
            actionMenu.removeItem(R.id.do_share);
        }
        if (!canMarkUnfriendly) {
            actionMenu.removeItem(R.id.comment_unfriendly);
        }
        if (!canBanUser) {
            actionMenu.removeItem(R.id.ban_user);
        }
        if (TextUtils.isEmpty(shareAction)) {
            actionMenu.removeItem(R.id.comment_irrelevant);
        } else {
            MenuItem item = actionMenu.findItem(R.id.comment_irrelevant);
            item.setTitle(shareAction);
        }
        return menu;
    }

    public static void showReportDialog(final FragmentActivity activity, final String uri) {
        // Only forwards to ReportUriUtils.openReport.
        ReportUriUtils.openReport(activity, uri);
    }

    public static <T extends Comment>PopupMenu showSimpleCommentMenu(final Context context,
                                       final boolean isReportOnly,
                                       final boolean canResponse,
                                       final boolean canMarkUnfriendly,
                                       final CommentMenuActionInterface<T> actions,
                                       final T commentItem,
                                       final String shareAction,
                                       View view) {
        // Fixes delete-all and ban off and copy on, and passes no delegates. isReportOnly ends up
        // controlling the delete item, as in the full overload.
        return showCommentMenu(context, isReportOnly, false, canResponse, canMarkUnfriendly, false, true, actions, commentItem, view, null, null);
    }

}
