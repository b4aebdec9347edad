/*
 * Encrypts and decrypts byte arrays with AES in CFB mode, using the MD5 digest of a string's UTF-8
 * bytes as a 128-bit key and one constant initialisation vector for both directions. A static
 * block looks up the cipher and digest once at class load and only logs failures, so the class
 * still loads where they are missing. Each call to encrypt or decrypt builds its own digest and
 * cipher, so the methods share no mutable state and need no call order. Checked crypto failures
 * are rethrown as a plain Exception naming the key and the kind of failure.
 */
package com.dalrira.android.common.codec;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * [AES/CFB加解密，密钥为字符串key的MD5值]
 */
public class AesEncoder {
	
	private static final String TAG = "AESEncoder";
	/**
	 * CFB makes AES work as a stream mode, so with NoPadding the output is exactly as long as the
	 * input, e.g. 5 bytes in give 5 bytes out.
	 */
	private static final String TRANSFORMATION = "AES/CFB/NoPadding";
	/**
	 * Sixteen bytes, matching the AES block size that CFB needs; the ciphertext does not carry
	 * this vector, so decrypt relies on the same array.
	 */
	private static final byte[] iv = {'0','1','0','2','0','3','0','4','0','5','0','6','0','7','0','8'};
	
	static {
		// A failure here leaves no state behind; encrypt and decrypt call getInstance again and
		// surface the problem as a thrown Exception.
		try {
			Cipher.getInstance(TRANSFORMATION);
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, "preload "+TRANSFORMATION+" failed(NoSuchAlgorithmException)", e);
		} catch (NoSuchPaddingException e) {
			Logger.e(TAG, "preload "+TRANSFORMATION+" failed(NoSuchPaddingException)", e);
		} catch (Throwable e) {
			//避免这里初始化异常导致启动失败
			Logger.e(TAG, "preload "+TRANSFORMATION+" failed(Throwable)", e);
		}
		
		try {
			MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, "preload "+"MD5"+" failed(NoSuchAlgorithmException)", e);
		} catch (Throwable e) {
			//避免这里初始化异常导致启动失败
			Logger.e(TAG, "preload "+"MD5"+" failed(Throwable)", e);
		}
	}
	
	/**
	 * Hashes the key to 16 raw bytes, i.e. an AES-128 key, and encrypts in one doFinal call; a
	 * null key throws NullPointerException from getBytes, which no catch clause wraps.
	 */
	@SuppressLint("TrulyRandom")
	public static byte[] encrypt(byte[] data, String key) throws Exception {
		
		MessageDigest md;
		byte[] rawKey;
		
		try {
			md = MessageDigest.getInstance("MD5");
			rawKey = md.digest(key.getBytes("UTF-8"));
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
			
			byte[] encrypted = cipher.doFinal(data);
			
			return encrypted;
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("["+key+"] encrypt failed(NoSuchAlgorithmException)", e);
		} catch (NoSuchPaddingException e) {
			throw new Exception("["+key+"] encrypt failed(NoSuchPaddingException)", e);
		} catch (InvalidKeyException e) {
			throw new Exception("["+key+"] encrypt failed(InvalidKeyException)", e);
		} catch (IllegalBlockSizeException e) {
			throw new Exception("["+key+"] encrypt failed(IllegalBlockSizeException)", e);
		} catch (BadPaddingException e) {
			throw new Exception("["+key+"] encrypt failed(BadPaddingException)", e);
		} catch (UnsupportedEncodingException e) {
			throw new Exception("["+key+"] encrypt failed(UnsupportedEncodingException)", e);
		} catch (NumberFormatException e) {
			throw new Exception("["+key+"] encrypt failed(NumberFormatException)", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new Exception("["+key+"] encrypt failed(InvalidAlgorithmParameterException)", e);
		}
	}
	
	/**
	 * Mirrors encrypt in decrypt mode, so decrypt(encrypt(d, k), k) returns d; a wrong key yields
	 * different bytes of the same length rather than an error, since no padding is checked.
	 */
	public static byte[] decrypt(byte[] encrypted, String key) throws Exception {
		
		MessageDigest md;
		byte[] rawKey;
		
		try {
			md = MessageDigest.getInstance("MD5");
			rawKey = md.digest(key.getBytes("UTF-8"));
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
			
			byte[] original = cipher.doFinal(encrypted);
			
			return original;
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("["+key+"] decrypt failed(NoSuchAlgorithmException)", e);
		} catch (NoSuchPaddingException e) {
			throw new Exception("["+key+"] decrypt failed(NoSuchPaddingException)", e);
		} catch (InvalidKeyException e) {
			throw new Exception("["+key+"] decrypt failed(InvalidKeyException)", e);
		} catch (IllegalBlockSizeException e) {
			throw new Exception("["+key+"] decrypt failed(IllegalBlockSizeException)", e);
		} catch (BadPaddingException e) {
			throw new Exception("["+key+"] decrypt failed(BadPaddingException)", e);
		} catch (UnsupportedEncodingException e) {
			throw new Exception("["+key+"] decrypt failed(UnsupportedEncodingException)", e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new Exception("["+key+"] decrypt failed(InvalidAlgorithmParameterException)", e);
		}
	}

}
