/*
 * Built with the nested Builder: set either timeout, then build() copies both values into a new
 * options object whose fields cannot change.
 */
package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * Timeouts of the SDK's network requests, in milliseconds: a is the read timeout, b the connection
 * timeout.
 */
public class MPNetworkOptions
{
    final int a;
    final int b;

    private MPNetworkOptions( @NonNull Builder builder )
    {
        a = builder.readTimeout;
        b = builder.connectionTimeout;
    }

    public static class Builder
    {
        /**
         * Both timeouts default to 10000 ms (10 seconds) when their setter is not called.
         */
        private int connectionTimeout = 10000;
        private int readTimeout = 10000;

        @NonNull
        public Builder setConnectionTimeout( int milliseconds )
        {
            // The value is stored as given, with no range check.
            connectionTimeout = milliseconds;
            return this;
        }

        @NonNull
        public Builder setReadTimeout( int milliseconds )
        {
            readTimeout = milliseconds;
            return this;
        }

        @NonNull
        public MPNetworkOptions build()
        {
            // Each call makes a new object, so one builder can build several options.
            return new MPNetworkOptions( this );
        }
    }
}
