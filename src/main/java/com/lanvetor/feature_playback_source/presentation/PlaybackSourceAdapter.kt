/*
 * Shows content entries as rows with a title, a checkbox and an icon. The list is swapped whole
 * through content, whose setter triggers a full rebind. Each row's clickable button reports its
 * adapter position to the callback given at construction, so the owner of the list keeps the
 * selection state.
 */
package com.lanvetor.feature_playback_source.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.feature_playback_source.R
import com.lanvetor.feature_playback_source.domain.entity.ContentEntity
import com.squareup.picasso.Picasso

class PlaybackSourceAdapter(
    private val onClickItem: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Editing entries in place shows nothing until the list is assigned again or the adapter is
     * notified.
     */
    var content: List<ContentEntity> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_content, parent, false)
        return ContentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ContentViewHolder.
        with(holder as ContentViewHolder) {
            bind(content[position])
            // Passes the index bound now, so the callback receives a position into content, not
            // the entity.
            clickableButton.setOnClickListener { onClickItem(position) }
        }
    }

    override fun getItemCount(): Int = content.size

    class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = itemView.findViewById(R.id.content_title)
        private val iconView: ImageView = itemView.findViewById(R.id.content_icon_path)
        private val checkBox: CheckBox = itemView.findViewById(R.id.content_checkBox)
        var clickableButton: ImageButton = itemView.findViewById(R.id.clickable_button)

        fun bind(content: ContentEntity) {
            titleView.text = content.title
            checkBox.isChecked = content.checked

            Picasso.get()
                .load(content.iconPath)
                .into(iconView)
        }
    }
}
