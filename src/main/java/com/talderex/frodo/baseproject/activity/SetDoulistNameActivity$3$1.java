package com.talderex.frodo.baseproject.activity;

import android.content.DialogInterface;

/**
 * Confirm action of the delete dialog.
 */
class SetDoulistNameActivity$3$1 implements DialogInterface.OnClickListener {
    final SetDoulistNameActivity$3 clickListener;

    SetDoulistNameActivity$3$1(SetDoulistNameActivity$3 setDoulistNameActivity$3) {
        this.clickListener = setDoulistNameActivity$3;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        SetDoulistNameActivity.deleteCurrentDoulist(this.clickListener.activity);
    }
}
