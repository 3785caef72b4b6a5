/*
 * Runs the app's launcher activity, or a named one, in a Robolectric JVM as a scriptable start;
 * main runs the start test through JUnitCore and exits 0 or 1. start writes preferences, points
 * the API URLs at a local server when none are given, installs a URL handler, grants the
 * manifest's permissions, opens the first activity, then plays each start.click step on the dialog
 * on top or the top activity. All view lookups walk the tree through collect, filtered by shown
 * and inWindow, so steps reach only what a user could see. SHOWN is the stack of opened activities
 * that open, follow and runTimers share.
 */
package com.solvito.test;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, hosted by Robolectric (not a test: the test command leaves it out).
 * Creates the manifest's Application and the launcher activity (or -Dstart.activity), lets the main
 * looper and the timers run, then prints the activity on top with the texts it shows and writes
 * a PNG of its window (a common phone's screen, 360x640 dp) to -Dstart.png (target/start.png).
 * -Dstart.extras=key=value,key=value   extras for the activity's intent (int:N an int, other values strings)
 * -Dstart.prefs=file:key=value,key=value;file2:...   SharedPreferences set before the app starts
 *     (true / false are stored as booleans, int:N as an int, other values as strings)
 * -Dstart.click=step,step   a user's steps in turn, in the dialog on top or else the activity, on views
 *     inside its window (not a pager's other pages): an id name clicks that view (one whose code answers
 *     touches and no click gets a press and a release at its centre), id=text types the text into that
 *     view, swipe:id swipes that pager to its next page, text:WORDS clicks the view that
 *     shows those words (an item click where it is a row of a list or grid, unless a part of the row
 *     between it and the list has its own click listener; else the row's own tap area beside its
 *     words), id@WORDS clicks that view in the list's row that shows those words (e.g. a row's own
 *     button), enter:id presses Enter in that view; long:id and long:text:WORDS long-press (a row's
 *     item long click); id=N on a rating bar sets N stars. A row that the lists have not laid out
 *     yet is scrolled to. Services that the app starts or binds (its own) are run. An activity
 *     that finishes hands its result to the one that started it, which comes back on top. back
 *     presses Back. A toast that a step shows is printed.
 * The stand-in server (stubs/server) runs in the same run; url_api566 / url_weixin566 point at it
 * unless -Dstart.prefs names them.
 * -Dstart.seconds=N   how long (real and looper time) the timers run (default 5)
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    public static void main(String[] args) {
        // Exits 0 only when the start test passed, so a script can tell a failed step from a
        // success.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Where start.prefs already names url_api566, its URLs are kept and no local server is
        // started.
        String prefs = System.getProperty("start.prefs", "");
        if (!prefs.contains("url_api566")) {
            // Port 0 lets the system pick a free port; base() gives the server's address to point
            // both URLs at.
            StandInServer server = StandInServer.start(0);
            String urls = "url_api566=" + server.base() + ",url_weixin566=" + server.base();
            // Merges both URLs into the tiku_settings file, with B being base(): a:x=1 becomes
            // a:x=1;tiku_settings:url_api566=B,url_weixin566=B, and tiku_settings:k=v becomes
            // tiku_settings:url_api566=B,url_weixin566=B,k=v. An empty spec gives just the
            // tiku_settings part.
            prefs = prefs.contains("tiku_settings:") ? prefs.replace("tiku_settings:", "tiku_settings:" + urls + ",")
                    : (prefs.isEmpty() ? "" : prefs + ";") + "tiku_settings:" + urls;
        }
        // Comes before the first RuntimeEnvironment.getApplication below, which with lazy loading
        // creates the Application, so the app finds the files on its first read.
        writePrefs(prefs);
        sendUrlsAsAndroid();
        System.setProperty("robolectric.bindRealServices", "true"); // a bound service of the app's runs and hands back its binder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage is there
        // requestedPermissions is null when the manifest asks for none, hence the check before
        // granting.
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked); // the user allowed them
        String name = System.getProperty("start.activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Without start.activity, the first activity answering MAIN and LAUNCHER in the app's
        // package is taken; with none found, get(0) throws.
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            name = found.get(0).activityInfo.name;
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        // start.extras a=int:3,b=x puts int 3 under a and the string x under b. A pair with no =,
        // or one starting with =, is skipped, as is the single empty pair of an unset property;
        // int: with no number throws NumberFormatException.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String value = pair.substring(eq + 1);
            if (value.startsWith("int:")) intent.putExtra(pair.substring(0, eq), Integer.parseInt(value.substring(4)));
            else intent.putExtra(pair.substring(0, eq), value);
        }
        Activity top = open(name, intent);
        runTimers(Long.getLong("start.seconds", 5));
        // Toasts shown while starting are counted now, so after each step only the new ones print.
        int toasts = ShadowToast.shownToastCount();
        for (String step : System.getProperty("start.click", "").split(",")) {
            if (step.isEmpty()) continue;
            // follow first brings on top what the previous step started and returns from finished
            // activities, so the step acts on the screen a user would see.
            top = follow(top);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that shows takes the step instead of the activity under it.
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
            System.out.println("step: " + step);
            if (step.equals("back")) {
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else top.onBackPressed();
            } else if (step.startsWith("text:")) {
                clickText(root, step.substring(5));
            } else if (step.startsWith("long:")) {
                String id = step.substring(5);
                // long:text:OK looks for the words OK; long:save looks for the view whose id name
                // is save.
                View view = id.startsWith("text:") ? seekText(root, id.substring(5))
                        : findId(root, top.getResources().getIdentifier(id, "id", top.getPackageName()));
                if (view == null) throw new AssertionError("no view " + id + " on " + top.getClass().getName());
                longPress(usable(view, id));
            } else if (step.startsWith("swipe:")) {
                swipe(usable(viewById(root, top, step.substring(6)), step), step);
            } else if (step.startsWith("enter:")) {
                View view = viewById(root, top, step.substring(6));
                usable(view, step.substring(6)).requestFocus();
                shadowOf(top).setCurrentFocus(view); // the shadow keeps its own focus
                // A down then an up of Enter, both handed to the view itself.
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            } else if (step.matches("\\w+@.+")) { // id@WORDS: that view in the row of a list that shows the words
                // The loop below climbs from the words to the view right inside a list, the row.
                // With no list above, row ends at the top of the tree and the id is looked for
                // everywhere.
                View row = seekText(root, step.substring(step.indexOf('@') + 1));
                while (row != null && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView || row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
                View view = row == null ? null : findId(row, top.getResources().getIdentifier(step.substring(0, step.indexOf('@')), "id", top.getPackageName()));
                if (view == null) throw new AssertionError("no view " + step + " on " + top.getClass().getName());
                tap(usable(view, step));
            } else {
                // name=Tom types Tom into name, and save taps save; only the first = splits, so
                // a=b=c types b=c into a.
                int eq = step.indexOf('=');
                String id = eq < 0 ? step : step.substring(0, eq);
                View view = viewById(root, top, id);
                // With no = the view is tapped. With = the view must be enabled; a RatingBar then
                // gets N stars, and any other view is cast to TextView for the text.
                if (eq < 0) tap(usable(view, id));
                else if (!usable(view, id).isEnabled()) throw new AssertionError(id + " takes no input");
                else if (view instanceof RatingBar) ((RatingBar) view).setRating(Float.parseFloat(step.substring(eq + 1)));
                else ((TextView) view).setText(step.substring(eq + 1));
            }
            // Each step is followed by the full timer run, so what it set off has time to finish
            // before the next step.
            runTimers(Long.getLong("start.seconds", 5));
            // Toasts are read by index, from the count before the step up to the current count, in
            // the order shown.
            for (; toasts < ShadowToast.shownToastCount(); toasts++) { // each toast the step showed, in turn
                android.widget.Toast toast = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(toasts);
                // ShadowToast keeps makeText's text in a private field, read here by reflection; a
                // toast with its own view leaves it null.
                java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
                text.setAccessible(true);
                String said = (String) text.get(org.robolectric.shadow.api.Shadow.extract(toast));
                if (said == null && toast.getView() != null) { // a toast with its own view shows that view's words
                    StringBuilder words = new StringBuilder();
                    // The predicate only gathers words and answers false, so the list passed to
                    // collect stays empty; the words join with single spaces in tree order.
                    collect(toast.getView(), v -> {
                        if (!textOf(v).isEmpty()) words.append(words.length() > 0 ? " " : "").append(textOf(v));
                        return false;
                    }, new java.util.ArrayList<>());
                    said = words.toString();
                }
                System.out.println("toast: " + said);
            }
        }
        top = follow(top);
        System.out.println("activity on top: " + top.getClass().getName());
        View root = top.getWindow().getDecorView().getRootView();
        printTexts(root, "  ");
        // Only a dialog that still shows is printed. root then becomes its window, so the
        // off-window check and the PNG show the dialog rather than the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top:");
            root = dialog.getWindow().getDecorView();
            printTexts(root, "  ");
        }
        printOffWindow(root, root);
        writePng(root, new File(System.getProperty("start.png", "target/start.png")));
    }

    /** A step taps only what a user can: a view that shows, and is enabled where it is tapped. */
    private static View usable(View view, String step) {
        if (!view.isShown()) throw new AssertionError(step + " is hidden: a user can't reach it");
        // A disabled view fails only where it would take a click itself, that is, where it has a
        // click listener or is clickable.
        if (!view.isEnabled() && (view.hasOnClickListeners() || view.isClickable())) throw new AssertionError(step + " is disabled");
        return view;
    }

    /** Taps the view: a click, or where its code answers touches and no click, a press and a release at its centre, as a finger does. */
    private static void tap(View view) {
        // performClick serves views with a click listener and views with no touch listener; only a
        // view with just a touch listener gets a press and a release.
        if (view.hasOnClickListeners() || !answersTouches(view)) {
            view.performClick();
            return;
        }
        // The box is read after the view is scrolled in, so the centre lies where a finger can
        // reach it.
        Rect box = scrolledIn(view);
        float x = box.exactCenterX(), y = box.exactCenterY();
        long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), down, down, MotionEvent.ACTION_DOWN, x, y);
        // The release comes 80 ms after the press, well under the long-press timeout, so the view
        // sees a tap.
        touch(view.getRootView(), down, down + 80, MotionEvent.ACTION_UP, x, y);
    }

    /** Swipes a finger from right to left across the view's shown middle, as a user turns a pager to its next page; fails where it turns none. */
    private static void swipe(View view, String step) {
        // -1 marks a view that is not a pager; only a ViewPager's page is checked afterwards.
        int before = view instanceof ViewPager ? ((ViewPager) view).getCurrentItem() : -1;
        Rect box = scrolledIn(view);
        // intersect also trims the box to the window, so the drag runs across the visible part
        // only.
        if (!box.intersect(0, 0, view.getRootView().getWidth(), view.getRootView().getHeight())) throw new AssertionError(step + " lies outside the window");
        float y = box.exactCenterY();
        long down = SystemClock.uptimeMillis();
        // The finger goes down at 80% of the width, makes ten moves 10 ms apart of 6% each to 20%,
        // and lifts there at 110 ms: a leftward drag over 60% of the width.
        touch(view.getRootView(), down, down, MotionEvent.ACTION_DOWN, box.left + box.width() * 0.8f, y);
        for (int i = 1; i <= 10; i++) {
            touch(view.getRootView(), down, down + i * 10, MotionEvent.ACTION_MOVE, box.left + box.width() * (0.8f - 0.06f * i), y);
        }
        touch(view.getRootView(), down, down + 110, MotionEvent.ACTION_UP, box.left + box.width() * 0.2f, y);
        if (view instanceof ViewPager && ((ViewPager) view).getCurrentItem() == before) throw new AssertionError(step + " turned no page");
    }

    /** Whether the view's code set it an OnTouchListener. */
    private static boolean answersTouches(View view) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            // mListenerInfo stays null until any listener is set, so such a view answers no
            // touches.
            if (listeners == null) return false;
            java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(listeners) != null;
        } catch (ReflectiveOperationException e) {
            // A field that is not there ends the run with an AssertionError instead of a guess.
            throw new AssertionError(e);
        }
    }

    /** Hands the window one touch event at (x, y) in it. */
    private static void touch(View window, long downTime, long time, int action, float x, float y) {
        // The event has meta state 0 and the touchscreen source, so the view takes it as a finger;
        // it is recycled after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Prints each shown text that lies outside the window with no parent to scroll it in: a user can't reach it. */
    private static void printOffWindow(View v, View window) {
        if (v.getVisibility() != View.VISIBLE) return;
        // An ancestor below the window that is laid out and scrolls, or is a pager, could bring v
        // into view, so v and its subtree are skipped.
        for (View p = v; p != window && p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getHeight() > 0 && p.getWidth() > 0 && p != v && (scrolls(p) || p instanceof ViewPager)) return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // In a window 360 wide, a text at x 400 is off to the right; one at x -100 that is 80 wide
        // ends at -20, off to the left.
        if (!textOf(v).isEmpty() && (at[0] >= window.getWidth() || at[1] >= window.getHeight() || at[0] + v.getWidth() <= 0 || at[1] + v.getHeight() <= 0)) {
            System.out.println("off window: " + v.getClass().getSimpleName() + ": " + textOf(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printOffWindow(((ViewGroup) v).getChildAt(i), window);
        }
    }

    /**
     * Android's HttpURLConnection sends a URL's non-ASCII characters percent-encoded (UTF-8); the
     * JDK's sends them raw, which a server refuses (400): the start's http connections do as Android's.
     */
    private static void sendUrlsAsAndroid() throws IOException {
        final URL plain = new URL("http://127.0.0.1/"); // keeps the JDK's own handler
        try {
            // Only http is wrapped: answering null for other protocols leaves their default
            // handlers in place.
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    StringBuilder sent = new StringBuilder();
                    // Each code point from 0x80 up becomes its UTF-8 bytes percent-encoded, so 中
                    // is sent as %E4%B8%AD; ASCII, spaces and existing %xx sequences pass
                    // unchanged.
                    url.toString().codePoints().forEach(c -> sent.append(c < 0x80 ? String.valueOf((char) c)
                            : URLEncoder.encode(new String(Character.toChars(c)), StandardCharsets.UTF_8)));
                    // Resolving against plain, whose protocol is the same, gives the new URL
                    // plain's JDK handler, so opening it does not come back into this factory.
                    return new URL(plain, sent.toString()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // a second start in this JVM: the factory is in place
        }
    }

    /** Lets the main looper and the timers run for that many seconds (and scrolls, e.g. a pager's page turn, go on). */
    private static void runTimers(long seconds) throws InterruptedException {
        // Each round advances the main looper by 100 ms of its clock, then sleeps 100 ms of real
        // time, so posted delays and real threads move together: 5 seconds is 50 rounds.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Scrolls in the top activity's window advance as a drawn frame would advance them,
            // through computeScroll on every view, hidden or not.
            if (!SHOWN.isEmpty() && SHOWN.peek().get().getWindow() != null) computeScroll(SHOWN.peek().get().getWindow().getDecorView());
            Thread.sleep(100);
        }
    }

    private static void computeScroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) computeScroll(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Opens the activities that the one on top started, in turn, and returns the last. */
    private static Activity follow(Activity top) throws Exception {
        runServices();
        Intent next;
        List<Intent> started = new java.util.ArrayList<>(); // in the order started: the shadow hands the last one first
        // If top started A and then B, the shadow gives B first, then A; adding each at index 0
        // gives A, B, so A opens first and B ends on top.
        while ((next = shadowOf(top).getNextStartedActivity()) != null || !started.isEmpty()) {
            if (next != null) {
                started.add(0, next);
                continue;
            }
            next = started.remove(0);
            // An implicit intent, with no component, is only printed: it would open outside the
            // app.
            if (next.getComponent() == null) {
                System.out.println("started outside the app: " + next.getAction() + " " + next.getData());
                continue;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            // Each opened activity becomes top, so what it starts in turn is taken next, before
            // the rest of started.
            top = open(next.getComponent().getClassName(), next);
            runTimers(2);
        }
        // When top has finished, SHOWN is popped down to the nearest unfinished activity, which
        // gets the result and is resumed after open paused it.
        while (top.isFinishing() && SHOWN.size() > 1) {
            ActivityController<? extends Activity> done = SHOWN.pop();
            while (SHOWN.size() > 1 && SHOWN.peek().get().isFinishing()) SHOWN.pop();
            if (SHOWN.peek().get().isFinishing()) break; // nothing left to come back to
            Activity back = SHOWN.peek().get();
            System.out.println("back to: " + back.getClass().getName());
            try {
                // The result is top's, handed to back under the intent that started done; the
                // shadow looks up the request code by that intent.
                shadowOf(back).receiveResult(done.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // started without a request code: no result to hand back
            }
            SHOWN.peek().resume();
            top = back;
            runTimers(2);
            // The activity come back to may itself start or finish more, so follow runs again from
            // it.
            top = follow(top);
        }
        return top;
    }

    /** Creates and starts the app's own services that were started (e.g. the download services). */
    private static void runServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Only the app's own service classes are built; implicit intents and classes of other
            // packages are skipped.
            if (service.getComponent() == null || !service.getComponent().getClassName().startsWith("com.solvito.")) continue;
            System.out.println("service: " + service.getComponent().getClassName());
            try {
                // create, then startCommand with flags 0 and start id 1; a failure is printed and
                // the next service still runs.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            } catch (Throwable e) {
                System.out.println("  service failed: " + e);
            }
        }
    }

    /** The activities shown, the top first. */
    private static final Deque<ActivityController<? extends Activity>> SHOWN = new ArrayDeque<>();

    private static Activity open(String name, Intent intent) throws ClassNotFoundException {
        // The activity under the new one is paused unless it is already finishing; setup then
        // takes the new one through create, start, resume and visible.
        if (!SHOWN.isEmpty() && !SHOWN.peek().get().isFinishing()) SHOWN.peek().pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
        SHOWN.push(controller);
        return controller.setup().get();
    }

    /** Clicks the shown view whose text is (else holds) the words: as an item click where it stands in a list or grid, else the row's tap area. */
    private static void clickText(View root, String words) {
        View found = seekText(root, words);
        if (found == null) throw new AssertionError("no view shows " + words);
        // Climbs from the words; at each level child is the view directly inside parent, which is
        // the row where parent is a list.
        for (View child = found; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (!(parent instanceof AdapterView || parent instanceof RecyclerView)) continue;
            // A click listener between the words and the list wins over the list's item click.
            for (View v = found; v != parent; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    tap(usable(v, words));
                    return;
                }
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                // performItemClick answers false where the list has no item click listener, and
                // the search then goes on to the row's tap area.
                if (list.performItemClick(child, position, list.getItemIdAtPosition(position))) return;
            }
            View area = shown(child, v -> v.hasOnClickListeners() && !(v instanceof TextView)); // the row's tap area beside its words
            if (area != null) {
                tap(usable(area, words));
                return;
            }
            // A RecyclerView row without a tap area becomes the start of the climb below; an
            // AdapterView row without one lets the search go on to lists further up.
            if (parent instanceof RecyclerView) {
                found = child;
                break;
            }
        }
        // Otherwise the nearest clickable view, or one with a listener, from the words up is
        // tapped; failing that, the words' own view.
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                tap(usable(v, words));
                return;
            }
        }
        tap(usable(found, words));
    }

    /** The shown view whose text is (else holds) the words; the lists scroll down to it where no row shows it yet. */
    private static View seekText(View root, String words) {
        View found = null;
        // Round 0 looks without scrolling; each later round scrolls the lists once more, up to 50
        // rounds, and stops early when none can move.
        for (int i = 0; found == null && (i == 0 || i < 50 && scrollDown(root)); i++) {
            found = shown(root, v -> textOf(v).trim().equals(words));
            // Within a round, an exact match after trimming wins over one that only contains the
            // words.
            if (found == null) found = shown(root, v -> textOf(v).contains(words));
        }
        return found;
    }

    /** Long-presses the view, else the nearest parent that takes a long press, else the row's item long click. */
    private static void longPress(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            // performLongClick answers true where something took the long press; otherwise the
            // search goes on to the parents.
            if (v.isLongClickable() && v.performLongClick()) return;
            if (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // No parent took it: the view's own long press runs, whatever it answers.
        view.performLongClick();
    }

    /** The view with this id name that the user sees on the top screen; fails where there is none. */
    private static View viewById(View root, Activity top, String id) {
        View view = findId(root, top.getResources().getIdentifier(id, "id", top.getPackageName()));
        if (view == null) throw new AssertionError("no view " + id + " on " + top.getClass().getName());
        return view;
    }

    /** The view with this id that the user sees (inside the window, e.g. on the current page of a pager, or scrolled in). */
    private static View findId(View root, int id) {
        // 0 is what getIdentifier answers for an unknown name; it finds nothing.
        return id == 0 ? null : shown(root, v -> v.getId() == id);
    }

    /** Scrolls the lists of the page on screen on by half their size (down, a strip of tabs sideways), as a user does to reach a row; false when none can. */
    private static boolean scrollDown(View root) {
        List<View> lists = new java.util.ArrayList<>();
        // Only laid-out lists that can still scroll on are taken: down, or sideways for a
        // RecyclerView.
        collect(root, v -> (v instanceof AbsListView || v instanceof RecyclerView) && v.getHeight() > 0
                && (v.canScrollVertically(1) || v instanceof RecyclerView && v.canScrollHorizontally(1)), lists);
        int[] at = new int[2];
        boolean moved = false;
        for (View v : lists) {
            v.getLocationOnScreen(at);
            if (at[0] < 0 || at[0] >= root.getRootView().getWidth()) continue; // a pager's page beside the screen
            // An AbsListView moves its rows by scrollListBy; other lists by scrollBy, half their
            // width or height in each direction they can go, e.g. 300 for a list 600 high.
            if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(v.getHeight() / 2);
            else v.scrollBy(v.canScrollHorizontally(1) ? v.getWidth() / 2 : 0, v.canScrollVertically(1) ? v.getHeight() / 2 : 0);
            moved = true;
        }
        ShadowLooper.idleMainLooper();
        return moved;
    }

    /**
     * The first shown view that matches and lies inside the window, else the first that a user
     * scrolls in (below the window in a list or scroll view that shows); one on a pager's other
     * page, or otherwise outside the window's visible part, is not found.
     */
    private static View shown(View root, java.util.function.Predicate<View> test) {
        List<View> found = new java.util.ArrayList<>();
        collect(root, test, found);
        // Two passes, so a view already inside the window wins over an earlier one that needs
        // scrolling.
        for (View v : found) {
            if (inWindow(v, false)) return v;
        }
        for (View v : found) {
            if (inWindow(v, true)) return v;
        }
        return null;
    }

    /** Whether a part of the view lies inside each parent and the window (or, where scrolled is true, a scrolling parent that is not a pager scrolls it in). */
    private static boolean inWindow(View v, boolean scrolled) {
        // A view of zero size, e.g. one not laid out yet, is never found.
        if (v.getWidth() <= 0 || v.getHeight() <= 0) return false;
        Rect seen = rectInWindow(v);
        for (View p = v; p.getParent() instanceof View; ) {
            p = (View) p.getParent();
            Rect box = rectInWindow(p);
            // intersect trims seen to this parent as well, so the climb keeps only the part of the
            // view that still shows.
            if (seen.intersect(box)) continue;
            // A row at y 900 in a list from 0 to 600 misses the list's box; with scrolled true and
            // a list that scrolls, seen becomes the list's box and the climb goes on.
            if (!scrolled || p instanceof ViewPager || !scrolls(p)) return false;
            seen = box; // a user scrolls it into this parent
        }
        return true;
    }

    /** Whether the view scrolls its content in some direction. */
    private static boolean scrolls(View p) {
        return p.canScrollVertically(1) || p.canScrollVertically(-1) || p.canScrollHorizontally(1) || p.canScrollHorizontally(-1);
    }

    /** Scrolls the view into the window as a user does first, and gives its box in the window. */
    private static Rect scrolledIn(View view) {
        // With immediate true the parents scroll at once, so the box read next is the one after
        // the scroll.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        return rectInWindow(view);
    }

    private static Rect rectInWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // E.g. a view at (10, 200) with size 100 by 40 gives Rect(10, 200, 110, 240).
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static void collect(View v, java.util.function.Predicate<View> test, List<View> found) {
        // A view that is not VISIBLE is skipped with its subtree; matches are added parent before
        // children in tree order, the order shown tries them in.
        if (v.getVisibility() != View.VISIBLE) return;
        if (test.test(v)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), test, found);
        }
    }

    /** The words a view shows: a TextView's, or those set on an ExamTextView (a View that draws them). */
    private static String textOf(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (!(v instanceof com.solvito.tiku.view.ExamTextView)) return "";
        try {
            // orginexamString is private and read by reflection; its HTML is turned into plain
            // words, so a search matches what is drawn.
            java.lang.reflect.Field set = com.solvito.tiku.view.ExamTextView.class.getDeclaredField("orginexamString");
            set.setAccessible(true);
            return set.get(v) == null ? "" : android.text.Html.fromHtml((String) set.get(v)).toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = textOf(v);
        if (!text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // A window that has no size yet falls back to 480 by 800 pixels.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile, so a bare file name still has a parent folder to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    /** Writes the preference files in the app's data folder before the Application is created. */
    private static void writePrefs(String spec) throws Exception {
        if (spec.isEmpty()) return;
        // The files go into shared_prefs under that folder in Robolectric's temp directory, one
        // XML file per part of the spec.
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.solvito.zhukuai-dataDir").resolve("shared_prefs").toFile();
        dir.mkdirs();
        // a:x=true,n=int:2;b:s=hi writes a.xml with boolean x and int n, and b.xml with the string
        // s set to hi.
        for (String file : spec.split(";")) {
            int colon = file.indexOf(':');
            StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
            for (String pair : file.substring(colon + 1).split(",")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                // Only the exact words true and false become booleans; values that are neither
                // booleans nor int:N go as strings with & and < escaped for XML.
                if (value.equals("true") || value.equals("false")) {
                    xml.append("    <boolean name=\"").append(key).append("\" value=\"").append(value).append("\" />\n");
                } else if (value.startsWith("int:")) {
                    xml.append("    <int name=\"").append(key).append("\" value=\"").append(value.substring(4)).append("\" />\n");
                } else {
                    xml.append("    <string name=\"").append(key).append("\">")
                            .append(value.replace("&", "&amp;").replace("<", "&lt;")).append("</string>\n");
                }
            }
            // Written as UTF-8 to match the header, so Chinese values read back as written.
            try (OutputStreamWriter out = new OutputStreamWriter(
                    new FileOutputStream(new File(dir, file.substring(0, colon) + ".xml")), StandardCharsets.UTF_8)) {
                out.write(xml.append("</map>\n").toString());
            }
        }
    }
}
