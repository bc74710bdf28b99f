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
        new AlertDialog.Builder(this.activity).setTitle(R.string.title_delete_dou_list).setMessage(R.string.title_delete_dou_list_hint)
                .setPositiveButton(R.string.delete, new SetDoulistNameActivity$3$1(this)).setNegativeButton(R.string.cancel, null).create().show();
    }
}
