/*
 * Drives an activity-details screen by turning a loaded Event into a content state and running the
 * sign-up flow through a chain of dialogs, publishing each on its own LiveData. A DataLoaded event
 * has to come first, because it sets currentActivity, which every other path reads. A sign-up
 * click leads to a sign-in prompt when the user is not signed in, to a confirmation when the
 * activity costs points, or straight to the sign-up request. Dialog button events then move the
 * flow on or close it. Subscriptions go into the injected CompositeDisposable, which is cleared
 * when the view model is cleared.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.androidsdk.models.Event
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Urls
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.activity.IFormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.ISignUpForActivityUseCase
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig.Negative
import it.quanolio.shopping.domain.common.model.DialogButtonConfig.Positive
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentEvent.DataLoaded
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentEvent.DialogButtonClicked
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentEvent.SignUpButtonClicked
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsDialogs.CONFIRMATION
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsDialogs.ERROR
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsDialogs.SIGN_UP
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsDialogs.SUCCESS
import it.quanolio.shopping.ui.rows.types.activities.details.content.SignUpButtonState.DISABLED
import it.quanolio.shopping.ui.rows.types.activities.details.content.SignUpButtonState.ENABLED
import it.quanolio.shopping.ui.rows.types.activities.details.content.SignUpButtonState.HIDDEN
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.pluralization.PluralType.Counted
import it.quanolio.shopping.util.pluralization.PluralWord.Points

class ActivityDetailsContentViewModel(private val navigator: IActivityDetailsNavigator,
	private val isUserSignedIn: IUserSignedInUseCase,
	private val signUpForActivity: ISignUpForActivityUseCase,
	private val getFormattedDescription: IFormatActivityDescriptionUseCase,
	private val eventsLogger: IEventsLogger,
	private val getString: IGetStringUseCase,
	private val compositeDisposable: CompositeDisposable)
	: ViewModel()
{
	/**
	 * Only updateContentState sets this, so a sign-up click that arrives before the first
	 * DataLoaded throws UninitializedPropertyAccessException.
	 */
	private lateinit var currentActivity: Event

	/**
	 * Stops a second tap during a request from starting a second subscription. It is set when the
	 * request subscribes and reset in doFinally.
	 */
	private var isAttemptingSigningUp = false

	private val _contentLiveData = MutableLiveData<ActivityDetailsContentState>()
	val contentLiveData: LiveData<ActivityDetailsContentState> = _contentLiveData

	/**
	 * Each post replaces the whole dialog state, and fields left out default to Dismissed. Showing
	 * one dialog therefore also hides the previous one, including the loading dialog.
	 */
	private val _dialogsLiveData = MutableLiveData<ActivityDetailsDialogsState>()
	val dialogsLiveData: LiveData<ActivityDetailsDialogsState> = _dialogsLiveData

	/**
	 * Holds the ids of activities that the user successfully signed up for while this view model
	 * is alive, so that the sign-up button stays disabled for them.
	 */
	private val signedUpActivitiesIds = mutableSetOf<Int>()


	//region UI callbacks

	fun onViewEvent(event: ActivityDetailsContentEvent)
	{
		when (event)
		{
			is DataLoaded -> updateContentState(event.data)
			SignUpButtonClicked -> {
				// The click is logged before any check, so it is recorded even when the user is
				// sent to the sign-in prompt.
				eventsLogger.logActivitySignUpClick(currentActivity.id)
				if (isUserSignedIn())
				{
					// Free activities skip confirmation. With cost 0 the request starts at once;
					// with cost 5 the user is first asked to spend 5 points.
					if (currentActivity.cost > 0)
					{
						showConfirmationDialog()
					}
					else
					{
						attemptSignUp()
					}
				}
				else
				{
					showSignInDialog()
				}
			}
			is DialogButtonClicked -> {
				val dialog = event.dialogType
				when
				{
					// Success and error dialogs only configure a positive button, so any other
					// identifier leaves the state unchanged.
					dialog == SUCCESS || dialog == ERROR ->
					{
						if (event.buttonIdentifier == BUTTON_POSITIVE)
						{
							hideAllDialogs()
						}
					}
					dialog == CONFIRMATION && event.buttonIdentifier == BUTTON_NEGATIVE -> {
						hideAllDialogs()
					}
					// The confirmation dialog is not hidden here. The loading dialog replaces it
					// once the request subscribes.
					dialog == CONFIRMATION && event.buttonIdentifier == BUTTON_POSITIVE -> {
						attemptSignUp()
					}
					dialog == SIGN_UP && event.buttonIdentifier == BUTTON_POSITIVE ->
					{
						navigator.goToRewardsTab()
						hideAllDialogs()
					}
					// Any other button on the sign-in dialog just closes it.
					dialog == SIGN_UP ->
					{
						hideAllDialogs()
					}
				}
			}
		}
	}

	//endregion UI callbacks

	//region lifecycle

	override fun onCleared()
	{
		super.onCleared()

		// Clearing disposes a sign-up still in flight, so its callbacks no longer post to the
		// LiveData.
		compositeDisposable.clear()
	}

	//endregion lifecycle

	//region helpers

	private fun attemptSignUp()
	{
		if (!isAttemptingSigningUp)
		{
			// On subscribe, the flag is set and the loading dialog shown. An error shows the error
			// dialog. Completion records the id, marks the activity, re-renders the content with
			// the button disabled and shows the success dialog. onErrorComplete turns the error
			// into completion, so subscribe() without an error consumer doesn't reach RxJava's
			// global error handler.
			compositeDisposable.add(
				signUpForActivity(currentActivity)
					.doOnSubscribe {
						isAttemptingSigningUp = true
						showLoadingDialog()
					}
					.doOnError {
						showErrorDialog()
					}
					.doOnComplete {
						// Keeping the id means a later DataLoaded for the same activity with
						// alreadySignedUp still false keeps the button disabled.
						signedUpActivitiesIds.add(currentActivity.id)
						currentActivity.alreadySignedUp = true
						updateContentState(currentActivity)
						showSuccessDialog()
					}
					.doFinally { isAttemptingSigningUp = false } // Resets the flag once the sign-up has ended
					.onErrorComplete()
					.subscribe())
		}
	}

	private fun hideAllDialogs()
	{
		// postValue hands the value to the main thread, so these helpers can run from Rx callbacks
		// on any thread. If several posts land before it runs, observers see only the last.
		_dialogsLiveData.postValue(ActivityDetailsDialogsState.noDialogs)
	}

	private fun showConfirmationDialog()
	{
		// The cost is passed twice: as the number in the title and as the count that picks the
		// singular or plural form of the points word.
		_dialogsLiveData.postValue(ActivityDetailsDialogsState(
			alertDialog = AlertDialogState.Shown(
				dialogType = CONFIRMATION,
				title = getString(R.string.sign_up_for_event_title,
					currentActivity.cost,
					getString(Points, Counted(currentActivity.cost))),
				message = getString(R.string.join_competition_dialog_message),
				positiveButtonConfig = Positive(getString(R.string.yes)),
				negativeButtonConfig = Negative(getString(R.string.no)))))
	}

	private fun showErrorDialog()
	{
		_dialogsLiveData.postValue(
			ActivityDetailsDialogsState(
				alertDialog = AlertDialogState.Shown(
					dialogType = ERROR,
					title = getString(R.string.error),
					message = getString(R.string.error_unknown_try_again),
					positiveButtonConfig = Positive(getString(R.string.ok)))))
	}

	private fun showLoadingDialog()
	{
		_dialogsLiveData.postValue(
			ActivityDetailsDialogsState(
				loadingDialog = ProgressDialogState.Shown(getString(R.string.please_wait))))
	}

	private fun showSignInDialog()
	{
		_dialogsLiveData.postValue(ActivityDetailsDialogsState(
			alertDialog = AlertDialogState.Shown(
				dialogType = SIGN_UP,
				title = getString(R.string.activity_sign_in_dialog_title),
				message = getString(R.string.activity_sign_in_dialog_body),
				positiveButtonConfig = Positive(getString(R.string.go_to_prizes)),
				negativeButtonConfig = Positive(getString(R.string.close)))))
	}

	private fun showSuccessDialog()
	{
		_dialogsLiveData.postValue(
			ActivityDetailsDialogsState(
				alertDialog = AlertDialogState.Shown(
					dialogType = SUCCESS,
					title = getString(R.string.sign_up_successful_title),
					message = getString(R.string.signed_up_for_event),
					positiveButtonConfig = Positive(getString(R.string.ok)))))
	}

	private fun updateContentState(currentActivity: Event)
	{
		this.currentActivity = currentActivity
		// A missing image becomes an empty Media with empty Urls, so the content state always
		// carries an image object.
		val media = this.currentActivity.image ?: Media().apply { setUrls(Urls()) }
		val cost = currentActivity.cost
		// A cost of 10 gives "10 " followed by the plural points word. A null or 0 cost gives a
		// null costText.
		val formattedCost = when
		{
			cost != null && cost > 0 -> "$cost ${getString(Points, Counted(cost))}"
			else -> null
		}
		val formattedDescription = getFormattedDescription(currentActivity)
		// The button is hidden when the activity has no sign-up. It is enabled only when neither
		// the event nor this view model's id set marks it signed up, and disabled otherwise.
		val eventSignUpButtonState = when
		{
			!currentActivity.hasSignUp -> HIDDEN
			!currentActivity.alreadySignedUp &&
				currentActivity.id !in signedUpActivitiesIds -> ENABLED
			else -> DISABLED
		}
		_contentLiveData.postValue(
			ActivityDetailsContentState(
				image = media,
				titleText = currentActivity.name,
				timeText = currentActivity.formattedTime,
				costText = formattedCost,
				descriptionText = formattedDescription,
				signUpButtonState = eventSignUpButtonState))
	}

	//endregion helpers
}
