/*
 * Video post content holding only the last path segment of the content.
 */
package it.quanolio.shopping.util.postfield

data class VideoContent (var videoId:String? = null):JsonContent
