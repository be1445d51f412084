/*
 * Text post content that keeps the field's raw content as HTML text.
 */
package it.quanolio.shopping.util.postfield

data class TextContent(var htmlText:String? = null):JsonContent
