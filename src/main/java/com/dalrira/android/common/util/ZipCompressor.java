/*
 * Writes files and directory trees into one zip archive. Each zip overload turns a null or empty
 * output path into "ZipFile" and appends ".zip" if missing. It then opens a ZipOutputStream and
 * feeds the input through addFile, which recurses via addDirectory and ends in writeEntry, before
 * closing the stream; IOExceptions come out as UncheckedIOException. The stream, buffer, read
 * count and base path are instance fields, so an instance carries state between these calls.
 */
package com.dalrira.android.common.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.apache.tools.zip.ZipEntry;

public class ZipCompressor {
    private ZipOutputStream zipStream;
    private byte[] buffer;
    private int readCount;
    private int bufferSize;
    /**
     * Prefix stripped from absolute paths to form entry names; addFile sets it for each top-level
     * file, and it stays unchanged while a directory's children are added.
     */
    private String basePath;

    public ZipCompressor() {
        this(512);
    }

    public ZipCompressor(int length) {
        bufferSize = length;
        buffer = new byte[bufferSize];

        basePath = null;
    }

    public void zip(File[] files, String outputPath) {
        if (outputPath == null || outputPath.equals("")) {
            outputPath = "ZipFile";
        }

        outputPath = (outputPath.endsWith(".zip")) ? outputPath : outputPath + ".zip";
        try {
            zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath)));
            addFiles(files, zipStream, true);
            zipStream.close();
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }

    public void zip(List<File> fileList, String outputPath) {
        if (outputPath == null || outputPath.equals("")) {
            outputPath = "ZipFile";
        }
        outputPath = (outputPath.endsWith(".zip")) ? outputPath : outputPath + ".zip";
        try {
            zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath)));
            addFileList(fileList, zipStream, true);
            zipStream.close();
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }

    public void zip(File file, String outputPath) {
        if (outputPath == null || outputPath.equals("")) {
            outputPath = "ZipFile";
        }
        outputPath = (outputPath.endsWith(".zip")) ? outputPath : outputPath + ".zip";
        try {
            zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath)));
            addFile(file, zipStream, true);
            zipStream.close();
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }

    public void setBufferSize(int length) {
        bufferSize = length;
    }

    private void addFile(File file, ZipOutputStream stream, boolean isSingleFile) throws IOException {
        if (file == null) return;

        // Example: zipping /data/logs sets basePath to "/data/", so its child /data/logs/a.txt
        // becomes the entry "logs/a.txt"; a relative file resets basePath to "" and keeps its path
        // as written.
        if (file.isAbsolute()) {
            if (isSingleFile) {
                basePath = file.getParentFile().getAbsolutePath();
                basePath = withSeparator(basePath);
            }
        } else {
            basePath = "";
        }

        if (file.isDirectory()) {
            addDirectory(file, stream);
        } else {
            writeEntry(file, stream);
        }
    }

    private void addFiles(File[] files, ZipOutputStream stream, boolean isSingleFile) throws IOException {
        for (File file : files) {
            addFile(file, stream, isSingleFile);
        }
    }

    private void addFileList(List<File> fileList, ZipOutputStream stream, boolean isSingleFile) throws IOException {
        for(File file : fileList) {
            addFile(file, stream, isSingleFile);
        }
    }

    private void writeEntry(File file, ZipOutputStream stream) throws IOException {
        String entryName = file.toString();
        if(file.isAbsolute()) {
            entryName = entryName.substring(basePath.length());
        }
        // A name left empty after the prefix is stripped produces no entry.
        if(StringUtils.isEmpty(entryName)) return;

        // The trailing slash marks a directory entry in the zip format; only empty directories
        // reach this point, since addDirectory sends non-empty ones down to their children.
        entryName = (file.isDirectory()) ? (entryName + "/") : entryName;

        stream.putNextEntry(new ZipEntry(entryName));

        if(file.isFile()) {
            FileInputStream inputStream = new FileInputStream(file);
            // Copies in buffer-sized chunks until read returns -1 at end of file.
            while((readCount = inputStream.read(buffer)) > 0) {
                stream.write(buffer, 0, readCount);
            }
            inputStream.close();
        }

        stream.closeEntry();
    }

    private void addDirectory(File directory, ZipOutputStream stream) throws IOException {
        File[] files = directory.listFiles();

        // A directory that is empty, or whose listing fails and yields null, is stored as its own
        // entry so it still appears in the archive.
        if(files == null || files.length == 0) {
            writeEntry(directory, stream);
        } else {
            addFiles(files, stream, false);
        }
    }

    private String withSeparator(String path) {
        path = (path.endsWith(File.separator)) ? path : path + File.separator;
        return path;
    }
}
