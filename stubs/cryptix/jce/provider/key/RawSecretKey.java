// Stand-in for the Cryptix JCE provider, which no registry here serves:
// a raw secret key with only what IvCipher calls.
package cryptix.jce.provider.key;

import javax.crypto.SecretKey;

public class RawSecretKey implements SecretKey {

    private final String algorithm;
    private final byte[] key;

    public RawSecretKey(String algorithm, byte[] key) {
        this.algorithm = algorithm;
        this.key = key;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return key;
    }
}
