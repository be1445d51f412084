/*
 * Wraps another throwable so search request failures have their own type and cause.
 */
package it.quanolio.shopping.ui.search.error

class SearchRelatedRequestError(throwable: Throwable) : Throwable(throwable)
