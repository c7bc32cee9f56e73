package com.alsalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alsalix.android.Activity.Login.LoginSelectorActivity;
import com.alsalix.android.AsyncTask.DirectHit.UserRegistrationAsyncTask;
import com.alsalix.android.AsyncTask.New.OperationQueueMethods;
import com.alsalix.android.DAO.AuthenticationLoginDAO;
import com.alsalix.android.DAO.OperationQueueDAO;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Utils.AlsalixValues;
import com.alsalix.android.Utils.PreferenceHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared steps of the tests: waiting for the app's background work (AsyncTask threads, then the
 * main looper), the next screen the app opens, and a signed-up user made through the app's own
 * registration against the replacement service.
 */
public final class TestSupport {
    public static final String PASSWORD = "secret12";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(50);
        }
    }

    /** The next activity the app starts, waiting up to timeoutMs; null if none. */
    public static Intent nextStartedActivity(long timeoutMs) throws Exception {
        final Intent[] next = new Intent[1];
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    return next[0] != null;
                }
            }, timeoutMs);
        } catch (AssertionError e) {
            return null;
        }
        return next[0];
    }

    /**
     * Registers userName on the service through UserRegistrationAsyncTask, as the create-account
     * screen does, and waits until the app holds the session. Returns the user id.
     */
    public static String signUp(String userName) throws Exception {
        AlsalixService.start();
        Activity host = Robolectric.buildActivity(LoginSelectorActivity.class).setup().get();
        JSONObject request = new JSONObject();
        request.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_FIRSTNAME, "Test");
        request.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_LASTNAME, "User");
        request.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_USERNAME, userName);
        request.put(AlsalixValues.Web.UserRegistrationService.REGISTRATION_PASSWORD, PASSWORD);
        new UserRegistrationAsyncTask(host, request).execute();
        final PreferenceHelper preferences = new PreferenceHelper(host);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String token = preferences.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN);
                return token != null && !token.isEmpty();
            }
        }, 15000);
        // The task ends by opening MainActivity; drop that from the started list.
        nextStartedActivity(15000);
        return preferences.getString(AuthenticationLoginDAO.LOGIN_RESPONSE_USERID);
    }

    /**
     * Runs the action with System.exit refused (and counted), then the main looper until the app has
     * tried to exit the given number of times, and a second more to see that no other exit follows.
     * The security manager before is put back.
     */
    public static void runRefusingExits(int count, Runnable action) throws Exception {
        final AtomicInteger exits = new AtomicInteger();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exits.incrementAndGet();
                throw new SecurityException("exit refused by the test");
            }
        });
        try {
            ignoringRefusedExit(action);
            long end = System.currentTimeMillis() + 15000;
            long settled = 0;
            while (true) {
                ignoringRefusedExit(() -> shadowOf(Looper.getMainLooper()).idle());
                if (exits.get() >= count && settled == 0) {
                    settled = System.currentTimeMillis() + 1000;
                }
                if (settled != 0 && System.currentTimeMillis() > settled) {
                    assertEquals("exits", count, exits.get());
                    return;
                }
                if (settled == 0 && System.currentTimeMillis() > end) {
                    throw new AssertionError("the app did not exit " + count + " times within 15000 ms");
                }
                Thread.sleep(50);
            }
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static void ignoringRefusedExit(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause != null && !(cause instanceof SecurityException)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                throw e;
            }
        }
    }

    /** Signed out: no Login row, no session, and the alarm set to reopen the login selector. */
    public static void assertSignedOutToLoginSelector() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(new AuthenticationLoginDAO(context, DbHelper.getInstance(context).getSQLiteDatabase()).isNotEmpty());
        assertEquals("", new PreferenceHelper(context).getString(AuthenticationLoginDAO.LOGIN_RESPONSE_SESSIONTOKEN));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LoginSelectorActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** Waits until the operation queue is empty and no pass of it is under way. */
    public static void waitForQueue() throws Exception {
        final OperationQueueDAO queue = new OperationQueueDAO(RuntimeEnvironment.getApplication(),
                DbHelper.getInstance(RuntimeEnvironment.getApplication()).getSQLiteDatabase());
        waitFor(() -> queue.findAll().isEmpty() && !OperationQueueMethods.runningQueue, 15000);
    }

    /** The operation queue keeps the first context it was given for the process: give it this test's. */
    public static void freshQueue() throws Exception {
        Field initialized = OperationQueueMethods.class.getDeclaredField("isInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }
}
