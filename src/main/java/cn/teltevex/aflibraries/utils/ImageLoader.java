/*
 * Wraps Glide to load images into an ImageView, from either a URL or a resource id. There are
 * three sizing styles: a 100 by 100 target with fitCenter, fitCenter at the view's size, or
 * centerCrop. Every method first checks its arguments and only logs an error if one is missing. It
 * then uses the animated GIF pipeline when the source name ends in gif. The errorImage resource
 * serves as both the placeholder and the error image.
 */
package cn.teltevex.aflibraries.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

public class ImageLoader {

    public static void loadImage (Context context, String url, int errorImage, ImageView imageView) {

        // A null context, null view, or null or empty URL only logs; no request is started.
        if (context == null || url == null || url.isEmpty() || imageView == null) {

            Log.e("imgloader", "参数错误，有空指针");

        } else {

            // The suffix check is case-insensitive and needs no dot, so both photo.GIF and a URL
            // ending in /gif take the GIF path.
            if (url.toLowerCase().endsWith("gif")) {

                // override(100, 100) gives Glide a 100 by 100 pixel target instead of the view's
                // size, and fitCenter keeps the aspect ratio within it.
                com.bumptech.glide.Glide.with(context).load(url).asGif().override(100, 100).fitCenter().crossFade().placeholder(errorImage).error(errorImage).into(imageView);

            } else {

                com.bumptech.glide.Glide.with(context).load(url).override(100, 100).fitCenter().crossFade().placeholder(errorImage).error(errorImage).into(imageView);

            }

        }
    }

    /**
     * Same as loadImage but without override, so Glide sizes the image to the view.
     */
    public static void loadImageOriginal (Context context, String url, int errorImage, ImageView imageView) {

        if (context == null || url == null || url.isEmpty() || imageView == null) {

            Log.e("imgloader", "参数错误，有空指针");

        } else {

            if (url.toLowerCase().endsWith("gif")) {

                com.bumptech.glide.Glide.with(context).load(url).asGif().fitCenter().crossFade().placeholder(errorImage).error(errorImage).into(imageView);

            } else {

                com.bumptech.glide.Glide.with(context).load(url).fitCenter().crossFade().placeholder(errorImage).error(errorImage).into(imageView);

            }

        }
    }

    /**
     * Differs from loadImageOriginal only by centerCrop() in place of fitCenter().
     */
    public static void loadImageCentered (Context context, String url, int errorImage, ImageView imageView) {

        if (context == null || url == null || url.isEmpty() || imageView == null) {

            Log.e("imgloader", "参数错误，有空指针");

        } else {

            if (url.toLowerCase().endsWith("gif")) {

                com.bumptech.glide.Glide.with(context).load(url).asGif().centerCrop().crossFade().placeholder(errorImage).error(errorImage).into(imageView);

            } else {

                com.bumptech.glide.Glide.with(context).load(url).centerCrop().crossFade().placeholder(errorImage).error(errorImage).into(imageView);

            }

        }

    }




    public static void loadResourceImage (Context context, int url, int errorImage, ImageView imageView) {

        // A resource id needs no empty check, so only the context and view are tested.
        if (context == null || imageView == null) {

            Log.e("imgloader", "参数错误，有空指针");

        } else {

            // The resource's string value is tested for the gif suffix; getString throws if no
            // resource has this id.
            if (context.getResources().getString(url).toLowerCase().endsWith("gif")) {

                // Integer.valueOf picks Glide's load overload that takes a resource id.
                com.bumptech.glide.Glide.with(context).load(Integer.valueOf(url)).asGif().override(100, 100).fitCenter().crossFade().placeholder(errorImage).error(errorImage).into(imageView);

            } else {

                com.bumptech.glide.Glide.with(context).load(Integer.valueOf(url)).override(100, 100).fitCenter().crossFade().placeholder(errorImage).error(errorImage).into(imageView);

            }
        }
    }

    public static void loadResourceImageOriginal (Context context, int url, int errorImage, ImageView imageView) {

        if (context == null || imageView == null) {

            Log.e("imgloader", "参数错误，有空指针");

        } else {

            if (context.getResources().getString(url).toLowerCase().endsWith("gif")) {

                com.bumptech.glide.Glide.with(context).load(Integer.valueOf(url)).asGif().fitCenter().crossFade().placeholder(errorImage).error(errorImage).into(imageView);

            } else {

                com.bumptech.glide.Glide.with(context).load(Integer.valueOf(url)).fitCenter().crossFade().placeholder(errorImage).error(errorImage).into(imageView);

            }
        }
    }

}
