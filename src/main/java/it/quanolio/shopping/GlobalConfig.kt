package it.quanolio.shopping

import androidx.annotation.Keep

@Keep
object GlobalConfig {
    /**
     * Test purpose flag, set while performing unit tests.
     */
    var isInUnitTest = false
}
