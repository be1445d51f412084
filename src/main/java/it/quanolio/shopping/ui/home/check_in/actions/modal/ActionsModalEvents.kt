/*
 * One-off user actions that the actions modal view emits on its uiEvents stream.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal

sealed class ActionsModalEvents {
    object PointsInfoClick : ActionsModalEvents()
    object PermissionsUpdated : ActionsModalEvents()
    object StatusScanQRClick : ActionsModalEvents()
}
