/*
 * Hosts the splash screen: it builds its presenter once the activity exists, starts it, and
 * forwards the resume, pause and stop lifecycle calls to it.
 */
package com.lanvetor.feature_splash.presentation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lanvetor.feature_splash.R
import com.lanvetor.feature_splash.di.SplashDependencyFactory

class SplashFragment : Fragment(R.layout.fragment_splash), SplashView {

    private var presenter: SplashPresenter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Until this runs presenter is null, so the null-safe calls in the other callbacks do
        // nothing.
        presenter = SplashDependencyFactory()
            .provideSplashPresenter(requireActivity(), this)
        presenter?.onStart(requireContext())
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        // Paused before the superclass call so that the pending timer is cancelled first.
        presenter?.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }
}
