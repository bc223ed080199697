/*
 * The start's launcher: the host's part and no more. It starts the music server stand-in, gives the
 * device an SD card, launches the real MainActivity under Robolectric, waits until the home screen
 * has loaded and prints what it shows. README's start command runs it; the test run does not.
 */
package com.lanlevan.musicdownloader.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlevan.musicdownloader.MainActivity;
import com.lanlevan.musicdownloader.R;
import com.lanlevan.musicdownloader.model.Genres;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static final long LOAD_TIMEOUT_MILLIS = 20000;

    @Test
    public void start() throws Exception {
        System.out.println("Music server stand-in: " + MusicServer.ensureStarted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvContent);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        long deadline = System.currentTimeMillis() + LOAD_TIMEOUT_MILLIS;
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Home screen: " + toolbar.getTitle());
        for (Object row : adapter.getData()) {
            System.out.println("  " + ((Genres) row).getName());
        }
        if (adapter.getData().isEmpty()) {
            throw new AssertionError("The home screen did not load");
        }
    }
}
