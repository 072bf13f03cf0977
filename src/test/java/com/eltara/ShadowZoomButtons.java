/*
 * Turns the two enable setters of ZoomButtonsController into no-ops, so tests that use this shadow
 * can zoom an osmdroid MapView without the null buttons throwing.
 */
package com.eltara;

import android.widget.ZoomButtonsController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/**
 * Robolectric's own shadow skips ZoomButtonsController's constructor, so its buttons are null and
 * the zoom-button updates osmdroid's MapView makes on every zoom change throw; there they do
 * nothing (the map shows no built-in zoom buttons).
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtons extends ShadowZoomButtonsController {
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {}

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {}
}
