package com.talderex.frodo.group.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.talderex.frodo.group.R

/**
 * Holder shared by the sticky and more cells. It binds just a title and an icon.
 */
internal class MyGroupMoreHolder(view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.title)
    lateinit var title: TextView

    @BindView(R.id.icon)
    lateinit var icon: ImageView

    init {
        ButterKnife.bind(this, view)
    }
}
