/*
 * Shows an app subject page on top of BaseSubjectFragment. newInstance packs the App into the
 * fragment arguments, and createAdapter supplies AppAdapter, which uses app-specific holders for
 * some row types and leaves the rest to the base adapter. AppInfoHolder shows the title and opens
 * the app's subject screen, with a web page as fallback. AppRelativeLayoutHolder adds two
 * horizontal strips of recommended apps to its footer and fills them from a network request made
 * each time it binds. Clicks in either strip are tracked with a reason before the app's uri is
 * opened.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.RecommendApps;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.view.AppHorizontalScrollView;
import com.talderex.frodo.subject.view.AppPictureContainer;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSubjectFragment extends BaseSubjectFragment<App> {

    /**
     * Storing the App in the arguments, rather than in a field, lets Android restore it when it
     * recreates the fragment.
     */
    public static AppSubjectFragment newInstance(final App app) {
        AppSubjectFragment fragment = new AppSubjectFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.talderex.frodo.SUBJECT", app);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final BaseSubjectFragment<App>.SubjectAdapter<App> createAdapter() {
        return new AppAdapter(getActivity());
    }

    public class AppAdapter extends BaseSubjectFragment<App>.SubjectAdapter<App> {
        public AppAdapter(Context context) {
            super(context);
        }

        @Override
        protected final void buildViewTypes(final ArrayList<Integer> viewTypes) {
            // Adds the row types this page uses to the list the base adapter passes in, in the
            // order shown; the numbers are the base class's own type codes.
            viewTypes.add(0);
            viewTypes.add(1);
            viewTypes.add(2);
            viewTypes.add(3);
            viewTypes.add(13);
            viewTypes.add(7);
            viewTypes.add(8);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            RecyclerView.ViewHolder holder;
            // Types 8 and 1 get app holders inflated from the base layouts, and type 5 gets a
            // picture container built in code with no XML. Any other type, for example 13, goes to
            // super.onCreateViewHolder.
            if (viewType == 8) {
                holder = new AppRelativeLayoutHolder(context, LayoutInflater.from(context).inflate(R.layout.view_base_subject_relative_layout, parent, false));
            } else if (viewType == 1) {
                holder = new AppInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.view_base_subject_info, parent, false));
            } else if (viewType == 5) {
                holder = new AppImageLayoutHolder(new AppPictureContainer(context));
            } else {
                holder = super.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The item is fetched by the holder's current adapter position, while the fallback to
            // super still receives the position argument.
            final Subject subject = this.getItem(holder.getAdapterPosition());
            // Dispatch is by holder class, mirroring onCreateViewHolder. AppInfoHolder is a
            // SubjectInfoHolder, so it has to be matched here before the call to super could
            // handle it.
            if (holder instanceof AppRelativeLayoutHolder) {
                ((AppRelativeLayoutHolder)holder).bind(subject);
            } else if (holder instanceof AppInfoHolder) {
                ((AppInfoHolder)holder).bind(subject);
            } else if (holder instanceof AppImageLayoutHolder) {
                ((AppImageLayoutHolder)holder).pictureContainer.loadSubject((LegacySubject)subject);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }
    }

    public static class AppImageLayoutHolder extends RecyclerView.ViewHolder {
        /**
         * The holder's root view itself, kept with its own type so binding can call loadSubject
         * directly.
         */
        AppPictureContainer pictureContainer;

        public AppImageLayoutHolder(final View view) {
            super(view);
            // view must be an AppPictureContainer; any other view makes this cast throw
            // ClassCastException.
            this.pictureContainer = (AppPictureContainer)view;
        }
    }

    public static class AppInfoHolder extends BaseSubjectFragment.SubjectInfoHolder {
        public AppInfoHolder(final Context context, final View view) {
            super(context, view);
        }

        @Override
        protected final String getTitle(final Subject subject) {
            String s;
            if (subject == null) {
                s = "";
            } else {
                final StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(subject.title)) {
                    sb.append(subject.title);
                }
                s = sb.toString();
            }
            return s;
        }

        @Override
        protected final View.OnClickListener getInfoClickListener(final Subject subject) {
            return new View.OnClickListener() {
                  @Override
                  public void onClick(final View view) {
                      Tracker.trackEvent(view.getContext(), "click_subject_tag", "app_intro");
                      // For a subject id of 42, the formatted uri ends in subject/42/.
                      final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("doubanapp://subject/%1$s/", subject.id)));
                      // NEW_TASK is required because the intent is started from the application
                      // context, not from an activity.
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      try {
                          AppContext.getContext().startActivity(intent);
                      } catch (Exception e) {
                          // fall back to the web page when nothing handles the app scheme
                          WebActivity.open(AppContext.getContext(), ((App)subject).infoUrl, false);
                      }

                  }
            };
        }
    }

    public static class AppRelativeLayoutHolder extends BaseSubjectFragment.RelativeLayoutHolder {
        /**
         * Strip for apps in the same category; its title includes the subject's category name, so
         * it is set in bind.
         */
        AppHorizontalScrollView cateAppsView;
        /**
         * Strip for apps in other categories; its title is fixed, so the constructor sets it once.
         */
        AppHorizontalScrollView otherAppsView;

        public AppRelativeLayoutHolder(final Context context, final View view) {
            super(context, view);
            // The two callbacks differ only in the reason they record. A click with a null app or
            // an empty uri does nothing; otherwise an event value such as {"reason":"category"} is
            // tracked and then the uri is opened.
            this.cateAppsView = new AppHorizontalScrollView(context, new AppHorizontalScrollView.AppHorizontalScrollViewEventCallBack() {
                @Override
                public final void onAppClick(final App app) {
                    if (app != null && !TextUtils.isEmpty(app.uri)) {
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("reason", "category");
                        } catch (JSONException e) {
                            // With a fixed key and value, this catch only satisfies the checked
                            // exception.
                            e.printStackTrace();
                        }
                        Tracker.trackEvent(context, "click_subject_app_download", jsonObject.toString());
                        Utils.openUri(app.uri);
                    }
                }
            });
            this.otherAppsView = new AppHorizontalScrollView(context, new AppHorizontalScrollView.AppHorizontalScrollViewEventCallBack() {
                @Override
                public final void onAppClick(final App app) {
                    if (app != null && !TextUtils.isEmpty(app.uri)) {
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("reason", "others");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Tracker.trackEvent(context, "click_subject_app_download", jsonObject.toString());
                        Utils.openUri(app.uri);
                    }
                }
            });
            this.otherAppsView.setTitle(Res.getString(R.string.app_subject_other_cate_apps_title));
            this.mFooterRelativeLayout.setVisibility(View.VISIBLE);
            // The same-category strip is added to the footer before the other-category strip.
            this.mFooterRelativeLayout.addView(this.cateAppsView);
            this.mFooterRelativeLayout.addView(this.otherAppsView);
        }

        @Override
        public final void bind(final Subject subject) {
            super.bind(subject);
            // Casts the parameter to App with no null check, so bind needs a non-null App. For
            // example, a category name of Games fills the placeholder in the same-category title.
            this.cateAppsView.setTitle(Res.formatString(R.string.app_subject_same_cate_apps_title, ((App)subject).appCateName));
            // When there is no subject, or its uri is empty, no request is made and both strips
            // keep what they last showed.
            if (this.subject != null) {
                final String uri = this.subject.uri;
                if (!TextUtils.isEmpty(uri)) {
                    final HttpRequest fetchTargetRequest = SubjectApi.getRecommendApps(Uri.parse(uri).getPath(), new Listener<RecommendApps>() {
                        @Override
                        public void onSuccess(final RecommendApps apps) {
                            // A null result hides the same-category strip, then falls through to
                            // the last line, which hides the other strip too.
                            if (apps == null) {
                                cateAppsView.setVisibility(View.GONE);
                            } else {
                                if (apps.sameCateApps != null && apps.sameCateApps.size() > 0) {
                                    cateAppsView.setVisibility(View.VISIBLE);
                                    cateAppsView.setSubjects(apps.sameCateApps);
                                } else {
                                    cateAppsView.setVisibility(View.GONE);
                                }
                                // Only a non-empty other-category list returns early; every other
                                // path reaches the final hide.
                                if (apps.otherCateApps != null && apps.otherCateApps.size() > 0) {
                                    otherAppsView.setVisibility(View.VISIBLE);
                                    otherAppsView.setSubjects(apps.otherCateApps);
                                    return;
                                }
                            }
                            otherAppsView.setVisibility(View.GONE);
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(final FrodoError frodoError) {
                            // On error both strips are hidden.
                            cateAppsView.setVisibility(View.GONE);
                            otherAppsView.setVisibility(View.GONE);
                            return true;
                        }
                    });
                    // A new request is queued on every bind that has a uri, with this holder set
                    // as its tag.
                    fetchTargetRequest.tag = this;
                    FrodoApi.getInstance().addRequest(fetchTargetRequest);
                }
            }
        }
    }
}
