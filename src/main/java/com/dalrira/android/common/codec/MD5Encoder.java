/*
 * Produces lowercase hex MD5 strings for files and byte arrays through one MessageDigest created
 * at class load. Both public methods are synchronized because they feed and finish that shared
 * digest, and digest() resets it for the next call. Files over 64 KiB are fingerprinted from four
 * 16 KiB samples rather than their full content, so large files that differ only outside those
 * samples get the same result.
 */
package com.dalrira.android.common.codec;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/*
 * 功能描述: MD5签名
 */
public class MD5Encoder {
	
	private static final String TAG = "MD5Encoder";
	
	private static final int BLOCK_SIZE = 65536;
	private static final int SAMPLE_SIZE = BLOCK_SIZE / 4;
	
	protected static MessageDigest digest = null;

    static {
    	try {
    		digest = MessageDigest.getInstance("MD5");
    	} catch (NoSuchAlgorithmException e) {
    		Logger.d(TAG, "get MD5 instance failed(NoSuchAlgorithmException): "+e.getMessage());
		}
    	if(digest == null) Logger.d(TAG, "get MD5 instance failed");
    }
    
    /**
	 * 计算文件散列码
	 * 大于BLOCK_SIZE的文件取4个位置的各16K byte计算，否则取整个文件内容计算
	 */
    public static synchronized String digestFile(File file) throws Exception {
    	
    	if(digest == null) {
    		throw new Exception("failed because illegal digest");
    	}
    	
		byte[] data = null;
		RandomAccessFile reader = null;
		long fileSize = 0;
		try {
			reader = new RandomAccessFile(file,"r");
			fileSize = reader.length();
			// Example for a 100000-byte file: samples start at 0, 25000, 75000 - 16384 = 58616 and
			// 100000 - 16384 = 83616, each 16384 bytes, filling the 65536-byte buffer in that
			// order.
			if(fileSize > BLOCK_SIZE) {
				//取样位置为文件的起始、1/4处、3/4处之前、末尾之前，每个取SAMPLE_SIZE大小的内容，共计BLOCK_SIZE经hash计算作为签名
				long pos1_4 = (long)Math.floor(fileSize * 1/4);
				long pos3_4 = (long)Math.floor(fileSize * 3/4);
				long pos_e_sample = fileSize - SAMPLE_SIZE;
				data = new byte[BLOCK_SIZE];
				int read = 0;
				//Sample 1/4
				read += reader.read(data, 0, SAMPLE_SIZE);
				//Sample 2/4
				reader.seek(pos1_4);
				read += reader.read(data, SAMPLE_SIZE, SAMPLE_SIZE);
				//Sample 3/4
				reader.seek(pos3_4 - SAMPLE_SIZE);
				read += reader.read(data, 2*SAMPLE_SIZE, SAMPLE_SIZE);
				//Sample 4/4
				reader.seek(pos_e_sample);
				read += reader.read(data, 3*SAMPLE_SIZE, SAMPLE_SIZE);
				//检查读取
				if(read != BLOCK_SIZE) {
					throw new Exception("failed becaust read("+read+"bytes not "+BLOCK_SIZE+"bytes)");
				}
				//计算取样数据散列码
				digest.update(data);
			} else {
				// Only files of up to BLOCK_SIZE bytes reach this branch, so the int cast cannot
				// overflow.
				data = new byte[(int)fileSize];
				int read = reader.read(data, 0, (int)fileSize);
				//检查读取
				if(read != fileSize) {
					throw new Exception("failed becaust read("+read+"bytes not file size("+BLOCK_SIZE+"bytes))");
				}
				//计算文件内容散列码
				digest.update(data, 0, (int)fileSize);
			}
		} finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					Logger.d(TAG, "close random access file failed(Exception): "+e.getMessage());
				}
			}
		}
		byte[] md5Encode = digest.digest();
		return toHex(md5Encode, 0, md5Encode.length);
    }
    
    public static synchronized String digestBytes(byte[] data) {
    	
    	digest.update(data);
		byte[] md5Encode = digest.digest();
		
		return toHex(md5Encode, 0, md5Encode.length);
    }

	private static String toHex(byte[] buffer, int off, int len) {
		String hex = "";
		String str = null;//存放临时转换的string类型

		int last = len + off;
		if (last > buffer.length) {
			last = buffer.length;
		}

		for (int i = off; i < last; i++) {
			// & binds before |, so the byte is masked to 0..255 and padded with ff bytes into
			// exactly eight hex digits; e.g. 0x0A becomes ffffff0a and substring(6) keeps 0a with
			// its leading zero.
			str = Integer.toHexString(buffer[i] & 0xFF | 0xFFFFFF00)
					.substring(6);
			hex += str;
		}
		return hex.toLowerCase(Locale.getDefault());
	}

}
