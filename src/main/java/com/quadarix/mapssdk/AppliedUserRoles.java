/*
 * Keeps one lazily created holder for a list of user roles; getInstance is synchronized, so
 * concurrent first calls still create a single instance, and roles starts as null.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The user roles currently applied to the SDK.
 */
final class AppliedUserRoles
{
    private static AppliedUserRoles instance;

    @Nullable
    List<UserRole> roles;

    private AppliedUserRoles()
    {
    }

    @NonNull
    static synchronized AppliedUserRoles getInstance()
    {
        if ( instance == null )
        {
            instance = new AppliedUserRoles();
        }
        return instance;
    }
}
