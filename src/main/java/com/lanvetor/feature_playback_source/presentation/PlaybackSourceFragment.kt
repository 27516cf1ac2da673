/*
 * Hosts the playback source list and serves as the presenter's view. Once the activity exists, it
 * builds the presenter through the dependency factory and calls onStart. The view methods below
 * are how the presenter drives the screen: initView, checkPermission, setContent and the
 * ready-button toggles. Row, back-arrow and ready clicks, and permission outcomes, are routed back
 * to the presenter.
 */
package com.lanvetor.feature_playback_source.presentation

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.feature_playback_source.R
import com.lanvetor.feature_playback_source.di.PlaybackSourceDependencyFactory
import com.lanvetor.feature_playback_source.domain.entity.ContentEntity

class PlaybackSourceFragment : Fragment(R.layout.fragment_playback_source),
    PlaybackSourceView {

    private lateinit var presenter: PlaybackSourcePresenter
    private lateinit var adapter: PlaybackSourceAdapter

    private lateinit var buttonReady: ImageButton

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each call builds a new presenter, repository and use cases, so recreating the activity
        // rebuilds the whole graph.
        presenter =
            PlaybackSourceDependencyFactory().providePlaybackSourcePresenter(
                view = this,
                activity = requireActivity()
            )
        presenter.onStart(requireActivity().applicationContext)
    }

    /**
     * Must run before setContent, enableButton or disableButton, because adapter and buttonReady
     * are lateinit and throw UninitializedPropertyAccessException until they are set here.
     */
    override fun initView() {
        val recyclerView =
            view?.findViewById<RecyclerView>(R.id.playback_source_recycler_view)
        adapter = PlaybackSourceAdapter { position ->
            presenter.onClickItemContent(position)
        }
        recyclerView?.adapter = adapter

        val backArrow = view?.findViewById<ImageButton>(R.id.back_arrow)
        backArrow?.setOnClickListener { presenter.onClickBackArrow() }

        // requireView throws IllegalStateException if no view exists yet, whereas the null-safe
        // lookups above are simply skipped.
        buttonReady = requireView().findViewById(R.id.ready)
        buttonReady.setOnClickListener { presenter.onClickReady() }
    }

    /**
     * The presenter gets permissionAlreadyGranted only when both storage permissions are granted;
     * one missing permission is enough for permissionNotYetGranted.
     */
    override fun checkPermission() {
        val readExternalStoragePermission = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE
        )

        val writeExternalStoragePermission = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        if (
            readExternalStoragePermission == PackageManager.PERMISSION_GRANTED &&
            writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED
        ) {
            presenter.permissionAlreadyGranted()
        } else {
            presenter.permissionNotYetGranted()
        }
    }

    override fun requestPermission() {
        requestPermissions(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            ),
            PERMISSION_REQUEST_CODE
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // An empty or mismatched result array, as when the request is interrupted, reports
                // nothing to the presenter.
                if (
                    grantResults.isNotEmpty()
                    && grantResults.size == permissions.size
                ) {
                    for (result in grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            // Below Android R, a single denial ends handling with
                            // permissionDenied; from R on, a denied entry is passed over and the
                            // loop continues.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                presenter.permissionDenied(resources)
                                return
                            }
                        }
                    }
                    // Reached when every result is granted, or on R and later even when some
                    // results were denied.
                    presenter.permissionGranted()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showText(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    override fun setContent(content: List<ContentEntity>) {
        adapter.content = content
    }

    /**
     * The alpha comes from the presenter, and both toggle methods always set the enabled state and
     * the fade together.
     */
    override fun enableButton(alpha: Float) {
        buttonReady.isEnabled = true
        buttonReady.alpha = alpha
    }

    override fun disableButton(alpha: Float) {
        buttonReady.isEnabled = false
        buttonReady.alpha = alpha
    }

    companion object {
        /**
         * Zero works as a request code; it only has to match the check in
         * onRequestPermissionsResult.
         */
        const val PERMISSION_REQUEST_CODE = 0
    }
}
