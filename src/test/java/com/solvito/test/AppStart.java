package com.solvito.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, hosted by Robolectric (not a test: the test command leaves it out).
 * Creates the manifest's Application and the launcher activity (or -Dstart.activity), lets the main
 * looper and the timers run, then prints the activity on top with the texts it shows and writes
 * a PNG of its window to -Dstart.png (target/start.png).
 * -Dstart.extras=key=value,key=value   string extras for the activity's intent
 * -Dstart.prefs=file:key=value,key=value;file2:...   SharedPreferences set before the app starts
 *     (true / false are stored as booleans, int:N as an int, other values as strings)
 * -Dstart.click=step,step   a user's steps in turn, in the dialog on top or else the activity: an id
 *     name clicks that view, id=text types the text into that view (a rating bar takes the number), text:WORDS clicks the view that
 *     shows those words (an item click where it is a row of a list or grid)
 * The stand-in server (stubs/server) runs in the same run; url_api566 / url_weixin566 point at it
 * unless -Dstart.prefs names them.
 * -Dstart.seconds=N   how long (real and looper time) the timers run (default 5)
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String prefs = System.getProperty("start.prefs", "");
        if (!prefs.contains("url_api566")) {
            StandInServer server = StandInServer.start(0);
            String urls = "url_api566=" + server.base() + ",url_weixin566=" + server.base();
            prefs = prefs.contains("tiku_settings:") ? prefs.replace("tiku_settings:", "tiku_settings:" + urls + ",")
                    : (prefs.isEmpty() ? "" : prefs + ";") + "tiku_settings:" + urls;
        }
        writePrefs(prefs);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage is there
        String name = System.getProperty("start.activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            name = found.get(0).activityInfo.name;
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Activity top = open(name, intent);
        runTimers(Long.getLong("start.seconds", 5));
        int toasts = ShadowToast.shownToastCount();
        for (String step : System.getProperty("start.click", "").split(",")) {
            if (step.isEmpty()) continue;
            top = follow(top);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
            System.out.println("step: " + step);
            if (step.startsWith("text:")) {
                clickText(root, step.substring(5));
            } else {
                int eq = step.indexOf('=');
                String id = eq < 0 ? step : step.substring(0, eq);
                View view = root.findViewById(top.getResources().getIdentifier(id, "id", top.getPackageName()));
                if (view == null) throw new AssertionError("no view " + id + " on " + top.getClass().getName());
                if (eq < 0) view.performClick();
                else if (view instanceof RatingBar) ((RatingBar) view).setRating(Float.parseFloat(step.substring(eq + 1)));
                else ((TextView) view).setText(step.substring(eq + 1));
            }
            runTimers(Long.getLong("start.seconds", 5));
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        top = follow(top);
        System.out.println("activity on top: " + top.getClass().getName());
        View root = top.getWindow().getDecorView().getRootView();
        printTexts(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top:");
            root = dialog.getWindow().getDecorView();
            printTexts(root, "  ");
        }
        writePng(root, new File(System.getProperty("start.png", "target/start.png")));
    }

    /** Lets the main looper and the timers run for that many seconds. */
    private static void runTimers(long seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** Opens the activities that the one on top started, in turn, and returns the last. */
    private static Activity follow(Activity top) throws Exception {
        Intent next;
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            top = open(next.getComponent().getClassName(), next);
            runTimers(2);
        }
        return top;
    }

    private static Activity open(String name, Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Clicks the shown view whose text holds the words: as an item click where it stands in a list or grid. */
    private static void clickText(View root, String words) {
        View found = findText(root, words);
        if (found == null) throw new AssertionError("no view shows " + words);
        for (View child = found; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView && ((AdapterView<?>) parent).getOnItemClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (parent instanceof RecyclerView && !child.isClickable()) {
                found = child;
                break;
            }
        }
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        found.performClick();
    }

    private static View findText(View v, String words) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(words)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    /** Writes the preference files in the app's data folder before the Application is created. */
    private static void writePrefs(String spec) throws Exception {
        if (spec.isEmpty()) return;
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.solvito.zhukuai-dataDir").resolve("shared_prefs").toFile();
        dir.mkdirs();
        for (String file : spec.split(";")) {
            int colon = file.indexOf(':');
            StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
            for (String pair : file.substring(colon + 1).split(",")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) {
                    xml.append("    <boolean name=\"").append(key).append("\" value=\"").append(value).append("\" />\n");
                } else if (value.startsWith("int:")) {
                    xml.append("    <int name=\"").append(key).append("\" value=\"").append(value.substring(4)).append("\" />\n");
                } else {
                    xml.append("    <string name=\"").append(key).append("\">")
                            .append(value.replace("&", "&amp;").replace("<", "&lt;")).append("</string>\n");
                }
            }
            try (OutputStreamWriter out = new OutputStreamWriter(
                    new FileOutputStream(new File(dir, file.substring(0, colon) + ".xml")), StandardCharsets.UTF_8)) {
                out.write(xml.append("</map>\n").toString());
            }
        }
    }
}
