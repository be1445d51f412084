package it.quanolio.androidsdk.models;

/**
 * Body and answer of the couponredemptions request.
 */
public class CouponRedemption {
}
