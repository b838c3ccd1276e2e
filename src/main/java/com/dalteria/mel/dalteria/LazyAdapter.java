/*
 * Supplies a list with one ImageView per picture link, downloading each bitmap on its own thread
 * and posting it to the UI thread. Each view's tag holds the link it was last bound to, so a
 * recycled view shows only its current row's picture. Nothing is cached: each getView call
 * downloads again.
 */
package com.dalteria.mel.dalteria;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class LazyAdapter extends BaseAdapter {

    private final Activity activity;
    private final String[] picts;

    public LazyAdapter(Activity activity, String[] picts) {
        this.activity = activity;
        this.picts = picts;
    }

    @Override
    public int getCount() {
        return picts.length;
    }

    @Override
    public Object getItem(int position) {
        return picts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // each row is the product's picture, loaded in the background from its link
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageView image = convertView == null ? new ImageView(activity) : (ImageView) convertView;
        final String pict = picts[position];
        // Set before the thread starts, so the check on the UI thread drops a bitmap that arrives
        // after the view was rebound to another link.
        image.setTag(pict);
        image.setImageDrawable(null);
        new Thread(new Runnable() {
            public void run() {
                // Any failure here is swallowed and the row stays blank.
                try {
                    InputStream in = new URL(pict).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (pict.equals(image.getTag())) {
                                image.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
        return image;
    }
}
