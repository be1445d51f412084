/*
 * One status to show: panel content, optional button, shake flag and minimum display time.
 */
package it.quanolio.shopping.util.status

data class ProcessStatusModel(
    val panelData: StatusPanelData,
    val buttonData: StatusButtonData? = null,
    val shakeAndVibrateOnShow: Boolean = false,
    val minimumShowTimeInMillis: Long = 500
)
