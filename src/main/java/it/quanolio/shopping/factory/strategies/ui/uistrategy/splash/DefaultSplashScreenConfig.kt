/*
 * Supplies default splash settings: keep the pre-splash background and show a multi-color loading
 * indicator.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.splash

class DefaultSplashScreenConfig : SplashScreenConfig {
    override val splashBackground: SplashBackgroundType = SplashBackgroundType.KeepPreSplash
    override val splashLoadingIndicatorType: SplashLoadingIndicatorType = SplashLoadingIndicatorType.MultiColor
}
