package com.quadarix.mapssdk;

/**
 * Marks the SDK's data model classes.
 */
public interface MPModelBase
{
}
