package com.dalteria.mel.dalteria;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Starts the app (mvn -q test -Dtest=Start): the stand-in server behind the proxy setting, then MainActivity
// as the launcher starts it, followed to Home, whose screen it prints.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("cash server on port " + App.server().port());
        Home home = App.start();
        System.out.println("Home (user " + MainActivity.user.code + ", " + MainActivity.user.point + " points):");
        print(home.findViewById(android.R.id.content));
    }

    /**
     * This prints every TextView depth first. Other leaf views print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
