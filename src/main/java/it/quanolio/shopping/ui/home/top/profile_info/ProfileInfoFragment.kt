/*
 * Shows a header with the user's greeting, point balance, a get-points button and an optional
 * profile picture or tier icon, laid out for either the home or the loyalty screen. The display
 * mode comes in through the arguments set by newInstance and is read once. Clicks and lifecycle
 * steps are pushed as events into uiEvents. Results come back through setState and the
 * ProfileInfoContract.View calls. onViewCreated asks for the mode setup and the user name, and
 * each onResume asks for the point count again. A ripple animation started by pulsate keeps
 * repeating until stopPulse disposes it.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.jakewharton.rxbinding2.view.RxView
import com.makeramen.roundedimageview.RoundedImageView

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.FeatureFlags
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.home.check_in.modal.CheckInModal
import it.quanolio.shopping.ui.home.top.profile_info.event.ProfileInfoEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState
import it.quanolio.shopping.ui.tiers.TierIconCircle
import it.quanolio.shopping.ui.tiers.TiersModalDialog
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.util.FBUtills
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.fadeInText
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import animations.Completables
import animations.ViewAnimations

import org.koin.android.ext.android.inject

import timber.log.Timber

class ProfileInfoFragment : ViperAiPassiveFragment<ProfileInfoContract.View>(), ProfileInfoContract.View {

    /**
     * Each view below is looked up in the current view on every access, so a view recreated after
     * the back stack is the one used. An access must happen while the view exists, because
     * requireView throws otherwise.
     */
    private val userName: TextView
        get() = requireView().findViewById<TextView>(R.id.profile_user_name)

    private val pointsTotal: TextView
        get() = requireView().findViewById<TextView>(R.id.profile_point_label)
    /**
     * The large label is shown in loyalty mode and the small pointsTotal label in home mode; both
     * always get the same text.
     */
    private val bigPointsTotal: TextView
        get() = requireView().findViewById<TextView>(R.id.big_profile_point_label)

    private val youHave: TextView
        get() = requireView().findViewById<TextView>(R.id.you_have)

    private val pointsInfoContainer: ViewGroup
        get() = requireView().findViewById<ViewGroup>(R.id.user_info_container)

    private val checkInButton: QuanolioButton
        get() = requireView().findViewById<QuanolioButton>(R.id.check_in_button)

    private val profileImageContainer: FrameLayout
        get() = requireView().findViewById<FrameLayout>(R.id.profile_image_container)

    private val profilePicture: RoundedImageView
        get() = requireView().findViewById<RoundedImageView>(R.id.profile_image_view)

    private val tierIconBadge: TierIconCircle
        get() = requireView().findViewById<TierIconCircle>(R.id.tier_icon_badge)

    private val tierIconProfile: TierIconCircle
        get() = requireView().findViewById<TierIconCircle>(R.id.tier_icon_profile)

    /**
     * Holds the subscription of the endless ripple animation so stopPulse can dispose it; stays
     * null until pulsate finds a ripple view.
     */
    private var pulsateDisposable: Disposable? = null

    companion object {
        private const val DISPLAY_MODE_KEY = "display_mode_key"
        const val FRAGMENT_TAG = "profile_info_fragment"
        /**
         * The mode is stored as a Serializable in the arguments. A fragment created without it
         * throws on the first read of displayMode, because a null result cannot be cast to the
         * non-null type.
         */
        fun newInstance(displayMode: ProfileInfoDisplayMode) =
            ProfileInfoFragment().apply {
                arguments = bundleOf(
                    DISPLAY_MODE_KEY to displayMode
                )
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_profile_info

    /**
     * A PublishSubject does not replay, so events pushed before something subscribes are lost.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create<UiEvent>()

    private val resourcesProvider: IResourceProvider by inject()

    /**
     * Read once on first use and cached for the rest of the fragment's life.
     */
    private val displayMode by lazy {
        arguments?.getSerializable(DISPLAY_MODE_KEY) as ProfileInfoDisplayMode
    }

    private fun bindUserName(name: String) {
        userName.text = name
    }

    /**
     * Both labels get the same text, for example 5 gives "5 " followed by the counted plural form
     * for 5. The display mode decides which label is visible.
     */
    private fun bindUserPoints(points: Int) {
        fadeInText(pointsTotal, "$points ${Plural.points(PluralType.Counted(points))}")
        fadeInText(bigPointsTotal, "$points ${Plural.points(PluralType.Counted(points))}")
    }

    /**
     * Gives the analytics screen passed to the tier, actions and check-in dialogs.
     */
    private fun mapDisplayModeToScreen(): AnalyticsEvent.ScreenEnum = when (this@ProfileInfoFragment.displayMode) {
        ProfileInfoDisplayMode.HOME -> AnalyticsEvent.ScreenEnum.HOME
        ProfileInfoDisplayMode.LOYALTY -> AnalyticsEvent.ScreenEnum.PRIZES
    }

    /**
     * In NONE only the container is hidden, and its children keep whatever visibility they had
     * before. In PROFILE_PICTURE_AND_TIER the badge sits beside the picture, while in TIER the
     * tier icon replaces the picture.
     */
    private fun setProfileIconDisplayMode(profileIconDisplayMode: ProfileIconDisplayMode) {
        when (profileIconDisplayMode) {
            ProfileIconDisplayMode.NONE -> {
                profileImageContainer.gone()
            }
            ProfileIconDisplayMode.PROFILE_PICTURE -> {
                profileImageContainer.show()
                profilePicture.show()
                tierIconProfile.gone()
                tierIconBadge.gone()
            }
            ProfileIconDisplayMode.PROFILE_PICTURE_AND_TIER -> {
                profileImageContainer.show()
                profilePicture.show()
                tierIconBadge.show()
                tierIconProfile.gone()
            }
            ProfileIconDisplayMode.TIER -> {
                profileImageContainer.show()
                tierIconProfile.show()
                profilePicture.gone()
                tierIconBadge.gone()
            }
        }
    }

    /**
     * Sets the default image first so a picture from an earlier call is not left behind. Callers
     * treat the FBUtills result as "a real picture was found". The context!! call throws if the
     * fragment is detached.
     */
    private fun showProfilePictureIfPresent(): Boolean {
        profilePicture.setImageDrawable(
            ContextCompat.getDrawable(
                context!!,
                R.drawable.default_profile_img
            )
        )
        return FBUtills.setFacebookProfileImage(profilePicture)
    }

    /**
     * In HOME mode the check-in button takes its background and text color from the header config
     * and the name is shown. In any other mode it gets the action color and white text, and the
     * name is hidden. The label fills get_points with the non-counted plural, capitalized for
     * "en".
     */
    override fun injectViews(view: View) {
        AppStrategiesFactory.getInstance().uiStrategy.homeHeaderConfig().also { config ->

            userName.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    config.homeHeaderPlainTextColor
                )
            )

            pointsTotal.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    config.homeHeaderActionTextColor
                )
            )

            if (displayMode == ProfileInfoDisplayMode.HOME) {
                checkInButton.setButtonBackground(config.homeHeaderCheckInButtonConfig.background)
                checkInButton.setTextActiveColor(config.homeHeaderCheckInButtonConfig.textColor)
                userName.show()
            } else {
                // Asking for a color resource as a drawable returns a color drawable; the null
                // check skips the background if nothing comes back.
                ContextCompat.getDrawable(context!!, R.color.action)?.also {
                    checkInButton.setButtonBackground(it)
                }
                checkInButton.setTextActiveColor(R.color.white)
                userName.gone()
            }

            val text = context!!.getString(
                R.string.get_points,
                Plural.points(PluralType.NonCounted()).capitalizeFor("en")
            )

            checkInButton.setText(text)
            // Each click is turned into CheckInClicked and fed straight into uiEvents, with the
            // subject acting as the observer.
            RxView.clicks(checkInButton).map { ProfileInfoEvent.CheckInClicked }.subscribe(uiEvents)
        }
    }

    /**
     * Called on every resume, so the balance is requested again whenever the screen comes back.
     */
    fun loadPoints() {
        uiEvents.onNext(ProfileInfoEvent.LoadPointCount)
    }

    override fun onResume() {
        super.onResume()
        loadPoints()
    }

    /**
     * Sends the display mode first, then the request for the user name.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uiEvents.onNext(ProfileInfoEvent.OnViewCreated(displayMode = displayMode))
        uiEvents.onNext(ProfileInfoEvent.LoadUserName)
    }

    /**
     * The tier dialog is shown on the activity's fragment manager under this fragment's own tag.
     */
    override fun openTierOverviewCard() {
        TiersModalDialog.newInstance(mapDisplayModeToScreen())
            .show(requireActivity().supportFragmentManager,
                tag)
    }

    /**
     * A pulse to scale 0.8 and a pulse to 1 run together over 600 ms, then three fades of 500 ms
     * each run together. The whole sequence repeats. Nothing happens if the layout has no ripple
     * view.
     */
    override fun pulsate() {
        view?.findViewById<View>(R.id.ripple)?.run {
            visibility = View.VISIBLE
            // Runs the scale and fade animations until stopPulse disposes them
            pulsateDisposable = Completables.sequence(
                    Completables.together(
                            ViewAnimations.pulse(this, 0.8f, 600),
                            ViewAnimations.pulse(this, 1f, 600)
                    ),
                    Completables.together(
                            ViewAnimations.fade(this, 0f, 500),
                            ViewAnimations.fade(this, 1f, 500),
                            ViewAnimations.fade(this, 0f, 500)
                    )
            ).repeat()
                    .subscribe()
        }
    }

    /**
     * Each call adds one more click subscription on the container, so calling this or
     * setLoyaltyDisplayMode twice sends PointsInfoClicked twice per click.
     */
    override fun setHomeDisplayMode() {
        bigPointsTotal.gone()
        pointsTotal.show()

        youHave.gone()

        RxView.clicks(pointsInfoContainer).map { ProfileInfoEvent.PointsInfoClicked }.subscribe(uiEvents)
    }

    /**
     * The loyalty layout shows the large balance with the "you have" label above it. Its click
     * handling is the same as in home mode.
     */
    override fun setLoyaltyDisplayMode() {
        bigPointsTotal.show()
        pointsTotal.gone()

        youHave.show()

        RxView.clicks(pointsInfoContainer).map { ProfileInfoEvent.PointsInfoClicked }.subscribe(uiEvents)
    }

    /**
     * GetPointsState opens the actions dialog when SHOULD_SHOW_ACTION_TRIGGERS is on. Otherwise it
     * opens the check-in modal and passes shouldAutoCheckIn. ErrorState is only logged, and the
     * view stays unchanged.
     */
    override fun setState(state: ProfileInfoState) {
        when (state) {
            ProfileInfoState.NoUsernameState -> {
                val name = getString(R.string.hi_there)
                this@ProfileInfoFragment.bindUserName(name)
            }
            is ProfileInfoState.PointCountState -> bindUserPoints(state.balance)
            is ProfileInfoState.UserNameState -> {
                val name = getString(R.string.hi_name, state.userName)
                this@ProfileInfoFragment.bindUserName(name)
            }
            is ProfileInfoState.GetPointsState -> { if(FeatureFlags.SHOULD_SHOW_ACTION_TRIGGERS){
                                                        ActionsModalDialog.newInstance(mapDisplayModeToScreen())
                                                        .let { dialog ->
                                                            dialog.show(requireActivity().supportFragmentManager,
                                                                        dialog.tag)
                                                        }
                                                    }
                                                    else{
                                                        CheckInModal.newInstance(mapDisplayModeToScreen())
                                                        .let { modal ->
                                                            modal.show(requireActivity().supportFragmentManager, modal.tag, state.shouldAutoCheckIn)
                                                        }
                                                    }
                  }
            // GONE rather than INVISIBLE, so the button stops taking up layout space.
            ProfileInfoState.HideGetPointsButtonState -> {
                checkInButton.visibility = View.GONE
            }
            ProfileInfoState.ShowGetPointsButtonState -> {
                checkInButton.visibility = View.VISIBLE
            }
            is ProfileInfoState.ErrorState ->  Timber.e(state.error)
        }
    }

    /**
     * Without a picture the whole image container is hidden.
     */
    override fun showProfilePicture() {
        if (showProfilePictureIfPresent()) {
            setProfileIconDisplayMode(ProfileIconDisplayMode.PROFILE_PICTURE)
        } else {
            setProfileIconDisplayMode(ProfileIconDisplayMode.NONE)
        }
    }

    /**
     * With a picture the tier shows as a badge next to it. Without one the tier icon takes the
     * picture's place, so some tier indication is always shown.
     */
    override fun showProfilePictureAndTier(tier: Tier) {
        if(showProfilePictureIfPresent()) {
            tierIconBadge.setTierIcon(tier.getTierIcon(resourcesProvider))
            setProfileIconDisplayMode(ProfileIconDisplayMode.PROFILE_PICTURE_AND_TIER)
        } else {
            tierIconProfile.setTierIcon(tier.getTierIcon(resourcesProvider))
            setProfileIconDisplayMode(ProfileIconDisplayMode.TIER)
        }
    }

    /**
     * Hides the ripple and disposes the animation. The reference is kept after disposal, so a
     * second call finds it already disposed and skips it.
     */
    fun stopPulse() {
        view?.findViewById<View>(R.id.ripple)?.run {
            visibility = View.GONE
        }
        pulsateDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * A new presenter is created each time this is called.
     */
    override fun createPresenter(): ViperPresenter<ProfileInfoContract.View> {
        return ProfileInfoPresenter()
    }
}
