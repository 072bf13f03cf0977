/*
 * Runs the map screen end to end under Robolectric. Each test opens the main screen through
 * AppHarness with the permissions held, feeds GPS fixes, reaches the map through the main list,
 * and inspects the MapView and the drawing it records on a shadow canvas. One tile server, started
 * once for the whole class, answers the tile requests. The tile memory cache is a singleton that
 * every test trims before it starts. After each test the service is stopped and the harness
 * pumped, so the next fresh harness finds it gone.
 */
package com.eltara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.eltara.map.CacheItem;
import com.eltara.map.NavitelOverlay;
import com.eltara.map.NavitelOverlayItem;
import com.eltara.map.NavitelTileMemoryCache;
import com.eltara.stubs.TileServer;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;

@RunWith(RobolectricTestRunner.class)
public class ActivityMapTest {
    /**
     * Shared by every test: it is started before the first and stopped after the last.
     */
    private static TileServer tiles;
    private AppHarness device;
    private EltaRa main;

    @BeforeClass
    public static void startTiles() throws Exception {
        tiles = new TileServer(80);
        tiles.start();
    }

    @AfterClass
    public static void stopTiles() {
        tiles.stop();
    }

    /**
     * The main screen with its permissions held, so the service runs; no position and no tiles known
     * yet. Robolectric keeps the app's static state from test to test: a service an earlier test left
     * running would keep this one from starting.
     */
    @Before
    public void start() {
        // The cache singleton outlives each test, like the app's other statics, so it is trimmed
        // before a new screen can draw tiles into it.
        NavitelTileMemoryCache.Companion.instance().trim(0);
        device = new AppHarness();
        // Both permission sets are granted before launch. Any request the screen still makes is
        // answered by the harness's pump as a tap on Allow.
        device.shadowApp.grantPermissions(ServiceSettings.Companion.instance().getRequiredPermissions());
        device.shadowApp.grantPermissions(ServiceSettings.Companion.instance().getRequiredLocationPermissions());
        // launch pumps, so the service start the screen asks for has already happened when it
        // returns.
        main = device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void stop() {
        // Only the pump turns this stop request into the service's destroy.
        ControllerStartStopService.stopService(main);
        device.pump();
    }

    /**
     * Each fix first moves the clock on by 10 s, so consecutive fixes are 10 s apart.
     */
    private Location fix(double lat, double lon) {
        return device.fix(lat, lon, LocationManager.GPS_PROVIDER);
    }

    private MapView openMap() {
        RecyclerView items = main.findViewById(R.id.navitel_tracker_recycler_view);
        // The map entry is the list's last item. Scrolling binds and shows it, and tap only finds
        // visible text.
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        device.pump();
        // tap returns false when no visible view shows the title, so this fails if the item was
        // not bound.
        assertTrue(device.tap(main.getString(R.string.map_item_title)));
        // The tap starts ActivityMap, and the harness pushes it on top during the tap's pump.
        assertTrue(device.top() instanceof ActivityMap);
        return device.top().findViewById(R.id.mapview);
    }

    /** The map drawn as the screen would draw it (Robolectric draws no window); drawing asks for the tiles. */
    private static ShadowLegacyCanvas draw(MapView map) {
        // The bitmap takes the view's size, so the view must already be laid out with a non-zero
        // size, as the first test asserts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        // The shadow canvas records every draw call as text, which the tests search.
        return Shadow.extract(canvas);
    }

    private void touch(MapView map, float[][] path) {
        // All events share the down time t and are 20 ms apart. Five points give DOWN, MOVE, MOVE,
        // MOVE, UP at t to t+80, and two points at one spot make a tap.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, path[i][0], path[i][1], 0));
        }
        // Runs the handlers the gesture posted to the main looper within half a second before the
        // test checks the map.
        device.advance(500);
    }

    private static NavitelOverlayItem marker(MapView map) {
        // Takes item 0 of the first NavitelOverlay in overlay order. The AssertionError lists the
        // overlays so a failure shows what was there.
        for (Object o : map.getOverlays()) if (o instanceof NavitelOverlay) return ((NavitelOverlay) o).getItem(0);
        throw new AssertionError("no marker in " + map.getOverlays());
    }

