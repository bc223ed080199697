/*
 * Stores the Application in a static field during onCreate, so static helpers such as AppPrefs can
 * reach a Context, and initializes Firebase.
 */
package com.lanlevan.musicdownloader;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
    }
}
