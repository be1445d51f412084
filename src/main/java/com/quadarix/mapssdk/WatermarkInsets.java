package com.quadarix.mapssdk;

/**
 * Extra margins, in pixels, for the map watermark.
 */
final class WatermarkInsets
{
    int start;
    int top;
    int end;
    int bottom;
}
