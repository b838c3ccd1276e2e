/*
 * Robolectric tests of the exchange flow against the local CashServer: the product list and
 * pictures, refresh, the balance check before Wins, confirming a product, transferring points, and
 * an order the server refuses. Each test reaches Exchange with a set balance, then checks screens,
 * the shared user, local wins and server orders.
 */
package com.dalteria.mel.dalteria;

import static com.dalteria.mel.dalteria.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cash.CashServer;

@RunWith(RobolectricTestRunner.class)
public class ChangesTest {

    /**
     * Opens Changes from Exchange and waits until its adapter is set, since that happens
     * asynchronously.
     */
    private Changes changes(int points) throws Exception {
        Exchange exchange = App.exchange(points);
        exchange.findViewById(R.id.exchange).performClick();
        Changes changes = App.next(exchange, Changes.class);
        App.await(() -> changes.adapter != null);
        return changes;
    }

    /**
     * Besides returning the stored wins, checks that the shared user's points equal the newest
     * database row, so each caller checks both.
     */
    private List<Winsitem> wins() {
        DAO dao = new DAO(RuntimeEnvironment.getApplication());
        dao.open();
        List<Winsitem> wins = dao.wins();
        assertEquals(MainActivity.user.point, dao.getLastUser().point);
        dao.close();
        return wins;
    }

    @Test
    public void changesListsTheProductsAndOpensWinsForThoseTheBalanceCovers() throws Exception {
        App.server();
        Changes changes = changes(1000);
        ListView list = changes.findViewById(R.id.changelist);
        assertEquals(3, list.getCount());
        // Binding row 0 starts a download; the wait passes once the picture reaches the view.
        ImageView picture = (ImageView) changes.adapter.getView(0, null, list);
        App.await(() -> picture.getDrawable() != null);

        // Refresh installs a new adapter, so waiting for a different instance proves the list was
        // loaded again.
        LazyAdapter before = changes.adapter;
        changes.findViewById(R.id.refreshex).performClick();
        App.await(() -> changes.adapter != before);
        assertEquals(3, list.getCount());

        // At 0.05 DH a point, 1000 points are worth 50 DH, less than row 2's price, so an alert
        // names the product instead of opening Wins.
        list.performItemClick(null, 2, 2);
        assertEquals("Solde inférieur à : Tablette", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        list.performItemClick(null, 0, 0);
        App.next(changes, Wins.class);
        // Row 0 fills Wins: 20 DH at 0.05 DH a point makes 400 points.
        assertEquals(1, Wins.winid);
        assertEquals(20, Wins.winprice);
        assertEquals("Casque audio", Wins.winproduct);
        assertEquals(400, Wins.winpoint);
    }

    @Test
    public void winsConfirmExchangesTheProduct() throws Exception {
        CashServer cash = App.server();
        Changes changes = changes(1000);
        ((ListView) changes.findViewById(R.id.changelist)).performItemClick(null, 0, 0);
        Wins wins = App.next(changes, Wins.class);
        assertEquals("Casque audio", text(wins, R.id.product));
        assertEquals("20 DH", text(wins, R.id.price));
        assertEquals("400 points", text(wins, R.id.point));

        // Confirm takes 400 of 1000 points, leaving 600, logs the order on the server and stores
        // the product name as the win's label.
        wins.findViewById(R.id.confirm).performClick();
        App.awaitNext(wins);
        Exchange exchange = App.next(wins, Exchange.class);
        App.await(() -> text(exchange, R.id.my_solde).equals("600"));
        assertTrue(cash.orders.contains(MainActivity.user.code + ": 400 points for Casque audio"));
        assertEquals("Casque audio", wins().get(0).price);

        Wins again = Robolectric.buildActivity(Wins.class).setup().get();
        assertEquals("Casque audio : 400 points\n", text(again, R.id.wins));
    }

    @Test
    public void transferChecksTheNumberThenSendsIt() throws Exception {
        CashServer cash = App.server();
        Exchange exchange = App.exchange(1000);
        exchange.findViewById(R.id.trans).performClick();
        Transfer transfer = App.next(exchange, Transfer.class);
        TextView points = transfer.findViewById(R.id.points);
        int orders = cash.orders.size();

        // The empty field fails to parse, 1001 exceeds the 1000 balance, and 100 is sent.
        transfer.findViewById(R.id.send).performClick();
        assertEquals("Nombre de points invalide", ShadowToast.getTextOfLatestToast());
        points.setText("1001");
        transfer.findViewById(R.id.send).performClick();
        assertEquals("Solde insuffisant", ShadowToast.getTextOfLatestToast());

        points.setText("100");
        transfer.findViewById(R.id.send).performClick();
        App.awaitNext(transfer);
        App.next(transfer, Exchange.class);
        assertEquals(900, MainActivity.user.point);
        // A transfer's label is its DH value, 100 × 0.05 = 5.00, as the server formats it.
        assertEquals("5.00 DH", wins().get(0).price);
        assertEquals(orders + 1, cash.orders.size());
    }

    @Test
    public void invalidAnswerLowersNothing() throws Exception {
        CashServer cash = App.server();
        Exchange exchange = App.exchange(1000);
        int orders = cash.orders.size();
        // The server refuses product 3 for 400 points; called on the test thread, the operation
        // reopens Exchange and changes neither balance, wins nor orders.
        Changes.operation(exchange, 3, MainActivity.user.code, 400);
        App.next(exchange, Exchange.class);
        assertEquals(1000, MainActivity.user.point);
        assertTrue(wins().isEmpty());
        assertEquals(orders, cash.orders.size());
    }
}
