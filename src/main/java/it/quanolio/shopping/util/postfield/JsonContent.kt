/*
 * Marker type shared by every parsed post-field content class here.
 */
package it.quanolio.shopping.util.postfield

interface JsonContent
