/*
 * Every screen extends this activity. Its context is swapped for one in the saved app language
 * before the screen is created. Back presses go through onBackPressed, which checks by reflection
 * whether the running subclass declares its own onBackNavigation. If it does, only that hook runs;
 * if not, the platform default closes the screen, and the toolbar's Up item takes the same path.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * The base of every screen: the screen itself under each name that the screens use for it, one
 * back hook (Back and the toolbar's Up arrow both run it), and the app language chosen by the user.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Both fields and the six getters below give this same instance under different names.
     */
    public final BaseActivity hostActivity = this;
    public final BaseActivity self = this;

    public BaseActivity getActivityContext() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public BaseActivity hostActivity() {
        return this;
    }

    public BaseActivity asActivity() {
        return this;
    }

    public BaseActivity activity() {
        return this;
    }

    public BaseActivity currentActivity() {
        return this;
    }

    // The back hook. A screen overrides it and closes itself there, most after an exit
    // interstitial.
    public void onBackNavigation() {
    }

    /**
     * getMethod resolves the public method as the runtime class sees it, so its declaring class is
     * the deepest override; only BaseActivity's own empty version gives false. The exception
     * cannot arise while BaseActivity declares the method.
     */
    private boolean overridesBackHook() {
        try {
            return getClass().getMethod("onBackNavigation").getDeclaringClass() != BaseActivity.class;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the screen's back hook. A screen without one closes as usual. The hook closes the
     * screen through the back dispatcher, which does not come back here.
     */
    @Override
    public void onBackPressed() {
        if (!overridesBackHook()) {
            super.onBackPressed();
            return;
        }
        onBackNavigation();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the toolbar's Up item; returning true marks it handled so the menu
        // system does nothing more with it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so everything the screen loads uses the wrapped
        // context; a later language change shows only in a screen created after it.
        super.attachBaseContext(withAppLanguage(base));
    }

    /**
     * The context in the language that the user chose (AppPreferences.appLanguage).
     */
    static Context withAppLanguage(Context base) {
        Locale locale = Locale.forLanguageTag(AppPreferences.Companion.create().getAppLanguage());
        // A copy, so the base context's own configuration is left as it was;
        // createConfigurationContext returns a new context carrying the locale.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
