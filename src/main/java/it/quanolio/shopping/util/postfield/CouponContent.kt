/*
 * Coupon payload that Gson fills by field name, so the JSON key is price_before.
 */
package it.quanolio.shopping.util.postfield

data class CouponContent(var images:ArrayList<Int> = arrayListOf(),var text:String? = null,var price:String? = null,
                    var discount:String? = null,var price_before:String? = null,var redeemable : Boolean? = false): JsonContent
