/*
 * Screen where a poll is composed in REPollView and, once confirmed, created on the server.
 * onCreate inflates the layout and finds the poll view. onCreateOptionsMenu wires the done action
 * to handleDone, which reads the data, asks for confirmation, builds a createPoll request and
 * submits it while a progress dialog is shown. On success the returned Poll is put in the result
 * under KEY_POLL_DATA with RESULT_OK and the activity finishes; on error only the dialog is
 * closed.
 */
package com.talderex.frodo.fangorns.newrichedit.poll;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.newrichedit.RichEditorApi;
import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.newrichedit.model.Poll;

public class REPollActivity extends BaseActivity {
    /**
     * Extra key of the result intent, holding the Poll returned by the server.
     */
    public static final String KEY_POLL_DATA = "poll_data";
    private static final String TAG = "REPollActivity";

    private REPollView pollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewLayoutResource(R.layout.activity_poll_editor);
        setTitle(R.string.poll_editor_ui_title);
        ((TitleCenterToolbar) getToolBar()).setCenterTitleEnabled(true);

        pollView = (REPollView) findViewById(R.id.poll);
    }

    private void handleDone() {
        final REPollData data = pollView.getData();
        LogUtils.debug(TAG, "handleDone data=" + data);
        // When getData returns null nothing is sent and no dialog appears.
        if (null == data) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.poll_editor_done_message)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indeterminate dialog that stays up until the success or error callback
                        // dismisses it.
                        final ProgressDialog progressDialog = ProgressDialog.show(
                                REPollActivity.this, null,
                                getString(R.string.creating_poll),
                                true);
                        // A missing expiry is sent as null; otherwise it is formatted with the
                        // shared date-time format.
                        String expire = data.expire != null ?
                                TimeUtils.dateTimeFormat.format(data.expire) : null;
                        HttpRequest.Builder<Poll> builder = RichEditorApi.createPoll(data.title,
                                data.limit,
                                expire,
                                data.items);
                        builder.listener = new Listener<Poll>() {
                            @Override
                            public void onSuccess(Poll poll) {
                                // If the activity is already finishing, the result is dropped and
                                // the dialog is not dismissed here.
                                if (!isFinishing()) {
                                    progressDialog.dismiss();
                                    Intent i = new Intent();
                                    i.putExtra(KEY_POLL_DATA, poll);
                                    setResult(RESULT_OK, i);
                                    finish();
                                }
                            }
                        };
                        builder.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                // Only the dialog is closed; the activity stays open, so the user
                                // can tap done again.
                                progressDialog.dismiss();
                                return false;
                            }
                        };
                        // this refers to the positive-button click listener, not to the activity.
                        builder.tag = this;
                        HttpRequest request = builder.build();
                        FrodoApi.getInstance().submit(request);
                    }
                })
                .create()
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.poll_editor_menu, menu);
        MenuItem item = menu.findItem(R.id.done);
        // The done item uses a custom action view, so its clicks arrive on that view rather than
        // through onOptionsItemSelected.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "onOptionsItemSelected clicked");
                handleDone();
            }
        });
        return true;
    }
}
