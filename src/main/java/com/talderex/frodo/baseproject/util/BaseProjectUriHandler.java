/*
 * Routes custom-scheme app links, plus one http(s) web link, to screens by regex: each UrlItem
 * pairs a Pattern with an execute method that pulls path segments or query parameters out of the
 * URL and starts the matching activity. getUrlItems hands UriHandler a fresh list of all twelve
 * items. Several handlers read a pos query parameter with a fallback when it is absent or
 * non-numeric, and the gallery and share handlers decode JSON payloads from the query, dropping
 * the link silently on bad input.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.talderex.frodo.baseproject.activity.AlertDialogActivity;
import com.talderex.frodo.baseproject.activity.GlobalTagActivity;
import com.talderex.frodo.baseproject.activity.NeoCommentsActivity;
import com.talderex.frodo.baseproject.activity.ReportHintDialogActivity;
import com.talderex.frodo.baseproject.admire.AdmireUsersActivity;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.baseproject.rexxar.widget.menu.ShareMenu;
import com.talderex.frodo.baseproject.share.ShareDelegateActivity;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.structure.comment.CommentReplyActivity;
import com.talderex.frodo.uri.UriHandler;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

public class BaseProjectUriHandler extends UriHandler {

    static UrlItem photoUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // This pattern also accepts photo/{id}/comments URLs, which photoCommentsUrlItem
            // targets; which one handles them depends on how UriHandler uses the list order from
            // getUrlItems.
            return Pattern.compile("douban://talderex.com/photo/(\\w+)[/]?(.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            Uri uri = Uri.parse(url);
            String fragment = uri.getEncodedFragment();
            // A fragment keeps everything after '#', query included: for photo/7#comments?pos=2
            // the fragment is "comments?pos=2". Only the four listed tabs take the UGC path; other
            // fragments open the plain viewer.
            if (!TextUtils.isEmpty(fragment) && (fragment.startsWith("comments")
                    || fragment.startsWith("reactions")
                    || fragment.startsWith("reshares")
                    || fragment.startsWith("collections"))) {
                // Turning '#' into '/' moves the query out of the fragment so getQueryParameter
                // can see it: photo/7/comments?pos=2 yields pos "2".
                url = url.replaceFirst("#", "/");
                uri = Uri.parse(url);
                String posStr = uri.getQueryParameter("pos");
                // photo/{id}#comments becomes photo/{id}/ once the fragment is stripped
                String photoUrl = url.replace(fragment, "");
                // A missing or non-numeric pos leaves the viewer at index 0.
                int pos = 0;
                if (!TextUtils.isEmpty(posStr)) {
                    try {
                        pos = Integer.parseInt(posStr);
                    } catch (NumberFormatException e) {

                    }
                }
                // The tab name passed on is the whole fragment, which may still carry its query
                // string, e.g. "comments?pos=2".
                SociableImageActivity.launchWithUgc(activity, photoUrl, pos, fragment);
            } else {
                SociableImageActivity.launch(activity, url);
            }
        }
    };

    static UrlItem photoCommentsUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/photo/(\\w+)/comments[/]?(.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            // Every "/comments" occurrence is dropped, so photo/7/comments?pos=3 becomes
            // photo/7?pos=3, giving pos 3 and a base photo URL for the viewer.
            String photoUrl = url.replace("/comments", "");
            Uri uri = Uri.parse(photoUrl);
            String posStr = uri.getQueryParameter("pos");

            int pos = 0;
            if (!TextUtils.isEmpty(posStr)) {
                try {
                    pos = Integer.parseInt(posStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SociableImageActivity.launchWithUgc(activity, photoUrl, pos, "comments");
        }
    };

    static UrlItem galleryUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/gallery(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            try {
                Uri uri = Uri.parse(url);
                String data = uri.getQueryParameter("data");
                String posStr = uri.getQueryParameter("pos");
                String markStr = uri.getQueryParameter("watermark_title");
                String markPosStr = uri.getQueryParameter("watermark_pos");
                String canSaveStr = uri.getQueryParameter("can_save_raw_image");
                // Nothing opens when data is absent or empty, or when it parses to an empty list.
                if (!TextUtils.isEmpty(data)) {
                    // The query value is decoded once more before Gson parses it as a JSON array
                    // of SizedPhoto.
                    String realData = Uri.decode(data);
                    List<SizedPhoto> photos = (List<SizedPhoto>) GsonHelper.getGson().fromJson(realData, new TypeToken<List<SizedPhoto>>() {
                    }.getType());
                    if (photos != null && photos.size() > 0) {
                        int size = photos.size();
                        ArrayList<PhotoBrowserItem> photoBrowserItems = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            SizedPhoto item = photos.get(i);
                            // Each photo's image set becomes one browser entry, with its
                            // description carried over as desc.
                            PhotoBrowserItem photoBrowserItem = PhotoBrowserItem.build(item.images);
                            photoBrowserItem.desc = item.description;
                            photoBrowserItems.add(photoBrowserItem);
                        }
                        // A non-numeric pos throws here and the outer catch swallows it, so no
                        // viewer opens at all.
                        int initPosition = !TextUtils.isEmpty(posStr) ? Integer.parseInt(posStr) : 0;
                        // Raw-image saving stays allowed unless the parameter is exactly "false";
                        // an absent or any other value means true.
                        boolean canSave = !"false".equals(canSaveStr);
                        ImageActivity.startWithWatermark(activity, photoBrowserItems, initPosition, true, canSave, markStr, markPosStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    static UrlItem donatesUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/\\w+/\\d+/donates[/]?.*");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            Uri uri = Uri.parse(url);
            // For a path /movie/42/donates the segments are [movie, 42, donates], so id is "42"
            // and type is "movie".
            List<String> seg = uri.getPathSegments();
            String id = seg.get(seg.size() - 2).replace("/", "");
            String type = seg.get(seg.size() - 3).replace("/", "");
            AdmireUsersActivity.start(activity, id, type);
        }
    };

    static UrlItem neoCommentsUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/neopage/(\\w+)/comments[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            // The whole URL is handed to the activity as is, the same as in the web link variant
            // below.
            NeoCommentsActivity.start(activity, url, false, true);
        }
    };

    static UrlItem webNeoCommentsUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            // Accepts both http and https web links to a neopage's comments and opens the same
            // native comments screen.
            return Pattern.compile("(http|https)://m.app.example/neopage/(\\w+)/comments[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            NeoCommentsActivity.start(activity, url, false, true);
        }
    };

    static UrlItem globalTagUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/global_tag/(\\w+)[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            // Forwards newIntent as well as the URL, unlike the other handlers.
            GlobalTagActivity.start(activity, url, newIntent);
        }
    };

    static UrlItem alertDialogUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/alert_dialog\\?data=.*");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            Uri uri = Uri.parse(url);
            // The pattern requires a data= parameter to be present, but its decoded value may be
            // empty.
            String data = uri.getQueryParameter("data");
            AlertDialogActivity.start(activity, data);
        }
    };

    static UrlItem reportGuideUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/tort_report_guide[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            ReportHintDialogActivity.start(activity);
        }
    };

    static UrlItem commentRepliesUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/(\\w+)/(\\w+)/comment/(\\w+)/replies(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            Uri uri = Uri.parse(url);
            String position = uri.getQueryParameter("pos");

            // Unlike the photo handlers, the fallback here is -1, used both when pos is absent and
            // when it is not an integer.
            int pos = -1;
            if (position != null) {
                try {
                    pos = Integer.valueOf(position);
                } catch (NumberFormatException e) {
                    // nothing to do
                }
            }
            CommentReplyActivity.start(activity, url, pos, false, true);
        }
    };

    static UrlItem shareWidgetUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/widget/share[/]?\\?share_data=(.+)");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            Uri uri = Uri.parse(url);
            // share_data holds a JSON ShareMenu; malformed JSON, bad Base64 and an image string
            // without a comma are all caught below and end the call silently.
            String param = uri.getQueryParameter("share_data");

            try {
                ShareMenu share = GsonHelper.getGson().fromJson(param, ShareMenu.class);
                if (share != null) {
                    if (!TextUtils.isEmpty(share.shareObjectImageData)) {
                        // The image is expected as a data URL whose second comma-separated piece
                        // is the Base64 payload, e.g. "data:image/png;base64,<payload>" yields
                        // "<payload>".
                        String base64 = share.shareObjectImageData.split(",")[1];
                        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // An undecodable image ends the share without feedback.
                        if (bitmap == null) {
                            return;
                        }

                        // Gives each call a time-based file name under the share image location
                        // from BitmapUtils.
                        String imageName = System.currentTimeMillis() + "_share";
                        File imagePath = BitmapUtils.getShareImageFile(AppContext.getApplication(), imageName, "png");

                        // Writing the PNG runs off the calling thread; the share screen is started
                        // on the UI thread only after the file has been written.
                        TaskBuilder.create(
                                (Callable) () -> {
                                    BitmapUtils.saveBitmapToFile(bitmap, Bitmap.CompressFormat.PNG, imagePath);
                                    activity.runOnUiThread(() -> ShareDelegateActivity.start(activity, new ShareMenu.ShareObject(share)));
                                    return null;
                                },
                                null,
                                AppContext.getApplication())
                                .start();

                        // These assignments run right after the task is started, on the same
                        // ShareMenu instance the task later wraps, replacing the inline image data
                        // with the saved file path.
                        share.shareObjectImageData = "";
                        share.shareObjectImagePath = imagePath.getAbsolutePath();
                    } else {
                        // Without inline image data the share screen opens at once.
                        ShareDelegateActivity.start(activity, new ShareMenu.ShareObject(share));
                    }
                }
            } catch (JsonSyntaxException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                // nothing to do
            }
        }
    };

    static UrlItem reportUrlItem = new UrlItem() {
        @Override
        public Pattern getPattern() {
            return Pattern.compile("douban://talderex.com/report[/]?(\\?.*)?");
        }

        @Override
        public void execute(Activity activity, String url, Intent currentIntent, Intent newIntent) {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                ReportUriUtils.openReport(activity, null);
            } else {
                // The full URL, query included, is handed to ReportUriUtils.
                ReportUriUtils.openReport(activity, url);
            }
        }
    };

    @Override
    public List<UrlItem> getUrlItems() {
        // A new list is built on each call, in the order shown; nothing is cached between calls.
        List<UrlItem> urlItems = new ArrayList<>();
        urlItems.add(galleryUrlItem);
        urlItems.add(photoCommentsUrlItem);
        urlItems.add(photoUrlItem);
        urlItems.add(donatesUrlItem);
        urlItems.add(globalTagUrlItem);
        urlItems.add(neoCommentsUrlItem);
        urlItems.add(webNeoCommentsUrlItem);
        urlItems.add(alertDialogUrlItem);
        urlItems.add(reportGuideUrlItem);
        urlItems.add(commentRepliesUrlItem);
        urlItems.add(shareWidgetUrlItem);
        urlItems.add(reportUrlItem);

        return urlItems;
    }
}
