/*
 * Checks the Log wrapper and TimeLogger against ShadowLog, which records each written line with
 * its priority. tearDown switches debug off so no test leaves it on.
 */
package com.fenvidor.library.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogTest {

    @After
    public void tearDown() {
        Log.setDebug(false);
    }

    /**
     * Formats each line as "priority:message". The numbers are android.util.Log priorities: 3
     * DEBUG, 4 INFO, 6 ERROR.
     */
    private static String lines(String tag) {
        StringBuilder text = new StringBuilder();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        for (ShadowLog.LogItem item : items) {
            text.append(item.type).append(':').append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void debugLinesAreWrittenOnlyWhileTheSwitchIsOnAndErrorsAlways() {
        Log.setDebug(false);
        // All five predicates follow the one switch.
        assertFalse(Log.isDebug() || Log.isEnabled() || Log.isDebugEnabled() || Log.isLoggable() || Log.isOpen());
        Log.debug("Reader", "page ", 3);
        Log.info("Reader", "opened");
        Log.e("Reader", "no image for page ", 4);

        Log.setDebug(true);
        assertTrue(Log.isDebug() && Log.isEnabled() && Log.isDebugEnabled() && Log.isLoggable() && Log.isOpen());
        Log.print("Reader", "page ", 5, ", zoom ", 1.5f);
        Log.i("Reader", new Object[] {"closed"});

        // Only the error survives from the switched-off phase. Arguments are joined with no
        // separator, so "page ", 5, ", zoom ", 1.5f gives "page 5, zoom 1.5".
        assertEquals("6:no image for page 4\n3:page 5, zoom 1.5\n4:closed\n", lines("Reader"));
    }

    @Test
    public void timeLoggerLogsTheSpanFromBeginToEnd() {
        Log.setDebug(true);
        // An end with no open begin logs nothing, and the end after the closed span logs nothing
        // too, so exactly one line is expected.
        TimeLogger.end("AppStart");
        TimeLogger.begin("AppStart");
        TimeLogger.end("AppStart");
        TimeLogger.end("AppStart");

        String logged = lines("TimeLogger");
        assertTrue(logged, logged.matches("4:AppStart took \\d+ ms\n"));
    }
}
