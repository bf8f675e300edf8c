package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.ixnonor.crafts.fragment.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import learn.magic.tricks.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowTheirCardsAndVersion() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.darkTheme));
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
    }
}
