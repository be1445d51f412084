/*
 * Image post content: integer image ids plus an optional caption text.
 */
package it.quanolio.shopping.util.postfield

data class ImageContent(var images:ArrayList<Int> = arrayListOf(),var imageText:String? = null): JsonContent
