/*
 * Extends ViewPager so that, while the current page's photo is zoomed, touches go to the page's
 * view instead of paging the pager. In that state the pager moves only through a fake drag, which
 * starts when the zoomed image reports reaching an edge. onEdge starts that fake drag, and
 * onInterceptTouchEvent feeds it finger movement and ends it on release or cancel. When no photo
 * is zoomed, normal interception resumes after any leftover fake drag is closed. The zoom state is
 * read on every call from the adapter's current fragment.
 */
package com.talderex.movie.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talderex.movie.adapter.PhotoPagerAdapter;
import com.talderex.movie.fragment.PhotoPagerFragment;
import com.talderex.movie.view.imagezoom.ImageViewTouch;

/**
 * A class used to implement touch event delegate. Please see {@link #dragEventsAreDelegatedToCurrentView()}
 * for more details
 * 
 */
public class PhotoViewPager extends ViewPager implements
        ImageViewTouch.OnEdgeListener {
    
    private static final String TAG = PhotoViewPager.class.getName();
    /**
     * Pixel threshold compared against the edge distances reported to onEdge.
     */
    private static final int SCROLL_EDGE = 2;

    private Context mContext;
    private float mFirstFigerX;
    private float mFirstScrollX;
    private boolean forward;
    /**
     * True between beginFakeDrag and endFakeDrag; endDrag checks it because ViewPager.endFakeDrag
     * throws when no fake drag is in progress.
     */
    private boolean fakeDrag;
    
    public PhotoViewPager(Context context) {
        super(context);
        this.mContext = context;
        this.forward = true;
        this.fakeDrag = false;
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.forward = true;
        this.fakeDrag = false;
    }

    @Override
    public void onEdge(ImageViewTouch imageView, float btlrX, float btlrY, float ttrlX, float ttrlY) {
        // A value below SCROLL_EDGE on btlrX starts a drag toward the previous page; otherwise a
        // value below it on ttrlX starts a drag toward the next page.
        if(dragEventsAreDelegatedToCurrentView()) {
            if(btlrX < SCROLL_EDGE) {
                this.startDragToPrevious();
            } else if(ttrlX < SCROLL_EDGE) {
                this.startDragToNext();
            }
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean returnValue = false;

        // While zoomed nothing is intercepted (returnValue stays false), so the page's view keeps
        // getting events and this branch only tracks them.
        if(dragEventsAreDelegatedToCurrentView()) {
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mFirstFigerX = ev.getX();
                mFirstScrollX = getScrollX();
                break;
    
            case MotionEvent.ACTION_MOVE: {
                float moveEndX = ev.getX();
                if(this.fakeDrag) {
                    // Example: the finger went down at x 100 with scroll 720 and is now at 130, so
                    // toScrollTo is 690; at a current scroll of 700 the offset is 10, and
                    // fakeDragBy subtracts it from the scroll, landing on 690.
                    float mobileDelta = moveEndX - mFirstFigerX;
                    // Distance of way in pixels to scroll at the last finger position
                    float toScrollTo = mFirstScrollX - mobileDelta;
                    // Distance of way in pixels currently scrolled
                    float currentScrollX = getScrollX();
                    // Distance of way in pixels between last finger position and current scroll position
                    float toScrollByOffset = currentScrollX - toScrollTo;
                    this.fakeDragBy(toScrollByOffset);
                }
                
                break;
            }
    
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.endDrag();
                break;
            }
        } else {
            // Closes a fake drag that was still open when the photo stopped being zoomed.
            this.endDrag();
            returnValue = super.onInterceptTouchEvent(ev);
        }

        return returnValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean returnValue = super.onTouchEvent(ev);

        return returnValue;
    }

    public void startDragToPrevious() {
        this.startDrag(false);
    }

    public void startDragToNext() {
        this.startDrag(true);
    }
    
    public void startDrag(boolean forward) {
        this.forward = forward;
        this.beginFakeDrag();
        this.fakeDrag = true;
    }

    private void endDrag() {
        if(this.fakeDrag) {
            this.endFakeDrag();
            this.fakeDrag = false;
        }
    }
    
    /**
     * Drag events are delegated to the current view while its photo is zoomed.
     * 
     * @return boolean Identifier indicate whether drag event should be delegated to
     *                 current view.
     */
    public boolean dragEventsAreDelegatedToCurrentView() {
        boolean result = false;
        
        // Throws ClassCastException if the adapter is not a PhotoPagerAdapter.
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) this.getAdapter();
        if(adapter != null) {
            PhotoPagerFragment fragment = (PhotoPagerFragment) adapter.getCurrentFragment();
            if(fragment != null) {
                if(fragment.isZoomed()) {
                    result = true;
                }
            }
        }
        
        return result;
    }
}
