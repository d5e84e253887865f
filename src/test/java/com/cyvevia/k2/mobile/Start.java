package com.cyvevia.k2.mobile;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The app's start under Robolectric: launches MainView and saves what the screen shows to
 * target/start.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainView mainView = Robolectric.buildActivity(MainView.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Screen saved to " + screenshot(mainView, "start"));
    }

    /** Draws the activity's window and, over it, the dialog that shows, into target/NAME.png. */
    static String screenshot(android.app.Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((view.getWidth() - dialogView.getWidth()) / 2f, (view.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
