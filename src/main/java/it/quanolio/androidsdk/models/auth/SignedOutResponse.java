/*
 * An empty class with no fields or methods, so an instance carries no data beyond its type.
 */
package it.quanolio.androidsdk.models.auth;

public class SignedOutResponse {

}
