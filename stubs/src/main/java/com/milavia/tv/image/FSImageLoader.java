// Stand-in for the maker's image library: hands loads on to Glide.
package com.milavia.tv.image;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class FSImageLoader {
    public static void display(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public static void display(Fragment fragment, String url, ImageView view) {
        Glide.with(fragment).load(url).into(view);
    }

    public static void displayPhoto(Context context, String url, ImageView view) {
        display(context, url, view);
    }
}
