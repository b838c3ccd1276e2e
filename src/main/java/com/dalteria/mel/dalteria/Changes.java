/*
 * Lists exchangeable items from the server and sends a chosen item to the Wins screen when the
 * user's points are worth enough. onCreate clears the shared MainActivity.changesitem, shows a
 * progress popup and runs ParseXMLTask. That task loads in the background, and its onPostExecute
 * binds a LazyAdapter over each item's pict, installs the click handler and closes the popup. The
 * refresh button shows the popup and runs a new task. The static operation method posts a transfer
 * to MainActivity.transferlink; on an "ok#..." reply it deducts the points locally and records the
 * win.
 */
package com.dalteria.mel.dalteria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class Changes extends AppCompatActivity {

    public ListView changelistview;

    public ProgressDialog m_ProgressDialog = null;
    /**
     * This progress popup is shown by onCreate and by the refresh button, and dismissed by
     * ParseXMLTask.onPostExecute.
     */
    Dialog dialog;

    public LazyAdapter adapter;

    /**
     * Returns each item's pict in changesitem order, so an adapter position equals the index the
     * click handler reads. An empty list gives an empty array.
     */
    public String[] getArray() {

        String[] t = new String[MainActivity.changesitem.size()];

        for (int i = 0; i < MainActivity.changesitem.size(); i++) {
            t[i] = MainActivity.changesitem.get(i).pict;
        }

        return t;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this screen finishes and Exchange is opened.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, Exchange.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changes);


        // admob banner
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // The list is static and shared, so it is cleared here to drop entries left from an
        // earlier visit before the new load.
        MainActivity.changesitem.removeAllElements();
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progressdialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the popup is cancelable, the back key can close it while the load keeps running.
        dialog.setCancelable(true);
        dialog.show();

        ParseXMLTask parseXMLTask = new ParseXMLTask();
        parseXMLTask.execute("");


        ImageButton refreshex = (ImageButton) findViewById(R.id.refreshex);
        refreshex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.show();
                Log.i("XML Loaded ", " loaded ---- size  iii  " + MainActivity.changesitem.size());
                ParseXMLTask parseXMLTask = new ParseXMLTask();
                parseXMLTask.execute("http://host.example/cash/changeslist.php");

            }
        });


    }

    /**
     * Sends productid, client and points as a form body to MainActivity.transferlink, using
     * blocking network I/O. The first "#"-separated field of the reply is compared with "ok",
     * ignoring case. On a match the second field becomes the recorded price. For example, with
     * point 500, points 120 and the reply "ok#20", the stored point becomes 380 and a win with
     * price "20" and point 120 is inserted.
     */
    protected static void operation(final Activity activity, final int productid, final String client, final int points) {

        String parameters =
                "productid=" + productid +
                        "&client=" + client +
                        "&points=" + points;

        URL url;
        HttpURLConnection connection;
        try {
            url = new URL(MainActivity.transferlink);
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

            if (response.equalsIgnoreCase("invalid")) {
            }
            
            else if (response.split("#")[0].equalsIgnoreCase("ok")) {
                   
                DAO dao = new DAO(activity);
                dao.open();
                // Subtracts from the in-memory balance and writes the result, then reloads
                // MainActivity.user so memory and database agree.
                dao.updatePoints(MainActivity.user.point - points);
                MainActivity.user = dao.getLastUser();
                Winsitem win = new Winsitem();
                win.price = response.split("#")[1];
                win.point = points;
                dao.createwins(win);
                dao.close();

            }

            isr.close();
            reader.close();

            // Runs once the reply has been read, whatever its content. An IOException jumps to the
            // catch and skips it.
            activity.finish();
            activity.startActivity(new Intent(activity, Exchange.class));


        } catch (IOException e) {
        }
    }


    /**
     * doInBackground loads the list, and onPostExecute, which Android runs on the main thread,
     * builds the view. Exceptions from the loader are swallowed, so the adapter is then built from
     * whatever changesitem holds.
     */
    class ParseXMLTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {


            try {

                new XmlParserLoaderL("http://host.example/cash/changeslist.php");

            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // The adapter and click listener are rebuilt on every run, replacing those from an
            // earlier refresh.
            adapter = new LazyAdapter(Changes.this, getArray());
            changelistview = (ListView) findViewById(R.id.changelist);

            changelistview.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            changelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {


                    AlertDialog.Builder adb = new AlertDialog.Builder(Changes.this);


                    // The balance in money is points times pointvalue, cast to int. For example,
                    // 450 points at 0.25 gives 112.5, cast to 112: an item priced 100 opens Wins,
                    // while one priced 120 is refused.
                    int val = (int) ((MainActivity.user.point) * MainActivity.pointvalue);


                    if (val >= MainActivity.changesitem.get(position).price) {

                        // The chosen item reaches Wins through its static fields, set before
                        // switching screens.
                        Wins.winid = MainActivity.changesitem.get(position).id;
                        Wins.winprice = MainActivity.changesitem.get(position).price;
                        Wins.winproduct = MainActivity.changesitem.get(position).product;
                        // Points needed are the price divided by pointvalue, truncated. For
                        // example, price 100 at 0.25 gives 400.
                        Wins.winpoint = (int) (MainActivity.changesitem.get(position).price / MainActivity.pointvalue);
                        finish();
                        startActivity(new Intent(Changes.this, Wins.class));


                    } else {
                        // Otherwise an alert names the item that the balance is too low for, and
                        // the screen stays open.
                        adb.setTitle("Solde inférieur à : " + MainActivity.changesitem.get(position).product);
                        adb.setPositiveButton("Ok", null);
                        adb.show();
                    }
                }
            });

            // Dismissed only after the list and listener are in place.
            dialog.dismiss();

        }
    }

}
