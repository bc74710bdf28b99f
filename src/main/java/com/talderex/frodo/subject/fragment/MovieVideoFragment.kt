/*
 * Shows a movie's videos: a player and header for the current video, above an endless list of the
 * movie's videos that can be tapped to switch between them. onCreate reads the movie id from the
 * "uri" argument's path and the starting video id from its query. fetchData then pages videos from
 * SubjectApi, and the first page picks the initial video and fills the subject card. currentVideo
 * is the shared state: setCurrentVideo stores it and tells the listener, bindCurrentVideo pushes
 * it into the player, header and options menu, and the adapter reads it to highlight the playing
 * row and to supply its header. Bus events from the comments screen adjust a video's comment count
 * and refresh the menu.
 */
package com.talderex.frodo.subject.fragment

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.talderex.frodo.baseproject.activity.BaseActivity
import com.talderex.frodo.baseproject.fragment.BaseFragment
import com.talderex.frodo.baseproject.share.ShareDialog
import com.talderex.frodo.baseproject.status.InterestInfo
import com.talderex.frodo.baseproject.status.StatusCard
import com.talderex.frodo.baseproject.util.Utils as BaseUtils
import com.talderex.frodo.baseproject.view.CircleImageView
import com.talderex.frodo.baseproject.view.EmptyView
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar
import com.talderex.frodo.fangorns.model.RefAtComment
import com.talderex.frodo.fangorns.model.SizedImage
import com.talderex.frodo.fangorns.template.StatusReshareCardView
import com.talderex.frodo.image.ImageLoaderManager
import com.talderex.frodo.network.ErrorListener
import com.talderex.frodo.network.FrodoError
import com.talderex.frodo.network.Listener
import com.talderex.frodo.subject.R
import com.talderex.frodo.subject.SubjectApi
import com.talderex.frodo.subject.activity.SubjectCommentsActivity
import com.talderex.frodo.subject.model.subject.LegacySubject
import com.talderex.frodo.subject.model.subject.Movie
import com.talderex.frodo.subject.model.subject.MovieVideo
import com.talderex.frodo.subject.model.subject.MovieVideos
import com.talderex.frodo.subject.util.Utils
import com.talderex.frodo.subject.util.url.SubjectUriHandler
import com.talderex.frodo.subject.widget.HeaderRecyclerViewAdapter
import com.talderex.frodo.utils.BusProvider
import com.talderex.frodo.utils.LogUtils
import com.talderex.frodo.utils.Res
import com.talderex.frodo.utils.UIUtils

import java.util.regex.Pattern

import kotlin.math.max

import com.talderex.frodo.subject.view.MovieVideoPlayer

/**
 * Registers on the event bus in onCreate and unregisters in onDestroy, where pending requests are
 * also cancelled.
 */
class MovieVideoFragment : BaseFragment() {
    
    /**
     * Group 2 of SubjectUriHandler.movieVideo's pattern matched against the "uri" argument; stays
     * null when nothing matches, and is passed as-is to getMovieVideos.
     */
    private var movieId: String? = null
    /**
     * Used by findInitialVideo to choose the first video to show; a null or unmatched id falls
     * back to the first video of the page.
     */
    private var videoId: String? = null
    private var videoType: String? = null
    /**
     * Built in onCreate only when an activity is attached, which is why every use goes through a
     * null-safe call.
     */
    private var adapter: MovieVideoListAdapter? = null
    /**
     * Kept so onViewCreated can give it to the player when setToolbar2 was called before the view
     * existed.
     */
    private var toolbar: TitleCenterToolbar? = null

    /**
     * Only one listener is held; each call to setOnVideoUpdateListener replaces the previous one.
     */
    private var updateListener: OnVideoUpdateInterface? = null

    // The layout's views, looked up by id (these were kotlinx synthetic properties).
    private val player: MovieVideoPlayer get() = requireView().findViewById<MovieVideoPlayer>(R.id.player)!!
    /**
     * Like player above, each access repeats the lookup, and requireView throws when the fragment
     * has no view, so these must not be touched before onCreateView returns or after the view is
     * destroyed.
     */
    private val emptyView: EmptyView get() = requireView().findViewById<EmptyView>(R.id.emptyView)!!
    private val recyclerView: EndlessRecyclerView get() = requireView().findViewById<EndlessRecyclerView>(R.id.recyclerView)!!

    /**
     * Lets the host learn of every change of the current video, including null when a first page
     * comes back empty.
     */
    interface OnVideoUpdateInterface {
        fun onVideoUpdated(video: MovieVideo?)
    }

