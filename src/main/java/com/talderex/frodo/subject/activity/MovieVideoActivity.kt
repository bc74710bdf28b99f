/*
 * Shows a short-video detail screen on top of a header/content structure activity, with the player
 * in a MovieVideoFragment and comment, reaction, reshare and collection tabs below it. The launch
 * helpers turn any incoming URI into a short_video URI and store both forms as extras. bindVideo
 * reads "raw_uri" to build the fragment, and the fragment reports back through onVideoUpdated,
 * which sets data and uri and rebuilds the tab pagers. isVideoTouched is shared by touch dispatch,
 * rotation handling and setDragEnabled, and records whether the app bar is locked against
 * dragging.
 */
package com.talderex.frodo.subject.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.talderex.frodo.baseproject.util.StatusbarUtil
import com.talderex.frodo.baseproject.util.Utils
import com.talderex.frodo.fangorns.model.IShareable
import com.talderex.frodo.structure.activity.NativeHeaderContentStructureActivity
import com.talderex.frodo.structure.comment.StructCommentsFragment
import com.talderex.frodo.structure.fragment.CollectionsFragment
import com.talderex.frodo.structure.fragment.ReactionsFragment
import com.talderex.frodo.structure.fragment.ResharesFragment
import com.talderex.frodo.subject.R
import com.talderex.frodo.subject.fragment.MovieVideoFragment
import com.talderex.frodo.subject.model.subject.MovieVideo
import com.talderex.frodo.subject.view.MovieVideoPlayer
import com.talderex.frodo.utils.PaintUtils
import com.talderex.frodo.utils.Res
import com.talderex.frodo.utils.UIUtils
import com.google.android.material.appbar.AppBarLayout

class MovieVideoActivity : NativeHeaderContentStructureActivity<MovieVideo>(), MovieVideoFragment.OnVideoUpdateInterface {
    /**
     * Only checked for null in onOffsetUpdated, so toolbar restyling waits until bindVideo has
     * inflated and set the header.
     */
    private var headerView4: View? = null
    /**
     * Null until bindVideo runs; touch handling and back press then fall back to default
     * behaviour.
     */
    private var videoFragment: MovieVideoFragment? = null
    /**
     * True while the app bar is locked; setDragEnabled compares against it, so a repeated request
     * for the current state does nothing.
     */
    private var isVideoTouched = false

    /**
     * Left empty so the base class does not adjust the header margin here.
     */
    override fun updateHeaderMargin() = Unit

    /**
     * Left empty because onCreate sets the status bar colours itself.
     */
    override fun updateStatusBar() = Unit

    /**
     * Both loading and binding go through bindVideo, which replaces the video fragment each time
     * it runs.
     */
    override fun onDataLoaded(result: MovieVideo?) = bindVideo(result)

    override fun bindData(data: MovieVideo?) = bindVideo(data)

    override fun getSheetAnchorOffset(): Int = 0

