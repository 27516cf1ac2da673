/*
 * Feeds a RecyclerView from one flat list of SoundEntity values, where each entry is either an
 * alphabet symbol header or a sound row. Assigning listOfSounds replaces the data and redraws
 * every row. getItemViewType reads each entity's viewType, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it in. Taps on a sound row's play area and options
 * button go to the constructor callbacks as that row's position.
 */
package com.lanvetor.feature_list_of_sounds.presentation.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvetor.feature_list_of_sounds.R
import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_utils.Constants
import com.squareup.picasso.Picasso

/**
 * The callbacks receive an index into listOfSounds that counts symbol rows too, so a caller must
 * look it up in that same list.
 */
internal class ListOfSoundsAdapter(
    private val onClickPlay: (position: Int) -> Unit,
    private val onClickOptions: (position: Int) -> Unit,
    private val onClickDelete: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only assigning a new list triggers the refresh; changes made later to the assigned list
     * object are not shown until the next assignment.
     */
    var listOfSounds: List<SoundEntity> = ArrayList()
        set(value) {
            field = value
            // Every row is rebound with no diffing, so any change costs a full redraw.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = listOfSounds.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // VIEW_TYPE_SYMBOL_OF_ALPHABET marks a symbol row, everything else is a sound row
        return when (viewType) {
            Constants.VIEW_TYPE_SYMBOL_OF_ALPHABET -> {
                val view = inflater.inflate(R.layout.item_symbol, parent, false)
                SymbolViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_sound, parent, false)
                SoundViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val content = listOfSounds[position]
        // The entity's own viewType decides the row layout, and any value other than
        // VIEW_TYPE_SYMBOL_OF_ALPHABET gets a sound row.
        return content.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            Constants.VIEW_TYPE_SYMBOL_OF_ALPHABET -> {
                // This cast holds only while onCreateViewHolder maps the same value to
                // SymbolViewHolder.
                with(holder as SymbolViewHolder) {
                    bind(listOfSounds[position])
                }
            }
            else -> {
                with(holder as SoundViewHolder) {
                    bind(listOfSounds[position])
                    // The position is captured when the row is bound. It stays correct because
                    // every data change goes through the full rebind above.
                    clickableArea.setOnClickListener {
                        onClickPlay(position)
                    }
                    options.setOnClickListener {
                        onClickOptions(position)
                    }
                }
            }
        }
    }

    class SymbolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val symbolView: TextView = itemView.findViewById(R.id.symbol)

        fun bind(content: SoundEntity) {
            symbolView.text = content.symbol
        }
    }

    class SoundViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val soundName: TextView = itemView.findViewById(R.id.sound_name)
        private val artistsName: TextView = itemView.findViewById(R.id.artists_name)
        private val time: TextView = itemView.findViewById(R.id.sound_time)
        val clickableArea: ImageButton = itemView.findViewById(R.id.clickable_area)
        private val playPauseButton: ImageButton = itemView.findViewById(R.id.play_pause_button)
        val options: ImageButton = itemView.findViewById(R.id.sound_option)
        private val iconView: ImageView = itemView.findViewById(R.id.sound_icon)

        fun bind(content: SoundEntity) {
            soundName.text = content.soundName
            artistsName.text = content.artistsName
            time.text = content.time
            // Picasso loads the icon asynchronously, and a new load into the same recycled view
            // supersedes the earlier request.
            Picasso.get()
                .load(content.iconPath)
                .into(iconView)
            // Both branches set the icon, so a recycled holder never keeps the previous row's play
            // or pause state.
            if (content.playing) {
                playPauseButton.setImageResource(R.drawable.ic_pause)
            } else {
                playPauseButton.setImageResource(R.drawable.ic_play)
            }
        }
    }

}