    /**
     * Read by the adapter to highlight the playing row and to find its header subject, and by
     * onPrepareOptionsMenu; inside this class it is changed only through setCurrentVideo.
     */
    var currentVideo: MovieVideo? = null

    /**
     * Set back to true for every fresh first page; bindCurrentVideo clears it the first time it
     * binds a non-null video, so its release branch runs once per first-page load.
     */
    private var autoPlay = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(false)

        // The !! throws if the arguments are missing or lack "uri"; newInstance always puts the
        // key.
        val uri = arguments?.getString("uri")!!
        LogUtils.debug(LOG_TAG, "onCreate uri=$uri")

        // An empty uri skips all parsing, leaving movieId and videoId null.
        if (!TextUtils.isEmpty(uri)) {
            // find() matches anywhere in the string rather than the whole of it.
            val matcher = SubjectUriHandler.movieVideo.pattern.matcher(uri)
            if (matcher.find()) {
                movieId = matcher.group(2)
            }

            // The query parameters are read whether or not the path matched.
            val parsedUri = Uri.parse(uri)
            videoId = parsedUri.getQueryParameter("video_id")
            videoType = parsedUri.getQueryParameter("video_type")
        }

        LogUtils.debug(LOG_TAG, "onCreate movieId=$movieId videoId=$videoId videoType=$videoType")

        // The adapter keeps a reference to this fragment so it can read currentVideo while
        // binding.
        adapter = activity?.let { MovieVideoListAdapter(it, this) }

        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // bus events.
        BusProvider.getBus().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_movie_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ButterKnife.bind(this, view)

        // Covers a toolbar set before the view existed; setToolbar2 covers the opposite order.
        if (toolbar != null) {
            player.setToolbar(toolbar!!)
        }

        // Setting a listener makes the player clickable, so taps on it are consumed there instead
        // of reaching views behind it.
        player.setOnClickListener {
            // do nothing
        }

        // Retrying from the empty view reloads from the start, which clears the list first.
        emptyView.setRefreshListener(object : EmptyView.OnRefreshListener {
            override fun onRefreshClick() {
                fetchData(0)
            }
        })

        val lm = LinearLayoutManager(activity)
        recyclerView.setLayoutManager(lm)

        // The divider is inset 20dp on both sides; activity!! throws if the fragment is detached
        // here.
        val drawable = ContextCompat.getDrawable(activity!!, R.drawable.divider_line)
        val inset = UIUtils.dp2px(activity!!, 20f)
        val insetDrawable = InsetDrawable(drawable, inset, 0, inset, 0)
        val dividerItemDecoration = DividerItemDecoration(insetDrawable)
        dividerItemDecoration.setDrawDividerCondition(object : DividerItemDecoration.DrawDividerCondition {
            override fun shouldDraw(position: Int): Boolean {
                // no divider for the first two positions
                return position > 1
            }
        })
        recyclerView.addItemDecoration(dividerItemDecoration)

        recyclerView.setAdapter(adapter)
        // The next page starts at the number of videos already loaded, e.g. after 20 videos the
        // request uses start=20.
        recyclerView.setOnLoadMoreListener(object : EndlessRecyclerView.OnLoadMoreListener {
            override fun onLoadMore(view: EndlessRecyclerView) {
                val count = adapter?.getDataCount() ?: 0
                fetchData(count)
            }
        })

