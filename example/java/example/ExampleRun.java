/*
 * Plays the example through in one test, in a fixed order: splash, spot, banner, video, info card,
 * download, web page and the two aggregator adapters. Each step acts, then waits on heard, adapter
 * events or notifications before it goes on. Two helpers move the main looper: idle advances its
 * clock so delayed tasks such as countdowns fire, and waitFor polls with real sleeps so worker
 * threads can progress. Activities the SDK starts are not launched on their own, so each one is
 * built from the next started intent.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import ads.video.VideoActivity;
import dfs.ads.core.WebAdActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import stubs.AdServer;

/**
 * Runs the example under Robolectric, Android's stand-in here: starts the stand-in ad server, points
 * the app at it, then plays the user (and Android) through ExampleActivity and prints each job's outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // Network permissions are granted before any SDK call asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AdServer server = new AdServer().start();
        // The app must point at the server before setup runs onCreate, where the SDK is
        // initialized.
        AdServer.pointAppAt(app, server.url());

        ActivityController<ExampleActivity> launch = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity first = launch.get();
        first.showSplash();
        // Waits only until the first splash callback arrives.
        waitFor(() -> first.heard.containsKey("splash"));
        // The splash counts down one second per posted task, five seconds in all; 5500 ms covers
        // it with slack, so the jump to the target has run.
        idle(5500);
        Intent next = shadowOf(app).getNextStartedActivity();
        print(first, "splash", "after 5 s it opened " + next.getComponent().getShortClassName());
        // Destroying the first Activity runs its onDestroy, which releases SpotManager before the
        // second Activity uses it.
        launch.pause().stop().destroy();

        ExampleActivity main = Robolectric.buildActivity(ExampleActivity.class, next).setup().get();
        main.showSpot();
        waitFor(() -> main.heard.containsKey("spot"));
        // Gives the spot window time to build before its close button is tapped.
        idle(1000);
        closeTopWindow(main);
        // Two entries means a second callback arrived after the close.
        waitFor(() -> main.heard.get("spot").size() == 2);
        print(main, "spot", "the user closed it");

        main.showBanner();
        waitFor(() -> main.heard.containsKey("banner") && main.heard.get("banner").size() == 2);
        print(main, "banner", "in the app's layout");

        main.playVideo();
        waitFor(() -> main.heard.containsKey("video"));
        // playVideo starts VideoActivity by intent, so the player is built here from that intent.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Android prepares the video, then tells the player it has played to its end
        ShadowVideoView video = shadowOf(find(player.getWindow().getDecorView(), VideoView.class));
        video.getOnPreparedListener().onPrepared(null);
        video.getOnCompletionListener().onCompletion(null);
        // isFinishing tells whether completion made the player close itself.
        print(main, "video", player.isFinishing() ? "the player closed" : "the player is open");

        main.showInfoCard();
        // Ids 2 and 3 are the card's title and text views, as set in showInfoCard.
        System.out.println("info card: " + (main.card.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + " \"" + ((TextView) main.card.findViewById(2)).getText() + "\", \""
                + ((TextView) main.card.findViewById(3)).getText() + "\"; the user taps its button");
        // Id 5 is the card's get button.
        main.card.findViewById(5).performClick();
        waitFor(() -> notifications().contains("installText"));
        System.out.println("download: the app's apk is in, notification " + notifications());

        main.openPage(server.url() + "/files/spot.html");
        ActivityController<WebAdActivity> web = Robolectric.buildActivity(WebAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        WebView page = find(web.get().getWindow().getDecorView(), WebView.class);
        System.out.println("web screen: WebAdActivity loads " + shadowOf(page).getLastLoadedUrl());
        web.pause().stop().destroy();

        main.aggregatorSpot();
        // Event strings are matched exactly as the adapter writes them.
        waitFor(() -> main.instl.events.contains("onAdDisplyed aggKey"));
        idle(1000);
        closeTopWindow(main);
        idle(1000);
        System.out.println("aggregator 4_instl: " + main.instl.events + "; the user closed it");
        main.aggregatorSplash();
        waitFor(() -> main.spread.events.contains("onAdRecieved aggKey"));
        // 6000 ms outlasts the splash's five-second wait, so its target Activity has been started.
        idle(6000);
        System.out.println("aggregator 9_spread: " + main.spread.events + "; after 5 s it opened "
                + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
        server.stop();
    }

    private static void print(ExampleActivity activity, String job, String more) {
        System.out.println(job + ": " + activity.heard.get(job) + "; " + more);
    }

    /** The user taps the close button of the ad window on top (its last child). */
    private static void closeTopWindow(ExampleActivity activity) {
        // The shadow lists the views added to the window manager in order, so the last one is the
        // newest window; at least one must exist.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ViewGroup top = (ViewGroup) views.get(views.size() - 1);
        top.getChildAt(top.getChildCount() - 1).performClick();
    }

    private List<String> notifications() {
        List<String> texts = new ArrayList<>();
        // Collects each active notification's EXTRA_TEXT, which is null for a notification without
        // one.
        for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            texts.add(n.getNotification().extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    /**
     * Depth-first search in pre-order, returning the first view of the type or null. The loop's
     * instanceof test keeps it from iterating over a leaf view.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while workers do their part, until the condition holds or 10 s pass. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Caps the wait at 500 polls of 20 ms, or 10 s. It never fails on timeout and returns
        // silently. The final idle runs tasks posted during the last check; if the condition holds
        // on the third check, the looper idles three times.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
