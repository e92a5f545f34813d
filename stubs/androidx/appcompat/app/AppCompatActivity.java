// Stands in for AndroidX AppCompatActivity: a FragmentActivity (b.j.a.e_2) over the platform
// Activity.
package androidx.appcompat.app;

import b.j.a.e_2;

public class AppCompatActivity extends e_2 {
}
