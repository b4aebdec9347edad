/*
 * Compresses and decompresses data in the gzip format for byte arrays, streams and files. Every
 * variant funnels into the two stream methods, compress(InputStream, OutputStream) and
 * decompress(InputStream, OutputStream), which copy in BUFFER_SIZE chunks through a
 * GZIPOutputStream or GZIPInputStream. The file and path variants derive the output name by adding
 * or removing GZIP_SUFFIX, and by default delete the source file afterwards. compress(InputStream)
 * instead buffers the whole compressed result in memory and hands it back as a new stream.
 */
package com.dalrira.android.common.util;

import android.os.Build;

import com.dalrira.android.moving.common.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils
{
	public static final String GZIP_SUFFIX = ".gz";
	public static final int BUFFER_SIZE = 1024;

	public static byte[] compress(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		compress(bis, bos);
		byte[] output = bos.toByteArray();
		bos.flush();
		bos.close();
		bis.close();
		return output;
	}

	public static File compress(File file) throws Exception {
		return compress(file, true);
	}

	public static File compress(File file, boolean delete) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		// The output stream is not closed here because compress(InputStream, OutputStream) closes
		// the GZIPOutputStream, which closes this underlying stream as well.
		FileOutputStream fos = new FileOutputStream(file.getPath() + GZIP_SUFFIX);
		File gzipFile = new File(file.getPath() + GZIP_SUFFIX);
		compress(fis, fos);
		fis.close();
		// Deletion happens only after compression finished without throwing, so a failed run keeps
		// the source file.
		if (delete)
			file.delete();
		return gzipFile;
	}

	public static void compress(InputStream is, OutputStream os)
			throws Exception {
		GZIPOutputStream gzipOutputStream = new GZIPOutputStream(os);
		byte[] readBuf = new byte[BUFFER_SIZE];
		int size = 0;
		while ((size = is.read(readBuf, 0, readBuf.length)) != -1) {
			gzipOutputStream.write(readBuf, 0, size);
		}
		// Above API level 18 the stream is flushed and then finished; on 18 and below the gzip
		// trailer is finished first and flushed after.
		if(Build.VERSION.SDK_INT > 18){
			gzipOutputStream.flush();
			gzipOutputStream.finish();
		}else{
			gzipOutputStream.finish();
			gzipOutputStream.flush();
		}
		// Closing also closes the caller's OutputStream.
		gzipOutputStream.close();
	}

	public static InputStream compress(InputStream ips) throws Exception 
	{
		InputStream gZipedInputStream = null;
		try 
		{
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			GZIPOutputStream gZipOutputStream = new GZIPOutputStream(byteArrayOutputStream);

			byte[] buffer = new byte[BUFFER_SIZE];
			int readLen;

			try 
			{
				// Reads until end of stream, so the whole input is held compressed in memory
				// before anything is returned.
				while ((readLen = ips.read(buffer, 0, buffer.length)) != -1) 
				{
					gZipOutputStream.write(buffer, 0, readLen);
				}

			} 
			finally 
			{
				try 
				{
					ips.close();
				} 
				catch (IOException e) 
				{
					Logger.logWarn("compress","compress is.close error ");
				}
				try 
				{
					// Closing the gzip stream writes its trailer, which must happen before
					// toByteArray below or the returned data would be incomplete.
					gZipOutputStream.close();
				} 
				catch (IOException e) 
				{
					Logger.logWarn("compress","compress gzipOutput.close error");
				}
			}

			byte[] array = byteArrayOutputStream.toByteArray();
			gZipedInputStream = new ByteArrayInputStream(array);

		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			String errMsg = "Persistence Service could not received input stream to persist for ";
			// Any failure is replaced by a generic Exception with a fixed message; the original
			// cause is only printed, not chained.
			throw new Exception(errMsg);
		}

		return gZipedInputStream;
	}

	public static File compress(String path) throws Exception {
		return compress(path, true);
	}

	public static File compress(String path, boolean delete) throws Exception {
		File file = new File(path);
		return compress(file, delete);
	}

	public static byte[] decompress(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		decompress(bis, bos);
		byte[] output = bos.toByteArray();
		bos.flush();
		bos.close();
		bis.close();
		return output;
	}

	public static File decompress(File file) throws Exception {
		return decompress(file, true);
	}

	public static File decompress(File file, boolean delete) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		// String.replace removes every occurrence of GZIP_SUFFIX, not just the ending, so
		// "data.gz" becomes "data" and "a.gz.gz" becomes "a".
		FileOutputStream fos = new FileOutputStream(file.getPath().replace(
				GZIP_SUFFIX, ""));
		decompress(fis, fos);
		File ungzipFile = new File(file.getPath().replace(GZIP_SUFFIX, ""));
		fis.close();
		fos.flush();
		fos.close();
		if (delete)
			file.delete();
		return ungzipFile;
	}

	public static void decompress(InputStream is, OutputStream os)
			throws Exception {

		GZIPInputStream gis = new GZIPInputStream(is);
		int count;
		byte[] readBuf = new byte[BUFFER_SIZE];
		while ((count = gis.read(readBuf, 0, readBuf.length)) != -1) {
			os.write(readBuf, 0, count);
		}
		// Closing the GZIPInputStream closes the caller's input too, while the OutputStream is
		// left open for the caller to close.
		gis.close();
	}

	public static void decompress(String path) throws Exception {
		decompress(path, true);
	}

	public static void decompress(String path, boolean delete)
			throws Exception {
		File file = new File(path);
		decompress(file, delete);
	}
}
