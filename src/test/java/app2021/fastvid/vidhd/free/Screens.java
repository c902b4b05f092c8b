package app2021.fastvid.vidhd.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's screens under Robolectric, whose main looper is paused, as Android would. */
class Screens {
    /** Runs the main looper for up to the given simulated seconds, until done holds. */
    static boolean idleUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        // Steps of 100 ms, seconds * 10 of them; e.g. 20 seconds gives 200 steps.
        for (int step = 0; step < seconds * 10 && !done.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives background threads, such as downloads, time to post their
            // results.
            Thread.sleep(5);
        }
        return done.getAsBoolean();
    }

    /** Runs the main looper until the activity starts another one; null if none does in time. */
    static Intent nextStarted(Activity activity, int seconds) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array keeps the first intent found, since getNextStartedActivity removes it from the
        // queue.
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null, seconds);
        return next[0];
    }

    /** Creates, starts and resumes the activity that the intent names. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // Resolved by class name so any screen the app starts can be built.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts a user sees under root: labels, buttons and fields. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(root)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Clicks the shown view under root whose text is the given one. */
    static void click(View root, String text) {
        for (TextView view : textViews(root)) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        // Fails the test rather than silently clicking nothing.
        throw new AssertionError("nothing shows " + text);
    }

    private static List<TextView> textViews(View root) {
        List<TextView> views = new ArrayList<>();
        // Only shown, non-empty texts count, so hidden views and blank labels never match.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            views.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(textViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }
}
