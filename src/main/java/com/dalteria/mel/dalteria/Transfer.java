/*
 * Screen for sending points as a transfer: send parses the typed number, stops with a toast if it
 * doesn't parse or exceeds the current balance, and otherwise hands it to Changes.operation on a
 * background thread with 0 as the product id. Back reopens Exchange.
 */
package com.dalteria.mel.dalteria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Transfer extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, Exchange.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int points;
                try {
                    // An empty or non-numeric field throws here and only shows a toast.
                    points = Integer.parseInt(((TextView) findViewById(R.id.points)).getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(Transfer.this, "Nombre de points invalide", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A value equal to the balance passes: with 1000 points, 1001 is refused and 1000
                // goes through.
                if (points > MainActivity.user.point) {
                    Toast.makeText(Transfer.this, "Solde insuffisant", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread(new Runnable() {
                    public void run() {
                        Changes.operation(Transfer.this, 0, MainActivity.user.code, points);
                    }
                }).start();
            }
        });
    }
}
