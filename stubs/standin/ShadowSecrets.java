/*
 * Robolectric shadow of the native methods of the app's gaia Secrets (library "secrets-jni", not
 * here). It holds test values of this project's own: the Blowfish key (variant 31) and IV
 * (variant 122) with which the firmware stand-in server encrypts its images.
 * Registered in src/test/resources/robolectric.properties (shadows= and, for the app class,
 * instrumentedPackages=com.zennolor.audioconnect.gaia.util).
 */
package standin;

import com.zennolor.audioconnect.gaia.util.Secrets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Secrets.class)
public class ShadowSecrets {

    private static final int CAPACITY = 1000;
    /** Base64 of the 16 ASCII bytes "gaia-test-key-16". */
    public static final String TEST_KEY = "Z2FpYS10ZXN0LWtleS0xNg==";
    /** Base64 of the 8 ASCII bytes "standin8". */
    public static final String TEST_IV = "c3RhbmRpbjg=";

    @Implementation
    protected int getCapacity() {
        return CAPACITY;
    }

    // Secrets adds the variant to a multiple of the capacity (negative while the clock is near 0)
    @Implementation
    protected String getValue(long variantPlusConstant) {
        switch ((int) Math.floorMod(variantPlusConstant, (long) CAPACITY)) {
            case 31:
                return TEST_KEY;
            case 122:
                return TEST_IV;
            default:
                return null;
        }
    }
}
