/*
 * Base for the app tests. It starts one test API server for the whole run, passes its url to the
 * app through the "investment.server" property, and gives every test helpers to launch
 * MainActivity, step the main looper, wait for conditions and requests, read and click views, and
 * make calls through the app's own request client. Before each test the cache is re-initialized
 * and the session logged out. The waiting helpers pair Robolectric looper idling with real sleeps,
 * because the request dispatchers run on real threads.
 */
package com.dortetro.investment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dortetro.investment.cache.CacheManager;
import com.dortetro.investment.config.AppConfig;
import com.dortetro.investment.core.MainFragment;
import com.dortetro.investment.core.module.UserSession;
import com.dortetro.investment.request.NetModelRequestExecutor;
import com.dortetro.investment.utils.AppUtils;
import com.dortetro.investment.widget.dialog.LoadingDialog;
import com.veldevo.api.model.user.IUser;
import com.veldevo.api.request.base.RequestProxy;
import com.veldevo.api.request.base.ResponseError;
import com.veldevo.api.request.base.ResponseResult;
import com.veldevo.api.service.user.IRegisterUserRequest;
import com.veldevo.api.service.user.ISmsCodeRequest;
import com.veldevo.api.service.user.IUserRequest;
import com.veldevo.api.request.base.ResponseCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Type;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import apiserver.ApiServer;

/**
 * Runs the app as its host does: MainActivity under Robolectric against the API server
 * replacement, which starts once per run on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The field is static so one server serves every test. Port 0 lets the system choose a free
     * port.
     */
    protected static final ApiServer server = ApiServer.start(0);

    static {
        // Set in a static initializer so the property exists before any test starts the app.
        System.setProperty("investment.server", server.url());
    }

    /**
     * Assigned by launch(). Tests that build their own activity overwrite it.
     */
    protected MainActivity activity;

    @Before
    public void clearSession() {
        CacheManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Logging out in @Before keeps a session from an earlier test out of the next one.
        UserSession.getInstance().logout();
    }

    /** Launches the app and goes past the splash (and the guide) to the main tabs. */
    protected MainFragment launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until something other than the splash is on top. On a first run that can be the
        // guide rather than MainFragment.
        waitFor(() -> top() != null && !(top() instanceof com.dortetro.investment.core.SplashFragment));
        if (!(top() instanceof MainFragment)) {
            ((ViewPager) view(R.id.guide_viewPager)).setCurrentItem(2);
            click(R.id.guide_screen_btn_enter);
        }
        return loaded(MainFragment.class);
    }

    /** Runs the main looper (and its delayed messages) until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) {
        // The limit is 20 s of real time. Each round advances the looper clock by 100 ms, which
        // runs delayed messages, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition are wrapped as failures. The timeout's
            // AssertionError is an Error, so it passes through unchanged.
            throw new AssertionError(e);
        }
    }

    protected Fragment top() {
        // Returns whatever fragment sits in main_container through the app's static fragment
        // manager. It is null before any page is added.
        return AppConfig.fragmentManager.findFragmentById(R.id.main_container);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T page(Class<T> type) {
        // Also waits for the fragment's view, so callers can find views in it. The final idle runs
        // anything posted while the view was created.
        waitFor(() -> type.isInstance(top()) && top().getView() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) top();
    }

    /** The page once its loading dialog has closed and its loads are answered, as a user waits before tapping it. */
    protected <T extends Fragment> T loaded(Class<T> type) {
        T page = page(type);
        // LoadingDialog keeps its dialog in a static field, which is null once the dialog has
        // closed.
        waitFor(() -> ReflectionHelpers.getStaticField(LoadingDialog.class, "dialog") == null);
        answered();
        return page;
    }

    /**
     * Waits until the app's requests are answered, as a user waits for a shown tab's loads to land:
     * none waiting in the queue, each dispatcher idle in take(), and their answers delivered.
     */
    protected void answered() {
        shadowOf(Looper.getMainLooper()).idle();
        // The request queue's private "waiting" collection is read by reflection. It must be empty
        // before the requests count as answered.
        Collection<?> waiting = ReflectionHelpers.getField(NetModelRequestExecutor.getInstance().requestQueue, "waiting");
        // A dispatcher thread counts as idle only when it is WAITING inside
        // LinkedBlockingQueue.take, that is, blocked for its next request. Checking both state and
        // stack avoids counting a thread that waits anywhere else.
        waitFor(() -> waiting.isEmpty() && Thread.getAllStackTraces().entrySet().stream()
                .filter(t -> t.getKey().getName().startsWith("volley-"))
                .allMatch(t -> t.getKey().getState() == Thread.State.WAITING
                        && Arrays.toString(t.getValue()).contains("LinkedBlockingQueue.take")));
        // This last idle delivers the answers that were posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View view(int id) {
        View v = activity.findViewById(id);
        // Fails naming the id, rather than with a NullPointerException at the caller.
        assertTrue("no view " + id, v != null);
        return v;
    }

    protected void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits until the given toast is shown. */
    protected void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The start depends on the clock so mobiles differ between runs. For example, a clock whose
     * last seven digits are 1234567 gives 13901234567. It is incremented before each use.
     */
    private static long lastMobile = 13900000000L + System.currentTimeMillis() % 10000000L;

    /** Sends a request through the app's own API client and waits for its answer (null on error). */
    protected ResponseResult<?> call(Consumer<ResponseCallback> request) {
        // A request sent before any launch() would find no client, so one is installed here.
        if (RequestProxy.getRequest() == null) {
            // Before any launch() in this run: set up the API client as MainActivity does.
            AppConfig.context = RuntimeEnvironment.getApplication();
            RequestProxy.setRequest(NetModelRequestExecutor.getInstance());
        }
        // Slot 0 holds the result and slot 1 whether any answer came. The array lets the anonymous
        // callback write both.
        final Object[] out = {null, false};
        request.accept(new ResponseCallback() {
            @Override
            public void error(ResponseError error) {
                // On error slot 0 stays null, so call returns null.
                out[1] = true;
            }

            @Override
            public <T> void sucess(Type type, ResponseResult<T> result) {
                out[0] = result;
                out[1] = true;
            }

            @Override
            public boolean isRefreshNeeded() {
                return false;
            }
        });
        // Waits for success or error, and fails after waitFor's limit if neither arrives.
        waitFor(() -> (Boolean) out[1]);
        return (ResponseResult<?>) out[0];
    }

    /** Registers a new user with the SMS code the server sent; returns the mobile. */
    protected String newUser(String password) {
        String mobile = String.valueOf(++lastMobile);
        call(cb -> ISmsCodeRequest.sendSms(mobile, "REGISTER", cb));
        // The server records the SMS code per mobile, and it is read back for registration. The
        // password is encrypted the same way the app does it.
        call(cb -> IRegisterUserRequest.register(mobile, AppUtils.encryptPassword(password),
                server.lastSmsCode(mobile), "", cb));
        return mobile;
    }

    /** Logs in through the app's own API client, as LoginPresenter does, keeping the cookie. */
    protected void login(String mobile, String password) {
        ResponseResult<?> result = call(cb -> IUserRequest.login(mobile, AppUtils.encryptPassword(password), cb));
        // The first list entry is the user. If login failed, call returned null and this line
        // throws.
        UserSession.getInstance().setUser((IUser) result.getData().getList().get(0));
    }

    /** A new user, logged in. */
    protected String loggedInUser() {
        // Every test user gets the same password with a fresh mobile.
        String mobile = newUser("abc123");
        login(mobile, "abc123");
        return mobile;
    }
}
