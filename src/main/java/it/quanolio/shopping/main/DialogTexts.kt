/*
 * Holds a dialog's title and message text.
 */
package it.quanolio.shopping.main

class DialogTexts(val title: String, val message: String)
