package com.quadarix.mapssdk.errors;

import androidx.annotation.NonNull;

/**
 * Thrown when the API key is missing or does not fit the data.
 */
public class APIKeyInvalidException extends QuadaRixException
{
    public APIKeyInvalidException( @NonNull String message )
    {
        super( message );
    }
}
