/*
 * Shows one reward's details and runs its redemption. updateUI fills the views from the reward and
 * reads the guest and organization from a Realm that the fragment keeps open until onDestroy. A
 * swipe on the swipe button emits a redeemDialog event, which leads to one of three dialogs: a
 * code checked on the device (SWITCH_PAY limit), a code sent to the server (PLAYGROUND_DISPLAY
 * limit), or a plain confirm dialog. Each of them can lead to sendRedemptionRequest, whose
 * Retrofit callback lowers the stored guest balance on success or shows an error dialog and
 * collapses the swipe button. The reward field set by updateUI is read by every later step, so
 * redemption relies on updateUI having run first.
 */
package it.quanolio.shopping.ui.rewards.details

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.snackbar.Snackbar

import io.reactivex.disposables.Disposable

import io.realm.Realm

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Redemption
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.errors.AlertDialogFacade
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.exceptions.getStatus
import it.quanolio.shopping.util.exceptions.ResponseStatus
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.reward.IRewardLimitParser
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.SwipeButton
import it.quanolio.shopping.util.widgets.UIUtils

import timber.log.Timber

import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONObject

import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

const val SWITCH_PAY_ERROR = "SWITCH-PAY"
const val SWITCH_PAY_MESSAGE = "message"

/**
 * Fragment used to display the details of a particular prize.
 */
class RewardDetailsContentFragment : DetailsContentFragment<RowItem.Reward>() {

    // region Injected properties
    private val api: IQuanolioApi by inject()
    /**
     * Supplies the expected switch-pay code by reading the "code" value from the reward's limits.
     */
    private val rewardLimitParser: IRewardLimitParser by inject()
    // endregion
    // region Local properties
    private val postingDialog by lazy { ProgressDialog(context) }
    /**
     * Rebuilt by each code dialog, and lateinit, so it holds a value only after
     * showSwitchPayDialog or showPlaygroundDialog has run.
     */
    private lateinit var switchPayDialog: AlertDialog.Builder
    // Rx
    private var disposable: Disposable? = null
    // Data
    private var realm: Realm? = null
    /**
     * guest and organization are read from realm in updateUI. The guest's balance is written after
     * a successful redemption, and the organization supplies the fallback prize warning.
     */
    private var guest: Guest? = null
    private var organization: Organization? = null
    /**
     * Set on each updateUI and read by the swipe handler, the dialogs and the response handling.
     * The !! uses in sendRedemptionRequest and handleOnResponse need updateUI to have run.
     */
    private var reward: RowItem.Reward? = null
    // endregion