        // A tapped row becomes the current video and is bound at once; the adapter then calls
        // notifyDataSetChanged so the highlight moves.
        adapter?.selectionListener = object : SelectedItemChangedListener<MovieVideo> {
            override fun onItemSelected(item: MovieVideo) {
                setCurrentVideo(item)
                bindCurrentVideo()
            }
        }
    }

    fun setOnVideoUpdateListener(callback: OnVideoUpdateInterface) {
        updateListener = callback
    }

    /**
     * The first load runs here rather than in onCreate because fetchData touches recyclerView,
     * which needs the fragment's view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fetchData(0)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_movie_video, menu)
    }

    /**
     * Runs again after each invalidateOptionsMenu from bindCurrentVideo and handleCommentEvent, so
     * the count and listeners always follow the current video.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val commentItem = menu?.findItem(R.id.comment)
        val shareItem = menu?.findItem(R.id.share)

        val video: MovieVideo? = currentVideo

        // Comments need a video, and sharing also needs a non-empty sharingUrl.
        commentItem?.setVisible(video != null)
        shareItem?.setVisible(!TextUtils.isEmpty(video?.sharingUrl))

        video?.let { currentVideo ->
            var commentCountText = commentItem?.actionView?.findViewById<TextView?>(R.id.trailer_comment)
            // The count is clamped at zero, e.g. a stored -1 shows as 0.
            commentCountText?.text = "${max(0, currentVideo.commentsCount)}"
            // Listeners are set again on every prepare so they capture the video that is current
            // now.
            commentItem?.actionView?.setOnClickListener {
                LogUtils.debug(LOG_TAG, "onPrepareOptionsMenu share uri=${currentVideo.uri} id=${currentVideo.id}")
                // Built from the video id with the same prefix that handleCommentEvent filters on,
                // so events coming back from that comments screen can be matched to this video.
                val commentsUri = "douban://talderex.com/short_video/${currentVideo.id}"
                SubjectCommentsActivity.start(activity, commentsUri, false, true)
            }

            shareItem?.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
                override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                    ShareDialog.showSimple(activity, currentVideo, null, null)
                    return true
                }
            })
        }
    }

    /**
     * May be called before or after the view exists; when early, the toolbar is stored and handed
     * to the player in onViewCreated.
     */
    fun setToolbar2(toolbar: TitleCenterToolbar) {
        // The views are looked up in the fragment's view, which does not exist yet before
        // onCreateView.
        if (view != null) {
            player.setToolbar(toolbar)
        }
        this.toolbar = toolbar
    }

    /**
     * start is an offset into the movie's videos; 0 means a fresh load that replaces the list and
     * chooses a new current video.
     */
    private fun fetchData(start: Int) {
        // Clearing before the request makes a first page replace the old list instead of adding to
        // it.
        if (start == 0) {
            adapter?.clearItems()
        }

        LogUtils.debug(LOG_TAG, "fetchData start=$start")

        // Both callbacks stop the loading state, unless the fragment was removed in the meantime.
        recyclerView.startLoading()
        val request = SubjectApi.getMovieVideos(movieId, start, object : Listener<MovieVideos> {
            override fun onSuccess(data: MovieVideos) {
                LogUtils.debug(LOG_TAG, "fetchData data=${data.videos.firstOrNull()}")

                // A response arriving after the fragment is removed would reach requireView, so it
                // is dropped.
                if (!isAdded) {
                    return
                }

                recyclerView.stopLoading()

                // An empty first page sets the current video to null, and bindCurrentVideo then
                // hides the header. An empty later page keeps the current video.
                if (data.videos == null || data.videos.isEmpty()) {
                    recyclerView.setLoadMoreState(false, false)
                    if (start > 0) {
                        return
                    }
                    setCurrentVideo(null)
                } else {

                    // Only the first page resets autoPlay, picks the initial video and fills the
                    // subject card; later pages just add rows.
                    if (start == 0) {

                        autoPlay = true

                        val video = findInitialVideo(data.videos)
                        setCurrentVideo(video)

                        // subject info
                        val subject = data.subject

                        // The info section and card are shown for any subject, while the card is
                        // bound only when the subject is a Movie.
                        if (subject != null) {

                            val infoView = requireView().findViewById<RelativeLayout>(R.id.subject_info)!!
                            infoView.visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.subject_info_divider)!!.visibility = View.VISIBLE

                            val subjectCard = requireView().findViewById<StatusReshareCardView>(R.id.subject_card)!!
                            subjectCard.visibility = View.VISIBLE

                            val card = StatusCard()
                            card.cardType = "normal"
                            card.title = subject.title
                            card.nullRatingReason = subject.nullRatingReason
                            card.rating = subject.rating

                            if (subject is Movie) {
                                card.subTitle = subject.cardSubtitle
                                val image = SizedImage()
                                val item = SizedImage.ImageItem()
                                // The cover's normal image is preferred, then the picture's normal
                                // url; with neither, the item's url is never set.
                                if (subject.cover != null && subject.cover.image != null && subject.cover.image.normal != null) {
                                    item.url = subject.cover.image.normal.url
                                } else if (subject.picture != null && !TextUtils.isEmpty(subject.picture.normal)) {
                                    item.url = subject.picture.normal
                                }
                                image.normal = item
                                card.sizedImage = image

                                val info = InterestInfo()
                                // Interest info is attached only when the subject carries an
                                // interest.
                                if (subject.interest != null) {
                                    info.status = subject.interest.status
                                    info.createTime = subject.interest.createTime
                                    info.rating = subject.interest.rating
                                    info.subjectType = subject.type
                                    info.subjectId = subject.id
                                    card.interestInfo = info
                                }

                                subjectCard.bindCard(card, false, context)
                                subjectCard.isClickable = false
                                subjectCard.setOnClickListener {
                                    // If the previous screen was this same subject, finishing
                                    // returns to it instead of opening a second copy. The compared
                                    // uri keeps only host and path, e.g. a refer uri with a query
                                    // still matches. With no refer uri, the subject is opened.
                                    val activity = context as BaseActivity
                                    val referUri = activity.referUri
                                    if (!TextUtils.isEmpty(referUri)) {
                                        val preUri = Uri.parse(referUri)
                                        val currentUri = "douban://" + preUri.host + Uri.parse(referUri).path
                                        if (BaseUtils.isSameUri(currentUri, subject.uri)) {
                                            (context as BaseActivity).finish()
                                        } else {
                                            BaseUtils.openUriWithFallback(context, subject.uri)
                                        }
                                    } else {
                                        BaseUtils.openUriWithFallback(context, subject.uri)
                                    }
                                }
                            }
                        }

                    }

                    // Rows are added after setCurrentVideo so their binding already sees the new
                    // current video for the highlight.
                    adapter?.addItems(data.videos)
                    recyclerView.setLoadMoreState(false, false)
                }

                // Runs for both branches, so a first page with no videos clears the player and
                // hides the header.
                bindCurrentVideo()
            }
        }, object : ErrorListener {
            // Errors only stop the loading state; the list and the current video stay as they
            // were.
            override fun onError(error: FrodoError?): Boolean {
                LogUtils.error(LOG_TAG, "fetchData error=$error")
                if (!isAdded) {
                    return true
                }

                recyclerView.stopLoading()

                return true
            }
        })
        request.body = this
        addRequest(request)
        
    }

    /**
     * Both event types go to the same handler, which tells them apart by type.
     */
    fun onEventMainThread(event: BusProvider.BusEvent) {
        when (event.type) {
            1056 -> handleCommentEvent(event)
            1057 -> handleCommentEvent(event)
        }
    }

    /**
     * Keeps a video's comment count in step with changes made on its comments screen.
     */
    private fun handleCommentEvent(event: BusProvider.BusEvent) {
        val commentsUri = event.extras.getString("uri")
        val comment = event.extras.getParcelable<RefAtComment>("comment")
        LogUtils.debug(LOG_TAG, "handleCommentEvent $commentsUri $comment")

        // Events missing either extra are ignored.
        if (comment == null || commentsUri == null) {
            return
        }

        // Only comment screens opened for a short video are of interest here.
        if (!commentsUri.startsWith("douban://talderex.com/short_video/")) {
            return
        }

        // The last path segment is the video id, e.g. ".../short_video/42" gives "42".
        val id = Uri.parse(commentsUri).lastPathSegment

        LogUtils.debug(LOG_TAG, "handleCommentEvent videoId=$id")

        // With no adapter there are no videos to update.
        val videos = adapter?.items ?: return

        // Only the first video with that id is changed, in place on the list's object.
        videos.firstOrNull { it.id == id }?.let {
            LogUtils.debug(LOG_TAG, "handleCommentEvent comment=${it.uri}")

            when (event.type) {
                // comment deleted
                1056 -> if (it.commentsCount > 0) {
                    it.commentsCount--
                }
                // comment added
                1057 -> it.commentsCount++
            }

            // Refreshes the menu so its comment badge is redrawn from currentVideo.
            activity?.invalidateOptionsMenu()
        }
    }

    /**
     * The player follows the fragment's pause and resume.
     */
    override fun onPause() {
        super.onPause()
        player.onPause()
    }

    override fun onResume() {
        super.onResume()
        player.onResume()
    }

    /**
     * Unregisters and cancels requests before super so no late event or response reaches a
     * destroyed fragment.
     */
    override fun onDestroy() {
        BusProvider.getBus().unregister(this)
        cancelRequest()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Precondition: videos is non-empty, which fetchData checks before calling.
     */
    private fun findInitialVideo(videos: List<MovieVideo>): MovieVideo {
        // find target video by id
        for (it in videos) {
            // TextUtils.equals treats two nulls as equal, so a null videoId matches only a video
            // whose id is also null.
            if (TextUtils.equals(it.id, videoId)) {
                return it
            }
        }

        // With no id match, e.g. video_id=9 absent from the page, the first video is used.
        return videos[0]
    }

    // The listener hears every change, including null when there is nothing to show.
    // Named apart from the currentVideo property's own setter on the JVM.
    @JvmName("updateCurrentVideo")
    private fun setCurrentVideo(video: MovieVideo?) {
        this.currentVideo = video
        updateListener?.onVideoUpdated(video)
    }

    /**
     * Called after each page load and after each row selection; it shows currentVideo in the
     * player and header and then refreshes the menu.
     */
    private fun bindCurrentVideo() {
        val video: MovieVideo? = currentVideo
        LogUtils.debug(LOG_TAG, "bindCurrentVideo video=$video")

        if (video != null) {

            player.setVideo(video)

            // On the first binding after a fresh first page, release is called on the player and
            // the flag is cleared, so later bindings skip this.
            if (autoPlay) {
                autoPlay = false
                player.release()
            }

            // Header views are looked up again on every call, not cached.
            val headerView = requireView().findViewById<LinearLayout>(R.id.header)!!
            headerView.visibility = View.VISIBLE

            val title = requireView().findViewById<TextView>(R.id.subject_title)!!
            title.text = video.title

            val authorName = requireView().findViewById<TextView>(R.id.authorName)!!
            authorName.text = video.author.name

            val authorInfo = requireView().findViewById<TextView>(R.id.authorInfo)!!
            authorInfo.text = Res.getStringById(R.string.movie_video_action)

            val time = requireView().findViewById<TextView>(R.id.time)!!
            time.text = video.createTime

            ImageLoaderManager.load(video.author.avatar).placeholder(R.drawable.avatar_male_70).into(requireView().findViewById<CircleImageView>(R.id.authorAvatar)!!)

            val authorAvatar = requireView().findViewById<CircleImageView>(R.id.authorAvatar)!!
            // Both the avatar and the author name open the author's uri.
            authorAvatar.setOnClickListener {
                BaseUtils.openUri(video.author.uri)
            }

            authorName.setOnClickListener {
                BaseUtils.openUri(video.author.uri)
            }

        } else {

            // With no video the player is cleared and the whole header hidden.
            player.setVideo(null)

            val headerView = requireView().findViewById<LinearLayout>(R.id.header)!!
            headerView.visibility = View.GONE
        }

        // The menu is rebuilt so comment and share items follow the new current video.
        activity?.invalidateOptionsMenu()

    }

    companion object {
        private const val LOG_TAG = "MovieVideoFragment"

        private val VIDEO_URL_PATTERN = Pattern.compile("douban://talderex.com/(movie|tv)/(\\d+)/video[/]?(\\?.*)?")

        /**
         * Puts the uri under the "uri" key that onCreate requires.
         */
        fun newInstance(uri: String): MovieVideoFragment {
            val fragment = MovieVideoFragment()
            val args = Bundle()
            args.putString("uri", uri)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Carries a tapped row from the adapter back to the fragment.
     */
    interface SelectedItemChangedListener<T> {
        fun onItemSelected(item: T)
    }

    /**
     * Shared base so the bind methods can cast any holder and then check its kind.
     */
    abstract class VideoAdapterHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Views are looked up once when the holder is created and reused across bindings.
     */
    class VideoItemHolder(v: View) : VideoAdapterHolder(v) {
        val coverView: ImageView = v.findViewById<ImageView>(R.id.itemCover)!!
        val playIcon: View = v.findViewById<View>(R.id.itemPlayIcon)!!
        val durationView: TextView = v.findViewById<TextView>(R.id.itemDuration)!!
        val titleView: TextView = v.findViewById<TextView>(R.id.itemTitle)!!
        val avatarView: ImageView = v.findViewById<ImageView>(R.id.itemAuthorAvatar)!!
        val authorNameView: TextView = v.findViewById<TextView>(R.id.itemAuthorName)!!

    }

    /**
     * Views for the subject header; looked up once per holder.
     */
    class VideoHeaderHolder(v: View) : VideoAdapterHolder(v){
        val titleView: TextView = v.findViewById<TextView>(R.id.subjectTitle)!!
        val ratingBar: RatingBar = v.findViewById<RatingBar>(R.id.subjectRating)!!
        val ratingText: TextView = v.findViewById<TextView>(R.id.subjectRatingText)!!
        val countText: TextView = v.findViewById<TextView>(R.id.subjectCount)!!

    }

    /**
     * Header content is not stored but derived on each request from the fragment's current video,
     * so it changes whenever the selection does.
     */
    class MovieVideoListAdapter(
        private val ctx: Context,
        private val fragment: MovieVideoFragment
    ) : HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, LegacySubject, MovieVideo, Any>() {
        /**
         * Set in onViewCreated; until then taps only refresh the list.
         */
        var selectionListener: SelectedItemChangedListener<MovieVideo>? = null

        private fun inflateView(resId: Int, parent: ViewGroup): View {
            return LayoutInflater.from(ctx).inflate(resId, parent, false)
        }

        override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder = VideoHeaderHolder(inflateView(R.layout.layout_movie_video_list_subject_header, parent))
            LogUtils.debug(LOG_TAG, "onCreateHeaderViewHolder ${holder.itemView.measuredHeight}")
            return holder
        }

        /**
         * Returns the current video's subject, or null when there is no current video.
         */
        override fun getHeader(): LegacySubject? {
            return hasHeader()
        }

        /**
         * The header is shown only while the current video has a subject, and hidden otherwise.
         */
        override fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holderInner = holder as VideoAdapterHolder?
            super.bindHeaderViewHolder(holder, position)

            if (holderInner is VideoHeaderHolder) {

                LogUtils.debug(LOG_TAG, "onBindHeaderViewHolder ${holderInner.itemView.measuredHeight}")

                val header = holderInner as VideoHeaderHolder
                val data = hasHeader()

                LogUtils.debug(LOG_TAG, "VideoHeaderHolder.bind ${holderInner.itemView.measuredHeight} ${data?.uri}")

                if (data != null) {
                    holderInner.itemView.visibility = View.VISIBLE
                    header.titleView.text = data.title

                    val rating = data.rating
                    // A rating is shown only when its value is above zero; e.g. a value of 0 shows
                    // nullRatingReason in the rating text instead.
                    if (rating != null && rating.value > 0f) {
                        header.countText.visibility = View.VISIBLE
                        header.ratingBar.visibility = View.VISIBLE
                        header.ratingText.visibility = View.VISIBLE

                        Utils.bindRating(header.ratingBar, rating)
                        header.ratingText.text = rating.value.toString()
                        // Formats the number of ratings into the rating_total_count string.
                        header.countText.text = holderInner.itemView.context.resources.getString(
                            R.string.rating_total_count,
                            rating.count
                        )

                    } else {
                        header.ratingBar.visibility = View.GONE
                        header.countText.visibility = View.GONE
                        header.ratingText.visibility = View.VISIBLE
                        header.ratingText.text = data.nullRatingReason
                    }

                    // Tapping the header opens the subject's uri.
                    header.itemView.setOnClickListener {
                        BaseUtils.openUri(data.uri)
                    }

                } else {
                    holderInner.itemView.visibility = View.GONE
                }
            }
        }

        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return VideoItemHolder(inflateView(R.layout.item_list_movie_video_list, parent))
        }

        /**
         * Fills a video row and marks it when it is the current video.
         */
        override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holderInner = holder as VideoAdapterHolder?

            if (holderInner is VideoItemHolder) {

                val item = getItem(position) as MovieVideo
                ImageLoaderManager.load(item.coverUrl).placeholder(R.color.movie_gray_80_percent)
                    .into(holderInner.coverView)
                ImageLoaderManager.load(item.author.avatar).placeholder(R.drawable.avatar_male_70)
                    .into(holderInner.avatarView)

                holderInner.durationView.text = item.runtime
                holderInner.titleView.text = item.title
                holderInner.authorNameView.text = item.author.name
                // The click uses the position captured at bind time, and notifyDataSetChanged
                // afterwards rebinds every row so the highlight moves to the new current video.
                holderInner.itemView.setOnClickListener {
                    selectionListener?.let {
                        val video = getItem(position) as MovieVideo
                        it.onItemSelected(video)
                    }
                    notifyDataSetChanged()
                }

                // Rows are matched to the current video by id, not by identity.
                val current = fragment.currentVideo
                if (current?.id == (getItem(position) as MovieVideo).id) {
                    holderInner.playIcon.visibility = View.VISIBLE
                    holderInner.itemView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.douban_yellow_10_percent))
                } else {
                    holderInner.playIcon.visibility = View.GONE
                    holderInner.itemView.setBackgroundResource(R.drawable.selectable_background_frodo)
                }
            }
        }

        /**
         * Supplies the header subject for getHeader and bindHeaderViewHolder; null when no video
         * is current.
         */
        private fun hasHeader(): LegacySubject? {
            val video = fragment.currentVideo
            return if (video != null) {
                video.subject
            } else null
        }
    }

}
