/*
 * Screen operations the tutorial presenter calls, with initView called first.
 */
package com.lanvetor.feature_tutorial.presentation

interface TutorialView {
    fun initView()
    fun showFirstTutorial()
    fun showSecondTutorial()
}
