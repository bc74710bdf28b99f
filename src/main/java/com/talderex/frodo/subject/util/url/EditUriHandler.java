/*
 * Routes in-app links for creating a book annotation, creating a review and editing a review to
 * the matching editor activities. Each item pairs a regex with an execute that reads the needed id
 * from the URL's query or path and starts an editor. Execute returns without doing anything when
 * that id is missing or empty. getUrlItems gives all three items to the UriHandler base.
 */
package com.talderex.frodo.subject.util.url;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.subject.newrichedit.BookAnnoEditorActivity;
import com.talderex.frodo.subject.newrichedit.ReviewEditorActivity;
import com.talderex.frodo.uri.UriHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUriHandler extends UriHandler {

    static UrlItem createAnnotationItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // The literal "\\?" means a query string is required, so a bare create_annotation link
            // with no query does not match.
            return Pattern.compile("douban://talderex.com/create_annotation\\?.*?");
        }

        @Override
        public void execute(Activity context, String url, Intent intent, Intent referer) {
            Uri uri = Uri.parse(url);
            String book_id = uri.getQueryParameter("book_id");
            // TextUtils.isEmpty catches both an absent book_id (null) and an empty "book_id="
            // value.
            if (TextUtils.isEmpty(book_id)) {
                return;
            }
            // The whole url is passed on along with book_id.
            BookAnnoEditorActivity.startNewWithPage(context, book_id, url);
        }
    };

    static UrlItem createReviewItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/create_review\\?.*?");
        }

        @Override
        public void execute(Activity context, String url, Intent intent, Intent referer) {
            Uri uri = Uri.parse(url);
            // subject_uri is the only required parameter; the rating, comment and rtype parameters
            // are all optional.
            String subject_uri = uri.getQueryParameter("subject_uri");
            if (TextUtils.isEmpty(subject_uri)) {
                return;
            }

            String rtype = uri.getQueryParameter("rtype");
            String ratingValueString = uri.getQueryParameter("interest_rating_value");
            String ratingMaxCountString = uri.getQueryParameter("interest_rating_max");
            String comment = uri.getQueryParameter("interest_comment");

            // With the defaults, a rating of 0 counts as no rating, so only a comment can trigger
            // the draft path; the maximum starts at 5.
            float ratingValue = 0;
            int ratingMaxCount = 5;

            if (!TextUtils.isEmpty(ratingValueString)) {
                try {
                    // A value that does not parse, such as "abc", keeps the default of 0 because
                    // the exception is swallowed.
                    ratingValue = Float.valueOf(ratingValueString);
                } catch (NumberFormatException e) {
                }
            }
            if (!TextUtils.isEmpty(ratingMaxCountString)) {
                try {
                    // For example, interest_rating_max=10 sets 10, while "ten" leaves the default
                    // of 5.
                    ratingMaxCount = Integer.valueOf(ratingMaxCountString);
                } catch (NumberFormatException e) {
                }
            }
            // The scale is raised to fit the rating, e.g. value 7.6 with max 5 gives max 8.
            // Rounding up keeps it at or above the value: 5.4 with max 5 gives max 6.
            if (ratingMaxCount < ratingValue) {
                ratingMaxCount = (int) Math.ceil(ratingValue);
            }

            // 如果有评分或者有填写的评论, 建草稿
            if (ratingValue > 0 || !TextUtils.isEmpty(comment)) {
                // The draft path always passes the fixed type "review" and ignores rtype.
                ReviewEditorActivity.launchFromDraft(context, subject_uri, "review", comment, ratingValue, ratingMaxCount, url);
            } else {
                // For example, a link with only subject_uri and rtype has no rating or comment, so
                // it opens a plain editor with rtype, which may be null.
                ReviewEditorActivity.launch(context, subject_uri, rtype, url);
            }
        }
    };


    static UrlItem editReviewItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Group 1 is the review id made of word characters; both the trailing slash and the
            // query are optional.
            return Pattern.compile("douban://talderex.com/review/(\\w+)/edit[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity context, String url, Intent intent, Intent referer) {
            // This is the same expression as getPattern, compiled again to read the group, so the
            // two strings must be changed together.
            Matcher matcher = Pattern.compile("douban://talderex.com/review/(\\w+)/edit[/]?(\\?.*)?").matcher(url);
            if (matcher.matches()) {
                String reviewId = matcher.group(1);
                if (!TextUtils.isEmpty(reviewId)) {
                    ReviewEditorActivity.launchFromEditId(context, reviewId);
                }
            }

        }
    };



    @Override
    public List<UrlItem> getUrlItems() {
        // A new list is built on each call. The three patterns cover different paths, so no url
        // matches more than one item.
        List<UrlItem> list = new ArrayList<>();

        list.add(createReviewItem);
        list.add(editReviewItem);
        list.add(createAnnotationItem);

        return list;
    }
}
