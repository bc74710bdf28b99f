/*
 * Shows a single download entry for an app subject and decides, on tap, where the user goes. The
 * parent's bindData runs first, then the container is emptied. If the app has a download URL, one
 * row plus a divider is added. On tap, an Android app opens its download URL directly unless the
 * device API level is below the app's minimum SDK, in which case a confirmation dialog offers the
 * related download. Apps for other platforms get a dialog offering either a related download or a
 * search by title. TagActionItemHolder holds the row's child views.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.utils.Res;

public class AppActionHolder extends ActionHolder {

    /**
     * Whether the tapped app has a related download URL. It is set in the click handler just
     * before that dialog is built, and the dialog's positive button reads it again to choose
     * between opening that URL and searching.
     */
    boolean hasRelatedDownload = false;

    public AppActionHolder(View itemView, int colorTheme, LegacySubject subject, String url) {
        super(itemView, colorTheme, subject, url);
    }

    @Override
    public final void bindData(SubjectItemData data) {
        super.bindData(data);
        // Removes whatever the parent's bindData added, so only the download row built below
        // remains.
        actionContainer.removeAllViews();
        final App app = (App) subject;
        actionContainer.removeAllViews();
        // An app without a download URL gets no row, and the container stays empty.
        if (app != null && !TextUtils.isEmpty(app.downloadUrl)) {
            RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.view_subject_tag_action_item, actionContainer, false);
            AppActionHolder.TagActionItemHolder holder = new AppActionHolder.TagActionItemHolder(itemLayout);
            holder.mIcon.setImageResource(SubjectInfoUtils.getThemeResourceId(context, R.attr.info_ic_download));
            holder.mTitle.setText(R.string.download_app);

            // An empty size, or "0 B" in any letter case, counts as unknown, and a single space is
            // shown in its place.
            if (!TextUtils.isEmpty(app.fileSize) && !app.fileSize.equalsIgnoreCase("0 B")) {
                holder.mEndText.setText(app.fileSize);
            } else {
                holder.mEndText.setText(" ");
            }
            holder.mRightArrow.setVisibility(View.VISIBLE);
            holder.mContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap is tracked with the platform before either branch runs.
                    SubjectActionUtils.trackAppDownload(context, app.platform);
                   // The platform is compared ignoring case; a null or empty platform takes the
                   // non-Android branch.
                   if (!TextUtils.isEmpty(app.platform) && app.platform.equalsIgnoreCase("Android")) {
                       // an unparsable minimum SDK version does not block the download
                       boolean install = true;
                       if (!TextUtils.isEmpty(app.minSdkVersion)) {
                           try {
                               int minSdk =  Integer.parseInt(app.minSdkVersion);
                               // Example: minSdkVersion "21" on an API 19 device sets install to
                               // false. The user then gets a dialog that offers relatedDownloadUrl
                               // instead of downloadUrl, or downloadUrl when there is none.
                               if (Build.VERSION.SDK_INT < minSdk) {
                                   install = false;
                               }
                           } catch (NumberFormatException ignored) {
                           }
                       }

                       if (install) {
                           Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(app.downloadUrl));
                           context.startActivity(i);
                       } else {
                           AlertDialog.Builder builder = new AlertDialog.Builder(context);

                           builder.setTitle(R.string.download_app_dailog_title);
                           StringBuilder message = new StringBuilder();
                           message.append(Res.getString(R.string.download_app_dailog_message_lower_than_mini_sdk));
                           // A size line is only added when relatedFileSize is known and is not "0
                           // B".
                           if (!TextUtils.isEmpty(app.relatedFileSize) && !app.relatedFileSize.equalsIgnoreCase("0 B")) {
                               message.append("\n");
                               message.append(String.format(Res.getString(R.string.download_app_size), app.relatedFileSize));
                           }

                           builder.setMessage(message.toString());

                           // With setCancelable(false) the dialog can only be closed with one of
                           // its two buttons.
                           builder.setCancelable(false)
                                   .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, final int id) {
                                           // Falls back to downloadUrl when the app has no related
                                           // download URL.
                                           String url = TextUtils.isEmpty(app.relatedDownloadUrl) ? app.downloadUrl : app.relatedDownloadUrl;
                                           Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                                           context.startActivity(i);
                                       }
                                   })
                                   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                       public void onClick(DialogInterface dialog, final int id) {
                                           dialog.cancel();
                                       }
                                   });
                           AlertDialog alert = builder.create();
                           alert.show();

                           // The buttons are recolored after show(), because AlertDialog creates
                           // them only once the dialog has been shown and getButton returns null
                           // before that.
                           alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.douban_green));
                           alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.douban_green));
                       }

                    } else {
                        hasRelatedDownload = !TextUtils.isEmpty(app.relatedDownloadUrl);

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.download_app_dailog_title);
                        StringBuilder message = new StringBuilder();
                        // With a related URL, the message says the app is not for Android and may
                        // add the related size. Without one, the message is built from the app
                        // title, and confirming starts a search instead.
                        if (hasRelatedDownload) {
                            message.append(Res.getString(R.string.download_app_dailog_message_not_android));
                            if (!TextUtils.isEmpty(app.relatedFileSize) && !app.relatedFileSize.equalsIgnoreCase("0 B")) {
                                message.append("\n");
                                message.append(String.format(Res.getString(R.string.download_app_size), app.relatedFileSize));
                            }
                        } else {
                            message.append(String.format(Res.getString(R.string.download_app_dailog_message_need_search), app.title));
                        }

                        builder.setMessage(message.toString());

                        builder.setCancelable(false)
                                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, final int id) {
                                        if (hasRelatedDownload) {
                                            Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(app.relatedDownloadUrl));
                                            context.startActivity(i);
                                        } else {
                                            // Builds a search deep link with q set to the app
                                            // title and t set to "all"; Uri.Builder encodes the
                                            // title as a query value.
                                            Uri.Builder uriBuilder = Uri.parse("douban://talderex.com/search").buildUpon();
                                            uriBuilder.appendQueryParameter("q", app.title);
                                            uriBuilder.appendQueryParameter("t", "all");
                                            Utils.openUri(uriBuilder.toString());
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.douban_green));
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.douban_green));
                    }
                }
            });
            // The divider is only added together with the row, so an app with no download URL
            // shows neither.
            actionContainer.addView(itemLayout);
            actionContainer.addView(SubjectInfoUtils.createDividerView(context));
        }
    }


    /**
     * Holds the child views of one download row. ButterKnife.bind fills the fields in the
     * constructor, and each id is bound as required, so the inflated layout must contain all eight
     * views.
     */
    public static class TagActionItemHolder {
        @BindView(R.id.item_layout)
        public RelativeLayout mContentLayout;

        @BindView(R.id.item_icon)
        public ImageView mIcon;

        @BindView(R.id.item_title)
        public TextView mTitle;

        @BindView(R.id.item_endText)
        public TextView mEndText;

        @BindView(R.id.item_end_layout)
        public LinearLayout endLayout;

        @BindView(R.id.item_arrow)
        public ImageView mRightArrow;

        @BindView(R.id.subject_tag_rating_bar)
        public RatingBar subjectRatingBar;

        @BindView(R.id.avatar)
        public ImageView mAvatar;

        public TagActionItemHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
