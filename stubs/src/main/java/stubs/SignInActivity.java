/*
 * The sign-in screen of the sign-in stand-ins (Facebook Login, Google Sign-In, Kakao, Naver: none
 * can be had here). The person (or a test) enters the identity that the platform would give: id,
 * name and e-mail. "Sign in" returns RESULT_OK with it, "Deny" RESULT_DENIED (the person refused
 * the authorization), back or "Cancel" RESULT_CANCELED.
 */
package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInActivity extends Activity {

    public static final String EXTRA_PLATFORM = "PLATFORM";
    public static final String EXTRA_ID = "ID";
    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_EMAIL = "EMAIL";
    public static final int RESULT_DENIED = RESULT_FIRST_USER;

    /**
     * Hears the result of a screen that was started without a result (as Naver's is).
     */
    public interface Listener {
        void onResult(int resultCode, Intent data);
    }

    private static Listener sListener;

    private Listener listener;

    public static Intent intent(Context context, String platform) {
        return new Intent(context, SignInActivity.class).putExtra(EXTRA_PLATFORM, platform);
    }

    public static void start(Activity activity, String platform, Listener listener) {
        sListener = listener;
        activity.startActivity(intent(activity, platform));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = sListener;
        sListener = null;
        setResult(RESULT_CANCELED);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText("Sign in with " + getIntent().getStringExtra(EXTRA_PLATFORM) + " (stand-in)");
        root.addView(title);
        final EditText id = field(root, "id");
        final EditText name = field(root, "name");
        final EditText email = field(root, "e-mail");
        button(root, "Sign in", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(RESULT_OK, new Intent().putExtra(EXTRA_ID, id.getText().toString())
                        .putExtra(EXTRA_NAME, name.getText().toString())
                        .putExtra(EXTRA_EMAIL, email.getText().toString()));
            }
        });
        button(root, "Deny", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(RESULT_DENIED, null);
            }
        });
        button(root, "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(RESULT_CANCELED, null);
            }
        });
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        done(RESULT_CANCELED, null);
    }

    private void done(int resultCode, Intent data) {
        setResult(resultCode, data);
        if (listener != null) {
            listener.onResult(resultCode, data);
            listener = null;
        }
        finish();
    }

    private EditText field(LinearLayout root, String hint) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        root.addView(edit);
        return edit;
    }

    private void button(LinearLayout root, String text, View.OnClickListener l) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(l);
        root.addView(button);
    }
}
