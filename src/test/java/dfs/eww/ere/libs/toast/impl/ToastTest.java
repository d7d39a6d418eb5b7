/*
 * Drives WindowToast and ToastCompat under Robolectric's paused main looper, advancing the clock
 * and reading back the texts of the views added to the shadow window manager. expect() is the
 * single probe: it idles the looper for the given time, then compares the on-screen texts in
 * order. The @After drain idles a further 60 s and requires an empty screen, so every test must
 * leave no toast window behind.
 */
package dfs.eww.ere.libs.toast.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToastTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void drain() {
        expect(60000, "[]");
    }

    @Test
    public void windowToastsShowOneAfterAnotherForTheirDuration() {
        WindowToast first = new WindowToast(context);
        first.setText("first");
        first.show();
        // Duration 1 keeps "second" up for more than 3 s. Duration -5 and the unset default both
        // go after about 2 s, as the timeline below shows.
        toast("second").setDuration(1).show();
        toast("third").setDuration(-5).show();
        // The clock also moves by a frame or two as each window is drawn.
        expect(0, "[first]");
        // "first" is still up at 1800 ms and replaced 400 ms later, so its time ends between those
        // marks.
        expect(1800, "[first]");
        expect(400, "[second]");
        expect(3200, "[second]");
        expect(400, "[third]");
        expect(1600, "[third]");
        expect(400, "[]");
    }

    @Test
    public void cancelledEmptyOrRepeatedWindowToastsKeepTheQueueMoving() {
        Toaster cancelled = toast("cancelled");
        cancelled.show();
        // Cancelling before it appears drops the toast from the queue. A WindowToast without a
        // view shows nothing, and neither blocks the next toast.
        cancelled.cancel();
        new WindowToast(context).show();
        Toaster again = toast("again");
        again.show();
        expect(0, "[]");
        expect(2000, "[again]");
        expect(2000, "[]");
        // Showing the same toast again after it has ended puts it back on screen at once, and
        // cancel removes it immediately.
        again.show();
        expect(0, "[again]");
        again.cancel();
        expect(0, "[]");
    }

    @Test
    public void windowToastOnAnActivityTakesItsWindowTokenWhateverTheCallOrder() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        TextView view = new TextView(controller.get());
        view.setId(android.R.id.message);
        WindowToast toast = new WindowToast(controller.get());
        // Gravity is set before the view, one of the call orders under which the toast must still
        // pick up the activity's token.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(view).show();
        // Runs the posted show, so the view is attached and has window layout params to inspect.
        shadowOf(Looper.getMainLooper()).idle();
        // without the activity's token the system refuses the window (Android 7.1+)
        assertEquals(controller.get().getWindow().getAttributes().token, ((WindowManager.LayoutParams) view.getLayoutParams()).token);
        controller.destroy();
    }

    @Test
    public void toastCompatShowsThePlatformToast() {
        // The chained calls reach the platform Toast, read back through ShadowToast.
        new ToastCompat(context).setText("compat").setDuration(1).show();
        assertEquals("compat", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.getLatestToast().getDuration());
    }

    private Toaster toast(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setId(android.R.id.message);
        return new WindowToast(context).setView(view);
    }

    // After ms more, the texts of the toast windows on screen are as given.
    private void expect(long ms, String shown) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        List<String> texts = new ArrayList<>();
        // Each view in the window manager is taken to be a toast holding a TextView with id
        // android.R.id.message, which both toast() and the activity test set.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            texts.add(((TextView) view.findViewById(android.R.id.message)).getText().toString());
        }
        assertEquals(shown, texts.toString());
    }
}
