/*
 * Empty interface the splash fragment implements so the presenter can receive it as its view.
 */
package com.lanvetor.feature_splash.presentation

interface SplashView {
}
