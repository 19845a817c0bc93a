package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens. A screen sets itself up in onCreateActivity, which onCreate
 * calls once the platform's part is done.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity(savedInstanceState);
    }

    /**
     * The screen's own set up; nothing here.
     */
    protected void onCreateActivity(Bundle savedInstanceState) {
    }
}
