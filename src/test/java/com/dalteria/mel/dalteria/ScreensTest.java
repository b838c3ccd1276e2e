/*
 * Robolectric tests of the Account and Exchange screens against the local CashServer: the profile
 * dialog on a first visit and the profile's upload, the point value and balance Exchange shows
 * with its refresh and the way on to Transfer, and the connection-problem alert both when no
 * server answers and when the point value counts as zero.
 */
package com.dalteria.mel.dalteria;

import static com.dalteria.mel.dalteria.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import cash.CashServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void accountAsksForANewProfileSavesItAndSendsIt() throws Exception {
        CashServer cash = App.server();
        Home home = App.start();
        home.findViewById(R.id.account).performClick();
        Account account = App.next(home, Account.class);
        // A new user shows 0 points and its own code.
        assertEquals("0 ", text(account, R.id.coins));
        assertEquals(MainActivity.user.code, text(account, R.id.mycode));

        // A fresh user's Account opens the profile dialog on its own; its fields feed the saved
        // profile.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(account.getString(R.string.infoprofil), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        ((TextView) dialog.findViewById(R.id.myname)).setText("Sara & Ali");
        ((TextView) dialog.findViewById(R.id.mycity)).setText("Rabat");
        ((TextView) dialog.findViewById(R.id.myemail)).setText("sara@mail.ma");
        // Submit shows the new profile at once; the upload runs in the background, so the test
        // waits for the server to record it under the user's code.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("Sara & Ali", text(account, R.id.myname));
        assertEquals("Rabat", text(account, R.id.mycity));
        String code = MainActivity.user.code;
        App.await(() -> cash.profiles.containsKey(code));
        assertEquals("Sara & Ali, Rabat, sara@mail.ma", cash.profiles.get(code));

        // a profile filled in asks nothing
        home = App.start();
        home.findViewById(R.id.account).performClick();
        App.next(home, Account.class);
        // Still the same latest dialog, so a second visit opened no new one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exchangeShowsThePointValueAndTheBalance() throws Exception {
        App.server();
        Exchange exchange = App.exchange(1000);
        // At 0.05 DH a point, 1 DH costs 20 points and 1000 points are 50.0 DH.
        assertEquals("=0.05DH", text(exchange, R.id.dh));
        assertEquals("=20.0", text(exchange, R.id.ppt));
        assertEquals("1000", text(exchange, R.id.my_solde));
        assertEquals(" = 50.0 DH", text(exchange, R.id.sold_dh));

        ((TextView) exchange.findViewById(R.id.dh)).setText("");
        // Clearing the label first shows refresh fetched the value again.
        exchange.findViewById(R.id.refreshex).performClick();
        App.await(() -> text(exchange, R.id.dh).equals("=0.05DH"));

        exchange.findViewById(R.id.trans).performClick();
        App.next(exchange, Transfer.class);
    }

    @Test
    public void exchangeWithoutServerShowsTheConnectionProblem() throws Exception {
        App.server();
        // Binding and closing a socket yields a free local port; pointing the proxy there makes
        // every request fail.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        Home home = App.start();
        home.findViewById(R.id.exchange).performClick();
        App.next(home, Exchange.class);
        App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getTitle().toString().startsWith("Problem de connexion"));
        // A failed load leaves the point value at 0.0.
        assertEquals(0.0, MainActivity.pointvalue, 0);
    }

    @Test
    public void exchangeTakesAPointValueOfZeroAsAConnectionProblem() throws Exception {
        App.server();
        // The relative path needs the project root as working directory; the file is rewritten to
        // 0.001 and restored in finally even if the test fails.
        Path value = Paths.get("stubs/cash/value.txt");
        byte[] given = Files.readAllBytes(value);
        Files.write(value, "0.001".getBytes());
        try {
            Home home = App.start();
            home.findViewById(R.id.exchange).performClick();
            App.next(home, Exchange.class);
            App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            Files.write(value, given);
        }
        assertEquals(0.0, MainActivity.pointvalue, 0);
    }
}
