/*
 * Runs MainActivity under Robolectric and checks the report in its text view. The SDK version
 * comes from the process-wide enterprise.sdk.version property, and the AES version comes from a
 * file placed at the framework APK path. Each test sets these inputs before launching, because the
 * screen is read straight after setup. openHandles backs the check that getAESVersion leaves no
 * handle open on that APK.
 */
package nl.syribex.samsungaesversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String PROPERTY = "enterprise.sdk.version";

    @After
    public void clearProperty() {
        // The property is global to the JVM, so without this a version set by one test would leak
        // into later tests.
        System.clearProperty(PROPERTY);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String screen(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void screenShowsTheReport() {
        System.setProperty(PROPERTY, "ENTERPRISE_SDK_VERSION_2");
        MainActivity activity = launch();
        // The expected text is built from getAESVersion itself, so this assertion pins the layout
        // and the SDK line, not the AES code.
        assertEquals("Afaria_AES_Version: " + MainActivity.getAESVersion(activity)
                + "\n\n1=AES_1;\n2=AES_2;\n-1=NO_EnterpriseManager;\n-2=NO_AES;\n\n"
                + "Samsung_AES_SDK:\nENTERPRISE_SDK_VERSION_2\n\n", screen(activity));
    }

    @Test
    public void enterpriseSdkVersionFallsBackWhenTheDeviceCannotTell() throws Exception {
        assertNull(launch().getEnterpriseSdkVer());
        // An unknown name makes the manager's valueOf lookup throw IllegalArgumentException, and
        // the report is then expected to show idk.
        System.setProperty(PROPERTY, "NO_SUCH_VERSION");
        assertTrue(screen(launch()).endsWith("Samsung_AES_SDK:\nidk\n\n"));
    }

    private static long openHandles(Path file) throws IOException {
        // Relies on Linux's /proc/self/fd listing; try-with-resources closes the directory stream.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file);
                } catch (IOException e) {
                    // A descriptor can close between listing and reading its link, so unreadable
                    // entries count as not matching.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void aesVersionVerifiesTheFrameworkApk() throws Exception {
        Path apk = Paths.get("/system/framework/framework-res.apk");
        Path saved = Paths.get("target/framework-res.apk.saved");
        Path framework = apk.getParent(), system = framework.getParent();
        // Recording what existed beforehand lets the finally block remove only what the test
        // created and restore any real APK.
        boolean hadApk = Files.exists(apk), madeFramework = Files.notExists(framework), madeSystem = Files.notExists(system);
        if (hadApk) Files.move(apk, saved, StandardCopyOption.REPLACE_EXISTING);
        try {
            Files.createDirectories(framework);
            Files.copy(Paths.get("stubs/framework-res.apk"), apk);
            assertEquals(-2, MainActivity.getAESVersion(RuntimeEnvironment.getApplication()));
            // Zero handles after the -2 result shows the APK was closed after it was read.
            assertEquals(0, openHandles(apk));
            Files.delete(apk);
            assertEquals(-1, MainActivity.getAESVersion(RuntimeEnvironment.getApplication()));
        } finally {
            Files.deleteIfExists(apk);
            if (madeFramework) Files.delete(framework);
            if (madeSystem) Files.delete(system);
            if (hadApk) Files.move(saved, apk);
        }
    }
}
