package com.mimero.iqbudsapp.communication;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The World volume's two scales: the slider's steps 0..20 and the buds' raw 42..127, coarse up to
 * step 10 (raw 106) and finer above it.
 */
public class WorldVolumeMappingTest {

    @Test
    public void everyStepGoesToItsRawValueAndBack() {
        assertEquals(42, DeviceSettingsController.calculateWorldVolumeForBuds(0));
        assertEquals(106, DeviceSettingsController.calculateWorldVolumeForBuds(10));
        assertEquals(127, DeviceSettingsController.calculateWorldVolumeForBuds(20));
        // Every step must survive the round trip. Steps 0..10 spread 64 raw units over ten steps,
        // 6.4 each; steps 10..20 spread 21 units, 2.1 each.
        for (int step = 0; step <= 20; step++) {
            int raw = DeviceSettingsController.calculateWorldVolumeForBuds(step);
            assertEquals("step " + step + " raw " + raw, step, DeviceSettingsController.calculateWorldVolumeForUI(raw));
        }
    }

    @Test
    public void aRawValueBelowTheScaleShowsAsTheFirstStep() {
        // Raw 10 lies below the scale's 42 and shows as step 0, never a negative step.
        assertEquals(0, DeviceSettingsController.calculateWorldVolumeForUI(10));
    }
}
