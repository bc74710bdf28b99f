/*
 * Shows the work collections of one subject whose id is read from the launching uri. It fetches
 * the whole subject and hands the payload of each work_collections module to the works view. It
 * then shows the empty state if the view ended up with no children, or hides it otherwise; a
 * failed fetch shows the error message instead.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.elessar.ElessarModule;
import com.talderex.frodo.subject.model.elessar.ElessarSubject;
import com.talderex.frodo.subject.view.elessar.ElessarWorksView;

/**
 * All work collections of an elessar subject ("douban://.../subject/{id}/works").
 */
public class ElessarWorksActivity extends BaseActivity {
    private String subjectId;
    private ElessarWorksView worksView;
    private EmptyView emptyView;

    public static void launch(Activity activity, String uri) {
        Intent intent = new Intent(activity, ElessarWorksActivity.class);
        intent.putExtra("uri", uri);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_elessar_works);
        worksView = findViewById(R.id.works_view);
        emptyView = findViewById(R.id.empty_view);
        Uri uri = Uri.parse(getIntent().getStringExtra("uri"));
        // ".../subject/{id}/works": the id is the segment before "works".
        java.util.List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2) {
            subjectId = segments.get(segments.size() - 2);
        }
        // Fewer than two segments leave subjectId null, and the screen closes.
        if (TextUtils.isEmpty(subjectId)) {
            finish();
            return;
        }
        String title = uri.getQueryParameter("title");
        if (getSupportActionBar() != null) {
            // A non-empty title query parameter overrides the default title.
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.title_elessar_works) : title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        fetchWorks();
    }

    private void fetchWorks() {
        HttpRequest.Builder<ElessarSubject> builder = SubjectApi.getElessarSubject(subjectId);
        builder.listener = new Listener<ElessarSubject>() {
            @Override
            public void onSuccess(ElessarSubject subject) {
                if (isFinishing()) {
                    return;
                }
                if (subject != null && subject.modules != null) {
                    // Every matching module is bound in turn, so a subject with two such modules
                    // passes both payloads to the view in order.
                    for (ElessarModule module : subject.modules) {
                        if (TextUtils.equals(module.type, "work_collections") && module.payload != null) {
                            worksView.bindPayload(subjectId, module.payload);
                        }
                    }
                }
                // The choice depends on the view's child count rather than on the module list, so
                // if binding adds no views the screen also counts as empty.
                if (worksView.getChildCount() == 0) {
                    emptyView.showEmpty();
                } else {
                    emptyView.hide();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isFinishing()) {
                    // Shown only while the activity is still open; ErrorMessageHelper turns the
                    // error into the message.
                    emptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                }
                return true;
            }
        };
        builder.tag = this;
        builder.build().enqueue();
    }
}
