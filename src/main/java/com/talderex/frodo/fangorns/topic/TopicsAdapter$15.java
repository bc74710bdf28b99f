/*
 * Handles a choice from the popup menu of one TopicNote. A signed-out user is sent to login with
 * the source "topic" and the choice is refused. Otherwise, share opens a simple share dialog, and
 * report, delete and irrelevant hand the note's uri, the note or its id to adapter helpers. Any
 * other item is refused with false.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.fangorns.topic.model.TopicNote;

class TopicsAdapter$15 implements PopupMenu.OnMenuItemClickListener {
    final TopicsAdapter adapter;
    final Context context;
    final TopicNote note;

    TopicsAdapter$15(TopicsAdapter adapter, TopicNote note, Context context) {
        this.adapter = adapter;
        this.note = note;
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        // Login is checked before the item id, so a signed-out user gets the login screen for
        // every item, share included, and the method returns false.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(this.adapter.getContext(), "topic");
            return false;
        } else if (menuItem.getItemId() == R.id.do_share) {
            // The adapter's context is cast to Activity, so a context of any other kind throws
            // ClassCastException here.
            ShareDialog.showSimple((Activity) this.adapter.getContext(), new TopicsAdapter.ShareNote(this.note), null, null);
            return true;
        } else if (menuItem.getItemId() == R.id.do_report) {
            TopicsAdapter.access$3600(this.adapter, this.context, this.note.uri);
            return true;
        } else if (menuItem.getItemId() == R.id.do_delete) {
            TopicsAdapter.access$4000(this.adapter, this.note);
            return true;
        } else if (menuItem.getItemId() != R.id.do_irrelevant) {
            return false;
        } else {
            // Passes the type string "note" and the note id to the adapter helper.
            TopicsAdapter.access$3800(this.adapter, "note", this.note.id);
            return true;
        }
    }
}
