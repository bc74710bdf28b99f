package com.talderex.frodo.group.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.talderex.frodo.baseproject.view.CircleImageView
import com.talderex.frodo.group.R

/**
 * Holder for a group cell. Views are bound in init, because reading a lateinit field before
 * binding throws.
 */
internal class MyGroupItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.image_layout)
    lateinit var imageLayout: FrameLayout
    @BindView(R.id.image)
    lateinit var image: CircleImageView
    @BindView(R.id.title)
    lateinit var title: TextView
    @BindView(R.id.update_info)
    lateinit var updateInfo: TextView
    @BindView(R.id.top_icon)
    lateinit var topIcon: ImageView
    @BindView(R.id.admin_flag)
    lateinit var adminFlag: TextView

    init {
        ButterKnife.bind(this, view)
    }
}
