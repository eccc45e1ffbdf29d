// Stand-in for FirebaseUI auth (com.firebaseui:firebase-ui-auth): the screen its sign-in intent opens.
// Built in code: an e-mail field (tag "email") and a "Sign in" button (tag "sign_in"). A non-empty
// e-mail signs that user into the firebase-auth stand-in and finishes with RESULT_OK; an empty one
// or Back finishes with RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

public class StandInSignInActivity extends Activity {

    static final String EXTRA_THEME = "com.firebase.ui.auth.standin.THEME";
    static final String EXTRA_LOGO = "com.firebase.ui.auth.standin.LOGO";
    static final String EXTRA_EMAIL_LINK = "com.firebase.ui.auth.standin.EMAIL_LINK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }

        TextView label = new TextView(this);
        label.setText(getIntent().getStringExtra(EXTRA_EMAIL_LINK) == null
                ? "Sign in with e-mail" : "Confirm your e-mail to finish signing in");
        layout.addView(label);

        EditText email = new EditText(this);
        email.setTag("email");
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);

        Button signIn = new Button(this);
        signIn.setTag("sign_in");
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            // A non-empty e-mail signs in at once, with no password or e-mail link check, unlike
            // FirebaseUI, whose e-mail sign-in asks for a password or sends a sign-in link.
            if (!address.isEmpty()) {
                FirebaseAuth.getInstance().signInWithEmail(address);
                setResult(RESULT_OK);
            }
            finish();
        });
        layout.addView(signIn);

        setContentView(layout);
    }
}
