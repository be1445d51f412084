package it.quanolio.shopping.api.model.rows

/**
 * A row the feed can draw: a list row or a single row.
 */
interface DisplayableRow
