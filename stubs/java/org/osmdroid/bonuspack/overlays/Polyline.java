/*
 * A plain stand-in for osmbonuspack's Polyline, not the real thing: osmbonuspack is not served
 * here, so this is a small osmdroid 5.1 overlay with only the members ControllerMap uses. It draws
 * a line through its points as the map projects them, in its colour and width, and shows its title
 * in a Toast when a tap lands near the line.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class Polyline extends Overlay {
    public interface OnClickListener {
        boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos);
    }

    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<GeoPoint> points = new ArrayList<>();
    private boolean geodesic;
    private String title;
    private OnClickListener listener;

    public Polyline(Context ctx) {
        super(ctx);
        context = ctx;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(10f);
    }

    public List<GeoPoint> getPoints() { return new ArrayList<>(points); }
    public void setPoints(List<GeoPoint> pts) { points.clear(); points.addAll(pts); }
    public int getColor() { return paint.getColor(); }
    public void setColor(int color) { paint.setColor(color); }
    public float getWidth() { return paint.getStrokeWidth(); }
    public void setWidth(float width) { paint.setStrokeWidth(width); }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    /** Kept for the caller; segments are always drawn straight on the projected map. */
    public boolean isGeodesic() { return geodesic; }
    public void setGeodesic(boolean g) { geodesic = g; }
    public boolean isVisible() { return isEnabled(); }
    public void setVisible(boolean v) { setEnabled(v); }
    public void setOnClickListener(OnClickListener l) { listener = l; }

    /** Shows the title (if any) in a short Toast; the position is where the tap landed. */
    public void showInfoWindow(GeoPoint position) {
        if (title != null && title.length() > 0)
            Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
    }

    private Point[] project(Projection pj) {
        Point[] px = new Point[points.size()];
        for (int i = 0; i < px.length; i++)
            px[i] = pj.toPixels(points.get(i), null);
        return px;
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || points.size() < 2) return;
        Point[] px = project(mapView.getProjection());
        Path path = new Path();
        path.moveTo(px[0].x, px[0].y);
        for (int i = 1; i < px.length; i++)
            path.lineTo(px[i].x, px[i].y);
        canvas.drawPath(path, paint);
    }

    /** True when (x, y) is within half the line width plus a finger's margin of a segment. */
    public boolean isCloseTo(float x, float y, MapView mapView) {
        Point[] px = project(mapView.getProjection());
        double tolerance = paint.getStrokeWidth() / 2 + 12 * context.getResources().getDisplayMetrics().density;
        for (int i = 1; i < px.length; i++)
            if (distanceToSegment(x, y, px[i - 1], px[i]) <= tolerance) return true;
        return false;
    }

    private static double distanceToSegment(float x, float y, Point a, Point b) {
        double dx = b.x - a.x, dy = b.y - a.y, len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len2));
        return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        if (!isEnabled() || points.size() < 2 || !isCloseTo(e.getX(), e.getY(), mapView)) return false;
        IGeoPoint g = mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());
        GeoPoint at = new GeoPoint(g.getLatitude(), g.getLongitude());
        if (listener != null) return listener.onClick(this, mapView, at);
        showInfoWindow(at);
        return true;
    }
}
