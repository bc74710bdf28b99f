/*
 * Opens a subject page of any supported type, given either a whole Subject as a parcelable extra
 * or a subject uri. onCreate takes the uri from the extras, using the subject's own uri when no
 * uri extra was given, and finishes if neither supplies one. Otherwise it shows the progress
 * footer and requests the subject by the uri's path. On success the subject's type picks a
 * type-specific fragment, or a web fragment showing its alt link when the type matches none of
 * them, and that fragment fills R.id.container. Activity results are passed to that fragment; a
 * successful phone binding also updates the signed-in user.
 */
package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.certification.BindingPhoneDialogFragment;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.fragment.BaseWebFragment;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.legacy.AppSubjectFragment;
import com.talderex.frodo.subject.fragment.legacy.BookSubjectFragment;
import com.talderex.frodo.subject.fragment.legacy.DramaSubjectFragment;
import com.talderex.frodo.subject.fragment.legacy.EventSubjectFragment;
import com.talderex.frodo.subject.fragment.legacy.GameSubjectFragment;
import com.talderex.frodo.subject.fragment.legacy.MovieSubjectFragment;
import com.talderex.frodo.subject.fragment.legacy.MusicSubjectFragment;
import com.talderex.frodo.subject.fragment.legacy.TvSubjectFragment;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.util.StatusBarCompat;
import com.talderex.frodo.utils.AppContext;

