/*
 * Contract pairing a splash background choice with a loading-indicator style.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.splash

interface SplashScreenConfig {
    val splashBackground: SplashBackgroundType
    val splashLoadingIndicatorType: SplashLoadingIndicatorType
}
