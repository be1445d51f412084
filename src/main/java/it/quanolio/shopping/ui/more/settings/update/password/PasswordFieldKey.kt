package it.quanolio.shopping.ui.more.settings.update.password

/**
 * The two inputs of the password screen: the new password and its repetition.
 */
enum class PasswordFieldKey {
    PASSWORD,
    PASSWORD_REPEAT
}
