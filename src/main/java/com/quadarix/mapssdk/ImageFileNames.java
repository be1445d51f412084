package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * File names for cached downloads, and the base folder of a data set's files.
 */
final class ImageFileNames
{
    @NonNull
    final String basePath;

    ImageFileNames( @NonNull String basePath )
    {
        this.basePath = basePath;
    }

    /**
     * The URL without its scheme, with '/', ':' and '.' turned into '_'; a query string is kept.
     * "https://host/img/a.png" gives "host_img_a_png".
     */
    @NonNull
    static String getFileName( @NonNull String url )
    {
        return url.replaceFirst( "^[a-zA-Z][a-zA-Z0-9+.-]*://", "" ).replaceAll( "[/:.]", "_" );
    }
}
