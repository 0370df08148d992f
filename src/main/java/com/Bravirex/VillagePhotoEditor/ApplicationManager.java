/*
 * Keeps one app-wide image path that FinalActivity reads for preview, sharing and deletion, and
 * installs MultiDex when the base context attaches.
 */
package com.Bravirex.VillagePhotoEditor;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class ApplicationManager extends Application {


    /**
     * Stays null until setImagePath stores a path.
     */
    String imagePath;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