    @Test
    public void mapShowsTheLastFixTheTrackAndTilesFromTheTileHosts() throws Exception {
        // The first fix only gives the direction of travel, bearingTo toward the last one.
        Location first = fix(55.75, 37.61), last = fix(55.76, 37.63);
        MapView map = openMap();
        assertTrue(map.getWidth() > 0 && map.getHeight() > 0);

        // The view is centred on the last fix, zoomed in on it; the marker stands there, turned by its bearing.
        assertEquals(last.getLatitude(), map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(last.getLongitude(), map.getMapCenter().getLongitude(), 1e-4);
        // The map opens at zoom 15 on a fix.
        assertEquals(15, map.getZoomLevel());
        NavitelOverlayItem me = marker(map);
        assertEquals(new GeoPoint(last.getLatitude(), last.getLongitude()), me.getPoint());
        Matrix turned = new Matrix();
        // The marker bitmap is built from a matrix, so an equal matrix proves it was turned by
        // exactly this bearing.
        turned.postRotate(first.bearingTo(last));
        assertEquals(turned, shadowOf(((BitmapDrawable) me.getDrawable()).getBitmap()).getCreatedFromMatrix());

        // The screen is drawn until the tiles the downloader threads fetch have come in (a tile still
        // loading is drawn as a placeholder filled with drawColor).
        String tile = "Bitmap for " + tiles.getTile().length + " bytes";
        // The shadow describes a bitmap decoded from the server's bytes as "Bitmap for N bytes",
        // with N the tile's length.
        ShadowLegacyCanvas screen = draw(map);
        // Each round sleeps 50 ms of real time so the downloader threads can work, then advances
        // the looper by 50 ms to deliver what they posted. It gives up after 20 s of wall time.
        for (long end = System.currentTimeMillis() + 20000; screen.getDescription().contains("draw color") && System.currentTimeMillis() < end; screen = draw(map)) {
            Thread.sleep(50);
            device.advance(50);
        }
        assertFalse("tiles still loading", screen.getDescription().contains("draw color"));
        assertTrue(screen.getDescription(), screen.getDescription().contains(tile));
        // The pixel position of the last fix at zoom 15 divided by the 256-pixel tile size gives
        // the column and row of the tile under it.
        Point px = TileSystem.LatLongToPixelXY(last.getLatitude(), last.getLongitude(), 15, null);
        String key = map.getTileProvider().getTileSource().getTileRelativeFilenameString(new MapTile(15, px.x / 256, px.y / 256));
        // The cached bytes must equal the served bytes, so the cache holds the download unchanged.
        assertArrayEquals(tiles.getTile(), NavitelTileMemoryCache.Companion.instance().getItem(key).tile);

        // The track: a line through the two fixes as the map projects them, in the track's colour.
        assertEquals(1, screen.getPathPaintHistoryCount());
        List<ShadowPath.Point> line = ((ShadowPath) Shadow.extract(screen.getDrawnPath(0))).getPoints();
        // One point per fix, in the order the fixes came.
        assertEquals(2, line.size());
        Location[] fixes = {first, last};
        for (int i = 0; i < 2; i++) {
            Point p = map.getProjection().toPixels(new GeoPoint(fixes[i].getLatitude(), fixes[i].getLongitude()), null);
            // The recorded points are floats, so they are truncated to whole pixels before
            // comparing with the projection.
            assertEquals(new Point(p.x, p.y), new Point((int) line.get(i).getX(), (int) line.get(i).getY()));
        }
        assertEquals(main.getResources().getColor(R.color.navitelGreen), screen.getDrawnPathPaint(0).getColor());
    }

    /** Two downloader threads save different tiles at once, enough of them that the cache trims itself meanwhile. */
    @Test
    public void tilesSavedByTwoThreadsAtOnceKeepTheirBytesAndTheCacheItsSize() throws Exception {
        // Each of the two threads saves 2000 tiles of 20000 bytes, all equal to its number t, at
        // zoom 17 in row y = t. No key is shared between the threads, and 80,000,000 bytes pass
        // through the cache in all.
        NavitelTileMemoryCache cache = NavitelTileMemoryCache.Companion.instance();
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<Object>> saves = new ArrayList<>();
        for (int t = 1; t <= 2; t++) {
            byte[] bytes = new byte[20000];
            Arrays.fill(bytes, (byte) t);
            // Copied into an effectively final local so the lambda can capture it.
            int y = t;
            saves.add(pool.submit(() -> {
                for (int x = 0; x < 2000; x++) {
                    MapTile tile = new MapTile(17, x, y);
                    assertTrue(cache.saveTile(TileSourceFactory.MAPNIK, tile, new ByteArrayInputStream(bytes)));
                    // Read back at once. If the item is still there, any byte from the other
                    // thread's tiles makes the arrays differ.
                    CacheItem item = cache.getItem(TileSourceFactory.MAPNIK.getTileRelativeFilenameString(tile));
                    if (item != null) assertArrayEquals(bytes, item.tile); // null: trimmed already
                }
                return null;
            }));
        }
        // get rethrows a worker's failed assertion wrapped in an ExecutionException, so a failure
        // in a thread fails the test.
        for (Future<Object> save : saves) save.get();
        pool.shutdown();
        // Runs only after both threads are done, so no save overlaps this trim.
        assertEquals(0, cache.trim(0));
    }

    @Test
    public void markerTapShowsItsBalloonAndTheCentreButtonBringsTheViewBackAfterAScroll() {
        fix(55.76, 37.63);
        MapView map = openMap();
        NavitelOverlayItem me = marker(map);
        // The balloon bitmap's description is what its drawing leaves on the canvas text.
        String balloon = shadowOf(((BitmapDrawable) me.generateBalloon()).getBitmap()).getDescription();
        assertFalse(draw(map).getDescription().contains(balloon));
        Point at = map.getProjection().toPixels(me.getPoint(), null);
        // Down and up at the marker's pixel make a tap on it.
        touch(map, new float[][] {{at.x, at.y}, {at.x, at.y}});
        assertTrue(draw(map).getDescription().contains(balloon));

        View centre = device.top().findViewById(R.id.iv_center_map);
        // The centre button stays hidden while the view is centred on the fix.
        assertEquals(View.INVISIBLE, centre.getVisibility());
        // The drag moves 100 px left and 100 px up, so the longitude of the centre must change by
        // more than 1e-3.
        touch(map, new float[][] {{160, 200}, {140, 180}, {110, 150}, {80, 120}, {60, 100}});
        assertTrue(Math.abs(map.getMapCenter().getLongitude() - 37.63) > 1e-3);
        assertEquals(View.VISIBLE, centre.getVisibility());
        centre.performClick();
        // Gives the move back to the fix time to finish before the centre is checked.
        device.advance(500);
        assertEquals(55.76, map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(37.63, map.getMapCenter().getLongitude(), 1e-4);
        assertEquals(View.INVISIBLE, centre.getVisibility());
    }

    @Test
    public void withoutAPositionTheMapOpensWhereItWasLastLeft() {
        MapView map = openMap();
        // Set directly, without a gesture.
        map.getController().setZoom(9); // as a pinch ends
        touch(map, new float[][] {{160, 200}, {140, 180}, {110, 150}, {80, 120}, {60, 100}});
        GeoPoint left = new GeoPoint(map.getMapCenter().getLatitude(), map.getMapCenter().getLongitude());
        // With no position the centre button stays hidden even after a drag, unlike in the marker
        // test.
        assertEquals(View.INVISIBLE, device.top().findViewById(R.id.iv_center_map).getVisibility());
        // Back finishes the map, and the pump pops it and resumes the main screen.
        device.back();

        // A new MapView, which must take up the zoom and centre the old one was left at.
        map = openMap();
        assertEquals(9, map.getZoomLevel());
        assertEquals(left.getLatitude(), map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(left.getLongitude(), map.getMapCenter().getLongitude(), 1e-4);
    }
}
