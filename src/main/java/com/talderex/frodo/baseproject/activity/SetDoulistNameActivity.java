/*
 * Lets the user create a doulist or edit an existing one: name, description, private switch and
 * cover image, plus deletion in edit mode. The launch intent sets the mode through from_edit and
 * supplies either a uri or a parcelled DouList. onCreate fills the form, and the menu action
 * checks the title before calling createDoulist or updateDoulist. A cover picked in
 * DoulistCoverUpdateActivity comes back through onActivityResult into coverUri, which both
 * requests upload as a File. Each network call gets small static listeners that hold the activity;
 * on success they post a bus event carrying a DouList and close the screen.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.image.DoulistCoverUpdateActivity;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDoulistNameActivity extends BaseActivity {

    boolean describeItem;
    String itemId;
    String itemType;
    DouList doulist;

    /**
     * Uri string of the doulist being edited or deleted; a parcelled doulist's own uri replaces
     * the uri extra in onCreate. deleteCurrentDoulist does nothing while this is null or empty.
     */
    String doulistUri;
    @BindView(R.id.cover_layout)
    RelativeLayout mCoverLayout;
    @BindView(R.id.doulist_cover)
    ImageView mDoulistCover;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.doulist_name)
    EditText editText;
    @BindView(R.id.doulist_comment)
    EditText editDesc;
    @BindView(R.id.private_btn)
    SwitchCompat privateBtn;
    @BindView(R.id.delete_doulist)
    TextView deleteDoulist;
    /**
     * Set once from the from_edit extra. It picks the titles, the delete button's visibility, the
     * menu label and colour rule, and whether the menu action updates or creates.
     */
    private boolean fromEdit;

    /**
     * Request code handed to the cover picker by CoverClickListener; onActivityResult accepts a
     * cover only when the result carries this same code, 3001.
     */
    int coverRequestCode = 3001;
    /**
     * Local image picked for the cover, null until a pick returns one; while it is null, create
     * and update send no cover file.
     */
    private Uri coverUri;
    /**
     * Label view of the menu action. It stays null until onCreateOptionsMenu runs, which is why
     * updateMenuColor checks for null first.
     */
    private TextView menuActionView;

    /**
     * Opens the screen in create mode with the uri extra, but returns without launching when
     * PostContentHelper.canPostContent(activity) is false.
     */
    public static void startWithUri(Activity activity, String uri, boolean fromEdit) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, SetDoulistNameActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("from_edit", false);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode with the DouList parcelled, so onCreate can prefill the form
     * and take doulistUri from it; no posting check is made on this path.
     */
    public static void startWithDoulist(Activity activity, DouList doulist, boolean fromEdit) {
        Intent intent = new Intent(activity, SetDoulistNameActivity.class);
        intent.putExtra("doulist", doulist);
        intent.putExtra("from_edit", true);
        activity.startActivity(intent);
    }

    /**
     * ButterKnife.bind must run before any bound view is touched, because the view fields stay
     * null until then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_set_doulist_name);

        ButterKnife.bind(this);
        doulistUri = getIntent().getStringExtra("uri");
        fromEdit = getIntent().getBooleanExtra("from_edit", false);
        doulist = getIntent().getParcelableExtra("doulist");
        if (doulist != null) {
            doulistUri = doulist.uri;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // mTitle is only set inside this non-null action bar branch, so without an action bar
            // it keeps its layout text.
            if (fromEdit) {
                actionBar.setTitle(R.string.activity_edit_doulist_title);
                mTitle.setText(Res.getString(R.string.edit_doulist_cover));
            } else {
                actionBar.setTitle(R.string.create_new_doulist_title);
                mTitle.setText(Res.getString(R.string.create_doulist_cover));
            }
        }

        if(fromEdit) {
            deleteDoulist.setVisibility(View.VISIBLE);
            deleteDoulist.setOnClickListener(new DeleteClickListener(this));
        }else {
            deleteDoulist.setVisibility(View.GONE);
        }
        // The form is prefilled before the text watcher is attached, so these setText calls do not
        // trigger updateMenuColor.
        if (fromEdit && doulist != null) {
            editText.setText(doulist.title);
            editDesc.setText(doulist.intro);
            privateBtn.setChecked(doulist.isPrivate);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateMenuColor();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Shows the existing remote cover; a cover picked later replaces it in onActivityResult.
        if(doulist != null) {
            ImageLoaderManager.load(doulist.coverUrl).into(mDoulistCover, null);
        }
        mCoverLayout.setOnClickListener(new CoverClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode &&
                requestCode == coverRequestCode) {
            // Cancelled picks and other request codes are ignored. An OK result without an
            // image_uris Uri sets coverUri back to null but leaves the shown image as it was.
            coverUri = data.getParcelableExtra("image_uris");
            if (coverUri != null) {
                ImageLoaderManager.load(coverUri).into(mDoulistCover, null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_set_doulist_name, menu);
        // The add item uses a custom action view, and its inner menu_item TextView carries the
        // label and takes the clicks.
        menuActionView = (TextView) menu.findItem(R.id.add).getActionView().findViewById(R.id.menu_item);
        if (fromEdit) {
            menuActionView.setText(R.string.save);
        } else {
            menuActionView.setText(R.string.create_group_chat_from_tag);
        }
        menuActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is trimmed before both checks, while the description is sent as typed.
                // Example: '  My list  ' is sent as 'My list', and a title of only spaces is
                // rejected as empty.
                final String title = editText.getText().toString().trim();
                final String desc = editDesc.getText().toString();
                if (title.isEmpty()) {
                    Toaster.showAltTextRes(SetDoulistNameActivity.this, R.string.doulist_name_cannot_empty, this);
                    return;
                }
                // Length counts UTF-16 chars of the trimmed title: 60 passes, while 61 shows the
                // limit message with 60 filled in.
                if (title.length() > 60) {
                    Toaster.showAltText(SetDoulistNameActivity.this,
                            getString(R.string.doulist_name_cannot_more, 60), this);
                    return;
                }
                if (fromEdit) {
                    updateDoulist(SetDoulistNameActivity.this, title, desc, null);
                } else {
                    createDoulist(SetDoulistNameActivity.this, title, desc, null);
                }
            }
        });
        // Applies the starting colour now that menuActionView exists.
        updateMenuColor();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Greys the action only in create mode while the trimmed title is empty; edit mode always
     * shows it enabled. Only the colour changes: the click handler still runs its own checks.
     */
    protected final void updateMenuColor() {
        if (menuActionView == null) {
            return;
        }

        if (!fromEdit && TextUtils.isEmpty(editText.getText().toString().trim())) {
            menuActionView.setTextColor(getResources().getColor(R.color.menu_action_disable));
        } else {
            menuActionView.setTextColor(getResources().getColor(R.color.menu_action_enable));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    static void deleteCurrentDoulist(SetDoulistNameActivity activity) {
        if (!TextUtils.isEmpty(activity.doulistUri)) {
            if (!FrodoAccountManager.getInstance().isLogin()) {
                LoginUtils.login(activity, "content");
                return;
            }
            HttpRequest request = BaseApi.deleteResource(Uri.parse(activity.doulistUri).getPath(),
                    new DeleteSuccessListener(activity), new DeleteErrorListener(activity));
            request.body = activity;
            activity.addRequest(request);
        }
    }

    /**
     * Sends the edited title, description and private flag for activity.doulist.id, so doulist
     * must be non-null here, as it is when the screen was started with a DouList. The uploading
     * toast appears only when a new cover file is attached.
     */
    static void updateDoulist(SetDoulistNameActivity activity, String title, String desc, String extra) {
        // The File is built from the Uri's path, so the picked Uri must point at a local file
        // path.
        File file = activity.coverUri != null ? new File(activity.coverUri.getPath()) : null;
        if (file != null) {
            Toaster.showTextRes(activity, R.string.uploading_doulist, activity);
        }
        HttpRequest request = BaseApi.updateDouList(activity.doulist.id, title, desc,
                file, null, activity.privateBtn.isChecked(),
                new UpdateSuccessListener(activity), new UpdateErrorListener(activity));
        request.body = activity;
        activity.addRequest(request);
    }

    /**
     * Always shows the creating toast, with or without a cover, then sends the title, description,
     * optional cover file and private flag.
     */
    static void createDoulist(SetDoulistNameActivity activity, String title, String desc, String extra) {
        File file = activity.coverUri != null ? new File(activity.coverUri.getPath()) : null;
        Toaster.showTextRes(activity, R.string.creating_doulist, activity);
        HttpRequest request = BaseApi.createDouList(title, desc, file,
                activity.privateBtn.isChecked(), null,
                new CreateSuccessListener(activity), new CreateErrorListener(activity));
        request.body = activity;
        activity.addRequest(request);
    }

    /**
     * Builds an analytics event that names the new doulist id next to the item fields; a
     * JSONException is printed and the event is not sent.
     */
    static void trackCreateDoulist(SetDoulistNameActivity activity, String doulistId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("description", activity.describeItem ? "1" : 0);
            properties.put("item_type", activity.itemType);
            properties.put("dst_doulist_id", doulistId);
            properties.put("item_id", activity.itemId);
            Tracker.trackEvent(activity, "click_create_doulist", properties.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the cover picker with the current doulist and its cover URL, or an empty URL in create
     * mode, using coverRequestCode so the result is accepted.
     */
    static class CoverClickListener implements View.OnClickListener {
        final SetDoulistNameActivity activity;

        CoverClickListener(SetDoulistNameActivity setDoulistNameActivity) {
            this.activity = setDoulistNameActivity;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            String coverUrl = "";
            DouList douList = this.activity.doulist;
            if (douList != null) {
                coverUrl = douList.coverUrl;
            }
            DoulistCoverUpdateActivity.launch(this.activity, this.activity.coverRequestCode, this.activity.doulist, coverUrl, "from_banner");
        }
    }

    /**
     * Asks for confirmation first; only the positive button reaches deleteCurrentDoulist, and
     * cancel just closes the dialog.
     */
    static class DeleteClickListener implements View.OnClickListener {
        final SetDoulistNameActivity activity;

        DeleteClickListener(SetDoulistNameActivity setDoulistNameActivity) {
            this.activity = setDoulistNameActivity;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            new AlertDialog.Builder(this.activity).setTitle(R.string.title_delete_dou_list).setMessage(R.string.title_delete_dou_list_hint)
                    .setPositiveButton(R.string.delete, new DeleteConfirmListener(this)).setNegativeButton(R.string.cancel, null).create().show();
        }

        static class DeleteConfirmListener implements DialogInterface.OnClickListener {
            final DeleteClickListener clickListener;

            DeleteConfirmListener(DeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                SetDoulistNameActivity.deleteCurrentDoulist(this.clickListener.activity);
            }
        }
    }

    /**
     * Does nothing if the activity is already finishing; otherwise it posts bus event 1108 with
     * the doulist being deleted, shows a toast and closes the screen.
     */
    static class DeleteSuccessListener implements Listener {
        final SetDoulistNameActivity activity;

        DeleteSuccessListener(SetDoulistNameActivity setDoulistNameActivity) {
            this.activity = setDoulistNameActivity;
        }

        @Override // com.talderex.frodo.network.Listener
        public void onSuccess(Object object) {
            SetDoulistNameActivity setDoulistNameActivity = this.activity;
            if (!setDoulistNameActivity.isFinishing()) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("doulist", setDoulistNameActivity.doulist);
                BusProvider.getBus().post(new BusProvider.BusEvent(1108, bundle));
                Toaster.showText(setDoulistNameActivity, setDoulistNameActivity.getString(R.string.toaster_delete_success), AppContext.getApplication());
                setDoulistNameActivity.finish();
            }
        }
    }

    /**
     * Returns whether the activity is finishing at the time of the failure.
     */
    static class DeleteErrorListener implements ErrorListener {
        final SetDoulistNameActivity activity;

        DeleteErrorListener(SetDoulistNameActivity setDoulistNameActivity) {
            this.activity = setDoulistNameActivity;
        }

        @Override // com.talderex.frodo.network.ErrorListener
        public boolean onError(FrodoError error) {
            return this.activity.isFinishing();
        }
    }

    /**
     * Posts bus event 1109 with the DouList returned by the server, not the local copy, then
     * closes; unlike delete, it does not check isFinishing first.
     */
    static class UpdateSuccessListener implements Listener<DouList> {
        final SetDoulistNameActivity activity;

        UpdateSuccessListener(SetDoulistNameActivity setDoulistNameActivity) {
            this.activity = setDoulistNameActivity;
        }

        @Override // com.talderex.frodo.network.Listener
        public void onSuccess(DouList dl) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("doulist", dl);
            BusProvider.getBus().post(new BusProvider.BusEvent(1109, bundle));
            this.activity.finish();
        }
    }

    static class UpdateErrorListener implements ErrorListener {
        final SetDoulistNameActivity activity;

        UpdateErrorListener(SetDoulistNameActivity setDoulistNameActivity) {
            this.activity = setDoulistNameActivity;
        }

        @Override // com.talderex.frodo.network.ErrorListener
        public boolean onError(FrodoError error) {
            return false;
        }
    }

    /**
     * Records the tracking event with the new id first, then posts bus event 1044 with the created
     * DouList and closes the screen.
     */
    static class CreateSuccessListener implements Listener<DouList> {
        final SetDoulistNameActivity activity;

        CreateSuccessListener(SetDoulistNameActivity setDoulistNameActivity) {
            this.activity = setDoulistNameActivity;
        }

        @Override // com.talderex.frodo.network.Listener
        public void onSuccess(DouList dl) {
            SetDoulistNameActivity.trackCreateDoulist(this.activity, dl.id);
            Bundle bundle = new Bundle();
            bundle.putParcelable("doulist", dl);
            BusProvider.getBus().post(new BusProvider.BusEvent(1044, bundle));
            this.activity.finish();
        }
    }

    /**
     * Dismisses the activity's dialog on failure; the screen is not closed.
     */
    static class CreateErrorListener implements ErrorListener {
        final SetDoulistNameActivity activity;

        CreateErrorListener(SetDoulistNameActivity setDoulistNameActivity) {
            this.activity = setDoulistNameActivity;
        }

        @Override // com.talderex.frodo.network.ErrorListener
        public boolean onError(FrodoError error) {
            this.activity.dismissDialog();
            return false;
        }
    }
}
