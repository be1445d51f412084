/*
 * Tests, sets and clears bit masks; isFlagSet needs every bit of the mask, so isFlagSet(0b0110,
 * 0b0011) is false.
 */
package it.quanolio.shopping.util

object BitFlagsUtil {
    fun isFlagSet(data: Int, flag: Int): Boolean = data and flag == flag

    fun setFlag(data: Int, flag: Int): Int = data or flag

    fun unsetFlag(data: Int, flag: Int): Int = data and flag.inv()
}
