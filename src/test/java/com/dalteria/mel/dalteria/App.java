package com.dalteria.mel.dalteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import cash.CashServer;

// Test helpers: the stand-in server behind the proxy setting, and the app's screens as it opens them.
final class App {

    /**
     * One server is shared by all tests in the JVM.
     */
    static CashServer cash;

    static CashServer server() throws Exception {
        if (cash == null) {
            cash = new CashServer();
        }
        // App links point at host.example, and the proxy setting routes them to this local server.
        // It is set on every call because a test may change the port.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(cash.port()));
        return cash;
    }

    // starts the app as its launcher does and returns the screen it opens
    static Home start() {
        // setup runs onCreate, which finishes MainActivity and starts Home.
        return next(Robolectric.buildActivity(MainActivity.class).setup().get(), Home.class);
    }

    // starts the app with the given balance and opens Exchange, once it shows the server's point value
    static Exchange exchange(int points) throws Exception {
        // The first start creates the user row that updatePoints changes. The second start reloads
        // MainActivity.user with the new balance.
        DAO dao = new DAO(start());
        dao.open();
        dao.updatePoints(points);
        dao.close();
        Home home = start();
        home.findViewById(R.id.exchange).performClick();
        Exchange exchange = next(home, Exchange.class);
        // Exchange loads the point value in the background, so this waits until it is shown.
        await(() -> !text(exchange, R.id.dh).isEmpty());
        return exchange;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // This takes the started intent off the queue, so each intent can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // It tries 500 times at 10 ms, about 5 seconds. Each try idles the main looper so
        // runOnUiThread posts run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", false);
    }

    static void awaitNext(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
    }
}
