package com.quadarix.mapssdk.errors;

/**
 * Named error codes.
 */
public enum MIErrorEnum
{
    /** The locations could not be loaded over the network (the location data loader's network code). */
    DATALOADER_LOCATIONS_NETWORK_ERROR( 1013 );

    public final int code;

    MIErrorEnum( int code )
    {
        this.code = code;
    }
}
