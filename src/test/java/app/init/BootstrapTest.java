package app.init;

import android.app.Application;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import components.ContextListener;
import components.ContextObserver;
import components.ContextReceiver;
import components.ContextRegistry;
import support.ContextDefaults;
import support.ContextSettings;
import support.ContextValues;

/** {@link Bootstrap#initialize} starts every component with the application context. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library pieces need no app
public class BootstrapTest {
    @Test
    public void initializeStartsTheComponentsWithTheApplicationContext() {
        final Activity activity = Robolectric.buildActivity(Activity.class).get();
        final Context app = activity.getApplicationContext();

        Bootstrap.initialize(activity);

        assertTrue(Bootstrap.isInitialized());
        for (Context started : new Context[] {
                ContextRegistry.getInstance().context, ContextObserver.getInstance().context,
                ContextListener.getInstance().context, ContextReceiver.getInstance().context,
                ContextDefaults.context, ContextValues.context, ContextSettings.context}) {
            assertSame(app, started);
        }
    }
}
