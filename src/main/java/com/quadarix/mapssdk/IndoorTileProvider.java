package com.quadarix.mapssdk;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves raster tiles for one floor and style, from the disk cache when a non-empty file exists
 * and otherwise by download, caching good downloads.
 */
class IndoorTileProvider implements TileProvider
{
    private static final String TAG = "bi";

    @NonNull
    private final String cacheRoot;
    @NonNull
    private final String styleName;
    private final int floor;
    private final TileSize tileSize;
    private final boolean useSharedCache;

    @NonNull
    private final URITemplate urlTemplate;
    private final TileCacheStrategy cacheStrategy = TileCacheStrategy.PERSISTENT;

    /**
     * Constructor for the IndoorTileProvider. Tiles are cached as
     * {@code l<floor>_z<zoom>_x<x>_y<y>.png} below {@code <cacheRoot>/tiles}.
     *
     * @param cacheRoot the filesystem root directory of the tile cache
     * @param urlTemplate the url template to load remote raster tile resources from
     * @param style the style of the layer being initialized
     * @param floor the floor value of the layer being initialized
     * @param tileSize the size of the tiles to fetch
     * @param useSharedCache whether styled tiles are cached per unique style name or in the root tiles directory
     */
    IndoorTileProvider(@NonNull final String cacheRoot,
                       @NonNull final String urlTemplate,
                       @NonNull final String style,
                       int floor,
                       final TileSize tileSize,
                       boolean useSharedCache)
    {
        this.cacheRoot = cacheRoot;
        this.styleName = style;
        this.floor = floor;
        this.tileSize = tileSize;
        this.useSharedCache = useSharedCache;
        this.urlTemplate = new URITemplate(urlTemplate);
    }

    @VisibleForTesting
    private String tileFileName(final int x, final int y, final int zoom)
    {
        // Example: floor 2, zoom 18, x 5, y 7 gives "l2_z18_x5_y7.png". The style and tile size
        // are not in the name; only the directory from tileCacheDir() separates styles.
        return "l" + this.floor + "_z" + zoom + "_x" + x + "_y" + y + ".png";
    }

    @VisibleForTesting
    private String tileCacheDir()
    {
        String path = this.cacheRoot + File.separator + "tiles";
        if (this.useSharedCache) return path;
        // A '/' in the style name becomes '_' so the style stays one directory level, e.g. "a/b"
        // becomes "a_b".
        return path + File.separator + this.styleName.replace('/', '_');
    }

    @Override
    public Tile getTile(int x, int y, int zoom)
    {
        Tile tile;
        String file = tileFileName(x, y, zoom);
        String tilePath = tileCacheDir();
        // Sentinel compared by reference below, to tell a cache hit apart from a miss.
        Tile remoteTile = TileProvider.NO_TILE;

        if (FileManager.getInstance().fileExists(file, tilePath))
        {
            byte[] bytes = FileManager.getInstance().getFileAsByteArray(file, tilePath);
            // An empty or unreadable cached file counts as a miss and falls through to download.
            if (bytes != null && bytes.length > 0)
                tile = new Tile(this.tileSize.pixels, this.tileSize.pixels, bytes);
            else
                tile = remoteTile;
        } else
            tile = remoteTile;

        if (tile != remoteTile)
        {
            if (dbglog.isDeveloperMode())
                dbglog.LogI(TAG, "Returning local tile: x:" + x + "y: " + y + " z:" + zoom);

            return tile;
        }

        if (QuadaRix.isOnline())
        {
            // Downloaded data of emptyTileByteSize bytes or less is treated as an empty tile.
            Map<String, String> params = new HashMap<>(5);
            String style = this.styleName;
            int emptyTileByteSize = 334;
            // Only the request style gets the "_X2" suffix; the cache directory keeps the plain
            // style name.
            switch (this.tileSize)
            {
                case X2:
                    style += "_X2";
                    break;

                default:
                    break;
            }

            params.put("style", style);
            params.put("x", Integer.toString(x));
            params.put("y", Integer.toString(y));
            params.put("z", Integer.toString(zoom));
            params.put("floor", Integer.toString(this.floor));
            String url = urlTemplate.generate(params);
            String localTileName = tileFileName(x, y, zoom);
            String cacheDir = tileCacheDir();

            byte[] downloadedData = HttpLoader.downloadBytes(new HttpRequest.Builder(url).build());
            if (downloadedData != null && downloadedData.length > emptyTileByteSize)
            {
                Tile remoteTileResult = new Tile(this.tileSize.pixels, this.tileSize.pixels, downloadedData);
                if (this.cacheStrategy.level >= TileCacheStrategy.TEMPORARY.level)
                    FileManager.getInstance().saveBytes(localTileName, cacheDir, downloadedData);

                return remoteTileResult;
            }

            if (dbglog.isDeveloperMode())
                dbglog.LogI(TAG, "Returning remote empty tile: x:" + x + "y: " + y + " z:" + zoom
                        + "Tile data: " + (downloadedData != null ? downloadedData.length : 0));
        }

        // Null rather than NO_TILE is returned when offline or when the download is missing or too
        // small. Google Maps reads null as "not available now" and may ask again later.
        return null;
    }
}
