package com.norrevik.posmobile.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAHelper {
    private static final String RSA = "RSA";
 
    public static byte[] encrypt(Key key, byte[] plainTextByte) {
        try {
            // The mode and padding are named explicitly rather than left to the provider's default.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            //Initialize Cipher for ENCRYPT_MODE
            cipher.init(Cipher.ENCRYPT_MODE, key);
 
            //Perform Encryption
            return cipher.doFinal(plainTextByte);
        } catch (Exception e) {
            android.util.Log.e("TAG", "Error while encrypting data: " + e.getMessage());
            // Every failure reaches callers as an unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * plainText holds the plaintext bytes. publicKeyB64 is decoded as Base64 X.509 public key bytes.
     */
    public static String encrypt(byte[] plainText, String publicKeyB64)
			throws IOException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {

		BASE64Decoder decoder = new BASE64Decoder();
		BASE64Encoder baseencoder = new BASE64Encoder();
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		byte[] publicKeyBytes = decoder.decodeBuffer(publicKeyB64);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);

		// ENCRYPT DATA
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		// PKCS#1 v1.5 padding limits plaintext to the modulus size minus 11 bytes, e.g. 245 bytes
		// for a 2048-bit key. Longer input throws IllegalBlockSizeException.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		System.out.println( "\n" + cipher.getProvider().getInfo() );
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] cipherText = cipher.doFinal(plainText);
		// Only carriage returns are stripped, so any line feeds the encoder inserts remain in the
		// result.
		return baseencoder.encode(cipherText).replace("\r", "");

	}
    
    /**
     * cipherTextB64 is Base64 ciphertext and privateKeyB64 is Base64 PKCS#8 key bytes. The plaintext is
     * decoded with the platform default charset.
     */
    public static String decrypt(String cipherTextB64, String privateKeyB64)
			throws InvalidKeyException, IOException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		BASE64Decoder decoder = new BASE64Decoder();
		byte[] privateKeyBytes = decoder.decodeBuffer(privateKeyB64);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
		// The padding must match the padding the ciphertext was made with, here PKCS1Padding as
		// in encrypt above.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);

		return new String(cipher.doFinal(decoder.decodeBuffer(cipherTextB64)));
	}
 
    
}