    @SuppressLint("CheckResult")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.reward_details_fragment, container, false)

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Disposing the previous subscription first keeps a recreated view from leaving two
        // subscribers on the swipe events.
        disposable?.dispose()
        disposable = view.findViewById<SwipeButton>(R.id.swipe_btn)
                .redeemDialog
                .subscribeSafe {
                    // Order matters: a reward whose limits hold both SWITCH_PAY and
                    // PLAYGROUND_DISPLAY gets the on-device switch-pay check. Only rewards with
                    // neither limit, or a null reward, reach the plain confirm dialog.
                    when {
                        isPrizeSwitchPayLimited(reward) -> showSwitchPayDialog()
                        isPlaygroundDisplayLimited(reward) -> showPlaygroundDialog()
                        else -> {
                            redeemDialog()
                        }
                    }
                }
    }

    override fun updateUI(dataObject: RowItem.Reward) {
        reward = dataObject
        // Closing the previous Realm before opening a new one leaves a single instance held by the
        // fragment. The new one must exist before getGuestAndOrganizationFromRealm, which
        // dereferences it with !!.
        realm?.close()
        realm = QuanolioRealm.getRealm()

        // Collapsing swipe button
        if (requireView().findViewById<SwipeButton>(R.id.swipe_btn).isButtonMoved) {
            // A finished swipe leaves the button moved out, so it is collapsed back when a reward
            // is shown.
            requireView().findViewById<SwipeButton>(R.id.swipe_btn).collapseButton()
        }
        // Getting user points
        getGuestAndOrganizationFromRealm()
        // Show desc if exist
        if (!dataObject.helpText.isNullOrBlank()) {
            // The help text is shown only when it has non-blank content; otherwise the view is set
            // to gone and takes no space.
            requireView().findViewById<TextView>(R.id.tv_prize_detail).text = dataObject.helpText
            requireView().findViewById<View>(R.id.tv_prize_detail).show()
        } else {
            requireView().findViewById<View>(R.id.tv_prize_detail).gone()
        }
        // Exclusive
        if (isExclusive(dataObject)) {
            // Changing card view height
            requireView().findViewById<CardView>(R.id.content_wrapper).layoutParams.height = WRAP_CONTENT
            // Show exclusive label
            requireView().findViewById<TextView>(R.id.tv_prize_detail_exclusive_label).text = resources.getString(R.string.exclusive)
            // Exclusive rewards, whose limits contain USER_GROUP_MAX, get this label and a
            // wrap-content card. The others get a full-height card and new title margins.
            requireView().findViewById<TextView>(R.id.tv_prize_detail_exclusive_label).visibility = VISIBLE
        } else {
            // Changing card view height
            requireView().findViewById<CardView>(R.id.content_wrapper).layoutParams.height = MATCH_PARENT
            // Changing params
            val params = requireView().findViewById<TextView>(R.id.tv_prize_detail_title).layoutParams as RelativeLayout.LayoutParams
            // Setting margins
            val sideMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
            // applyDimension converts dp to pixels for the screen density. At density 2.0, 16dp
            // gives 32px and 8dp gives 16px; these become the title's left and top margins.
            val topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
            params.setMargins(sideMargin, topMargin, 0, 0)
            // Hide exclusive label
            requireView().findViewById<TextView>(R.id.tv_prize_detail_exclusive_label).visibility = GONE
            // Apply param changes
            requireView().findViewById<TextView>(R.id.tv_prize_detail_title).layoutParams = params
        }
        // Cost and Button Text and Swipe Button color
        setCoinAndTextAndSwipeButton(dataObject)
        // Setup prize image
        UIUtils.setAspectRatioForImage(
                layout = requireView().findViewById(R.id.cl_prize_image),
                imageView = requireView().findViewById(R.id.iv_prize_detail_image),
                height = dataObject.thumbnail.height,
                width = dataObject.thumbnail.width
        )
        // Loads the mobile-size image into the view whose aspect ratio was just set from the
        // thumbnail's width and height.
        ImageHelper.loadImage(context, dataObject.thumbnail, requireView().findViewById(R.id.iv_prize_detail_image), ImageHelper.ImageSize.MOBILE)
        // Title
        requireView().findViewById<TextView>(R.id.tv_prize_detail_title).text = dataObject.name
        // Cost
        requireView().findViewById<TextView>(R.id.tv_prize_detail_cost).text = dataObject.cost.toString()
        // Desc
        requireView().findViewById<TextView>(R.id.tv_prize_detail_description).text = dataObject.description
        // Info message and icon
        setInfoMessageAndIcon(dataObject)
        // Swipe button text
        setSwipeButtonText(dataObject)
        // Can not redeem
        if (!dataObject.userCanRedeem) {
            requireView().findViewById<SwipeButton>(R.id.swipe_btn).apply {
                isEnabled = false
            }
        }
        // Warning message
        setTextPrizeWarning(dataObject)
        // Hide loading overlay
        requireView().findViewById<FrameLayout>(R.id.loading_overlay).visibility = GONE
    }

    /**
     * Disposes the swipe subscription and closes the Realm held since the last updateUI. Setting
     * realm to null makes any later realm?.close() a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        realm?.close()
        realm = null
    }

    // region Private methods
    private fun getGuestAndOrganizationFromRealm() {
        // findFirst returns null when no Guest or Organization is stored, so both fields can be
        // null after this.
        guest = realm!!.where(Guest::class.java).findFirst()
        organization = realm!!.where(Organization::class.java).findFirst()
    }

    private fun setTextPrizeWarning(reward: RowItem.Reward) {
        // Redeemable rewards show their own warning, or the organization's prize_warning when that
        // is empty. Non-redeemable rewards show their errorMessage instead.
        if (reward.userCanRedeem) {
            if (reward.warning.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_prize_detail_warning).text = reward.warning
            } else {
                requireView().findViewById<TextView>(R.id.tv_prize_detail_warning).text = organization?.prize_warning
            }
        } else {
            val value = Plural.points(PluralType.Counted(100))
            val errorMessage = if (reward.errorMessage.isNotEmpty()) {
                // Pattern.quote makes the brackets literal, so every "[POINTS]" in errorMessage
                // becomes the pluralized points word built for a count of 100. An empty
                // errorMessage leaves the warning blank.
                reward.errorMessage.replace(Pattern.quote("[POINTS]").toRegex(), value)
            } else {
                ""
            }
            requireView().findViewById<TextView>(R.id.tv_prize_detail_warning).text = errorMessage
        }
    }

    private fun setCoinAndTextAndSwipeButton(reward: RowItem.Reward) {
        // Non-redeemable rewards get a faded cost (alpha 0.3), the disabled background and a
        // disabled button. Redeemable ones are enabled at full alpha, with the gold style and gold
        // cost colour for exclusive rewards and the primary style otherwise.
        if (!reward.userCanRedeem) {
            requireView().findViewById<TextView>(R.id.tv_prize_detail_cost).alpha = 0.3f
            requireView().findViewById<SwipeButton>(R.id.swipe_btn).apply {
                setBackgroundDrawableResource(drawable(R.drawable.shape_button_disabled))
                isEnabled = false
            }
        } else {
            if (isExclusive(reward)) {
                requireView().findViewById<SwipeButton>(R.id.swipe_btn).apply {
                    isEnabled = true
                }
                requireView().findViewById<TextView>(R.id.tv_prize_detail_cost).apply {
                    alpha = 1f
                    setTextColor(resources.getColor(R.color.goldish_colour))
                }
                requireView().findViewById<SwipeButton>(R.id.swipe_btn).apply {
                    setBackgroundDrawableResource(drawable(R.drawable.shape_button_goldish))
                }
            } else {
                requireView().findViewById<SwipeButton>(R.id.swipe_btn).apply {
                    isEnabled = true
                }
                requireView().findViewById<TextView>(R.id.tv_prize_detail_cost).apply {
                    alpha = 1f
                }
                requireView().findViewById<SwipeButton>(R.id.swipe_btn).apply {
                    setBackgroundDrawableResource(drawable(R.drawable.shape_button_primary))
                }
            }
        }
    }

    private fun setInfoMessageAndIcon(reward: RowItem.Reward) {
        val txtParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        txtParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // The cast requires the warning view to sit in a LinearLayout. Its margins become 16dp on
        // top and both sides and 24dp at the bottom.
        val warningMessageLayoutParams = requireView().findViewById<TextView>(R.id.tv_prize_detail_warning).layoutParams as LinearLayout.LayoutParams
        val displayMetrics = context?.resources?.displayMetrics
        val bottomMarginInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, displayMetrics).toInt()
        val sidesMarginInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, displayMetrics).toInt()
        warningMessageLayoutParams.setMargins(sidesMarginInPx, sidesMarginInPx, sidesMarginInPx, bottomMarginInPx)
        // When there is an info text, the icon is a clock for TIME_LIMITED rewards and an amount
        // icon otherwise. Without one, the whole info row is hidden and the warning params are
        // reassigned so the new margins apply.
        if (reward.info.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_prize_detail_info_message).text = reward.info
            if (isTimeLimited(reward)) {
                requireView().findViewById<ImageView>(R.id.iv_prize_detail_info_message).setImageDrawable(drawable(R.drawable.icon_time_large))
            } else {
                requireView().findViewById<ImageView>(R.id.iv_prize_detail_info_message).setImageDrawable(drawable(R.drawable.icon_amount_large))
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_prize_detail_info_messages).visibility = GONE
            requireView().findViewById<TextView>(R.id.tv_prize_detail_info_message).visibility = GONE
            requireView().findViewById<ImageView>(R.id.iv_prize_detail_info_message).visibility = GONE
            requireView().findViewById<TextView>(R.id.tv_prize_detail_warning).layoutParams = warningMessageLayoutParams
        }
    }

    private fun setSwipeButtonText(reward: RowItem.Reward) {
        // The label follows userCanRedeem only; the button's enabled state is set elsewhere in
        // updateUI.
        requireView().findViewById<SwipeButton>(R.id.swipe_btn).setTextColor(resources.getColor(R.color.medium))
        if (reward.userCanRedeem) {
            requireView().findViewById<SwipeButton>(R.id.swipe_btn).setText(getString(R.string.redeem))
        } else {
            requireView().findViewById<SwipeButton>(R.id.swipe_btn).setText(getString(R.string.cant_redeem))
        }
    }
    // endregion

    // region On success response for new reward given
    private fun getSwitchPayMessage(): String {
        var message: String = ""
        try {
            // Builds a JSONArray from the reward's limits and takes the "message" string of the
            // first element whose JSON text contains "message". A parse failure, a non-object
            // element, or a match that contains the word only as a value all end in the catch and
            // give an empty string.
            val jsonArray = JSONArray(reward?.limits)
            val filteredObject = filterArray(jsonArray) { jsonObject: JSONObject ->
                jsonObject.toString().contains("message")
            }
            message = filteredObject?.getString("message") ?: ""
        } catch (exception: Exception) {
            // Silent
        }
        return message
    }

    private fun filterArray(array: JSONArray, predicate: (JSONObject) -> Boolean): JSONObject? {
        // Scans in index order and returns the first match, or null when nothing matches or the
        // array is empty.
        for (i in 0 until array.length()) {
            val jsonObject = array.getJSONObject(i)
            if (predicate.invoke(jsonObject)) {
                return array.getJSONObject(i)
            }
        }
        return null
    }

    private fun showSwitchPayInstructions() {
        // Shows the message found in the limits as the body of a "redeemed" alert.
        AlertDialogFacade.showAlert(requireContext(), getString(R.string.redeemed), getSwitchPayMessage())
    }

    private fun showSnackBar() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), R.string.prize_redeemed, Snackbar.LENGTH_LONG)
                .apply {
                    setActionTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                }.show()
        // Disables the swipe button after a success so a second redemption can't be started from
        // it.
        requireView().findViewById<SwipeButton>(R.id.swipe_btn).isEnabled = false
    }
    // endregion

    // region Sending of redemption on server
    private fun redeemDialog() {
        // Positive sends the request without a code. Negative logs the cancellation and collapses
        // the swipe button. Dismissing the dialog any other way runs neither branch.
        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> sendRedemptionRequest()
                DialogInterface.BUTTON_NEGATIVE -> {
                    Events.canceledRedemption(reward)
                    requireView().findViewById<SwipeButton>(R.id.swipe_btn).collapseButton()
                }
            }
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        // Alert messages depend on whether the reward is targeted at the user
        val dialogTitle: Int
        val dialogMessage: Int
        val postiveButtonText: Int
        // The USER redeem type selects the user-targeted title and message and a "redeem" button.
        // Every other type, including a null reward, gets the generic texts and a "confirm"
        // button.
        if (reward?.redeemType == RowItem.Reward.RedeemType.USER.value) {
            dialogTitle = R.string.redeem_confirm_user_title
            dialogMessage = R.string.redeem_confirm_user_message
            postiveButtonText = R.string.redeem
        } else {
            dialogTitle = R.string.redeem_confirm_title
            dialogMessage = R.string.redeem_confirm_message
            postiveButtonText = R.string.confirm
        }
        builder.setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setPositiveButton(postiveButtonText, dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener)
                .show()
    }

    /**
     * code is null for plain and switch-pay redemptions, whose code is checked on the device. It
     * carries the typed text for playground redemptions, and that difference picks the error
     * handler in onResponse.
     */
    private fun sendRedemptionRequest(code: String? = null) {
        val redemption = Redemption().apply {
            reward_id = reward!!.id
            this.code = code
        }
        val call = api.redemptionsPost(redemption)
        // The progress dialog appears before the call is enqueued, and its dismiss listener
        // cancels this call.
        setupPostingDialog(call)
        call.enqueue(object : Callback<Redemption> {
            override fun onFailure(call: Call<Redemption>, t: Throwable) {
                // The callback can arrive after the fragment is detached. Returning early keeps
                // requireView and requireContext from throwing then.
                if (!isAdded || view == null) return
                handleOnFailure()
            }

            override fun onResponse(call: Call<Redemption>, response: Response<Redemption>) {
                if (!isAdded || view == null) return
                postingDialog.dismiss()
                // isPlayground is true whenever a code was passed, even an empty one.
                handleOnResponse(response, isPlayground = code != null)
            }
        })
    }
    // endregion

    // region Redeem response handling
    private fun handleOnFailure() {
        // Any failure reported by Retrofit, including a cancelled call, shows a connection error,
        // closes the progress dialog and collapses the button.
        AlertDialogFacade.showAlert(
                requireContext(),
                getString(R.string.cant_redeem),
                requireContext().getString(R.string.error_connection_try_again)
        )
        postingDialog.dismiss()
        requireView().findViewById<SwipeButton>(R.id.swipe_btn).collapseButton()
    }

    private fun handleOnResponse(response: Response<Redemption>, isPlayground: Boolean) {
        if (response.getStatus() == ResponseStatus.SUCCESS) {
            // On success, entries tagged ROWS_DATA are expired and those tagged SEE_ALL_REWARDS
            // are cleared.
            KoinJavaComponent.get<ICacheManager>(ICacheManager::class.java)
                    .apply {
                        expireCacheByTags(KeyTag.ROWS_DATA)
                        clearCacheByTags(KeyTag.SEE_ALL_REWARDS)
                    }
            // Updating user points
            val balance = guest!!.balance - reward!!.cost
            // The stored balance drops by the reward's cost locally, for example from 500 to 380
            // for a cost of 120. The write happens inside a transaction on a Realm opened and
            // closed just for it.
            val realm = QuanolioRealm.getRealm()
            realm.beginTransaction()
            guest!!.balance = balance
            realm.commitTransaction()
            realm.close()
            // Tracking
            Events.spentPoints(guest!!.balance, reward!!.cost, reward!!.id, reward!!.name)

            // A non-blank message in the limits is shown in a dialog in place of the snackbar.
            if (!getSwitchPayMessage().isNullOrBlank()) {
                showSwitchPayInstructions()
            } else {
                showSnackBar()
            }
        } else {
            // Errors for a code sent to the server go through the playground handler; all others
            // go through handleValidation.
            if (isPlayground) {
                handleValidationPlayground(response)
            } else {
                handleValidation(response)
            }
        }
    }

    private fun handleValidation(response: Response<Redemption>) {
        when {
            // Checked first, so an error body containing "SWITCH-PAY" gets the switch-pay message
            // whatever the status. ResponseBody.string() consumes the body, so it can be read only
            // once.
            response.errorBody()?.string()?.contains("SWITCH-PAY") == true -> {
                showErrorDialog(
                        title = getString(R.string.error_occurred),
                        message = getString(R.string.error_switch_pay_try_again)
                )
            }
            response.getStatus() == ResponseStatus.VALIDATION_ERROR -> {
                showErrorDialog(
                        title = getString(R.string.cant_redeem),
                        message = String.format(
                                getString(R.string.redeem_error_validation),
                                Plural.points(PluralType.NonCounted())
                        )
                )
            }
            else -> {
                // Unrecognised errors are logged at debug level before the generic message is
                // shown.
                Timber.d(response.toString())
                showErrorDialog(
                        title = getString(R.string.cant_redeem),
                        message = getString(R.string.error_unknown_try_again)
                )
            }
        }
    }

    private fun handleValidationPlayground(response: Response<Redemption>) {
        when {
            // Each status maps to its own message: validation means a wrong code,
            // too-many-requests a wait in the queue, and not-available a switch-pay retry.
            // Anything else gets the generic error.
            response.getStatus() == ResponseStatus.VALIDATION_ERROR -> {
                showErrorDialog(
                        title = getString(R.string.cant_redeem),
                        message = getString(R.string.switchpay_wrong_code)
                )
            }
            response.getStatus() == ResponseStatus.TOO_MANY_REQUESTS_ERROR -> {
                showErrorDialog(
                        getString(R.string.cant_redeem),
                        getString(R.string.please_wait_for_the_queue)
                )
            }
            response.getStatus() == ResponseStatus.NOT_AVAILABLE_ERROR -> {
                showErrorDialog(
                        title = getString(R.string.error_occurred),
                        message = getString(R.string.error_switch_pay_try_again)
                )
            }
            else -> {
                Timber.d(response.toString())
                showErrorDialog(
                        title = getString(R.string.cant_redeem),
                        message = getString(R.string.error_unknown_try_again)
                )
            }
        }
    }

    /**
     * Each validation error ends here, so the progress dialog closes and the swipe button resets
     * together with the alert.
     */
    private fun showErrorDialog(title: String, message: String) {
        AlertDialogFacade.showAlert(requireContext(), title, message)
        postingDialog.dismiss()
        requireView().findViewById<SwipeButton>(R.id.swipe_btn).collapseButton()
    }
    // endregion

    // region ProgressDialog
    private fun setupPostingDialog(call: Call<Redemption>) {
        // The lazily built dialog is reused for every request. Each call replaces the dismiss
        // listener with one that cancels the current call.
        postingDialog.apply {
            setIndeterminate(true)
            setOnDismissListener { call.cancel() }
            setTitle(getString(R.string.redeeming))
            setMessage(getString(R.string.waiting_on_a_response))
            show()
        }
    }
    // endregion

    // region Restrictions validation and parsing
    private fun isExclusive(reward: RowItem.Reward) = containsLimit(reward, "USER_GROUP_MAX")

    /**
     * Both checks return false for a null reward, which sends the swipe to redeemDialog.
     */
    private fun isPlaygroundDisplayLimited(reward: RowItem.Reward?) = reward != null && containsLimit(reward, "PLAYGROUND_DISPLAY")

    private fun isPrizeSwitchPayLimited(reward: RowItem.Reward?) = reward != null && containsLimit(reward, "SWITCH_PAY")

    private fun isTimeLimited(reward: RowItem.Reward) = containsLimit(reward, "TIME_LIMITED")

    /**
     * A reward has a limit when its limits contain the key. This uses contains directly, not
     * rewardLimitParser.
     */
    private fun containsLimit(reward: RowItem.Reward, key: String) = reward.limits.contains(key)
    // endregion

    // region SwitchPay
    private fun showSwitchPayDialog() {
        // Each swipe gets a new builder and a freshly inflated code field, so no earlier input
        // carries over.
        switchPayDialog = AlertDialog.Builder(context)
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.switch_pay_edit_text, null)
        // The expected code comes from the reward's limits through rewardLimitParser and is
        // compared on the device, not by the server.
        switchPayDialog.setView(view)
                .setTitle(R.string.enter_code)
                .setMessage(R.string.switchpay_verify)
                .collapseButtonOnNegativeClick()
                .verifyRedemptionCodeOnPositiveButtonClick(
                        view,
                        rewardLimitParser.parseRewardLimitValueForKey(reward, "code")
                ).show()
    }

    private fun AlertDialog.Builder.verifyRedemptionCodeOnPositiveButtonClick(view: View, code: String): AlertDialog.Builder =
            apply {
                val editText = view.findViewById<EditText>(R.id.code_dialog)
                // Requires an exact string match. A match sends the request without a code; a
                // mismatch collapses the button and shows a wrong-code alert without contacting
                // the server.
                setPositiveButton(R.string.confirm) { _, _ ->
                    if (editText.text.toString() == code) {
                        sendRedemptionRequest()
                    } else {
                        requireView().findViewById<SwipeButton>(R.id.swipe_btn).collapseButton()
                        AlertDialogFacade.showAlert(
                                requireContext(),
                                getString(R.string.error_occurred),
                                getString(R.string.switchpay_wrong_code)
                        )
                    }
                }
            }

    /**
     * Uses the same layout and texts as the switch-pay dialog, but the typed code is sent to the
     * server unchecked.
     */
    private fun showPlaygroundDialog() {
        switchPayDialog = AlertDialog.Builder(context)
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.switch_pay_edit_text, null)
        switchPayDialog.setView(view)
                .setTitle(R.string.enter_code)
                .setMessage(R.string.switchpay_verify)
                .collapseButtonOnNegativeClick()
                .verifyPlaygroundCodeOnPositiveButtonClick(view)
                .show()
    }

    private fun AlertDialog.Builder.verifyPlaygroundCodeOnPositiveButtonClick(view: View): AlertDialog.Builder =
            apply {
                val editText = view.findViewById<EditText>(R.id.code_dialog)
                // The typed text, even when empty, becomes the redemption code, so onResponse
                // treats the result as a playground redemption.
                setPositiveButton(R.string.confirm) { _, _ ->
                    sendRedemptionRequest(editText.text.toString())
                }
            }

    private fun AlertDialog.Builder.collapseButtonOnNegativeClick(): AlertDialog.Builder =
            apply {
                // Cancelling a code dialog only collapses the swipe button; unlike redeemDialog,
                // it logs no cancellation event.
                setNegativeButton(R.string.cancel) { _, _ ->
                    requireView().findViewById<SwipeButton>(R.id.swipe_btn).collapseButton()
                }
            }
    // endregion
    // region Convenience
    private fun drawable(@DrawableRes drawableRes: Int) = ResourcesCompat.getDrawable(resources, drawableRes, null)
    // endregion
}
