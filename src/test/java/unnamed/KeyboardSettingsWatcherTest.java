/*
 * Drives MainActivity's button and its watcher under Robolectric, with faked process and task
 * lists and a faked list of enabled input methods. The test expects exactly one relaunch of
 * MainActivity, only after the keyboard is enabled and settings is back in front.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.myphotokeyboard.theme_keyboard.newdndlin.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsWatcherTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bringsAppBackOnceItsKeyboardIsEnabledInSettings() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        running("com.android.settings");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.android.settings", "Settings");
        // The top task stays on settings for the whole test; only the process list changes between
        // steps.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        shadowOf(activity).getContentView().performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started().getAction());
        running("com.other");
        // An input method in this app's own package makes its keyboard count as enabled, yet with
        // another package in front no activity may start.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(List.of(new InputMethodInfo(app.getPackageName(), "Ime", "Keyboard", null)));
        assertNull(started());
        running("com.android.settings");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // A second empty read shows the relaunch happens once, not on every later poll.
        assertNull(started());
    }

    void running(String name) {
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo("com.other", 1, null);
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(cached, new ActivityManager.RunningAppProcessInfo(name, 2, null)));
    }

    Intent started() throws Exception {
        // 1500 ms spans three of the watcher's 500 ms periods, so the timer thread gets several
        // ticks before each read.
        Thread.sleep(1500);
        return shadowOf(app).getNextStartedActivity();
    }
}
