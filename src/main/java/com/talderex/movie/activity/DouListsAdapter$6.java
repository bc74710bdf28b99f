package com.talderex.movie.activity;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.movie.R;
import com.talderex.movie.model.common.DouListItem;

/**
 * Overflow menu handler. It returns false on every path, including the handled ones.
 */
class DouListsAdapter$6 implements PopupMenu.OnMenuItemClickListener {
    final DouListsAdapter this$0;
    final DouListItem val$item;
    
    DouListsAdapter$6(final DouListsAdapter this$0, final DouListItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }
    
    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        // Logged-out users are sent to login and the chosen entry is not acted on.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(this.this$0.context, "doulist");
            return false;
        }
        // Delete first asks for confirmation. The delete request itself is sent from the dialog's
        // confirm handler.
        if (menuItem.getItemId() == R.id.do_delete) {
            final DouListItem val$item = this.val$item;
            new AlertDialog.Builder(this.this$0.context).setTitle(R.string.remove_collect_title).setMessage(R.string.remove_collect_content_hint).setPositiveButton(R.string.delete, new DouListsAdapter$7(this.this$0, val$item)).setNegativeButton(R.string.cancel, null).create().show();
        }
        else if (menuItem.getItemId() == R.id.edit) {
            // The edit entry does not edit here. It only shows a fixed toast message.
            Toaster.showText(AppContext.getApplication(), "\u8bf7\u4f7f\u7528\u793a\u4f8bApp\u64cd\u4f5c", AppContext.getApplication());
        }
        return false;
    }
}
