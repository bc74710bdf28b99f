/*
 * Shows one user's subjects of one type in SubjectWishManageTabFragment. start passes a subject
 * type and a page URI. onCreate reads the status and name query parameters and a user id from that
 * URI, falling back to the active user, and sets a centred title. It then builds the fragment on a
 * fresh start or looks up the restored one after recreation. The page closes at once when the
 * subject type is empty.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.wishmanage.SubjectWishManageTabFragment;
import com.talderex.frodo.subject.util.url.SubjectUriHandler;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class SubjectWishManageTabActivity extends BaseActivity {

    private SubjectWishManageTabFragment fragment;

    private String status;
    private String subjectType;
    private String userId;
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subjectType = getIntent().getStringExtra("com.talderex.frodo.SUBJECT_TYPE");
        // Checked before anything else, so a missing type closes the page without touching the URI
        // or the toolbar.
        if (TextUtils.isEmpty(subjectType)) {
            finish();
            return;
        }
        // status is null when the URI has no status parameter and is passed on to the fragment in
        // that form.
        status = Uri.parse(getIntent().getStringExtra("page_uri")).getQueryParameter("status");

        // 获取URI中的user id
        Matcher m = SubjectUriHandler.userWishManage.getPattern().matcher(getIntent().getStringExtra("page_uri"));
        // matches() requires the whole URI to fit the pattern. If it does, group 1 is the user id;
        // otherwise the signed-in user's id is used.
        if (m.matches()) {
            userId = m.group(1);
        } else {
            userId = getActiveUserId();
        }

        // 获取URI中的用户名称
        userName = Uri.parse(getIntent().getStringExtra("page_uri")).getQueryParameter("name");

        //获取类型
        ArrayList<String> types = getIntent().getStringArrayListExtra("types");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);

        // The title is only set when the toolbar is a TitleCenterToolbar; centring is enabled
        // first.
        if (mToolBar instanceof TitleCenterToolbar) {
            ((TitleCenterToolbar) mToolBar).setCenterTitleEnabled(true);
            String name = userName;
            // An empty name, or the signed-in user's own name, is replaced by the mine string
            // before being formatted into subject_title, so viewing your own list never shows your
            // name.
            if (TextUtils.isEmpty(name) || (FrodoAccountManager.getInstance().isLogin() && FrodoAccountManager.getInstance().getUser().name.equals(name))) {
                name = Res.getStringById(R.string.mine_subject_title);
            }
            mToolBar.setTitle(String.format(Res.getStringById(R.string.subject_title), name));
        }

        setSupportActionBar(mToolBar);

        // A fresh start builds the fragment. After recreation the restored instance is fetched
        // from the container so the field still points at the shown fragment.
        if (savedInstanceState == null) {
            fragment = SubjectWishManageTabFragment.newInstance(subjectType, types, status, userId);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
        } else {
            fragment = (SubjectWishManageTabFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
        }

        hideDivider();
    }


    /**
     * The keys match those onCreate reads: page_uri for the URI and the SUBJECT_TYPE key for the
     * type.
     */
    public static void start(Context activity, String subjectType, String pageUri) {
        Intent intent = new Intent(activity, SubjectWishManageTabActivity.class);
        intent.putExtra("page_uri", pageUri);
        intent.putExtra("com.talderex.frodo.SUBJECT_TYPE", subjectType);
        activity.startActivity(intent);
    }

}
