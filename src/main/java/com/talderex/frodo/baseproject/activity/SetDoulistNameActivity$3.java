package com.talderex.frodo.baseproject.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.R;

/**
 * Click handler for the delete entry.
 */
class SetDoulistNameActivity$3 implements View.OnClickListener {
    final SetDoulistNameActivity activity;

    SetDoulistNameActivity$3(SetDoulistNameActivity setDoulistNameActivity) {
        this.activity = setDoulistNameActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        new AlertDialog.Builder(this.activity).a(R.string.title_delete_dou_list).b(R.string.title_delete_dou_list_hint)
                .a(R.string.delete, new SetDoulistNameActivity$3$1(this)).b(R.string.cancel, null).a().show();
    }
}
