package com.quadarix.mapssdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds count badges for cluster markers and finds the cluster that overlaps a given one most.
 */
final class ClusterUtils {

    /** Stores badge bitmaps for each cluster number */
    static SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    /**
     * Picks the same-floor cluster that shares enough location indices with locationCluster.
     * Returns null when none qualifies. Each cluster needs at least one location, because the
     * first location's floor is read.
     */
    static ClusterGroup findOverlappingCluster( final MPLocationCluster locationCluster, final List<MPLocationCluster> clusterList )
    {
        final List<ClusterGroup> matchingClusterGroups = new ArrayList<>( );
        for ( final MPLocationCluster cluster : clusterList ) {

            // The clusters are on different "floors", so it won't union two cluster together to create a umbrella group
            if ( cluster.locations.get( 0 ).floorIndex != locationCluster.locations.get( 0 ).floorIndex ) continue;

            final List<Integer> myClusteredIndices = new ArrayList<>( );
            final List<Integer> otherClusteredIndices = new ArrayList<>( );
            for ( final MPLocation l : cluster.getLocations( ) ) {
                myClusteredIndices.add( l.locationIndex );
            }
            for ( final MPLocation l : locationCluster.getLocations( ) ) {
                otherClusteredIndices.add( l.locationIndex );
            }
            List<Integer> combinedList = new ArrayList<>( myClusteredIndices );
            combinedList.retainAll( otherClusteredIndices );

            // Both clusters must share more than half their combined size minus one. For example,
            // sizes 4 and 6 give (10 / 2) - 1 = 4, so at least 5 shared indices are needed.
            int clustersCommonIndicesCount = cluster.getMiLocationCluster( ).getClusteredObjects( ).size( ) + locationCluster.getMiLocationCluster( ).getClusteredObjects( ).size( );
            clustersCommonIndicesCount /= 2;
            clustersCommonIndicesCount--; // how much clusters should intersect each other

            if ( combinedList.size( ) > clustersCommonIndicesCount ) {
                final ClusterGroup cg = new ClusterGroup( );
                cg.clusteredIndices = combinedList;
                cg.secondary = cluster;
                cg.primary = locationCluster;

                // A group is kept only when it overlaps more than the last one kept, so the last
                // entry is always the largest overlap. On a tie the earlier cluster wins.
                if ( matchingClusterGroups.size( ) == 0 ) {
                    matchingClusterGroups.add( cg );
                }
                else if ( cg.clusteredIndices.size( ) > matchingClusterGroups.get( matchingClusterGroups.size( ) - 1 ).clusteredIndices.size( ) ) {
                    matchingClusterGroups.add( cg );
                }
            }
        }

        ClusterGroup matchedCluster = null;
        if ( matchingClusterGroups.size( ) > 0 ) {
            matchedCluster = matchingClusterGroups.get( matchingClusterGroups.size( ) - 1 );
        }
        return matchedCluster;
    }

    @NonNull
    private static ImageSize scaledSize( final int w, final int h ) {
        // Badge is 70% of the source size with truncation, so a 100x60 image gives a 70x42 badge.
        return new ImageSize( (int) ( w * .7f ), (int) ( h * .7f ) );
    }

    /**
     * @param b     Source image wrapped Marker - created and measured beforehand.
     * @param count Cluster size.
     * @return new image with padded size and a small circle
     * which includes the number of locations in the area.
     */

    @NonNull
    static Bitmap addCountBadge( @NonNull Bitmap b, int count )
    {
        // Clamping keeps the label to two digits and the cache keys at 99 or below.
        if ( count > 99 ) count = 99; // not expected as input param count > 99
        final ImageSize r = scaledSize( b.getWidth( ), b.getHeight( ) );
        // One digit is drawn at 15dp and two digits at 10dp, so the text fits the circle.
        int textSize = DensityHelper.dpToPx( count <= 9 ? 15 : 10 );
        int r_width = r.width;
        int r_height = r.height;
        // The cache is keyed by count only, so a cached badge of another size is drawn again
        // at the size b needs and replaces the stored one.
        Bitmap r_bitmap = bitmapCache.get( count );
        if ( r_bitmap != null && r_bitmap.getWidth( ) == r_width && r_bitmap.getHeight( ) == r_height ) {
            // this will happen all subsequent passes over view set up for that count number
        }
        else {
            String cluster = String.valueOf( count );
            Paint backgroundPaint = new Paint( );
            backgroundPaint.setColor( Color.RED );
            r_bitmap = Bitmap.createBitmap( r_width, r_height, Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas( r_bitmap );
            // Centre and radius both come from the width, so the circle touches the top and the
            // left and right edges.
            canvas.drawCircle( r_width >> 1, r_width >> 1, r_width >> 1, backgroundPaint );
            backgroundPaint.setColor( Color.WHITE );
            backgroundPaint.setStyle( Paint.Style.STROKE );
            backgroundPaint.setStrokeWidth( 2 );
            // The radius is one pixel smaller so the 2px white ring stays inside the bitmap.
            canvas.drawCircle( r_width >> 1, r_width >> 1, ( r_width >> 1 ) - 1, backgroundPaint );
            TextPaint textPaint = new TextPaint( );
            textPaint.setTextSize( textSize );
            textPaint.setColor( Color.WHITE );
            Rect bounds = new Rect( );
            textPaint.getTextBounds( cluster, 0, cluster.length( ), bounds );
            int height = bounds.height( );
            int width = bounds.width( );
            // Centres the text, with the baseline at (height + textHeight) / 2.
            canvas.drawText( cluster, ( r_width - width ) >> 1, ( r_height + height ) >> 1, textPaint );

            // SparseArray keeps keys sorted, so this drops the 50 lowest counts once 100 are
            // stored.
            if ( bitmapCache.size( ) == 100 ) {
                // put a cap on the number of stored bitmap instances considering the low probability to need more in the short term
                bitmapCache.removeAtRange( 0, 50 );
            }
            bitmapCache.put( count, r_bitmap );
        }
        final ImageSize p = paddedSize( b.getWidth( ), b.getHeight( ) );
        Bitmap bitmap = Bitmap.createBitmap( p.width, p.height, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( bitmap );
        Paint paint = new Paint( );
        canvas.drawBitmap( b, 0, 0, paint );
        // The badge sits in the top-right corner, overlapping the padding added by paddedSize.
        canvas.drawBitmap( r_bitmap, bitmap.getWidth( ) - r.width, 0, new Paint( ) );
        return bitmap;
    }

    // image size for the image with a decoration (count badge) on it
    @NonNull
    static ImageSize paddedSize( final int w, final int h ) {
        final ImageSize r = scaledSize( w, h );
        // Adds half the badge size to each side. For example, 100x60 with a 70x42 badge gives
        // 135x81.
        return new ImageSize( w + ( r.width >> 1 ), h + ( r.height >> 1 ) );
    }
}
