/*
 * Checks a SHA1withRSA signature over a string, given a Base64 X.509 RSA public key and a Base64
 * signature. verify rejects empty inputs, decodes the key, then passes it to verifySignature,
 * which turns each verification failure into false.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {
    public static boolean verify(String base64PublicKey, String signedData, String signature) {
        // Any null or empty argument returns false before decoding begins.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        // The key is decoded outside verifySignature's try blocks, so a malformed key surfaces as
        // an exception from verify rather than as false.
        return verifySignature(decodePublicKey(base64PublicKey), signedData, signature);
    }

    private static PublicKey decodePublicKey(String encodedPublicKey) {
        try {
            // Flag 0 is Base64.DEFAULT; the decoded bytes must form an X.509 public key. A missing
            // RSA provider becomes RuntimeException and an invalid key spec becomes
            // IllegalArgumentException.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encodedPublicKey, 0)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e2) {
            throw new IllegalArgumentException(e2);
        }
    }

    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        try {
            byte[] signatureBytes = Base64.decode(signature, 0);
            try {
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initVerify(publicKey);
                // getBytes uses the platform default charset, so the bytes checked are that
                // encoding of signedData.
                sig.update(signedData.getBytes());
                if (sig.verify(signatureBytes)) {
                    return true;
                }
                return false;
            } catch (NoSuchAlgorithmException e) {
                return false;
            } catch (InvalidKeyException e2) {
                return false;
            } catch (SignatureException e3) {
                return false;
            }
        } catch (IllegalArgumentException e4) {
            // Reached when Base64.decode rejects a malformed signature string.
            return false;
        }
    }
}
