/*
 * Routing of the profile settings screen, with all behaviour taken from the shared update routing.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import android.content.Context
import it.quanolio.shopping.ui.more.settings.update.UpdateViperRouting

class ProfileSettingsRouting : UpdateViperRouting<Context>(), ProfileSettingsContract.Routing
