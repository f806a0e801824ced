package net.lanranor.appgrade.login.linkedin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in: LinkedIn's sign-in can't be had here and isn't rebuilt. This activity finishes at once
 * with RESULT_CANCELED, so the form keeps what the user typed.
 */
public class LinkedInAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result must be set before finish(); one set afterwards is not delivered.
        setResult(RESULT_CANCELED);
        finish();
    }
}
