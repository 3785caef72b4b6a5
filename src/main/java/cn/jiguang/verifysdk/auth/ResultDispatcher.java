/*
 * Keeps the open login page in a static weak reference, so a provider can close it later without
 * keeping the Activity alive. onAuthPageShown replaces the reference. closeAuthPage takes it and
 * clears it under the class lock, finishes the page outside the lock, then reports CLOSED or
 * NO_PAGE to the callback.
 */
package cn.jiguang.verifysdk.auth;

import android.app.Activity;

import java.lang.ref.WeakReference;

import cn.jiguang.verifysdk.api.RequestCallback;

/**
 * The login page of a one-click login under way (it tells onAuthPageShown when it opens): a
 * provider closes it when its answer, a cancel or the timeout comes.
 */
public class ResultDispatcher {

    /** Answer of closeAuthPage: 0 the page was closed, 1 no page was open. */
    public static final int CLOSED = 0;
    public static final int NO_PAGE = 1;

    private static WeakReference<Activity> authPage = new WeakReference<>(null);

    public static synchronized void onAuthPageShown(Activity page) {
        authPage = new WeakReference<>(page);
    }

    /** The page shows no loading state of its own in this build. */
    public static void hideLoading() {
    }

    /** Closes the login page, if one is open; fromUser may be null when no one asked. */
    public static void closeAuthPage(Boolean fromUser, RequestCallback<String> callback) {
        Activity page;
        synchronized (ResultDispatcher.class) {
            page = authPage.get();
            // Clearing before finishing means a second close finds no page and answers NO_PAGE
            // instead of finishing the page twice.
            authPage = new WeakReference<>(null);
        }
        // A page already collected, or already finishing, counts as not open.
        boolean open = page != null && !page.isFinishing();
        if (open) {
            page.finish();
        }
        if (callback != null) {
            // Boolean.TRUE.equals treats a null fromUser as false, so a cancel nobody asked for
            // gets "closed".
            callback.onResult(open ? CLOSED : NO_PAGE, Boolean.TRUE.equals(fromUser) ? "closed by user" : "closed");
        }
    }
}
