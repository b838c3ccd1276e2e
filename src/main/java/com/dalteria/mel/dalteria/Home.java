/*
 * Home screen with two buttons, account and exchange, each of which finishes Home and then starts
 * Account or Exchange.
 */
package com.dalteria.mel.dalteria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        findViewById(R.id.account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first takes Home off the back stack, so back from the opened screen
                // does not land on this Home.
                finish();
                startActivity(new Intent(Home.this, Account.class));
            }
        });

        findViewById(R.id.exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(Home.this, Exchange.class));
            }
        });
    }
}
