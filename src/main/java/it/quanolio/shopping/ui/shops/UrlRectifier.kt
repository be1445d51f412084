package it.quanolio.shopping.ui.shops

/**
 * Makes a link typed without a scheme (e.g. "www.shop.com") openable in a browser tab.
 */
object UrlRectifier {

    fun rectify(url: String): String {
        val trimmed = url.trim()
        val lower = trimmed.lowercase()
        return if (lower.startsWith("http://") || lower.startsWith("https://")) trimmed else "http://$trimmed"
    }
}
