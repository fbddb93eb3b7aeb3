/*
 * Polls on each timer run which package is in the foreground, and when it is the system settings
 * package while this app's input method is listed as enabled, starts the main activity in a fresh
 * task and cancels itself. Every run shares the context and activity manager stored at
 * construction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.myphotokeyboard.theme_keyboard.newdndlin.activity.MainActivity;

import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

public class KeyboardSettingsWatcher extends TimerTask {
    Context context;
    ActivityManager activityManager;

    @SuppressLint("Instantiatable")
    public KeyboardSettingsWatcher(Context context, boolean finishOnComplete) {
        this.context = context;
        activityManager = (ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void run() {
        // This default survives if both lookups below throw, so such a failure is treated as being
        // in settings.
        String foregroundPackageName = "com.android.settings";

        try {
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

            if (!taskInfo.isEmpty()) {
                taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName());
            }

            // Above API 20, the name comes from the foremost running process instead of the top task.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                // Lower importance means closer to the foreground, so a process at 100 is picked
                // over one at 200, and its process name stands in for the package name.
                foregroundPackageName = Collections.min(activityManager.getRunningAppProcesses(), (first, second) -> first.importance - second.importance).processName;
            } else {
                foregroundPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            }
        } catch (Exception ex) {
            try {
                // Used when the process lookup throws, reading the top task's package instead.
                foregroundPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            } catch (Exception e) {

            }
        }

        // Bring the app back once the keyboard has been enabled from the system settings
        if (foregroundPackageName.equals("com.android.settings") && isKeyboardEnabled(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            // Stops later scheduled runs, so the app is brought back once.
            cancel();
        }
    }

    private boolean isKeyboardEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Matches a substring of the whole list's text, so any enabled entry containing this
        // package name counts.
        if (imm.getEnabledInputMethodList().toString().contains(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
