/*
 * Shows the current user's points, code, name and city, and lets the user edit name, city and
 * email in a popup. onCreate loads the newest local user row through DAO into the shared
 * MainActivity.user and draws it with showUser. If name or city still holds the placeholder
 * "....", it opens the profile dialog at once. Submitting the dialog calls update_profile, which
 * writes the local row, reloads MainActivity.user and starts a background thread that posts the
 * same fields, plus the user code, to the server through updatewebdb. The shared interstitial ad
 * is shown at most once per run, guarded by MainActivity.inter_showed.
 */
package com.dalteria.mel.dalteria;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Account extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Finishing and then starting Home sends the back key to the Home screen, not to whatever
        // sits below in the task stack.
        finish();
        startActivity(new Intent(this, Home.class));
        super.onBackPressed();
    }


    /**
     * Builds a borderless popup with a transparent background from the customprofil layout. The
     * three text fields are final so the submit listener can read their text at the moment of the
     * click.
     */
    public void showProfileDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.customprofil);
        dialog.setTitle("Title...");

        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText(getResources().getString(R.string.infoprofil));

        final TextView myname = (TextView) dialog.findViewById(R.id.myname);
        final TextView mycity = (TextView) dialog.findViewById(R.id.mycity);
        final TextView myemail = (TextView) dialog.findViewById(R.id.myemail);

        ImageButton dialogButton = (ImageButton) dialog.findViewById(R.id.submit);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read when the button is clicked, so whatever is typed is passed on as
                // is, empty strings included.
                update_profile(myname.getText().toString(), mycity.getText().toString(), myemail.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);


        // admob banner
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // inter_showed is set before show(), so other screens that check the same flag in this run
        // skip the ad.
        if (MainActivity.mInterstitialAd.isLoaded() && MainActivity.inter_showed == false) {
            MainActivity.inter_showed = true;
            MainActivity.mInterstitialAd.show();
        }

        // Any failure here is only logged. MainActivity.user then keeps the new empty User from
        // the first line, or the value it held before if the failure came earlier.
        try {
            MainActivity.user = new User();
            DAO db = new DAO(this);
            db.open();
            MainActivity.user = db.getLastUser();
            db.close();

        } catch (Exception e) {
            Log.i("DBO", "DBO exception " + e.toString());
        }


        showUser();

        // "...." marks an unset field. Either name or city still holding it is enough to open the
        // dialog.
        if (MainActivity.user.name.equals("....") || MainActivity.user.city.equals("....")) {
            showProfileDialog();
        }
        TextView mycity = (TextView) findViewById(R.id.mycity);
        mycity.setText(MainActivity.user.city);

    }

    /**
     * Copies point, code, name and city from MainActivity.user into the screen's text views. The
     * int point becomes text through concatenation with a trailing space.
     */
    public void showUser() {

        TextView txv = (TextView) findViewById(R.id.coins);
        txv.setText(MainActivity.user.point + " ");

        // show user code

        TextView codetx = (TextView) findViewById(R.id.mycode);
        codetx.setText(MainActivity.user.code);
        TextView myname = (TextView) findViewById(R.id.myname);
        myname.setText(MainActivity.user.name);
        TextView mycity = (TextView) findViewById(R.id.mycity);
        mycity.setText(MainActivity.user.city);

    }

    /**
     * The order matters here. The local row is updated and reloaded before the thread starts, so
     * when the thread runs it reads the reloaded user's code from MainActivity.user. showUser then
     * repaints from that same object.
     */
    public void update_profile(final String name, final String city, final String email) {

        MainActivity.user = new User();
        DAO dao = new DAO(this);
        dao.open();

        // The statement in DAO.updateProfile has no WHERE clause, so it rewrites these three
        // columns in every user row.
        dao.updateProfile(name, city, email);

        MainActivity.user = dao.getLastUser();

        try {
            // Network I/O runs off the main thread. A failure there is only printed and does not
            // undo the local update already made.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        updatewebdb(MainActivity.user.code, name, city, email);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
        }


        showUser();
        // Closing after showUser is possible because showUser reads only the in-memory user, not
        // the database.
        dao.close();
    }

    /**
     * Posts code, name, city and email as a form-urlencoded body to MainActivity.updateuser. Name,
     * city and email are UTF-8 URL-encoded, while the code is appended unchanged. For example, the
     * name "Ali B" is sent as name=Ali+B.
     */
    public void updatewebdb(String usercode, String n, String c, String e) throws IOException {

        String parameters = "code=" + usercode + "&name=" + URLEncoder.encode(n, "UTF-8")
                + "&city=" + URLEncoder.encode(c, "UTF-8") + "&email=" + URLEncoder.encode(e, "UTF-8");

        URL url;
        HttpURLConnection connection;
        try {
            url = new URL(MainActivity.updateuser);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");
            OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
            request.write(parameters);
            request.flush();
            request.close();
            String line = "";
            // getInputStream waits for the server's reply. The body is then read line by line into
            // sb, with the line breaks dropped.
            InputStreamReader isr = new InputStreamReader(connection.getInputStream());
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e1) {
            // On an I/O failure the activity is finished. This code runs on the thread that
            // update_profile started.
            finish();
        }

    }

}
