// Stands in for AndroidX AppCompatActivity: the real AndroidX FragmentActivity, with the app's
// platform theme.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Unlike AndroidX, adds nothing, such as getSupportActionBar, to FragmentActivity.
 */
public class AppCompatActivity extends FragmentActivity {
}
