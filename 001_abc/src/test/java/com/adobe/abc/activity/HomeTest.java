/*
 * Checks that each of the four home tiles starts its own screen, and that the floating button
 * shows a dialog while the screen's header reads Chat with its left image visible.
 */
package com.adobe.abc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.adobe.abc.AppTestSupport;
import com.adobe.abc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestSupport {

    @Test
    public void tilesOpenTheirScreensAndTheButtonOpensTheChatBoard() {
        HomeActivity home = start(HomeActivity.class);
        // Each row pairs a tile view with the activity class its click must start.
        Object[][] tiles = {{home.relativeLayoutFlight, FlightsActivity.class}, {home.relativeLayoutHotel, BookingHistory.class},
                {home.relativeLayoutRestaurant, ChatActivity.class}, {home.relativeLayoutFaq, FaqActivity.class}};
        for (Object[] tile : tiles) {
            ((View) tile[0]).performClick();
            assertOpened(home, (Class<HomeActivity>) tile[1]);
        }

        home.floatingActionButton.performClick();
        Dialog chatBoard = ShadowDialog.getLatestDialog();
        assertTrue(chatBoard.isShowing());
        // These views are found on the activity, not on the dialog, so the assertion is on the
        // home screen's own header.
        assertEquals("Chat", ((TextView) home.findViewById(R.id.headerText)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.left_image).getVisibility());
    }
}
