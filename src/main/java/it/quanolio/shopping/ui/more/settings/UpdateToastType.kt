package it.quanolio.shopping.ui.more.settings

/**
 * The kind of toast an update screen shows: while saving, after success, or after an error.
 */
enum class UpdateToastType {
    UPDATING,
    SUCCESS,
    ERROR
}
