/*
 * Wraps a JCE cipher from the Cryptix provider together with a stored initialization vector.
 * encrypt builds a raw secret key from the given bytes and initializes the cipher with that key
 * and the stored vector on each call. reinitialize swaps in a new cipher and vector but does not
 * register the provider, so it relies on the constructor having done that first.
 */
package wellavel;

import cryptix.jce.provider.key.RawSecretKey;

import javax.crypto.spec.IvParameterSpec;

public class IvCipher{
	private javax.crypto.Cipher cipher;
	private IvParameterSpec iv=null;

	public IvCipher(byte[] iVector) throws Exception{
		java.security.Security.addProvider(new cryptix.jce.provider.CryptixCrypto());
		cipher=javax.crypto.Cipher.getInstance(decodeString(""),decodeString(""));
		iv=new IvParameterSpec(iVector);
	}

	public byte[] encrypt(byte[] key,byte[] data) throws Exception{
		RawSecretKey secretKey=new RawSecretKey(decodeString(""),key);
		// Initializing on every call lets one instance encrypt under different keys, while the
		// same vector is reused until reinitialize replaces it.
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,secretKey,iv);
		return cipher.doFinal(data);
	}

	public void reinitialize(byte[] iVector) throws Exception{
		cipher=javax.crypto.Cipher.getInstance(decodeString(""),decodeString(""));
		iv=new IvParameterSpec(iVector);
	}

	/**
	 * The decode function for Strings
	 *
	 * @param arg the String to decode.
	 */
	private static String decodeString(String arg)
	{
		char[] ca=arg.toCharArray();
		int i=0;
		do{
			int key;
			// The key cycles with the position mod 5, so index 7 uses 7%5=2 and key 50; XOR is its
			// own inverse, so applying the function twice returns the input.
			switch(i%5){
			case 0:
				key=2;
				break;
			case 1:
				key=93;
				break;
			case 2:
				key=50;
				break;
			case 3:
				key=111;
				break;
			default:
				key=33;
			}
			ca[i]=(char)(ca[i]^key);
			i++;
		}while(i<ca.length);
		return new String(ca);
	}

}
