/*
 * Routing of the password update screen, with all behaviour taken from the shared update routing.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import android.content.Context
import it.quanolio.shopping.ui.more.settings.update.UpdateViperRouting

class PasswordUpdateRouting : UpdateViperRouting<Context>(), PasswordUpdateContract.Routing
