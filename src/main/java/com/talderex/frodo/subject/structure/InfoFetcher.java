/*
 * Loads the optional sections of a subject detail page and fills or removes the matching rows of a
 * SubjectInfoAdapter as each response arrives. The constructor keeps the subject, the path of its
 * uri and its type. The caller must then assign adapter before calling loadSections or
 * fetchInterest, since both read it. loadSections sends one request for each section whose view
 * type the adapter holds, and most callbacks test isActivityAlive before touching the adapter;
 * rows 7 and 23 are filled by two chained requests. fetchInterest and the rating listeners report
 * back through InterestUpdateCallback and OnInfoLoadListener.
 */
package com.talderex.frodo.subject.structure;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.fangorns.model.doulist.DouLists;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.legacy.DataUtils;
import com.talderex.frodo.subject.model.BookAllVersions;
import com.talderex.frodo.subject.model.BookBuyInfos;
import com.talderex.frodo.subject.model.CelebrityList;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.RecommendApps;
import com.talderex.frodo.subject.model.RelatedSubject;
import com.talderex.frodo.subject.model.RelatedSubjectList;
import com.talderex.frodo.subject.model.SubjectAwardList;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.VerifyUserList;
import com.talderex.frodo.subject.model.author.BookAuthors;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.game.GameVideos;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.utils.BusProvider;

import java.util.List;

