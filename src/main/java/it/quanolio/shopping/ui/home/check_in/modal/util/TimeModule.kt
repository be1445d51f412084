/*
 * Registers Koin factories for the time provider, the day-name provider and the time helper, so
 * each injection builds a new instance.
 */
package it.quanolio.shopping.ui.home.check_in.modal.util

import it.quanolio.shopping.util.ITimeHelper
import it.quanolio.shopping.util.TimeHelper
import org.koin.dsl.module

val timeModule = module {
    factory<ITimeProvider> { TimeProvider() }
    factory<IDayNamesProvider> { DayNamesProvider() }
    factory<ITimeHelper> { TimeHelper() }
}
