package it.quanolio.shopping.util.widgets.emplatebottomsheet

import it.quanolio.shopping.factory.strategies.onboarding.ConfirmableBottomSheetData
import it.quanolio.shopping.factory.strategies.onboarding.RedirectingBottomSheetData
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnCollapseListener
import it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners.OnSkipListener

/**
 * An activity that holds a persistent bottom sheet and shows quick guides in it for its fragments.
 */
interface BottomSheetActivity {

    fun showRedirectPersistentBottomSheet(
        bottomSheetData: RedirectingBottomSheetData,
        onCollapseListener: OnCollapseListener,
        onSkipListener: OnSkipListener
    )

    fun showConfirmPersistentBottomSheet(
        bottomSheetData: ConfirmableBottomSheetData,
        onCollapseListener: OnCollapseListener
    )
}
