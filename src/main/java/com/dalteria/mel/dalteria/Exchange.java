/*
 * Shows the current value of a point fetched from the server and the user's balance converted at
 * that rate, with buttons that open Transfer and Changes. onCreate resets MainActivity.pointvalue,
 * shows a non-cancelable progress popup and runs check on a new thread; refresh does the same.
 * check posts to MainActivity.checkchangelink and rounds the numeric reply to two decimals into
 * pointvalue. It then fills the text views on the UI thread. On a failure pointvalue returns to
 * 0.0 and dialogshow raises an alert through the Handler made in onCreate.
 */
package com.dalteria.mel.dalteria;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class Exchange extends AppCompatActivity {

    Dialog dialog;
    /**
     * This handler is created in onCreate on the main thread, so runnables posted to it from
     * background threads run on the main thread.
     */
    Handler handler;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, Home.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);

        // admob banner
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        handler = new Handler();
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progressdialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup cannot be cancelled, so it stays until check dismisses it on either the
        // success or the failure path.
        dialog.setCancelable(false);
        // pointvalue reads 0.0 until a check succeeds.
        MainActivity.pointvalue = 0.0;
        dialog.show();

        // check catches its own exceptions, so this outer handler only sees errors raised outside
        // it.
        new Thread(new Runnable() {
            public void run() {
                try {
                    check();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    dialogshow("Problem de connexion ");
                }
            }
        }).start();


        ImageButton refresh = (ImageButton) findViewById(R.id.refreshex);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.show();
                try {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                check();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                }

            }
        });


        // Finishing first keeps this screen out of the back stack, so back on Transfer is handled
        // there.
        findViewById(R.id.trans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(Exchange.this, Transfer.class));
            }
        });

        findViewById(R.id.exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(Exchange.this, Changes.class));
            }
        });

    }

    protected void check() {
        // The body carries only a filler field. The reply is handled either as the point value in
        // text or as "error".
        String parameters ="noparam=0";

        URL url;
        HttpURLConnection connection;
        try {
            url = new URL(MainActivity.checkchangelink);
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");


            OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());

            request.write(parameters);
            request.flush();
            request.close();
            String line = "";
            InputStreamReader isr = new InputStreamReader(connection.getInputStream());
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String response = sb.toString();

            if (!response.equalsIgnoreCase("error")) {
                // Rounds to two decimals. DecimalFormat follows the default locale, so a comma
                // separator is swapped for a dot before Double.valueOf. For example, "0.0467"
                // formats as "0.05", or "0,05" under a comma locale, and becomes 0.05.
                final DecimalFormat df = new DecimalFormat("#.##");
                String dx = df.format(Double.parseDouble(response));
                MainActivity.pointvalue = Double.valueOf(dx.replace(",", "."));
                // A value that rounds to 0, such as 0.004, is treated as bad input. It jumps to
                // the catch, which also keeps 1/pointvalue below from dividing by zero.
                if (MainActivity.pointvalue == 0) {
                    throw new NumberFormatException(response);
                }


                runOnUiThread(new Runnable() {
                    public void run() {

                        final DecimalFormat dfa = new DecimalFormat("#.##");
                        // Points per DH, rounded to two decimals; for example, a pointvalue of
                        // 0.05 gives 20.
                        double ondh = Double.valueOf(dfa.format(1/MainActivity.pointvalue).replace(",", "."));
                        ((TextView) findViewById(R.id.dh)).setText("=" + MainActivity.pointvalue + "DH");
                        ((TextView) findViewById(R.id.ppt)).setText("=" + ondh);




                        // The balance in DH, rounded to two decimals; for example, 380 points at
                        // 0.05 show " = 19.0 DH".
                        double pvs = MainActivity.pointvalue * MainActivity.user.point;
                        double pv = Double.valueOf(dfa.format(pvs).replace(",", "."));
                        ((TextView) findViewById(R.id.my_solde)).setText("" + MainActivity.user.point);
                        ((TextView) findViewById(R.id.sold_dh)).setText(" = " + pv + " DH");

                    }


                });
            }


            // Also reached when the reply is "error": the popup closes and the text views stay
            // unchanged.
            dialog.dismiss();
            isr.close();
            reader.close();

        } catch (Exception e) {
            // Network, parse and zero-value failures all land here. pointvalue goes back to 0.0
            // and the exception text is shown.
            dialog.dismiss();
            MainActivity.pointvalue = 0.0;
            dialogshow("Problem de connexion " + e.toString());
        }

    }


    /**
     * Can be called from any thread: it starts a thread that posts to handler, so the AlertDialog
     * is built and shown on the main thread. The same text serves as title and message, and YES
     * only closes the alert.
     */
    public void dialogshow(final String s) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {


                        AlertDialog.Builder builder = new AlertDialog.Builder(Exchange.this);

                        builder.setTitle(s);

                        builder.setMessage(s);

                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogg, int which) {

                                dialogg.dismiss();
                            }
                        });


                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                });
            }
        };

        Thread dialogs = new Thread(runnable);
        dialogs.start();
    }

}
