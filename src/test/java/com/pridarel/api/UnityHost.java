/*
 * Replays a file of calls against the plug-in and prints what happened, for a person to read
 * rather than to assert. Each line is looked up among ApiHelper's public methods by name and
 * argument count and invoked statically. After every call the main looper is drained, then the
 * activities started, any process kill and the finishing state are printed.
 */
package com.pridarel.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: does the Unity game's part and no more. Builds the game activity, calls Init, then
 * each call of the file named by -Dcalls (a JSON array a line: the method's name, then its
 * arguments) as Unity's CallStatic does; "{persistentDataPath}" in an argument stands for the
 * game's data folder, as Unity's Application.persistentDataPath does. Not a test: surefire's default run leaves it out.
 * mvn -q test -Dtest=UnityHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        // Routes all android.util.Log output to stdout, so the SDK's and Unity's messages appear
        // between the call lines.
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ApiHelper.Init(activity);
        String dataPath = activity.getExternalFilesDir(null).getPath();
        // -Dcalls must name a readable file; without it the property is null and the run fails
        // here.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JSONArray call = new JSONArray(line);
            Object[] args = new Object[call.length() - 1];
            for (int i = 0; i < args.length; i++) {
                Object arg = call.get(i + 1);
                // Only JSON integers stay as they are, to fit int parameters; anything else, a
                // nested object included, becomes its text. For example, ["register", 2, "{...}",
                // "onRegister"] gives 2 and two strings.
                args[i] = arg instanceof Integer ? arg
                        : String.valueOf(arg).replace("{persistentDataPath}", dataPath);
            }
            System.out.println("> " + line);
            // Overloads with the same argument count are not told apart: the first one getMethods
            // yields is called.
            Object returned = staticMethod(call.getString(0), args.length).invoke(null, args);
            if (returned != null) {
                System.out.println("returned: " + returned);
            }
            // Runs what the call posted to the main thread before reporting.
            shadowOf(Looper.getMainLooper()).idle();
            report(activity);
        }
        // Gives work started on other threads half a second, then drains the looper and reports
        // once more.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("> (end)");
        report(activity);
    }

    private static Method staticMethod(String name, int argCount) throws NoSuchMethodException {
        for (Method method : ApiHelper.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                return method;
            }
        }
        throw new NoSuchMethodException(name + " with " + argCount + " arguments");
    }

    private static void report(UnityPlayerActivity activity) {
        Intent started;
        // getNextStartedActivity takes each intent off the queue, so each start is printed once.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: " + started.getAction() + " " + started.toUri(0));
        }
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            System.out.println("process killed");
        }
        System.out.println("finishing: " + activity.isFinishing());
    }
}
