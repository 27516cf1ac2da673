/*
 * Shows effects as rows, each with a title and an image loaded by Picasso, and reports taps by row
 * index. The whole list is replaced through listOfEffects. Each row is bound by EffectsViewHolder.
 * The click callback receives an index into the list the adapter holds at that moment.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.effects

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.squareup.picasso.Picasso

class EffectsAdapter(
    private val onClickItem: (effectPosition: Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list redraws every row, so the indices passed to onClickItem match the list
     * currently held.
     */
    var listOfEffects: List<EffectEntity> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    class EffectsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = itemView.findViewById(R.id.effect_name)
        private val image: ImageView = itemView.findViewById(R.id.effect_image)
        fun bind(effect: EffectEntity) {
            title.text = effect.title
            Picasso.get()
                .load(effect.imagePath)
                .into(image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return EffectsViewHolder(inflater.inflate(R.layout.item_effect, parent, false))
    }

    override fun onBindViewHolder(inputViewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds EffectsViewHolder.
        val viewHolder = inputViewHolder as EffectsViewHolder
        viewHolder.bind(listOfEffects[position])
        // The listener is set again on every bind, so a recycled row reports its new position.
        viewHolder.itemView.setOnClickListener {
            onClickItem(position)
        }
    }

    override fun getItemCount(): Int = listOfEffects.size
}
