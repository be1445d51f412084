package it.quanolio.androidsdk.models;

/**
 * Models that are shown only while active (a post, its periods, a beacon with active posts).
 */
public interface ICanBeActive {
    boolean isActive();
}
