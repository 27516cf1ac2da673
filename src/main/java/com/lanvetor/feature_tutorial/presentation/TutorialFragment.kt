/*
 * Fragment that shows two tutorial layouts in turn and acts as the TutorialView for a presenter it
 * builds on every start. The presenter calls initView to find the layouts and set click listeners,
 * then reveals the first layout. Tapping the first layout reveals the second, and tapping the
 * second passes control to the presenter's navigation.
 */
package com.lanvetor.feature_tutorial.presentation

import android.view.View
import androidx.fragment.app.Fragment
import com.lanvetor.feature_tutorial.R
import com.lanvetor.feature_tutorial.di.TutorialDependencyFactory

class TutorialFragment : Fragment(R.layout.fragment_tutorial), TutorialView {

    private lateinit var presenter: TutorialPresenter
    /**
     * Stays null until initView finds the layout, so show calls made before that do nothing.
     */
    private var layoutOfFirstTutorial: View? = null
    private var layoutOfSecondTutorial: View? = null
    override fun onStart() {
        super.onStart()
        presenter = TutorialDependencyFactory()
            .provideTutorialPresenter(
                activity = requireActivity(),
                view = this
            )
        presenter.onStart()
    }

    override fun initView() {
        layoutOfFirstTutorial = view?.findViewById(R.id.layout_first_tutorial)
        layoutOfFirstTutorial?.setOnClickListener {
            presenter.onClickFirstTutorial()
        }
        layoutOfSecondTutorial = view?.findViewById(R.id.layout_second_tutorial)
        layoutOfSecondTutorial?.setOnClickListener {
            presenter.onClickSecondTutorial()
        }

    }

    override fun showFirstTutorial() {
        layoutOfFirstTutorial?.visibility = View.VISIBLE
    }

    override fun showSecondTutorial() {
        layoutOfSecondTutorial?.visibility = View.VISIBLE
    }

}
