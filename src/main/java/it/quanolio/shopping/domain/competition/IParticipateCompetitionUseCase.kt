package it.quanolio.shopping.domain.competition

import io.reactivex.Completable

import it.quanolio.shopping.api.model.rows.RowItem

interface IParticipateCompetitionUseCase {
    /**
     * Completes once the guest has joined the competition; the resulting guest is not emitted.
     */
    operator fun invoke(competition: RowItem.Competition): Completable
}
