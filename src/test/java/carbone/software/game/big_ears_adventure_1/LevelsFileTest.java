/*
 * Builds an AppGameFactory over the application's resources, starts load and waits for onLoaded.
 * Then it checks that the factory recorded no error, that 34 levels came out numbered 0 to 33 with
 * sub number 0, and that each level's tile set and music name a generated resource field.
 */
package carbone.software.game.big_ears_adventure_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** res/raw/levels.xml loads through the game's own AppGameFactory, as UidLoading does it. */
@RunWith(RobolectricTestRunner.class)
public class LevelsFileTest {

    @Test
    public void everyLevelOfTheFileLoads() throws Exception {
        AppGameFactory factory = new AppGameFactory(new AppResource(RuntimeEnvironment.getApplication()));
        // Counted down by onLoaded; await returns at once if that already happened during load,
        // and returns false after 30 s, failing the assert instead of hanging.
        final CountDownLatch loaded = new CountDownLatch(1);
        factory.addListener(new AppGameFactory.Listener() {
            public void onLoaded(AppGameFactory gameFactory) {
                loaded.countDown();
            }
        });
        factory.load();
        assertTrue("not loaded in time", loaded.await(30, TimeUnit.SECONDS));

        // The factory's error manager has no getter; read it as the factory records it.
        Field errors = AppGameFactory.class.getDeclaredField("_ErrorManager");
        // getDeclaredField finds the field whatever its access; setAccessible lets get read it.
        errors.setAccessible(true);
        AppErrorManager errorManager = (AppErrorManager) errors.get(factory);
        assertEquals("first error: " + errorManager.getMessage(0), 0, errorManager.getNbMessage());

        // The level at index n must carry the number n and sub number 0.
        assertEquals(34, factory.getNbGameLevel());
        for (int n = 0; n < 34; n++) {
            AppGameLevels.GameLevel level = factory.getGameLevel(n);
            assertEquals(n, level.getNumber());
            assertEquals(0, level.getSubNumber());
            // Looked up by the number, as the level selection and the party do
            assertNotNull(factory.getGameLevel(n, 0));
            // The tile set and the music the level names exist as resources (found by name)
            R.drawable.class.getField(level.getPngFileNameWitouthExtention());
            // getField throws NoSuchFieldException out of the test when no resource has that name,
            // so a missing tile set or music fails the test.
            R.raw.class.getField(level.getMusicFileNameWitouthExtention());
        }
    }
}