    companion object {
        @JvmStatic
        fun launchByUri(activity: Activity, uri: String) {
            val intent = Intent(activity, MovieVideoActivity::class.java)
            // A URI already in short_video form is kept; otherwise its video_id query parameter is
            // appended, so a URI with video_id=42 becomes ".../short_video/42".
            val realUri = if (uri.startsWith("douban://talderex.com/short_video")) uri else "douban://talderex.com/short_video/${Uri.parse(uri).getQueryParameter("video_id")}"
            // "uri" holds the normalized form, while "raw_uri" and "page_uri" keep the original;
            // bindVideo passes raw_uri to the fragment.
            intent.putExtra("uri", realUri)
            intent.putExtra("raw_uri", uri)
            intent.putExtra("page_uri", uri)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun launchWithIntents(activity: Activity, rawUri: String, intentNeedFinish: Intent?, extraIntent: Intent?) {
            // Reusing intentNeedFinish keeps its extras and flags and only changes its target
            // class.
            val intent = if (intentNeedFinish == null) Intent(activity, MovieVideoActivity::class.java) else intentNeedFinish.setClass(activity, MovieVideoActivity::class.java)
            val realUri = if (rawUri.startsWith("douban://talderex.com/short_video")) rawUri else "douban://talderex.com/short_video/${Uri.parse(rawUri).getQueryParameter("video_id")}"
            intent.putExtra("uri", realUri)
            intent.putExtra("raw_uri", rawUri)
            intent.putExtra("page_uri", rawUri)
            if (extraIntent != null) {
                // startActivities puts extraIntent beneath this screen, so back from the video
                // returns to it.
                activity.startActivities(arrayOf(extraIntent, intent))
            } else {
                activity.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTransparentToolbar()
        PaintUtils.setStatusBarColor3(this, Color.BLACK, ContextCompat.getColor(this, R.color.color_darker_factor))
        StatusbarUtil.clearStatusBarDark(this)
        // The toolbar height is the minimum, so the header collapses down to the toolbar.
        mStructureToolBarLayout.setFixedMinHeight(mStructureToolBarLayout.toolbarHeight)
        bottomSheetOverlay.setBackgroundColor(resources.getColor(R.color.transparent))
        // Removes any click listener on the overlay, so taps on it no longer fire that handler.
        bottomSheetOverlay.setOnClickListener(null)
        var lp = overlayContainerWrapper.layoutParams as RelativeLayout.LayoutParams?
        if (lp == null) {
            lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        }
        // 221dp is the player height also used by the touch fallback and the portrait minimum
        // height, so the overlay starts below the player.
        lp.topMargin = UIUtils.dp2px(this, 221f)
        overlayContainerWrapper.layoutParams = lp
    }

    /**
     * Nothing is fetched here; the screen binds with null and real data arrives through
     * onVideoUpdated.
     */
    override fun fetchContent() = bindVideo(null)

    private fun bindVideo(result: MovieVideo?) {
        super.bindData(result)

        // With null data, as on the fetchContent path, this leaves the social bar untouched.
        onFullScreenEntered()

        val rawUri = intent.getStringExtra("raw_uri")
        headerView4 = LayoutInflater.from(this).inflate(R.layout.view_movie_video_header, null)
        setOverlayHeaderView(headerView4)
        // Throws if the activity was started without a raw_uri extra; both launch helpers set it.
        videoFragment = MovieVideoFragment.newInstance(rawUri!!)
        // commit is asynchronous, so the fragment's view may not exist yet; the code reading the
        // player view checks for that.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container_v, videoFragment!!).commit()
        videoFragment!!.setToolbar2(mStructureToolBarLayout.mToolBar)
        // The fragment later calls onVideoUpdated with the loaded video.
        videoFragment!!.setOnVideoUpdateListener(this)
    }

    // Touches that start above the bottom edge of the player lock the app bar so it cannot be dragged.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN decides whether to lock, based on where the gesture starts.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val fragment = videoFragment
            val shouldDrag = if (fragment != null) {
                val rawY = event.rawY
                // If the player view is not available, its bottom edge is estimated as status bar
                // plus 221dp, e.g. 72px + 663px at density 3 = 735px.
                val videoHeight = if (fragment.view?.findViewById<MovieVideoPlayer>(R.id.player) == null) {
                    UIUtils.getStatusBarHeight(fragment.activity!!) + UIUtils.dp2px(fragment.context!!, 221f)
                } else {
                    val location = IntArray(2)
                    fragment.view!!.findViewById<MovieVideoPlayer>(R.id.player)!!.getLocationOnScreen(location)
                    location[1] + fragment.view!!.findViewById<MovieVideoPlayer>(R.id.player)!!.height
                }
                // With a player bottom of 735px, a touch at rawY 500 locks the app bar and a touch
                // at 800 does not.
                rawY <= videoHeight
            } else {
                false
            }
            if (shouldDrag) {
                setDragEnabled(true)
                return super.dispatchTouchEvent(event)
            }
        }
        // An up event unlocks only after a locked gesture; a cancel always requests unlock, which
        // is a no-op if nothing is locked.
        if (event.action == MotionEvent.ACTION_CANCEL || (event.action == MotionEvent.ACTION_UP && isVideoTouched)) {
            setDragEnabled(false)
        }
        return super.dispatchTouchEvent(event)
    }

    private fun setDragEnabled(enabled: Boolean) {
        // Without an app bar nothing changes, not even isVideoTouched.
        val appBarLayout = mAppBarLayout ?: return
        if (enabled == isVideoTouched) {
            return
        }
        if (enabled) {
            isVideoTouched = true
            appBarBehavior.isLocked = true
            // Once laid out the callback is set at once; otherwise it is set on the next global
            // layout.
            if (ViewCompat.isLaidOut(appBarLayout)) {
                setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return false
                    }
                })
            } else {
                appBarLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself, so it runs only once;
                        // removeOnGlobalLayoutListener exists only from API 16.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mAppBarLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        } else {
                            @Suppress("DEPRECATION")
                            mAppBarLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }
                        setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                                return false
                            }
                        })
                    }
                })
            }
        } else {
            // Mirrors the locking branch: clears the lock and removes the drag callback, now or
            // after the next layout.
            isVideoTouched = false
            appBarBehavior.isLocked = false
            if (ViewCompat.isLaidOut(appBarLayout)) {
                setDragCallback(null)
            } else {
                appBarLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mAppBarLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        } else {
                            @Suppress("DEPRECATION")
                            mAppBarLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
                        }
                        setDragCallback(null)
                    }
                })
            }
        }
    }

    /**
     * Returns quietly if the app bar's params are not CoordinatorLayout params or have no
     * AppBarLayout.Behavior.
     */
    private fun setDragCallback(dragCallback: AppBarLayout.Behavior.DragCallback?) {
        if (mAppBarLayout == null) {
            return
        }
        val params = mAppBarLayout.layoutParams as CoordinatorLayout.LayoutParams? ?: return
        val appBarLayoutBehavior = params.behavior as AppBarLayout.Behavior? ?: return
        appBarLayoutBehavior.setDragCallback(dragCallback)
    }

    private fun onFullScreenEntered() {
        // Without data the social bar keeps its previous state.
        if (data != null) {
            socialBar.setUri(uri)
            socialBar.setOnActionListener(MovieVideoSocialActionAdapter())
            // Any reactionType above zero counts as reacted.
            socialBar.setReactChecked((data as MovieVideo).reactionType > 0)
            updateSocialCounts((data as MovieVideo).commentsCount, (data as MovieVideo).reactionsCount, (data as MovieVideo).resharesCount, (data as MovieVideo).collectionsCount, (data as MovieVideo).isCollected)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientations other than landscape and portrait are ignored.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                mBottomFixLayout.visibility = View.GONE
                mStructureToolBarLayout.mHeaderToolbarLayout.visibility = View.GONE
                mBottomStripWrapper.visibility = View.GONE
                mBottomViewPagerLayout.visibility = View.GONE
                overlayContainerWrapper.visibility = View.GONE
                // A minimum height of the full screen height lets the header fill the screen while
                // the bottom content is hidden.
                mStructureToolBarLayout.setFixedMinHeight(UIUtils.getScreenHeight(this))
                // Locking in both orientations keeps the app bar from being dragged after
                // rotation; if it is already locked this does nothing.
                setDragEnabled(true)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                mBottomFixLayout.visibility = View.VISIBLE
                mStructureToolBarLayout.mHeaderToolbarLayout.visibility = View.VISIBLE
                mBottomStripWrapper.visibility = View.VISIBLE
                mBottomViewPagerLayout.visibility = View.VISIBLE
                overlayContainerWrapper.visibility = View.VISIBLE
                // Portrait minimum is the 221dp player plus the toolbar.
                mStructureToolBarLayout.setFixedMinHeight(UIUtils.dp2px(this, 221f) + mStructureToolBarLayout.toolbarHeight)
                setDragEnabled(true)
            }
        }
    }

    override fun onOffsetUpdated(verticalOffset: Int, range: Int) {
        super.onOffsetUpdated(verticalOffset, range)
        if (headerView4 != null) {
            val fragment = videoFragment
            if (fragment != null) {
                var playerHeight = 0
                // The player height stays 0 if its view is missing, so any offset of 0 or more
                // selects the white style.
                if (fragment.view?.findViewById<MovieVideoPlayer>(R.id.player) != null) {
                    playerHeight = fragment.view!!.findViewById<MovieVideoPlayer>(R.id.player)!!.height
                }
                // With a 600px player, offset 599 keeps the transparent toolbar and offset 600
                // switches to white with the title.
                if (verticalOffset >= playerHeight) {
                    mStructureToolBarLayout.mToolBar.setBackgroundResource(R.color.white)
                    mStructureToolBarLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90)
                    shareMenuView?.setDarkIcon(true)
                    mStructureToolBarLayout.mToolBar.setTitleTextColor(Res.getColor(R.color.black_transparent_90))
                    // The title comes from the fragment's current video and is empty if there is
                    // none.
                    mStructureToolBarLayout.mToolBar.title = fragment.currentVideo?.title ?: ""
                } else {
                    mStructureToolBarLayout.mToolBar.setBackgroundResource(R.color.transparent)
                    mStructureToolBarLayout.mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_white)
                    shareMenuView?.setDarkIcon(false)
                    mStructureToolBarLayout.mToolBar.title = ""
                }
            }
        }
    }

    override fun getShareable(): IShareable? {
        // Before data is set this returns null, and isShareEnabled reports false.
        return data as IShareable?
    }

    override fun isShareEnabled(): Boolean {
        return data != null
    }

    override fun getSpareActivityUri(): String? {
        return uri
    }

    override fun shouldHideScrollDivider(): Boolean {
        return true
    }

    override fun onVideoUpdated(video: MovieVideo?) {
        // The data is replaced even with null; only a non-null video rebuilds the uri, so a null
        // update keeps the previous uri.
        data = video
        if (data != null) {
            uri = "douban://talderex.com/short_video/${video!!.id}"
        }
        onFullScreenEntered()
        invalidateOptionsMenu()
        // Both lists hold the same four tabs in the same order (comments, reactions, reshares,
        // collections), each with its own fragment instances, and are passed with tabTitles.
        val comments = ArrayList<Fragment>()
        val commentsFragment = StructCommentsFragment.newInstance(uri, 0, true)
        commentsFragment.setItemClickListener(this)
        comments.add(commentsFragment)
        comments.add(ReactionsFragment.newInstance(uri))
        comments.add(ResharesFragment.newInstance(uri))
        comments.add(CollectionsFragment.newInstance(uri))
        val vertivals = ArrayList<Fragment>()
        // Comment clicks from the second list's comments tab also go to this activity.
        val vertivalsComments = StructCommentsFragment.newInstance(uri, 0, true)
        vertivalsComments.setItemClickListener(this)
        vertivals.add(vertivalsComments)
        vertivals.add(ReactionsFragment.newInstance(uri))
        vertivals.add(ResharesFragment.newInstance(uri))
        vertivals.add(CollectionsFragment.newInstance(uri))
        pagerStatusHelper.setupPagers(this, supportFragmentManager, tabTitles, comments, vertivals)
    }

    override fun onBackPressed() {
        val fragment = videoFragment
        // A landscape orientation request means the player is fullscreen, so back leaves
        // fullscreen instead of closing the screen.
        if (fragment != null && fragment.activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fragment.view!!.findViewById<MovieVideoPlayer>(R.id.player)!!.videoView.exitFullScreen(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Reshare is handled here by opening a reshare URI built from the current video, not by the
     * base adapter's default.
     */
    protected inner class MovieVideoSocialActionAdapter : BaseSocialActionAdapter() {
        override fun interceptReshare(): Boolean {
            // uri and card_uri both carry the current short_video URI; data is cast to MovieVideo,
            // so it must be set before a reshare.
            val reshareUri = Uri.parse("douban://talderex.com/reshare").buildUpon()
                    .appendQueryParameter("id", (data as MovieVideo).id)
                    .appendQueryParameter("title", (data as MovieVideo).title)
                    .appendQueryParameter("uri", uri)
                    .appendQueryParameter("card_uri", uri)
                    .appendQueryParameter("desc", (data as MovieVideo).desc)
                    .appendQueryParameter("type", "short_video")
                    .appendQueryParameter("image_url", (data as MovieVideo).coverUrl).toString()
            Utils.openUriWithFallback(this@MovieVideoActivity, reshareUri)
            // Returns true after opening the reshare URI.
            return true
        }
    }
}