/**
 * The suppression covers the raw HttpRequest, HttpRequest.Builder and Listener types used for the
 * game video, recommendation, related doulist and season requests, whose responses are cast to
 * List or left unparameterised.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class InfoFetcher {
    // May be null; both nested rating listeners check it before calling onRatingsLoaded.
    public final OnInfoLoadListener listener;
    // The path part of subject.uri, parsed once in the constructor and passed to most SubjectApi
    // calls in loadSections.
    public final String path;
    // Not set by the constructor, so it must be assigned before loadSections or fetchInterest
    // runs, or their first adapter call fails with a NullPointerException.
    public SubjectInfoAdapter adapter;
    public final LegacySubject subject;
    // Cast to Activity in isActivityAlive and to BaseActivity for the celebrity request, and used
    // for getString, so it must be a BaseActivity.
    final Context context;
    // Compared with "game" in the photo callbacks to decide whether a game video request follows.
    final String type;

    // The subject must be non-null, since its uri and type are read here; path is derived from uri
    // before any field that depends on it is used.
    public InfoFetcher(Context context, LegacySubject subject, OnInfoLoadListener listener) {
        this.context = context;
        String uri = subject.uri;
        path = Uri.parse(uri).getPath();
        this.type = subject.type;
        this.subject = subject;
        this.listener = listener;
    }

    // Each section is requested only when the adapter holds its view type.
    public final void loadSections() {
        // Both callbacks of this request post bus event 5177 with no payload, after changing row
        // 22, so a subscriber hears that the request finished whatever its outcome.
        if (adapter.indexOfViewType(22) >= 0) {
            HttpRequest.Builder<BookBuyInfos> builder = SubjectApi.getBookBuyInfos(subject.id);
            builder.listener = new Listener<BookBuyInfos>() {
                @Override
                public void onSuccess(BookBuyInfos buyInfos) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    // A null response, a null list or an empty list all remove row 22; only a
                    // non-empty buyInfos list is handed to the adapter.
                    if (buyInfos == null || buyInfos.buyInfos == null || buyInfos.buyInfos.size() <= 0) {
                        adapter.removeByViewType(22);
                    } else {
                        adapter.updateItemData(22, buyInfos);
                    }
                    BusProvider.BusEvent event = new BusProvider.BusEvent(5177, null);
                    BusProvider.getBus().post(event);
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isActivityAlive()) {
                        return true;
                    }
                    adapter.removeByViewType(22);
                    BusProvider.BusEvent event = new BusProvider.BusEvent(5177, null);
                    BusProvider.getBus().post(event);
                    return true;
                }
            };
            builder.body = InfoFetcher.this;
            builder.submit();
        }

        // This local type shadows the field type, which holds the subject's own type string.
        if (adapter.indexOfViewType(19) >= 0) {
            String type;
            // An unreleased Movie asks for "mark" interests; every other subject, a released Movie
            // or a Drama alike, asks for "done".
            if (subject instanceof Movie && !((Movie) subject).isReleased) {
                type = "mark";
            } else {
                type = "done";
            }
            // The Drama flag is passed separately, so a Drama and a Movie with the same path can
            // take different requests.
            HttpRequest.Builder<InterestList> builder = SubjectApi.getInterests(path, subject instanceof Drama,
                    type, new Listener<InterestList>() {
                        @Override
                        public void onSuccess(InterestList interestList) {
                            if (isActivityAlive()) {
                                adapter.updateItemData(19, interestList);
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (!isActivityAlive()) {
                                return true;
                            }
                            // On failure row 19 is kept: its data is cleared and an error message
                            // set in place, and notifyItemChanged is needed because the item is
                            // changed without going through updateItemData.
                            int index = adapter.indexOfViewType(19);
                            SubjectItemData item = (SubjectItemData) adapter.getItem(index);
                            item.data = null;
                            item.errorMessage = ErrorMessageHelper.getErrorMessage(error);
                            adapter.notifyItemChanged(index);
                            return true;
                        }
                    });
            // The header is added before build; this request is built and handed to FrodoApi
            // instead of going through builder.submit.
            builder.header("following", "1");
            builder.body = InfoFetcher.this;
            FrodoApi.getInstance().submit(builder.build());
        }

        if (adapter.indexOfViewType(13) >= 0) {
            // Sent with the arguments 0 and 20.
            HttpRequest.Builder<VerifyUserList> builder = SubjectApi.getVerifyUsers(path, 0, 20);
            builder.listener = new Listener<VerifyUserList>() {
                @Override
                public void onSuccess(VerifyUserList verifyUserList) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    // A null or empty verifyUsers list removes row 13; failure removes it too.
                    if (verifyUserList.verifyUsers == null || verifyUserList.verifyUsers.isEmpty()) {
                        adapter.removeByViewType(13);
                    } else {
                        adapter.updateItemData(13, verifyUserList);
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isActivityAlive()) {
                        return true;
                    }
                    adapter.removeByViewType(13);
                    return true;
                }
            };
            builder.body = InfoFetcher.this;
            builder.submit();
        }

        if (adapter.indexOfViewType(6) >= 0) {
            // This request is created directly rather than through a builder and is queued with
            // BaseActivity.addRequest, which requires context to be a BaseActivity.
            HttpRequest<CelebrityList> request = SubjectApi.getCelebrities(path,
                    new Listener<CelebrityList>() {
                        @Override
                        public void onSuccess(CelebrityList celebrities) {
                            if (!isActivityAlive()) {
                                return;
                            }
                            // The row is kept when at least one of directors or actors is
                            // non-empty: empty directors with three actors update row 6, while
                            // both lists null or empty remove it.
                            if (celebrities == null || !((celebrities.directors != null &&
                                    celebrities.directors.size() > 0) || (celebrities.actors != null &&
                                    celebrities.actors.size() > 0))) {
                                adapter.removeByViewType(6);
                            } else {
                                adapter.updateItemData(6, celebrities);
                            }
                        }
                    }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isActivityAlive()) {
                        return true;
                    }
                    adapter.removeByViewType(6);
                    return true;
                }
            });
            request.body = InfoFetcher.this;
            ((BaseActivity) context).addRequest(request);
        }

        if (adapter.indexOfViewType(7) >= 0) {
            // Sent with the arguments 0 and 8.
            HttpRequest.Builder<PhotoList> builder = SubjectApi.getPhotos(path, 0, 8);
            builder.listener = new Listener<PhotoList>() {
                @Override
                public void onSuccess(PhotoList photoList) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    // With no photos, a Movie keeps row 7 with an empty ImageData when its trailer
                    // or video has a non-empty cover URL, a Game keeps the row unchanged so the
                    // video request below can fill it, and any other subject loses the row.
                    if (photoList == null || photoList.photos == null || photoList.photos.size() <= 0) {
                        if (subject instanceof Movie) {
                            // For example, a Movie with no photos, a null video and a trailer
                            // whose coverUrl is non-empty gives hasTrailer true, so row 7 stays.
                            boolean hasTrailer = ((Movie) subject).trailer != null && !TextUtils.isEmpty(((Movie) subject).trailer.coverUrl);
                            boolean hasVideo = ((Movie) subject).video != null && !TextUtils.isEmpty(((Movie) subject).video.coverUrl);
                            if (!hasTrailer && !hasVideo) {
                                adapter.removeByViewType(7);
                            } else {
                                SubjectItemData.ImageData data = new SubjectItemData.ImageData();
                                adapter.updateItemData(7, data);
                            }
                        } else if (!(subject instanceof Game)) {
                            adapter.removeByViewType(7);
                        }
                    } else {
                        // Photos present: they are wrapped in a new ImageData whose gameVideos
                        // stays unset until the chained video request fills it.
                        SubjectItemData.ImageData data = new SubjectItemData.ImageData();
                        data.photoList = photoList;
                        adapter.updateItemData(7, data);
                    }
                    if (!isActivityAlive()) {
                        return;
                    }
                    // For type "game" a video request is chained after the photo response,
                    // whatever that response held, sent with the arguments 0 and 1.
                    if (TextUtils.equals("game", type)) {
                        HttpRequest request = SubjectApi.getGameVideos(path, 0,
                                1, new Listener<GameVideos>() {
                                    @Override
                                    public void onSuccess(GameVideos videos) {
                                        if (!isActivityAlive()) {
                                            return;
                                        }
                                        // The row is looked up again by view type, because other
                                        // sections may have removed rows since the photo step;
                                        // data is null when that step left no ImageData.
                                        int index = adapter.indexOfViewType(7);
                                        SubjectItemData.ImageData data = (SubjectItemData.ImageData) ((SubjectItemData) adapter.getItem(index)).data;
                                        // Without videos the row is removed only if the photo step
                                        // left no data: a game with neither photos nor videos
                                        // loses row 7, while a game with photos keeps them.
                                        if (videos == null || videos.videos == null || videos.videos.size() <= 0) {
                                            if (data == null) {
                                                adapter.removeByViewType(7);
                                            }
                                        } else {
                                            if (data == null) {
                                                // Videos are merged into the existing ImageData so
                                                // photos and videos show in one row, or into a new
                                                // one when there were no photos.
                                                data = new SubjectItemData.ImageData();
                                            }
                                            data.gameVideos = videos;
                                            adapter.updateItemData(7, data);
                                        }
                                    }
                                }, new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                // A failed video request is ignored, leaving row 7 as the photo
                                // step set it.
                                return true;
                            }
                        });
                        request.body = InfoFetcher.this;
                        FrodoApi.getInstance().submit(request);
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // After a photo failure a non-Game subject loses row 7 at once, while a Game
                    // keeps it so the video request below can still fill it.
                    if (!(subject instanceof Game)) {
                        adapter.removeByViewType(7);
                    }

                    if (!isActivityAlive()) {
                        return true;
                    }
                    // Same chained video request and merge rules as in the photo success path.
                    if (TextUtils.equals("game", type)) {
                        HttpRequest request = SubjectApi.getGameVideos(path, 0,
                                1, new Listener<GameVideos>() {
                                    @Override
                                    public void onSuccess(GameVideos videos) {
                                        if (!isActivityAlive()) {
                                            return;
                                        }
                                        int index = adapter.indexOfViewType(7);
                                        SubjectItemData.ImageData data = (SubjectItemData.ImageData) ((SubjectItemData) adapter.getItem(index)).data;
                                        if (videos == null || videos.videos == null || videos.videos.size() <= 0) {
                                            if (data == null) {
                                                adapter.removeByViewType(7);
                                            }
                                        } else {
                                            if (data == null) {
                                                data = new SubjectItemData.ImageData();
                                            }
                                            data.gameVideos = videos;
                                            adapter.updateItemData(7, data);
                                        }

                                    }
                                }, new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                return true;
                            }
                        });
                        request.body = InfoFetcher.this;
                        FrodoApi.getInstance().submit(request);
                    }
                    return true;
                }
            };
            builder.body = InfoFetcher.this;
            builder.submit();
        }

        // Both indexes are taken once before the request; the callback uses them only as presence
        // flags, and all changes go by view type.
        final int oindex = adapter.indexOfViewType(12);
        final int rindex = adapter.indexOfViewType(11);

        // One related subjects request serves both rows, and it is sent when either row is
        // present.
        if (oindex >= 0 || rindex >= 0) {
            HttpRequest.Builder<RelatedSubjectList> builder = SubjectApi.getRelatedSubjects(path);
            builder.listener = new Listener<RelatedSubjectList>() {
                @Override
                public void onSuccess(RelatedSubjectList relatedSubjectList) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    // Each related subject gets a reference back to this subject before the list
                    // reaches the adapter.
                    if (relatedSubjectList.relatedSubjects != null) {
                        for (RelatedSubject related : relatedSubjectList.relatedSubjects) {
                            related.originSubject = subject;
                        }
                    }
                    // Row 12 is updated with ost, or removed when ost is null.
                    if (oindex >= 0) {
                        if (relatedSubjectList.ost == null) {
                            adapter.removeByViewType(12);
                        } else {
                            adapter.updateItemData(12, relatedSubjectList.ost);
                        }
                    }
                    if (rindex >= 0) {
                        // Row 11 is removed when relatedSubjects is null or empty, else updated
                        // with the list.
                        if (relatedSubjectList.relatedSubjects == null || relatedSubjectList.relatedSubjects.size() == 0) {
                            adapter.removeByViewType(11);
                        } else {
                            adapter.updateItemData(11, relatedSubjectList.relatedSubjects);
                        }
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isActivityAlive()) {
                        return true;
                    }
                    // A failure removes both rows, whichever of the two was present.
                    adapter.removeByViewType(12);
                    adapter.removeByViewType(11);
                    return true;
                }
            };
            builder.body = InfoFetcher.this;
            builder.submit();
        }

        final String mxId = path;
        // Row 23 is filled by two requests in sequence: recommendations first, sent with the
        // arguments 0 and 10, then related doulists, also 0 and 10.
        final int oidx = adapter.indexOfViewType(23);
        if (oidx >= 0) {
            HttpRequest request = SubjectApi.getRecommendations(mxId, 0, 10, new Listener() {
                @Override
                public void onSuccess(Object o) {
                    // The raw response is cast to a raw List of recommendations.
                    List recommendLists = (List) o;
                    if (!isActivityAlive()) {
                        return;
                    }
                    // Empty recommendations do not remove row 23 here; the row keeps its current
                    // data and the doulist response decides whether it goes.
                    if (recommendLists != null && recommendLists.size() > 0) {
                        SubjectItemData.NewRecommendData recommendData = new SubjectItemData.NewRecommendData();
                        recommendData.recommendLists = recommendLists;
                        adapter.updateItemData(23, recommendData);
                    }
                    // The doulist request is chained only while row 23 still exists.
                    if (adapter.indexOfViewType(23) >= 0) {
                        HttpRequest douListsRequest = SubjectApi.getRelatedDouLists(mxId, 0, 10,
                                new Listener<DouLists>() {
                                    @Override
                                    public void onSuccess(DouLists douLists) {
                                        if (!isActivityAlive()) {
                                            return;
                                        }
                                        // Index and data are read again when the doulists arrive,
                                        // because rows may have moved and the recommendation step
                                        // may have left data null.
                                        int index = adapter.indexOfViewType(23);
                                        SubjectItemData.NewRecommendData newRecommendData = (SubjectItemData.NewRecommendData) ((SubjectItemData) adapter.getItem(index)).data;
                                        // Doulists are merged into the existing NewRecommendData
                                        // or a new one; the row is removed only when neither step
                                        // has content, so three recommendations with no doulists
                                        // keep row 23, while none of either removes it.
                                        if (douLists != null && douLists.douLists != null && douLists.douLists.size() != 0) {
                                            if (newRecommendData == null) {
                                                newRecommendData = new SubjectItemData.NewRecommendData();
                                            }
                                            newRecommendData.douLists = douLists;
                                            adapter.updateItemData(23, newRecommendData);
                                        } else if (newRecommendData == null) {
                                            adapter.removeByViewType(23);
                                        }
                                    }
                                }, new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                if (!isActivityAlive()) {
                                    return true;
                                }
                                int index = adapter.indexOfViewType(23);
                                SubjectItemData.NewRecommendData data = (SubjectItemData.NewRecommendData) ((SubjectItemData) adapter.getItem(index)).data;
                                // A failed doulist request removes row 23 only when the
                                // recommendation step left no data.
                                if (data == null) {
                                    adapter.removeByViewType(23);
                                    return true;
                                }
                                return true;
                            }
                        });
                        douListsRequest.body = InfoFetcher.this;
                        FrodoApi.getInstance().submit(douListsRequest);
                    }
                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isActivityAlive()) {
                        return true;
                    }
                    // When recommendations fail, doulists are still requested if row 23 exists, so
                    // the row can survive on doulists alone.
                    int index = adapter.indexOfViewType(23);
                    if (index >= 0) {
                        HttpRequest request = SubjectApi.getRelatedDouLists(mxId, 0, 10,
                                new Listener<DouLists>() {
                                    @Override
                                    public void onSuccess(DouLists douLists) {
                                        if (!isActivityAlive()) {
                                            return;
                                        }
                                        int index = adapter.indexOfViewType(23);
                                        SubjectItemData.NewRecommendData newRecommendData = (SubjectItemData.NewRecommendData) ((SubjectItemData) adapter.getItem(index)).data;
                                        // Same rule as the other doulist callback: no doulists
                                        // removes the row only when it holds no recommendation
                                        // data.
                                        if (douLists == null || douLists.douLists == null || douLists.douLists.size() == 0) {
                                            if (newRecommendData == null) {
                                                adapter.removeByViewType(23);
                                            }
                                            return;
                                        }
                                        // The recommendation request failed, so data is normally
                                        // still null here and a new NewRecommendData is made to
                                        // hold the doulists.
                                        if (newRecommendData == null) {
                                            newRecommendData = new SubjectItemData.NewRecommendData();
                                        }
                                        newRecommendData.douLists = douLists;
                                        adapter.updateItemData(23, newRecommendData);
                                    }
                                }, new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                if (!isActivityAlive()) {
                                    return true;
                                }
                                int index = adapter.indexOfViewType(23);
                                // Removes row 23 only when it holds no data, as in the other
                                // doulist error path.
                                SubjectItemData.NewRecommendData data = (SubjectItemData.NewRecommendData) ((SubjectItemData) adapter.getItem(index)).data;
                                if (data == null) {
                                    adapter.removeByViewType(23);
                                    return true;
                                }
                                return true;
                            }
                        });
                        request.body = InfoFetcher.this;
                        FrodoApi.getInstance().submit(request);
                    }
                    return true;
                }
            });
            request.body = InfoFetcher.this;
            FrodoApi.getInstance().submit(request);
        }

        final String gameId = path;
        final int sameCateIndex = adapter.indexOfViewType(16);
        final int otherCateIndex = adapter.indexOfViewType(17);
        // Unlike rows 11 and 12, this request is sent only when both row 16 and row 17 are
        // present.
        if (sameCateIndex >= 0 && otherCateIndex >= 0) {
            HttpRequest request = SubjectApi.getRecommendApps(gameId, new Listener<RecommendApps>() {
                @Override
                public void onSuccess(RecommendApps recommendApps) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    // Each list is checked on its own, so an empty sameCateApps removes row 16
                    // while a non-empty otherCateApps still updates row 17.
                    if (recommendApps.sameCateApps == null || recommendApps.sameCateApps.size() == 0) {
                        adapter.removeByViewType(16);
                    } else {
                        adapter.updateItemData(16, recommendApps.sameCateApps);
                    }
                    if (recommendApps.otherCateApps == null || recommendApps.otherCateApps.size() == 0) {
                        adapter.removeByViewType(17);
                    } else {
                        adapter.updateItemData(17, recommendApps.otherCateApps);
                    }
                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isActivityAlive()) {
                        return true;
                    }
                    // A failure removes both rows.
                    adapter.removeByViewType(16);
                    adapter.removeByViewType(17);
                    return true;
                }
            });
            request.body = InfoFetcher.this;
            FrodoApi.getInstance().submit(request);
        }

        if (adapter.indexOfViewType(9) >= 0) {
            HttpRequest.Builder<BookAuthors> builder = SubjectApi.getBookAuthors(path);
            builder.listener = new Listener<BookAuthors>() {
                @Override
                public void onSuccess(BookAuthors bookAuthors) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    // The row is kept when authors or translators is non-empty: two translators
                    // and no authors still update row 9.
                    if (bookAuthors == null || !((bookAuthors.authors != null &&
                            bookAuthors.authors.size() > 0) || (bookAuthors.translators != null &&
                            bookAuthors.translators.size() > 0))) {
                        adapter.removeByViewType(9);
                    } else {
                        adapter.updateItemData(9, bookAuthors);
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isActivityAlive()) {
                        return true;
                    }
                    adapter.removeByViewType(9);
                    return true;
                }
            };
            builder.body = InfoFetcher.this;
            builder.submit();
        }

        if (adapter.indexOfViewType(20) >= 0) {
            // Sent with the arguments 0 and 10; row 20 is kept only when books is non-empty, and a
            // failure removes it.
            HttpRequest.Builder<BookAllVersions> builder = SubjectApi.getBookVersions(path, 0, 10);
            builder.listener = new Listener<BookAllVersions>() {
                @Override
                public void onSuccess(BookAllVersions bookAllVersions) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (bookAllVersions != null && bookAllVersions.books != null && bookAllVersions.books.size() > 0) {
                        adapter.updateItemData(20, bookAllVersions);
                    } else {
                        adapter.removeByViewType(20);
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isActivityAlive()) {
                        return true;
                    }
                    adapter.removeByViewType(20);
                    return true;
                }
            };
            builder.body = InfoFetcher.this;
            builder.submit();
        }

        if (adapter.indexOfViewType(8) >= 0) {
            // Sent with the arguments 0 and 2; row 8 is kept only when awards is non-empty, and a
            // failure removes it.
            HttpRequest.Builder<SubjectAwardList> builder = SubjectApi.getAwards(path, 0, 2);
            builder.listener = new Listener<SubjectAwardList>() {
                @Override
                public void onSuccess(SubjectAwardList awardList) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (awardList.awards != null && awardList.awards.size() > 0) {
                        adapter.updateItemData(8, awardList);
                    } else {
                        adapter.removeByViewType(8);
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isActivityAlive()) {
                        return true;
                    }
                    adapter.removeByViewType(8);
                    return true;
                }
            };
            builder.body = InfoFetcher.this;
            builder.submit();
        }

        // Both callbacks look the row up again by view type, because earlier removals can shift
        // its position.
        final int seaIndex = adapter.indexOfViewType(18);
        if (seaIndex >= 0) {
            // Sent with the arguments 0 and 10 through a raw builder, whose response is cast to a
            // raw List of seasons.
            HttpRequest.Builder builder = SubjectApi.getSeasons(path, 0, 10, new Listener() {
                @Override
                public void onSuccess(Object o) {
                    List subjectTVSeasons = (List) o;
                    if (!isActivityAlive()) {
                        return;
                    }

                    int index = adapter.indexOfViewType(18);
                    // A null or empty season list removes the row by position, using the index
                    // just looked up.
                    if (subjectTVSeasons == null || subjectTVSeasons.size() == 0) {
                        adapter.removeItem(index, true);
                        return;
                    }

                    // The existing item is changed in place: its data becomes a RecommendData
                    // built from the seasons and the localized hint, and notifyItemChanged redraws
                    // it.
                    SubjectItemData data = (SubjectItemData) adapter.getItem(index);
                    String title = context.getString(R.string.tv_seasons_hint);
                    data.data = new SubjectItemData.RecommendData(subjectTVSeasons, title);

                    adapter.notifyItemChanged(index);

                }
            }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    if (!isActivityAlive()) {
                        return true;
                    }
                    // A failure removes the row found again by view type.
                    adapter.removeItem(adapter.indexOfViewType(18), true);
                    return true;
                }
            });
            builder.body = context;
            builder.submit();
        }
    }

    // Returns without sending a request when no account is logged in, or when DataUtils.isFalse
    // does not report subject.inBlackList as false.
    public final void fetchInterest(final InterestUpdateCallback callback) {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            return;
        }
        if (!DataUtils.isFalse(subject.inBlackList)) {
            return;
        }
        String path = Uri.parse(subject.uri).getPath();
        HttpRequest.Builder<Interest> builder = SubjectApi.getInterest(path);
        builder.listener = new Listener<Interest>() {
            @Override
            public void onSuccess(Interest interest) {
                if (!isActivityAlive()) {
                    return;
                }

                // Only an interest with a non-empty id is kept: it is stored on the subject, then
                // row 2 is refreshed with null item data, so the interest itself is not passed to
                // the adapter.
                if (interest != null && !TextUtils.isEmpty(interest.id)) {
                    subject.interest = interest;
                    int index = adapter.indexOfViewType(2);
                    if (index >= 0) {
                        adapter.updateItemData(2, null);
                    }
                    // The callback is optional and runs only when an interest was found, never on
                    // an empty result or a failure.
                    if (callback != null) {
                        callback.onInterestUpdated();
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Failures are ignored: the subject, row 2 and the callback are left untouched.
                return true;
            }
        };
        builder.body = InfoFetcher.this;
        builder.submit();
    }

    // Returns false once the Activity is finishing; the cast requires context to be an Activity.
    final boolean isActivityAlive() {
        return !((Activity) context).isFinishing();
    }

    public interface OnInfoLoadListener {
        /**
         * Receives the loaded ranks, or null when the rating request failed.
         */
        void onRatingsLoaded(RatingRanks ranks);
    }

    public interface InterestUpdateCallback {
        /**
         * Called after fetchInterest has stored a new interest on the subject and refreshed row 2.
         */
        void onInterestUpdated();
    }

    /**
     * A failed rating ranks request still lets the page set up, without ranks.
     */
    public static class RatingRanksErrorListener implements ErrorListener {
        final InfoFetcher fetcher;

        public RatingRanksErrorListener(InfoFetcher fetcher) {
            this.fetcher = fetcher;
        }

        /**
         * Does not check isActivityAlive, so the listener receives null ranks even while the
         * Activity is finishing.
         */
        @Override
        public boolean onError(FrodoError error) {
            if (fetcher.listener != null) {
                fetcher.listener.onRatingsLoaded(null);
            }
            return true;
        }
    }

    /**
     * Hands the loaded rating ranks to the page.
     */
    public static class RatingRanksListener implements Listener<RatingRanks> {
        final InfoFetcher fetcher;

        public RatingRanksListener(InfoFetcher fetcher) {
            this.fetcher = fetcher;
        }

        @Override
        public void onSuccess(RatingRanks ranks) {
            if (fetcher.listener != null) {
                fetcher.listener.onRatingsLoaded(ranks);
            }
        }
    }
}
