/*
 * Acts as the passive view of a presenter-driven bottom sheet of effect presets. It forwards
 * touches, clicks, tab events and typed names to PresetsPresenter, and it draws whatever the
 * presenter pushes back through the PresetsView methods. onStart builds a presenter from
 * PresetDependencyFactory with this fragment as its view, and onStop passes the stop on to it.
 * initView wires the listeners and stores views in nullable fields, so the rendering methods do
 * nothing through their safe calls until it has run. Tabs live in two parallel strips, a full one
 * and a collapsed one, and they are updated together at the same positions.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.preset

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.di.PresetDependencyFactory
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.utils.LockableBottomSheetBehavior
import com.melledex.shared_utils.afterTextChanged
import com.melledex.shared_utils.dpToPx
import com.melledex.shared_utils.hideKeyboard
import com.melledex.shared_utils.setVisible
import com.melledex.shared_utils.showKeyboard

class PresetsFragment : Fragment(R.layout.fragment_preset), PresetsView {

    /**
     * Assigned in onStart, so initView and every listener that calls it must run after onStart.
     */
    private lateinit var presenter: PresetsPresenter
    private lateinit var adapter: PresetsAdapter
    private var bottomSheetLayout: View? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var bottomSheet: BottomSheetBehavior<View>? = null
    private var recyclerView: RecyclerView? = null
    private var collapsedHeader: View? = null
    private var tabLayout: TabLayout? = null
    private var collapsedTabLayout: TabLayout? = null
    private var deletePreset: TextView? = null
    /**
     * Built once in initView and reused. showDialogInputName, setPresetName and the keyboard
     * methods need initView to have run first.
     */
    private lateinit var presetNameDialog: AlertDialog
    private lateinit var inputField: EditText
    private lateinit var containerForBanner: LinearLayout


    /**
     * A new factory and presenter are created on each start, so a presenter object from an earlier
     * start is not reused.
     */
    override fun onStart() {
        super.onStart()
        val context = requireActivity().applicationContext
        val diContainer = PresetDependencyFactory(context)
        presenter = diContainer.providePresetPresenter(view = this)
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    /**
     * Needs presenter to be set already, because it reports the initial sheet state and registers
     * callbacks into it.
     */
    override fun initView() {

        bottomSheetLayout = view?.findViewById(R.id.bottom_sheet)
        coordinatorLayout = view?.findViewById(R.id.coordinator_layout)
        // The !! needs bottom_sheet to exist in the layout. The cast below needs the layout to
        // declare LockableBottomSheetBehavior, otherwise it throws ClassCastException.
        bottomSheet = BottomSheetBehavior.from(bottomSheetLayout!!)
        bottomSheet?.let { it->
            (it as LockableBottomSheetBehavior<View>).setSwipeEnabled(false)
        }

        // Reports the starting state so the presenter begins from what the sheet shows.
        bottomSheet?.let {
            presenter.onBottomSheetStateChanged(it.state)
        }

        // The cross callback passes the effect's adapter position. suppressLayout(true) freezes
        // layout and scrolling of the outer list until it is called again with false.
        adapter = PresetsAdapter(
            onClickCross = { effectPosition ->
                presenter.onClickEffectCross(effectPosition)
            },
            blockMainScroll = { block ->
                recyclerView?.suppressLayout(block)
            }
        )

        recyclerView = view?.findViewById(R.id.presets_recycler_view)
        recyclerView?.adapter = adapter

        // Swiping is disabled above, so these panels stand in for dragging. The listener runs for
        // every MotionEvent in a gesture (down, move, up), not once per tap. Returning true
        // consumes each event.
        view?.findViewById<ImageView>(R.id.touchable_panel)?.setOnTouchListener { v, event ->
            presenter.onTouchBottomSheet()
            return@setOnTouchListener true
        }

        // Header view that showBanner and hideBanner toggle.
        collapsedHeader = view?.findViewById(R.id.layout_preset_header_expanded)

        view?.findViewById<ImageView>(R.id.clickable_area)?.setOnTouchListener { v, event ->
            presenter.onTouchBottomSheet()
            return@setOnTouchListener true
        }

        view?.findViewById<TextView>(R.id.add_new_preset)?.setOnClickListener {
            presenter.onClickAddPreset()
        }

        deletePreset = view?.findViewById<TextView>(R.id.delete_preset)
        deletePreset?.setOnClickListener {
            presenter.onClickDeletePreset(resources = resources)
        }

        tabLayout = view?.findViewById(R.id.tab_layout)
        // Positions may be null and are passed on unchanged. Reselecting is sent to onTabSelected,
        // so tapping the current tab counts as selecting it.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                presenter.onTabSelected(tab?.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                presenter.onTabUnselected(tab?.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                presenter.onTabSelected(tab?.position)
            }
        })

        collapsedTabLayout = view?.findViewById(R.id.tab_layout_collapsed)

        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard whenever the dialog window gains
        // focus. The transparent background lets the inflated layout's own shape show through.
        presetNameDialog = AlertDialog.Builder(requireContext(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar).create()
        presetNameDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        val inflater = LayoutInflater.from(requireContext())
        // This local view shadows the fragment's view, so the findViewById calls below search the
        // dialog content. The banner container at 149 uses requireView() to reach the fragment
        // root.
        val view = inflater.inflate(R.layout.dialog_preset_name, null, false)
        presetNameDialog.setView(view)
        presetNameDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        inputField = view.findViewById(R.id.input_field_song_name)
        inputField.afterTextChanged { text ->
            presenter.onPresetNameChanged(text)
        }

        val okButton = view.findViewById<Button>(R.id.button_save)
        okButton.setOnClickListener {
            presenter.onClickSavePreset()
        }

        val cancelButton = view.findViewById<Button>(R.id.button_cancel)
        cancelButton.setOnClickListener {
            presenter.onClickCancelPresetNameDialog()
        }

        containerForBanner = requireView().findViewById<LinearLayout>(R.id.container_for_banner)
        presenter.containerForBannerReady(containerForBanner = containerForBanner)
    }

    override fun setBottomSheetState(state: Int) {
        bottomSheet?.state = state
    }

    override fun setListOfEffect(listOfEffect: List<EffectEntity>) {
        adapter.listOfEffect = listOfEffect
    }

    /**
     * Each call inflates new custom views. The full strip gets the selected or unselected layout,
     * while the collapsed strip always gets tab_collapsed.
     */
    override fun selectTab(position: Int, tabName: String) {
        createAndAddTab(R.layout.tab_selected, tabName, position)
        createAndAddTabToCollapsedTab(R.layout.tab_collapsed, tabName, position)
    }

    override fun unSelectTab(position: Int, tabName: String) {
        createAndAddTab(R.layout.tab_un_selected, tabName, position)
        createAndAddTabToCollapsedTab(R.layout.tab_collapsed, tabName, position)
    }

    /**
     * Sizes the tab at 130dp by 40dp. If no tab exists at position, one is inserted there;
     * otherwise only its custom view is swapped. Example: with tabs at 0 and 1, position 2 appends
     * a tab, while position 1 replaces tab 1's view. Setting customView to null first detaches the
     * old view before the new one is attached.
     */
    private fun createAndAddTab(res: Int, name: String, position: Int) {
        val viewTab = LayoutInflater.from(context).inflate(res, null)
        val width = 130.dpToPx(resources).toInt()
        val height = 40.dpToPx(resources).toInt()
        val newLayoutParams = ConstraintLayout.LayoutParams(width, height)
        viewTab.layoutParams = newLayoutParams
        viewTab?.findViewById<TextView>(R.id.tab_name)?.text = name
        if (tabLayout?.getTabAt(position) == null) {
            tabLayout?.addTab(tabLayout?.newTab()!!, position)
            tabLayout?.getTabAt(position)?.customView = null
            tabLayout?.getTabAt(position)?.customView = viewTab
        } else {
            tabLayout?.getTabAt(position)?.customView = null
            tabLayout?.getTabAt(position)?.customView = viewTab
        }
    }

    /**
     * Same as createAndAddTab, but on the collapsed strip with a 90dp width.
     */
    private fun createAndAddTabToCollapsedTab(res: Int, name: String, position: Int) {
        val viewTab = LayoutInflater.from(context).inflate(res, null)
        val width = 90.dpToPx(resources).toInt()
        val height = 40.dpToPx(resources).toInt()
        val newLayoutParams = ConstraintLayout.LayoutParams(width, height)
        viewTab.layoutParams = newLayoutParams
        viewTab?.findViewById<TextView>(R.id.tab_name)?.text = name
        if (collapsedTabLayout?.getTabAt(position) == null) {
            collapsedTabLayout?.addTab(collapsedTabLayout?.newTab()!!, position)
            collapsedTabLayout?.getTabAt(position)?.customView = null
            collapsedTabLayout?.getTabAt(position)?.customView = viewTab
        } else {
            collapsedTabLayout?.getTabAt(position)?.customView = null
            collapsedTabLayout?.getTabAt(position)?.customView = viewTab
        }
    }

    /**
     * select() triggers the listener from initView, which calls presenter.onTabSelected whether or
     * not the tab was already selected.
     */
    override fun selectTabByPosition(position: Int) {
        tabLayout?.getTabAt(position)?.select()
    }

    /**
     * Clears both strips, so the next selectTab or unSelectTab calls add tabs again from position
     * 0.
     */
    override fun deleteAllPresets() {
        tabLayout?.removeAllTabs()
        collapsedTabLayout?.removeAllTabs()
    }

    override fun showDialogInputName() {
        presetNameDialog.show()
    }

    override fun hideDialogInputName() {
        presetNameDialog.dismiss()
    }

    override fun setPresetName(name: String) {
        inputField.setText(name)
    }

    /**
     * Select-all-on-focus is set before focus is requested, so the existing name is highlighted
     * and typing replaces it.
     */
    override fun showKeyboard() {
        inputField.setSelectAllOnFocus(true)
        inputField.requestFocus()
        inputField.showKeyboard()
    }

    override fun hideKeyboard() {
        inputField.hideKeyboard()
    }

    override fun showBanner() {
        collapsedHeader?.setVisible(true)
    }

    override fun hideBanner() {
        collapsedHeader?.setVisible(false)
    }

    /**
     * Only alpha changes between the two states. The click listener stays active, so the presenter
     * decides what a click on the dimmed button does.
     */
    override fun showActiveDeleteButton() {
        deletePreset?.alpha = 1f
    }

    override fun showInactiveDeleteButton() {
        deletePreset?.alpha = 0.6f
    }

    /**
     * Short toast built from the fragment's context. It throws if the fragment is not attached.
     */
    override fun showText(text: String) {
        val toast = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT)
        toast.show()
    }
}