public class LegacySubjectActivity extends BaseActivity implements
        EmptyView.OnRefreshListener {
    @SuppressWarnings("unused")
    private static final String TAG = LegacySubjectActivity.class.getSimpleName();
    protected EmptyView emptyView;
    protected FooterView footerView;
    /**
     * The fragment now in R.id.container; it also receives every result that reaches
     * onActivityResult.
     */
    protected BaseFragment fragment;
    protected Subject subject;
    protected String subjectUri;
    protected String subjectType;
    /**
     * Kept so the async load can tell whether the fragment manager already restored a fragment.
     */
    Bundle savedState;

    /**
     * No subject_uri extra is set here, so onCreate takes the uri from the parcelled subject;
     * request code 103 lets the caller's onActivityResult recognize the result.
     */
    public static void startWithSubject(Activity activity, Subject subject) {
        Intent startIntent = new Intent(activity, LegacySubjectActivity.class);
        startIntent.putExtra("com.talderex.frodo.SUBJECT", subject);
        activity.startActivityForResult(startIntent, 103);
    }

    public static void start(Activity activity, String subjectUri) {
        Intent startIntent = new Intent(activity, LegacySubjectActivity.class);
        startIntent.putExtra("subject_uri", subjectUri);
        startIntent.putExtra("page_uri", subjectUri);
        activity.startActivityForResult(startIntent, 103);
    }

    /**
     * A given intent keeps its existing extras and only has its target class replaced. A non-null
     * resultIntent starts first and sits beneath the subject page; in that case, and whenever only
     * intent is used, the start is not for result.
     */
    public static void startWithIntents(Activity activity, String subjectUri, Intent intent, Intent resultIntent) {
        if (intent == null) {
            intent = new Intent(activity, LegacySubjectActivity.class);
        } else {
            intent.setClass(activity, LegacySubjectActivity.class);
        }
        intent.putExtra("subject_uri", subjectUri);
        intent.putExtra("page_uri", subjectUri);
        if (resultIntent == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivities(new Intent[]{resultIntent, intent});
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onCreate(Bundle savedInstanceState) {
        // All these extras are read before super.onCreate, so subjectUri and subjectType are
        // already set if the base class reads them during its own onCreate.
        subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");

        subjectUri = getIntent().getStringExtra("subject_uri");
        // An explicit subject_uri extra takes priority; subject.uri is only the fallback.
        if (subject != null && TextUtils.isEmpty(subjectUri)) {
            subjectUri = subject.uri;
        }
        if (subject != null) {
            subjectType = subject.type;
        } else if (!TextUtils.isEmpty(subjectUri)) {
            subjectType = Uri.parse(subjectUri).getPathSegments().get(0);
        }
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setTitle(R.string.actionbar_placeholder_title);
        }

        savedState = savedInstanceState;

        setContentViewLayoutResource(R.layout.activity_subject);

        footerView = findViewById(R.id.footer_view);
        emptyView = findViewById(R.id.empty_container);
        emptyView.setRefreshListener(this);
        emptyView.hide();

        // Neither extra produced a uri, so there is nothing to load.
        if (TextUtils.isEmpty(subjectUri)) {
            finish();
        } else {
            footerView.showProgress();
            loadSubject(subjectUri);
            StatusBarCompat.setStatusBarStyle(this, true);
        }
    }

    @Override
    protected String getSpareActivityUri() {
        // Returns the current uri, which becomes the server's uri once a load succeeds.
        return subjectUri;
    }

    @Override
    public void onRefreshClick() {
        // Retries with subjectUri, which is the latest uri from the server if an earlier load had
        // succeeded.
        loadSubject(subjectUri);
    }

    @Override
    public void onBackPressed() {
        // Any exception thrown by the default back handling is only printed, so a back press
        // cannot crash the activity.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment may be null if no load has finished yet, and then only this activity
        // handles the result.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // After a successful phone binding, the cached user is marked as bound, the binding dialog
        // is removed if it is still shown, and the changed user is stored through the account
        // manager.
        if (requestCode == 119) {
            switch (resultCode) {
                // 用户成功绑定手机后
                case 1216:
                    User user = FrodoAccountManager.getInstance().getUser();
                    user.isPhoneBound = true;
                    Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(
                            BindingPhoneDialogFragment.TAG);
                    if (currentFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
                    }
                    FrodoAccountManager.getInstance().updateUserInfo(user);
                    break;
                default:
                    break;
            }
        }
    }

    private void loadSubject(String uri) {
        // As in the start path, only the uri's path is sent, together with location.
        HttpRequest.Builder<LegacySubject> builder = SubjectApi.getSubjectWithLocation(Uri.parse(uri).getPath());
        builder.listener = new Listener<LegacySubject>() {
            @Override
            public void onSuccess(LegacySubject subject) {
                if (isFinishing()) return;

                footerView.hide();
                LegacySubjectActivity.this.subject = subject;
                // From here on the server's uri replaces the one the activity was started with,
                // for retries and for getSpareActivityUri.
                LegacySubjectActivity.this.subjectUri = subject.uri;

                Subject current = LegacySubjectActivity.this.subject;
                // Only on a fresh start is a new fragment built. The type match ignores case, so
                // "TV" picks TvSubjectFragment, which takes the subject cast to Movie. The
                // fragment is tagged with the subject's uri.
                if (savedState == null) {
                    fragment = current == null ? null
                            : current.type.equalsIgnoreCase("movie") ? MovieSubjectFragment.newInstance((Movie) current)
                            : current.type.equalsIgnoreCase("game") ? GameSubjectFragment.newInstance((Game) current)
                            : current.type.equalsIgnoreCase("app") ? AppSubjectFragment.newInstance((App) current)
                            : current.type.equalsIgnoreCase("book") ? BookSubjectFragment.newInstance((Book) current)
                            : current.type.equalsIgnoreCase("tv") ? TvSubjectFragment.newInstance((Movie) current)
                            : current.type.equalsIgnoreCase("drama") ? DramaSubjectFragment.newInstance((Drama) current)
                            : current.type.equalsIgnoreCase("music") ? MusicSubjectFragment.newInstance((Music) current)
                            : current.type.equalsIgnoreCase("event") ? EventSubjectFragment.newInstance((Event) current)
                            : BaseWebFragment.newInstance(current.alt, true);
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                                fragment, current.uri).commitAllowingStateLoss();
                    } else {
                        finish();
                    }
                } else {
                    // After recreation the fragment restored by the fragment manager is reused; if
                    // none was restored, nothing can be shown and the activity finishes.
                    fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment == null) {
                        finish();
                    }
                }
                emptyView.hide();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // The error always appears in the empty view. For API error codes 1210 and 1061
                // the message is also shown as a toast and the activity closes, since retrying
                // would not help.
                footerView.hide();
                emptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                if (error.apiError != null) {
                    if (error.apiError.code == 1210 || error.apiError.code == 1061) {
                        String errMsg = ErrorMessageHelper.getErrorMessage(error);
                        Toaster.showToast(LegacySubjectActivity.this, errMsg, AppContext.getContext());
                        finish();
                    }
                }
                return false;
            }
        };
        builder.tag = this;
        builder.submit();
    }
}
