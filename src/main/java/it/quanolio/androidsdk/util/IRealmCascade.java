package it.quanolio.androidsdk.util;

// Marker interface
public interface IRealmCascade {
}
