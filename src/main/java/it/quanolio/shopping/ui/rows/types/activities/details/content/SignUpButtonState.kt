/*
 * Sign-up button visibility, chosen by ActivityDetailsContentViewModel.updateContentState from the
 * activity's sign-up flags.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

enum class SignUpButtonState
{
	HIDDEN, ENABLED, DISABLED
}
