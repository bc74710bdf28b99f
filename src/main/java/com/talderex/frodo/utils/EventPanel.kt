/*
 * A floating panel view that lists text entries and can be dragged vertically, cleared, closed, or
 * switched between a full panel and a collapsed icon. Its position, shown flag, attached flag and
 * window manager live in the EventPanelHelper singleton, not in the view. Each drag or toggle
 * changes that shared state and then re-lays out the panel through the helper's window manager,
 * using panel or icon layout params according to helper.shown. New rows reach the list only
 * through appendEntry, which adds a bold TextView and scrolls to the bottom when the user was
 * already there.
 */
package com.talderex.frodo.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class EventPanel(context: Context) : FrameLayout(context) {

    /**
     * Every view field is looked up once in init, and the !! asserts make construction throw if
     * the layout lacks any of these ids.
     */
    private var rootView: ViewGroup
    private var scrollView: ScrollView
    private var container: LinearLayout
    private var controllerBar: View
    private var clearButton: TextView
    private var closeButton: TextView
    private var maxMinButton: TextView
    private var dragIcon: ImageView
    private var dragContainer: View

    init {
        // With attachToRoot set to true, inflate returns the parent passed in, so rootView is this
        // panel itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.event_panel, this, true) as ViewGroup
        scrollView = rootView.findViewById<ScrollView>(R.id.scroll_view)!!
        container = rootView.findViewById<LinearLayout>(R.id.container)!!

        controllerBar = rootView.findViewById<View>(R.id.controller_bar)!!
        // Dragging the controller bar moves the floating panel vertically once past a small threshold
        controllerBar.setOnTouchListener(object : OnTouchListener {
            // Per-gesture tracking state, kept inside the listener object so it lasts from
            // ACTION_DOWN to ACTION_UP.
            private var downY = 0
            private var lastY = 0
            private var dragging = false

            override fun onTouch(view: View, ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    downY = ev.rawY.toInt()
                    lastY = ev.rawY.toInt()
                } else if (ev.action == MotionEvent.ACTION_MOVE) {
                    val y = ev.rawY.toInt()
                    if (!dragging) {
                        // Dragging starts once the finger has moved more than 25 px from the down
                        // point, and stays on until ACTION_UP or ACTION_CANCEL, so small jitter
                        // never moves the panel.
                        dragging = Math.abs(y - downY) > 25
                    }

                    if (dragging) {
                        // The offset is measured from the last applied move, not from the down
                        // point, so the first dragging move applies the whole threshold distance
                        // at once: down at 300 and move to 330 adds 30 to panelY.
                        val offsetY = y - lastY
                        val helper = EventPanelHelper.getInstance()
                        helper.panelY += offsetY

                        // The helper's panel params are recomputed so that both the full panel and
                        // the collapsed icon follow the drag.
                        if (helper.eventPanel != null) {
                            helper.getWindowManager().updateViewLayout(
                                helper.eventPanel,
                                if (helper.shown) helper.createPanelLayoutParams() else helper.createIconLayoutParams()
                            )
                        }
                        lastY = y
                    }
                } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                    // All three fields are reset so that the next gesture must pass the threshold
                    // again.
                    lastY = 0
                    downY = lastY
                    dragging = false
                }
                // Consuming every event, ACTION_DOWN included, is what makes the bar receive the
                // later MOVE and UP events of the gesture.
                return true
            }
        })

        clearButton = rootView.findViewById<TextView>(R.id.clear)!!
        clearButton.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                val helper = EventPanelHelper.getInstance()
                // Clears rows only while the helper reports the panel as attached, and acts on the
                // helper's panel rather than on this instance.
                if (helper.attached && helper.eventPanel != null) {
                    (helper.eventPanel?.getContainer()?.removeAllViews())
                }
            }
        })
        closeButton = rootView.findViewById<TextView>(R.id.close)!!
        closeButton.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                EventPanelHelper.getInstance().hide()
                EventPanelHelper.getInstance().setEventPanelEnabled(false)
                // Persists the disabled state under "event_panel" so the panel stays off.
                PrefUtils.putBoolean2(AppContext.getApplication(),"event_panel", false)
            }
        })
        maxMinButton = rootView.findViewById<TextView>(R.id.max_min)!!
        maxMinButton.setOnClickListener(object : OnClickListener {
            override fun  onClick(view: View) {
                val helper = EventPanelHelper.getInstance()
                // When shown is true the panel is in full form and collapses to the icon;
                // otherwise it expands.
                if (helper.shown) {
                    var panel = helper.eventPanel
                    if (panel != null) {
                        // The view is removed and added again so the window takes the icon params.
                        helper.getWindowManager().removeView(panel)
                        // The collapsed look keeps only the max/min button, makes the panel
                        // transparent, gives the bar the panel colour and hides the drag area.
                        panel.clearButton.setVisibility(GONE)
                        panel.closeButton.setVisibility(GONE)
                        panel.maxMinButton.setVisibility(VISIBLE)
                        panel.setBackgroundColor(Color.TRANSPARENT)
                        panel.controllerBar.setBackgroundResource(R.color.panel_background1)
                        panel.dragContainer.visibility = GONE
                        helper.getWindowManager().addView(panel, helper.createIconLayoutParams())
                        helper.shown = false
                    }
                } else {
                    val panel = helper.eventPanel
                    if (panel != null) {
                        // Restores the controls before the view is added back with full-panel
                        // params.
                        panel.showControls()
                        helper.getWindowManager().removeView(panel)
                        helper.getWindowManager().addView(panel, helper.createPanelLayoutParams())
                        helper.shown = true
                    }
                }
            }
        })

        dragIcon = rootView.findViewById<ImageView>(R.id.drag)!!
        dragContainer = rootView.findViewById<View>(R.id.drag_container)!!
        dragIcon.setColorFilter(Color.WHITE)
        setBackgroundResource(R.color.panel_background1)
    }

    /**
     * Reverses the collapsed look: all three buttons are shown, the panel background returns, the
     * bar goes transparent and the drag area reappears.
     */
    fun showControls() {
        clearButton.setVisibility(VISIBLE)
        closeButton.setVisibility(VISIBLE)
        maxMinButton.setVisibility(VISIBLE)
        setBackgroundResource(R.color.panel_background1)
        controllerBar.setBackgroundColor(Color.TRANSPARENT)
        dragContainer.visibility = VISIBLE
    }

    fun getRoot(): ViewGroup {
        return rootView
    }

    fun getScrollView(): ScrollView {
        return scrollView
    }

    fun getContainer(): LinearLayout {
        return container
    }

    /**
     * A null or empty entry adds nothing. With a highlight, the row reads "entry --> highlight"
     * and only the entry part is bold, so "click" with "home" gives "click --> home" bold over
     * indices 0 to 5.
     */
    fun appendEntry(entry: String?, highlight: String?) {
        if (!TextUtils.isEmpty(entry)) {
            val entryTV = TextView(context)
            if (!TextUtils.isEmpty(highlight)) {
                val text = "$entry --> $highlight"
                val ss = SpannableString(text)
                val span = StyleSpan(Typeface.BOLD)
                ss.setSpan(
                    span,
                    0,
                    entry!!.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                entryTV.text = ss
            } else {
                val ss = SpannableString(entry)
                val span = StyleSpan(Typeface.BOLD)
                ss.setSpan(
                    span,
                    0,
                    entry!!.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                entryTV.text = ss
            }
            // The TextView textSize setter takes sp units.
            entryTV.textSize = 12.0f
            entryTV.setTextColor(
                context.resources.getColor(
                    R.color.text_size_color_event
                )
            )
            // A 5 dp top padding spaces the rows apart.
            entryTV.setPadding(
                0, UIUtils.dp2px(
                    AppContext.getApplication(),
                    5f
                ), 0, 0
            )
            container.addView(entryTV)

            // Auto-scroll happens only when scrollY is within 5 dp of the bottom offset. Posting
            // lets the new row be laid out first, and the ScrollView clamps the large target to
            // its bottom.
            if (scrollView.scrollY >= scrollView.getChildAt(0).height - scrollView.height - UIUtils.dp2px(AppContext.getApplication(), 5f)) {
                container.post(object : Runnable {
                    override fun run() {
                        scrollView.smoothScrollTo(0, 10000)
                    }
                })
            }
        }
    }
}
