/*
 * Holds the numeric media id parsed from a file-to-mail post field's content.
 */
package it.quanolio.shopping.util.postfield

data class FileToMailContent(var mediaId: Int = 0):JsonContent
