/*
 * Fragment acting as the passive View of the mall info screen: it shows one day's opening hours
 * plus the visit-us and parking buttons. Once its view exists, it pushes SetUpParkingEvent and
 * LoadOpenHours into uiEvents, then styles the label, logo and buttons from the home header
 * config. Button clicks go into the same subject. The presenter from createPresenter answers
 * through setState and the show and hide methods. Views are found with requireView on each access,
 * so those members work only while the fragment has a view.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.OpeningHoursLogoType
import it.quanolio.shopping.model.OpeningHourModelObject
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState
import it.quanolio.shopping.util.fadeInText
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class MallInfoFragment : ViperAiPassiveFragment<MallInfoContract.View>(), MallInfoContract.View {
    /**
     * A PublishSubject does not replay, so an event pushed before anything subscribes is dropped.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * Looked up on every access. It needs a view, because requireView throws before onCreateView
     * and after onDestroyView.
     */
    private val openingHoursTV: TextView
        get() {
            return requireView().findViewById<TextView>(R.id.open_hours_text)
        }

    /**
     * Same per-access lookup as openingHoursTV, so it has the same view-lifetime limit.
     */
    private val parkingButton: QuanolioButton
        get() {
            return requireView().findViewById<QuanolioButton>(R.id.parking_btn)
        }

    private val visitUsButton: QuanolioButton
        get() {
            return requireView().findViewById<QuanolioButton>(R.id.visit_us_btn)
        }

    override fun createPresenter(): ViperPresenter<MallInfoContract.View> {
        return MallInfoPresenter()
    }

    /**
     * A closed day gives the localized closed text. Otherwise the times are joined as they are,
     * e.g. openTime "09:00" and closeTime "21:00" give "09:00 - 21:00".
     */
    private fun getOpeningHoursText(dayModelObject: OpeningHourModelObject): String =
        if (dayModelObject.closed) getString(R.string.is_closed_today)
        else "${dayModelObject.openTime} - ${dayModelObject.closeTime}"

    private fun setHoursText(hoursText: String) {
        openingHoursTV.fadeInText(hoursText)
    }

    /**
     * Works on the view passed in from onViewCreated. For each logo type, exactly one of the
     * label, the top image and the start image is shown and the other two are set to gone.
     */
    private fun setupOpeningHours(view: View, config: HomeHeaderConfig) {
        val openTodayLabel = view.findViewById<TextView>(R.id.open_today_label)
        val openTodayImageTop = view.findViewById<ImageView>(R.id.top_image)
        val openTodayImageStart = view.findViewById<ImageView>(R.id.start_image)

        // The hours text always takes the action colour, whatever the logo type; only the NoLogo
        // branch recolours the label.
        view.findViewById<TextView>(R.id.open_hours_text)
            .setTextColor(ContextCompat.getColor(
                context, config.homeHeaderActionTextColor)
            )

        when (val logoType: OpeningHoursLogoType = config.openingHoursLogoType) {
            OpeningHoursLogoType.NoLogo -> {
                openTodayLabel.setTextColor(
                    ContextCompat.getColor(
                        context,
                        config.homeHeaderPlainTextColor
                    )
                )
                openTodayImageTop.gone()
                openTodayImageStart.gone()
                openTodayLabel.show()
            }
            is OpeningHoursLogoType.LandscapeLogo -> {
                // A landscape logo goes into the image above the hours.
                openTodayImageTop.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        logoType.logoRes
                    )
                )
                openTodayLabel.gone()
                openTodayImageStart.gone()
                openTodayImageTop.show()
            }
            is OpeningHoursLogoType.PortraitLogo -> {
                // A portrait logo goes into the image at the start of the hours.
                openTodayImageStart.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        logoType.logoRes
                    )
                )
                openTodayLabel.gone()
                openTodayImageTop.gone()
                openTodayImageStart.show()
            }
        }
        // Both buttons get the same background drawable and text colour from the buttons config.
        setupVisitUsButton(config.homeHeaderButtonsConfig.background,
            config.homeHeaderButtonsConfig.textColor)
        setupParkingButton(config.homeHeaderButtonsConfig.background,
            config.homeHeaderButtonsConfig.textColor)
    }

    private fun setupParkingButton(drawableButtonMenuBackground: Drawable, textColor: Int) {
        parkingButton.run {
            setButtonBackground(drawableButtonMenuBackground)
            setTextActiveColor(textColor)
            // A click is only reported as an event; the fragment never navigates or decides
            // anything itself.
            setOnClickListener {
                uiEvents.onNext(MallInfoEvent.ParkingClickedEvent)
            }
        }
    }

    private fun setupVisitUsButton(drawableButtonMenuBackground: Drawable, textColor: Int) {
        visitUsButton.run {
            setButtonBackground(drawableButtonMenuBackground)
            setTextActiveColor(textColor)
            setOnClickListener {
                uiEvents.onNext(MallInfoEvent.VisitUsClickedEvent)
            }
        }
    }

    /**
     * Button visibility is set only through these show and hide calls; the setup methods style the
     * buttons but leave visibility as it is.
     */
    override fun showVisitUsButton() {
        visitUsButton.show()
    }

    override fun hideVisitUsButton() {
        visitUsButton.gone()
    }

    override fun hideParkingButton() {
        parkingButton.gone()
    }


    /**
     * Both states go through setHoursText, so a load error replaces the hours line with the error
     * text using the same fade.
     */
    override fun setState(state: MallInfoState) {
        when (state) {
            is MallInfoState.OpenHoursState -> {
                setHoursText(getOpeningHoursText(state.openHours))
            }
            is MallInfoState.ErrorState -> {
                setHoursText(getString(R.string.opening_hours_load_error))
            }
        }
    }


    override fun showParkingButton() {
        parkingButton.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rows
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both events go out before setupOpeningHours runs; that method only styles views and sets
        // listeners, so it does not wait for their results.
        uiEvents.onNext(MallInfoEvent.SetUpParkingEvent)

        // here we need to ensure that opening hours are loaded.
        uiEvents.onNext(MallInfoEvent.LoadOpenHours)

        setupOpeningHours(
            view,
            AppStrategiesFactory.getInstance().uiStrategy.homeHeaderConfig()
        )
    }
}
