/*
 * Contract for reading dynamic demographic fields from the network or local store, sending one or
 * all values, checking for unset fields and prefetching them.
 */
package it.quanolio.shopping.repository

import io.reactivex.Completable
import io.reactivex.Single

import it.quanolio.shopping.api.model.demographics.CompleteProfileResponse
import it.quanolio.shopping.api.model.demographics.DynamicField

interface IDemographicsRepository {
    fun getDynamicDemographics(): Single<List<DynamicField>>
    fun getDynamicDemographicsLocal(): List<DynamicField>
    fun sendDemographics(data: Map<String, String?>): Single<List<DynamicField>>
    fun sendSingleDemographic(field: DynamicField): Single<CompleteProfileResponse>
    fun hasUnsetDemographicsFields(): Single<Boolean>
    fun prefetchData(): Completable
}
