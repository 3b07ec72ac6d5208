/*
 * Parses a navigation action from server JSON with Gson, sends it through an Intent that is
 * written to a Parcel and read back, and checks which fields survive the trip. It also checks that
 * a NavActionAdapter subclass overriding setActionType reports that value whatever setType was
 * given.
 */
package com.fenvidor.comic.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavActionModelTest {

    @Test
    public void aServerNavActionTravelsToTheNextScreenAndNamesItsAction() {
        ParcelableNavActionModel action = new Gson().fromJson("{\"id\":7,\"type\":0,\"action_type\":3,\"image_url\":\"http://cdn/a.jpg\","
                + "\"pic\":\"http://cdn/b.jpg\",\"target_id\":101,\"target_title\":\"Harbour Lights\",\"target_tag\":\"new\"}",
                ParcelableNavActionModel.class);
        // an unset type (0) falls back to the action type
        assertEquals(3, action.getActionType());
        // The image URL comes from "pic", not from "image_url".
        assertEquals("http://cdn/b.jpg", action.getImageUrl());

        Intent intent = new Intent().putExtra("action", action);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel. Reading from the write position would find no data.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Without this class loader, the extras cannot rebuild ParcelableNavActionModel.
        received.setExtrasClassLoader(ParcelableNavActionModel.class.getClassLoader());
        ParcelableNavActionModel arrived = received.getParcelableExtra("action");
        assertEquals(7, arrived.getId());
        assertEquals(3, arrived.getActionType());
        assertEquals(101, arrived.getTargetId());
        assertEquals("Harbour Lights", arrived.getTargetTitle());
        // target_tag was "new" in the JSON but does not come back through the parcel.
        assertNull(arrived.getTargetTag());

        NavActionAdapter fixed = new NavActionAdapter() {
            @Override
            protected int setActionType() {
                return 5;
            }
        };
        fixed.setType(2);
        // The override's value 5 wins over setType(2).
        assertEquals(5, fixed.getActionType());
        assertTrue(fixed.isSupportPicQuality());
    }
}
