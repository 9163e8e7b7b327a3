/*
 * Checks that CustomDatePicker holds a shown time inside its start and end bounds. Each show is
 * followed by a click on the select view, and the string the callback captured is compared: a time
 * inside the range comes back as given, and one before the start or after the end comes back as
 * that bound.
 */
package com.rallera.app.deepfishing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.rallera.app.deepfishing.widgets.CustomDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomDatePickerTest {

    @Test
    public void aTimeOutsideTheRangeIsHeldAtItsEdges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array, because the lambda may only capture an effectively final reference and
        // cannot assign a local.
        String[] picked = new String[1];
        CustomDatePicker picker = new CustomDatePicker(activity, time -> picked[0] = time,
                "2026-03-15 10:30", "2027-03-15 10:30");

        picker.show("2026-03-20 08:05");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        assertEquals("2026-03-20 08:05", picked[0]);

        picker.show("2026-03-10 08:00");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        assertEquals("2026-03-15 10:30", picked[0]);

        picker.show("2027-04-01 23:59");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        assertEquals("2027-03-15 10:30", picked[0]);
    }
}
