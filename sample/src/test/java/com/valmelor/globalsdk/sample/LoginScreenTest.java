/*
 * Drives the login entry on a loaded game. Once the plug-ins are ready, SdkCore.login brings up
 * LoginActivity. The test checks its six sign-in buttons and the guest button's label. It then
 * renders the window to a PNG under target/screenshots and samples the colour of the Facebook
 * button.
 */
package com.valmelor.globalsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.valmelor.globalsdk.internal.SdkCore;
import com.valmelor.globalsdk.plugin.login.LoginActivity;
import com.valmelor.globalsdk.plugin.login.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        Game.startServer();
    }

    @Test
    public void loginOpensTheModeScreenWithItsSixButtons() throws Exception {
        // LoginActivity belongs to the login plug-in, so plug-ins are awaited before login, and
        // the activity that login launched is then taken with startNext.
        Game.awaitPlugins();
        SdkCore.getInstance().login();
        LoginActivity activity = Game.startNext(LoginActivity.class);

        int[] buttons = {R.id.login_with_google, R.id.login_with_facebook, R.id.login_with_kakao,
                R.id.login_with_naver, R.id.login_with_sightseer, R.id.login_with_account};
        for (int id : buttons) {
            assertTrue(Game.await(activity, id) instanceof Button);
        }
        assertEquals("Play as guest", ((Button) activity.findViewById(R.id.login_with_sightseer)).getText().toString());

        View decor = activity.getWindow().getDecorView();
        // The bitmap has the decor view's size, so the window coordinates from getLocationInWindow
        // below index it directly.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screenshots
        // when it is absent.
        File png = new File("target/screenshots/login_mode.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] xy = new int[2];
        View facebook = activity.findViewById(R.id.login_with_facebook);
        facebook.getLocationInWindow(xy);
        // the Facebook button is drawn in its own blue
        int pixel = bitmap.getPixel(xy[0] + facebook.getWidth() / 2, xy[1] + 12);
        // The sample point is the button's horizontal centre, 12 pixels below its top. In ARGB the
        // low byte is blue and bits 16 to 23 are red, so the pixel must have blue above 0xC0 and
        // red below 0x40. Its hex form is the failure message.
        assertTrue(Integer.toHexString(pixel), (pixel & 0xFF) > 0xC0 && ((pixel >> 16) & 0xFF) < 0x40);
    }
}
