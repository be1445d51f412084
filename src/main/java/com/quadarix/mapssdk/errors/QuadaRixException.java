package com.quadarix.mapssdk.errors;

import androidx.annotation.NonNull;

/**
 * Thrown when the SDK is used in a way it does not allow.
 */
public class QuadaRixException extends RuntimeException
{
    public QuadaRixException( @NonNull String message )
    {
        super( message );
    }
}
