/*
 * Tests the start path. The splash screen sets up two videos and opens the main screen only after
 * the logo video ends and the name video completes four times, then finishes. The main screen it
 * opens shows five category tabs in order.
 */
package com.daldevo.xposed.mods.appsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashPlaysBothVideosThenOpensTheMainScreenWithFiveTabs() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        ShadowVideoView logo = shadowOf((VideoView) splash.findViewById(R.id.videoView_logo));
        ShadowVideoView name = shadowOf((VideoView) splash.findViewById(R.id.videoView1));
        assertTrue(logo.getVideoURIString().endsWith("/" + 0x7f050000));
        assertTrue(name.getVideoURIString().endsWith("/" + R.raw.name_video));

        logo.getOnCompletionListener().onCompletion(null);
        // Completions one to three of the name video must start nothing; the fourth, below, does.
        for (int play = 1; play < 4; play++) {
            name.getOnCompletionListener().onCompletion(null);
            // getNextStartedActivity also removes what it returns, so the check after the loop
            // sees only the later start.
            assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        }
        name.getOnCompletionListener().onCompletion(null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(XposedModActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // AsyncTask work runs inline, so the main screen finishes loading within setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        XposedModActivity main = Robolectric.buildActivity(XposedModActivity.class, next).setup().get();
        TabWidget tabs = main.getTabHost().getTabWidget();
        String[] names = {"Media", "Messaging", "Security", "Browser", "Default"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            // Each tab indicator's title view holds the category name.
            TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            assertEquals(names[i], title.getText().toString());
        }
    }
}
