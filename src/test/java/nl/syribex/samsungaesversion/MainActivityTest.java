package nl.syribex.samsungaesversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String PROPERTY = "enterprise.sdk.version";

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void clearProperty() {
        System.clearProperty(PROPERTY);
    }

    private String screen() {
        MainActivity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((TextView) shown.findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void screenShowsTheReport() {
        System.setProperty(PROPERTY, "ENTERPRISE_SDK_VERSION_2");
        assertEquals("Afaria_AES_Version: " + MainActivity.getAESVersion(activity)
                + "\n\n1=AES_1;\n2=AES_2;\n-1=NO_EnterpriseManager;\n-2=NO_AES;\n\n"
                + "Samsung_AES_SDK:\nENTERPRISE_SDK_VERSION_2\n\n", screen());
    }

    @Test
    public void enterpriseSdkVersionFallsBackWhenTheDeviceCannotTell() throws Exception {
        assertNull(activity.getEnterpriseSdkVer());
        System.setProperty(PROPERTY, "NO_SUCH_VERSION");
        assertTrue(screen().endsWith("Samsung_AES_SDK:\nidk\n\n"));
    }

    @Test
    public void aesVersionVerifiesTheFrameworkApk() throws Exception {
        Path apk = Paths.get("/system/framework/framework-res.apk");
        Path saved = Paths.get("target/framework-res.apk.saved");
        Path framework = apk.getParent(), system = framework.getParent();
        boolean hadApk = Files.exists(apk), madeFramework = Files.notExists(framework), madeSystem = Files.notExists(system);
        if (hadApk) Files.move(apk, saved, StandardCopyOption.REPLACE_EXISTING);
        try {
            Files.createDirectories(framework);
            Files.copy(Paths.get("stubs/framework-res.apk"), apk);
            assertEquals(-2, MainActivity.getAESVersion(activity));
            Files.delete(apk);
            assertEquals(-1, MainActivity.getAESVersion(activity));
        } finally {
            Files.deleteIfExists(apk);
            if (madeFramework) Files.delete(framework);
            if (madeSystem) Files.delete(system);
            if (hadApk) Files.move(saved, apk);
        }
    }
}
