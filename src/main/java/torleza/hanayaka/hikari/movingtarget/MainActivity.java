package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;

/**
 * The app's launcher; Params takes it. Its screen and jobs come with issue 4.
 */
public class MainActivity extends Activity {
}
