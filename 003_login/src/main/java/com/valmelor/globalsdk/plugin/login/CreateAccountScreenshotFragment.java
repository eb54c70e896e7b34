/*
 * Shows a newly created account and its password and offers to save a picture of the screen to the
 * gallery. The values come from arguments set by newInstance. Saving draws the activity's
 * login_container view into a bitmap and passes it to AccountScreenshotPersistent. Before Android
 * 10 the write-storage permission must already be granted; if it is not, it is requested and
 * nothing is saved on that tap. A successful save and the ignore button both tell the login
 * service the step is done, while a failed save only shows a toast and keeps the screen open.
 */
package com.valmelor.globalsdk.plugin.login;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmelor.globalsdk.plugin.base.PluginHostCompat;
import com.valmelor.globalsdk.util.PermissionsUtils;

public class CreateAccountScreenshotFragment extends LoginServiceFragment {

    private static final String TAG = "CreateAccountScreenshot";

    public static CreateAccountScreenshotFragment newInstance(String account, String password) {
        Bundle args = new Bundle();
        args.putString(KEY_ACCOUNT, account);
        args.putString(KEY_PASSWORD, password);
        CreateAccountScreenshotFragment fragment = new CreateAccountScreenshotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_account_screenshot, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        String account = args.getString(KEY_ACCOUNT);
        String password = args.getString(KEY_PASSWORD);
        TextView accountTextView = view.findViewById(R.id.temp_account);
        TextView passwordTextView = view.findViewById(R.id.temp_password);
        accountTextView.setText(account);
        passwordTextView.setText(password);

        // Skipping uses the same service callback as a successful save.
        view.findViewById(R.id.ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoginService().onSaveScreenshotSucceed();
            }
        });
        view.findViewById(R.id.save_account_screenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAccountScreenshot();
            }
        });
    }

    private void createAccountScreenshot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            realCreateAccountScreenshot();
        } else {
            // 低版本需要申请保存图片到本地的权限
            if (PermissionsUtils.hasPermissions(PluginHostCompat.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                realCreateAccountScreenshot();
            } else {
                // Nothing in this fragment reacts to the permission result, so saving happens only
                // if the user taps save again.
                PluginHostCompat.requestPermissions(RC_PERM, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }
    }

    private void realCreateAccountScreenshot() {
        // Captures the host activity's whole login_container, not just this fragment's view. It
        // must already be laid out, because a zero width or height makes createBitmap throw.
        View view = getActivity().findViewById(R.id.login_container);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // Passes the host context from PluginHostCompat, which the save path uses for the content
        // resolver or the media scanner.
        if (AccountScreenshotPersistent.saveAndScanImage(PluginHostCompat.getContext(), bitmap)) {
            Toast.makeText(getContext(), getString(R.string.save_account_screenshot_succeed), Toast.LENGTH_SHORT).show();
            getLoginService().onSaveScreenshotSucceed();
        } else {
            Toast.makeText(getContext(), getString(R.string.save_account_screenshot_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private static final String KEY_ACCOUNT = "ACCOUNT";
    private static final String KEY_PASSWORD = "PASSWORD";
    /**
     * Request code sent with the storage permission request.
     */
    private static final int RC_PERM = 222;
}
