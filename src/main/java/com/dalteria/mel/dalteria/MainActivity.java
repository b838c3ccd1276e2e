/*
 * Launch step with no layout of its own: it makes sure the local database holds a user, creating
 * one on first run with placeholder fields, zero points and a random code, copies the newest user
 * into the shared static user, starts an interstitial ad load and hands over to Home. Its static
 * fields are the state the other screens share.
 */
package com.dalteria.mel.dalteria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.UUID;
import java.util.Vector;

public class MainActivity extends AppCompatActivity {

    public static User user = new User();
    public static Vector<Changesitem> changesitem = new Vector<Changesitem>();
    public static double pointvalue = 0.0;
    public static InterstitialAd mInterstitialAd;
    public static boolean inter_showed = false;

    public static String updateuser = "http://host.example/cash/updateuser.php";
    public static String checkchangelink = "http://host.example/cash/checkchange.php";
    public static String transferlink = "http://host.example/cash/transfer.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DAO dao = new DAO(this);
        dao.open();
        if (dao.getAllUsers().isEmpty()) {
            User u = new User();
            u.name = "....";
            u.city = "....";
            u.email = "....";
            u.point = 0;
            // The first 8 characters of a random UUID string, which are hex digits since its first
            // dash comes after them.
            u.code = UUID.randomUUID().toString().substring(0, 8);
            dao.createUser(u);
        }
        user = dao.getLastUser();
        dao.close();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        finish();
        startActivity(new Intent(this, Home.class));
    }
}
