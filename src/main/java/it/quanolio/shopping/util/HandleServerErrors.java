/*
 * Declares an empty class with no fields or methods.
 */
package it.quanolio.shopping.util;

public class HandleServerErrors {
}
