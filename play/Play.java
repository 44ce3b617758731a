/*
 * Runs the app from a line-by-line script: main runs the single JUnit test under Robolectric,
 * which sets up the lifecycle content provider, builds and resumes AppActivity, and then reads
 * standard input. Each line is echoed, then handled as "background N", "close", or the name of a
 * static KGame method with its arguments, which call resolves by reflection. After start-up and
 * after every line, settle drains the main looper and prints only what changed since the previous
 * settle: new log lines under the listed tags, the clipboard text and the vibrator pattern. The
 * fields printed, copied and pattern carry that state from one settle to the next.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.os.Vibrator;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.dravorio.wordwander.KGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The start (play/start): plays Android's part, starting the app from the manifest under
 * Robolectric, and the game's part, reading one KGame call a line from standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    /**
     * settle echoes only log lines under these tags; everything else the app logs stays hidden.
     */
    private static final List<String> STAND_IN_TAGS = Arrays.asList("Cocos", "AppLovinSdk", "Adjust", "Firebase", "Billing", "Review");
    /**
     * Count of ShadowLog entries already examined, so each settle prints only entries added since
     * the last one; it indexes into ShadowLog.getLogs(), so it relies on that list only growing
     * between settles.
     */
    private int printed = 0;
    /**
     * Last clipboard text printed, null until something is copied; compared by value.
     */
    private String copied;
    /**
     * Last vibrator pattern array seen; compared by identity, so a change is reported whenever the
     * shadow returns a different array object, even one with equal contents.
     */
    private long[] pattern;

    public static void main(String[] args) {
        // Exit status is 0 only when the run succeeded, so a calling script can tell a normal end
        // of input from an exception thrown by setup or settle.
        System.exit(new JUnitCore().run(Play.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // The provider is set up before the activity so ProcessLifecycleOwner exists and can
        // report foreground and background changes to the app.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // Flushes start-up work so its output appears before the echo of the first command.
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // settle is the loop's update step, so it runs after each line, blank ones included; the
        // loop ends at end of input.
        for (String line; (line = in.readLine()) != null; settle()) {
            line = line.trim();
            System.out.println("> " + line);
            // Splits into at most two parts, the command word and the unsplit rest: "onLog win
            // {\"a\":1}" gives "onLog" and "win {\"a\":1}".
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                if (words[0].equals("background")) {
                    game.pause().stop();
                    // ProcessLifecycleOwner reports the app in the background 700 ms after its last activity stops.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
                    // rest must be a whole number of seconds, as in "background 95"; otherwise
                    // parseLong throws and the catch below prints the error.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(rest)));
                    game.restart().resume();
                } else if (words[0].equals("close")) {
                    // Destroys the activity but keeps reading input, so later KGame calls run with
                    // no resumed game screen.
                    game.pause().stop().destroy();
                } else if (!words[0].isEmpty()) {
                    // An empty line leaves words[0] empty, because splitting "" gives [""], so
                    // such a line only triggers settle.
                    call(words[0], rest);
                }
            } catch (Exception e) {
                // A failing command is printed and the loop goes on with the next line; a failure
                // inside the KGame method arrives as an InvocationTargetException wrapping the
                // real cause.
                System.out.println("error: " + e);
            }
        }
    }

    /** Calls the KGame method of that name taking the most arguments that the line gives. */
    private static void call(String name, String rest) throws Exception {
        // Counts the argument words: "level 12 code" gives 3, and an empty rest gives 0.
        int given = rest.isEmpty() ? 0 : rest.split("\\s+").length;
        Method chosen = null;
        for (Method method : KGame.class.getMethods()) {
            int count = method.getParameterCount();
            // A static method qualifies if it takes exactly the given count, or at least one but
            // fewer parameters, in which case its last parameter absorbs the extra words; among
            // candidates the one with the most parameters wins. For "copy level 12 code" a
            // one-parameter copy matches and later receives "level 12 code".
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && (count == given || (count >= 1 && count < given))
                    && (chosen == null || count > chosen.getParameterCount())) {
                chosen = method;
            }
        }
        if (chosen == null) {
            throw new IllegalArgumentException("no KGame." + name + " takes " + given + " argument(s)");
        }
        Class<?>[] types = chosen.getParameterTypes();
        // The split limit makes the final parameter take the remainder of the line, inner spaces
        // included.
        String[] texts = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Only boolean parameters are converted; every other parameter gets the text. A
            // boolean word must be exactly true or false, because parseBoolean would turn any
            // other word into false.
            if (types[i] == boolean.class && !texts[i].matches("true|false")) {
                throw new IllegalArgumentException("not true or false: " + texts[i]);
            }
            args[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(texts[i]) : texts[i];
        }
        // The target is null because only static methods can be chosen.
        Object value = chosen.invoke(null, args);
        if (chosen.getReturnType() != void.class) {
            // Non-void results are printed, e.g. "getGroup = 1".
            System.out.println(name + " = " + value);
        }
    }

    /**
     * Runs the main looper and waits briefly for background work, then prints the new stand-in
     * lines, and the clipboard and the vibration when they changed.
     */
    private void settle() throws InterruptedException {
        // Twenty rounds of idling plus a 50 ms sleep, about one second in all, give work posted
        // from other threads time to reach the main looper and run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Entries past printed are the new ones; the sublist is read before printed is advanced.
        for (ShadowLog.LogItem item : logs.subList(printed, logs.size())) {
            if (STAND_IN_TAGS.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        printed = logs.size();
        ClipData clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).getPrimaryClip();
        // Only the first clip item is shown; String.valueOf turns an item without text into
        // "null".
        String copied = clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
        if (!Objects.equals(copied, this.copied)) {
            System.out.println("clipboard: " + copied);
            this.copied = copied;
        }
        long[] pattern = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getPattern();
        if (pattern != this.pattern) {
            // Prints the segments ShadowVibrator recorded, read by reflection, because they carry
            // the amplitudes as well as the timings.
            System.out.println("vibrator: " + ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments"));
            this.pattern = pattern;
        }
        // Flushes so a process reading this output sees each command's result before the next line
        // is read.
        System.out.flush();
    }
}
