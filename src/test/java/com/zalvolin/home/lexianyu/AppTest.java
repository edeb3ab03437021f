package com.zalvolin.home.lexianyu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvolin.home.lexianyu.bean.User;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import shopserver.ShopServer;

/**
 * Base of the job tests: runs the app under Robolectric against the server replacement, which the
 * app's fixed URLs reach through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
// The JDK runs the HTTPS requests and the server replacement's TLS; with Robolectric's Conscrypt
// provider installed, the JDK's TLS classes fail to initialise.
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    protected ShopServer server;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ShopServer.tlsClientFactory());
    }

    /** Destroys the activities the test started, which frees the app's single tab fragments. */
    @After
    public void stopServer() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        started.clear();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop();
    }

    /** Idles the main looper, where the replies arrive, until the condition holds (15 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A local port where nothing listens: as proxy port it makes the app's requests fail. */
    protected static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Destroys this started activity as the host does with a finished one. */
    protected static void destroy(Activity a) {
        for (ActivityController<?> c : started) {
            if (c.get() == a) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Waits until a toast with this text has been shown. */
    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers a user on the server and saves its login the way LoginActivity does. */
    protected Map<String, String> loggedIn(String phone) {
        Map<String, String> data = server.createUser(phone, "123456", "店铺" + phone.substring(7));
        LoginBusiness.saveUserToSp(new Gson().fromJson(new Gson().toJson(data), User.class));
        return data;
    }

    /** Builds and sets up the activity; it is destroyed after the test. */
    protected static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return launch(cls, intent).get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /** Starts the activity that this one asked for last, as the host would, and checks its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", next);
        if (!cls.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " but got " + next.getComponent().getClassName());
        }
        return start(cls, next);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** A callback for calls whose reply the test reads from the server instead. */
    protected static RequestCallBack quiet() {
        return new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
            }

            @Override
            public void onFailed(String msg) {
            }
        };
    }

    /** The number of goods units in the user's cart on the server. */
    protected int units(String memberId) {
        int n = 0;
        for (Map<String, String> r : server.cartRows(memberId)) {
            n += Integer.parseInt(r.get("goods_num"));
        }
        return n;
    }

    /** Lays the list out tall enough for all its rows and returns the row at this position. */
    protected static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The fragment of this class that the activity shows. */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }
}
