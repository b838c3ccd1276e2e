/*
 * Confirmation screen for one product: it shows the product, its price in DH and its points from
 * the static fields set before it opens, lists the exchanges stored locally, and on confirm sends
 * the exchange through Changes.operation on a background thread. Back reopens Changes.
 */
package com.dalteria.mel.dalteria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class Wins extends AppCompatActivity {

    /**
     * Read only in onCreate, so the caller must set all four before starting this screen.
     */
    public static int winid;
    public static int winprice;
    public static String winproduct;
    public static int winpoint;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, Changes.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wins);

        ((TextView) findViewById(R.id.product)).setText(winproduct);
        ((TextView) findViewById(R.id.price)).setText(winprice + " DH");
        ((TextView) findViewById(R.id.point)).setText(winpoint + " points");

        DAO dao = new DAO(this);
        dao.open();
        StringBuilder sb = new StringBuilder();
        // One line per stored exchange, e.g. "Casque audio : 400 points".
        for (Winsitem w : dao.wins()) {
            sb.append(w.price).append(" : ").append(w.point).append(" points\n");
        }
        dao.close();
        ((TextView) findViewById(R.id.wins)).setText(sb.toString());

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    public void run() {
                        Changes.operation(Wins.this, winid, MainActivity.user.code, winpoint);
                    }
                }).start();
            }
        });
    }
}
