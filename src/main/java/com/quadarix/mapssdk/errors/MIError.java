package com.quadarix.mapssdk.errors;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * An error reported by the SDK to its listeners: a QuadaRix error code, an optional message, the
 * HTTP status that caused it (0 when none) and, for combined errors, the errors it collects.
 */
public class MIError
{
    public final int code;

    @Nullable
    public final String message;

    public final int statusCode;

    @Nullable
    public final List<MIError> errors;

    public MIError( int code )
    {
        this( code, null, 0, null );
    }

    public MIError( int code, @Nullable String message )
    {
        this( code, message, 0, null );
    }

    public MIError( int code, int statusCode )
    {
        this( code, null, statusCode, null );
    }

    public MIError( int code, @Nullable String message, int statusCode )
    {
        this( code, message, statusCode, null );
    }

    public MIError( int code, @Nullable List<MIError> errors )
    {
        this( code, null, 0, errors );
    }

    public MIError( @NonNull MIErrorEnum error )
    {
        this( error.code, null, 0, null );
    }

    private MIError( int code, @Nullable String message, int statusCode, @Nullable List<MIError> errors )
    {
        this.code = code;
        this.message = message;
        this.statusCode = statusCode;
        this.errors = errors;
    }
}
