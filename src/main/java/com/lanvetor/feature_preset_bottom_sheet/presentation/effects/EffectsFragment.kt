/*
 * Hosts the effects list screen. On every start it builds a fresh presenter through
 * PresetDependencyFactory and hands control to it. The presenter then calls back initView, which
 * wires the close button and the RecyclerView, and setListOfEffects, which fills the adapter. Taps
 * on the cross and on list rows go back to the presenter.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.effects

import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.di.PresetDependencyFactory
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity

class EffectsFragment : Fragment(R.layout.fragment_effects), EffectsView {

    private lateinit var presenter: EffectsPresenter
    private lateinit var adapter: EffectsAdapter

    override fun onStart() {
        super.onStart()
        presenter = PresetDependencyFactory(requireActivity().applicationContext)
            .provideEffectsPresenter(this, requireActivity())
        presenter.onStart(requireActivity().applicationContext)
    }

    /**
     * Must run before setListOfEffects, because adapter is lateinit and is only assigned here.
     */
    override fun initView() {

        view?.findViewById<ImageButton>(
            R.id.cross
        )?.apply {
            setOnClickListener { presenter.onClickCross() }
        }

        adapter = EffectsAdapter(
            onClickItem = { positionEffect -> presenter.onClickItemEffect(positionEffect) }
        )

        view?.findViewById<RecyclerView>(
            R.id.recycler_view_effects
        )?.apply {
            // The qualified this is needed: inside apply, a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@EffectsFragment.adapter
        }
    }

    override fun setListOfEffects(listOfEffects: List<EffectEntity>) {
        adapter.listOfEffects = listOfEffects
    }
}
