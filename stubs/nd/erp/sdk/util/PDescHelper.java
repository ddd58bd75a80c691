// Stand-in for the ERP SDK's parameter encryption: AES of the text under a key made from the
// environment setting "erp_pdesc_key" (the ERP server holds the same key), in Base64.
package nd.erp.sdk.util;

import android.util.Base64;

import com.nd.smartcan.appfactory.AppFactory;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PDescHelper {
    public static String encrypt(String text) throws Exception {
        String key = AppFactory.instance().getEnvironment("erp_pdesc_key", "");
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
