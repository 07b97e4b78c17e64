// Stand-in for the Cryptix JCE provider, which no registry here serves:
// a provider named "CryptixCrypto" with only what IvCipher calls.
package cryptix.jce.provider;

import java.security.Provider;

public class CryptixCrypto extends Provider {

    /**
     * Registers no algorithms, unlike the real Cryptix provider.
     */
    public CryptixCrypto() {
        super("CryptixCrypto", 1.0, "Stand-in for the Cryptix JCE provider");
    }
}
