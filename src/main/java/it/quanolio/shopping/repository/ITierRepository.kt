package it.quanolio.shopping.repository

import io.reactivex.Single

import it.quanolio.shopping.ui.tiers.model.TierData

interface ITierRepository {
    /**
     * Null when no tier has this id.
     */
    fun getTier(id: Int): Single<TierData?>

    fun getTiers(): Single<List<TierData>>
}
