/*
 * Launches the main screen with both the required and the location permissions granted. It binds
 * every list position into a fresh holder and expects the five item titles in order. It then
 * checks that the service is running and that the rendered screen shows the logo view.
 */
package com.eltara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EltaRaTest {

    @Test
    public void launcherShowsItsFiveItemsAndTheBoundLogo() {
        AppHarness device = new AppHarness();
        // Both permission sets are granted before launch, because the activity checks them when it
        // starts.
        device.shadowApp.grantPermissions(ServiceSettings.Companion.instance().getRequiredPermissions());
        device.shadowApp.grantPermissions(ServiceSettings.Companion.instance().getRequiredLocationPermissions());
        EltaRa main = device.launch(EltaRa.class, new Intent(Intent.ACTION_MAIN));
        RecyclerView list = main.findViewById(R.id.navitel_tracker_recycler_view);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        String[] texts = new String[adapter.getItemCount()];
        for (int i = 0; i < texts.length; i++) {
            // A new holder for each position means every text comes from its own bind, whatever
            // RecyclerView has laid out.
            ListAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            texts[i] = holder.getM_mainText().getText().toString();
        }
        assertArrayEquals(new String[] {main.getString(R.string.state_title), main.getString(R.string.schedule_settings_title),
                                        main.getString(R.string.service_settings_title), main.getString(R.string.service_data),
                                        main.getString(R.string.map_item_title)}, texts);
        // With the permissions held the service is started and bound at once, and the logo shows it.
        assertTrue(EltaRaService.isRunning());
        // The rendered screen is passed as the failure message, so a failing run shows what was on
        // display.
        assertTrue(device.screen(), device.screen().contains("[tracker_logo]"));
    }
}
