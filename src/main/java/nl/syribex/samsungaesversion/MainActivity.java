/*
 * Reports which of two stored signing keys signed the system framework resource APK, along with
 * the enterprise SDK version name, as text in a TextView. onCreate calls go, which calls
 * getAESVersion (wrapping getAESVersionThrows) and getEnterpriseSdkVer and joins both results.
 * getAESVersionThrows first calls initByteArrs to fill the four shared static digest arrays. It
 * then reads the manifest entry fully so the jar verifier attaches certificates, hashes the first
 * certificate's RSA modulus and matches the digests against the stored pairs.
 */
package nl.syribex.samsungaesversion;

import android.app.Activity;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.EnterpriseDeviceManager.EnterpriseSdkVersion;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.RSAKey;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class MainActivity extends Activity {

    /**
     * Expected MD5 and SHA-1 digests of the hex modulus for key 1 and key 2; null until
     * initByteArrs runs.
     */
    public static byte[] MD5_1, MD5_2;
    public static byte[] SHA_1_1, SHA_1_2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        TextView tv = findViewById(R.id.tv);
        tv.setText(go());
    }


    /**
     * Must run before the comparisons in getAESVersionThrows, which calls it on every check and
     * reassigns all four arrays.
     */
    public static void initByteArrs(){
        MD5_1= new byte[]{76, -49, -24, 124, 77, 78, 90, 78, 76, 7, 38, -124, -103, 113, -116, -114};
        SHA_1_1= new byte[]{-11, 15, -123, 31, -56, 46, 54, -107, 59, 28, -26, 2, -65, 21, -104, 0, -57, 13, 52, 123};
        MD5_2= new byte[]{93, -19, 106, 67, 95, 2, 7, 66, 125, -83, 72, 4, -24, -123, -1, 76};
        SHA_1_2= new byte[]{-121, 19, -14, 112, -25, -24, -119, -83, 23, 100, -30, -52, -97, -57, 70, 63, -125, 108, -31, -56};
    }

    public static int getAESVersionThrows(Context c) throws Exception{
        initByteArrs();
        // Stays -2 when no stored pair matches, including a non-RSA key whose modulus string stays
        // empty.
        int ans=-2;

        File file= new File("/system/framework/framework-res.apk");

        //get an instance of a JarFile, closed with its streams when the check ends
        try (JarFile jar = new JarFile(file, true)) {

            //retrieve "AndroidManifest.xml"
            ZipEntry ze = jar.getEntry( "AndroidManifest.xml");

            //read from the zipEntry to force the signatures to be validated
            InputStream inputStream = jar.getInputStream(ze);

            //read the stream to update the digest readers
            readInputStream(inputStream);

            // getCertificates only returns signers once the entry's bytes have been read to
            // end-of-stream, which is why readInputStream runs before this line.
            JarEntry je = jar.getJarEntry( "AndroidManifest.xml");

            //Get the certificates from the entry
            Certificate[] certificates=je.getCertificates();
            // Only the first signer certificate is examined.
            Certificate c0=certificates[0];
            PublicKey pk= c0.getPublicKey();
            String modulus = "";

            if (pk instanceof RSAKey) {
                RSAKey rsaKey = (RSAKey)pk;
                // The modulus becomes a lowercase hex string without leading zeros, and its
                // default-charset bytes are what both digests hash.
                modulus = rsaKey.getModulus().toString(16);
            }

            byte[] apkBytesMD5 = MessageDigest.getInstance("MD5").digest(modulus.getBytes());
            byte[] apkBytesSHA = MessageDigest.getInstance("SHA-1").digest(modulus.getBytes());
            // A key counts only when both its MD5 and SHA-1 match; pair 1 is checked first and
            // gives 1, then pair 2 gives 2.
            if (Arrays.equals(apkBytesMD5, MD5_1) && Arrays.equals(apkBytesSHA, SHA_1_1)) ans=1;
            else if (Arrays.equals(apkBytesMD5, MD5_2) && Arrays.equals(apkBytesSHA, SHA_1_2)) ans=2;
            return ans;
        }
    }

    /**
     * Drains the stream to end-of-stream and discards the data; read errors are printed and
     * swallowed, so the caller continues.
     */
    private static void readInputStream( InputStream inputStream) {
        BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = bufferedStream.read(buffer, 0, buffer.length)) != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception from the check, for example a missing framework file, yields -1 instead of a
     * result.
     */
    public static int getAESVersion(Context c){
        int s=-1;
        try {
            s=getAESVersionThrows(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    private String go(){
        String report="";

        int Afaria_AES = getAESVersion(this);
        report+="Afaria_AES_Version: "+Afaria_AES+ "\n\n1=AES_1;\n2=AES_2;\n-1=NO_EnterpriseManager;\n-2=NO_AES;\n\n";

        // "idk" stays in the report only when reflection throws one of the two caught checked
        // exceptions.
        String Samsung_AES="idk";
        try {
            Samsung_AES=getEnterpriseSdkVer();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        report+="Samsung_AES_SDK:\n"+Samsung_AES+ "\n\n";

        return report;
    }

    public String getEnterpriseSdkVer() throws IllegalAccessException, InvocationTargetException
    {
        String extraResult = null;
        try
        {
            final EnterpriseDeviceManager edm = new EnterpriseDeviceManager(this);
            // The method is looked up by reflection, so its absence surfaces as
            // NoSuchMethodException, which is reported below as ENTERPRISE_SDK_VERSION_1.
            final Method gesv = EnterpriseDeviceManager.class.getMethod("getEnterpriseSdkVer", new Class[0]);
            final EnterpriseSdkVersion result = (EnterpriseSdkVersion) gesv.invoke(edm, new Class[0]);

            // A null result gives a null name, which the report prints as "null".
            extraResult = result == null ? null : // Convert the returned SdkVersion to its name:
                    result.name();
        }
        catch (final java.lang.NoSuchMethodException e)
        {
            final EnterpriseSdkVersion lowerVersion = EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_1; // Default initialize to lowest version.

            extraResult = lowerVersion.name();
        }
        catch(final RuntimeException e)
        {
            // ignored, the result stays null
        }
        return extraResult;
    }
}
