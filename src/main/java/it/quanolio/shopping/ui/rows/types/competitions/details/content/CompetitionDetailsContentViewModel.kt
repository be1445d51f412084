/*
 * Turns view events from a competition detail screen into two LiveData streams, one for the
 * content and one for the dialogs. A DataLoaded event must arrive before any join or dialog event,
 * because each of those reads currentCompetition. A join click asks for confirmation when the cost
 * is positive and otherwise starts participation at once. Participation posts a loading dialog,
 * then an error or success dialog, and on success re-posts the content with the join button
 * disabled.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import android.content.DialogInterface

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.competition.IParticipateCompetitionUseCase
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

class CompetitionDetailsContentViewModel(
    private val participateCompetition: IParticipateCompetitionUseCase,
    private val getString: IGetStringUseCase,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {
    /**
     * Set in doOnSubscribe and cleared in doFinally, so repeated confirm taps while a request runs
     * start no second request.
     */
    private var isAttemptingParticipation = false
    /**
     * Reading this before the first DataLoaded throws UninitializedPropertyAccessException.
     */
    private lateinit var currentCompetition: RowItem.Competition

    private val _contentLiveData = MutableLiveData<CompetitionDetailsContentState>()
    val contentLiveData: LiveData<CompetitionDetailsContentState> = _contentLiveData

    private val _dialogsLiveData = MutableLiveData<CompetitionDetailsDialogsState>()
    val dialogsLiveData: LiveData<CompetitionDetailsDialogsState> = _dialogsLiveData

    /**
     * Ids joined during this ViewModel's life. They keep the button disabled even if a later
     * DataLoaded brings hasParticipated = false for the same id.
     */
    private val participatedCompetitionsId = mutableSetOf<Int>()

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any participation still running. The injected container accepts no new
        // subscriptions afterwards.
        compositeDisposable.dispose()
    }

    fun onViewEvent(event: CompetitionDetailsContentEvent) {
        when (event) {
            is CompetitionDetailsContentEvent.JoinButtonClicked -> {
                // A cost of zero or less skips the confirmation dialog.
                if (currentCompetition.cost > 0) {
                    showConfirmationDialog()
                } else {
                    attemptParticipation()
                }
            }
            is CompetitionDetailsContentEvent.DialogButtonClicked -> when (event.dialogType) {
                CompetitionDetailsDialogs.ERROR, CompetitionDetailsDialogs.SUCCESS -> {
                    // Other buttons on these dialogs leave the dialog state as it is.
                    if (event.buttonIdentifier == DialogInterface.BUTTON_POSITIVE) {
                        hideAllDialogs()
                    }
                }
                CompetitionDetailsDialogs.CONFIRMATION -> when (event.buttonIdentifier) {
                    DialogInterface.BUTTON_POSITIVE -> attemptParticipation()
                    DialogInterface.BUTTON_NEGATIVE -> hideAllDialogs()
                }
            }
            is CompetitionDetailsContentEvent.DataLoaded -> updateContentState(event.data)
        }
    }

    private fun attemptParticipation() {
        if (!isAttemptingParticipation) {
            // doOnSubscribe runs when subscribe() is called, so the flag is already true for any
            // later call.
            compositeDisposable.add(participateCompetition(currentCompetition)
                .doOnSubscribe {
                    isAttemptingParticipation = true

                    showLoadingDialog()
                }
                .doOnError { showErrorDialog() }
                .doOnComplete {
                    // The id is recorded before the content is rebuilt, so joinButtonEnabled comes
                    // out false.
                    participatedCompetitionsId.add(currentCompetition.id)
                    updateContentState(currentCompetition.copy(hasParticipated = true))
                    showSuccessDialog()
                }
                .doFinally { isAttemptingParticipation = false }
                // Errors are already reported through the error dialog
                .onErrorComplete()
                .subscribe()
            )
        }
    }

    /**
     * postValue works from any thread, but values posted in quick succession may be merged so that
     * only the last one is delivered.
     */
    private fun hideAllDialogs() =
        _dialogsLiveData.postValue(CompetitionDetailsDialogsState.noDialogs)

    /**
     * With a cost of 5, the title format gets 5 and the plural word for a count of 5.
     */
    private fun showConfirmationDialog() =
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = CompetitionDetailsDialogs.CONFIRMATION,
                    title = getString(
                        R.string.join_competition_dialog_title,
                        currentCompetition.cost,
                        getString(PluralWord.Points, PluralType.Counted(currentCompetition.cost))
                    ),
                    message = getString(R.string.join_competition_dialog_message),
                    positiveButtonConfig = DialogButtonConfig.Positive(getString(R.string.yes)),
                    negativeButtonConfig = DialogButtonConfig.Negative(getString(R.string.no))
                )
            )
        )

    private fun showErrorDialog() =
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = CompetitionDetailsDialogs.ERROR,
                    title = getString(R.string.error),
                    message = getString(R.string.error_unknown_try_again),
                    positiveButtonConfig = DialogButtonConfig.Positive(getString(R.string.ok))
                )
            )
        )

    /**
     * Each state is whole, so showing the loading dialog also dismisses any alert.
     */
    private fun showLoadingDialog() =
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                loadingDialog = ProgressDialogState.Shown(message = getString(R.string.please_wait))
            )
        )

    private fun showSuccessDialog() =
        _dialogsLiveData.postValue(
            CompetitionDetailsDialogsState(
                alertDialog = AlertDialogState.Shown(
                    dialogType = CompetitionDetailsDialogs.SUCCESS,
                    title = getString(R.string.joined_competition_dialog_title),
                    message = getString(R.string.joined_competition_dialog_message),
                    positiveButtonConfig = DialogButtonConfig.Positive(getString(R.string.ok))
                )
            )
        )

    /**
     * Each call replaces the stored competition, so later joins use the latest data.
     */
    private fun updateContentState(data: RowItem.Competition) {
        currentCompetition = data

        _contentLiveData.postValue(
            CompetitionDetailsContentState(
                image = currentCompetition.thumbnail,
                titleText = currentCompetition.name,
                expiresText = currentCompetition.expires,
                costText = if (currentCompetition.cost > 0) {
                    "${currentCompetition.cost} ${
                        getString(PluralWord.Points, PluralType.Counted(currentCompetition.cost))
                    }"
                } else null,
                descriptionText = currentCompetition.description,
                joinButtonEnabled = currentCompetition.id !in participatedCompetitionsId
                        && !currentCompetition.hasParticipated
            )
        )
    }
}
