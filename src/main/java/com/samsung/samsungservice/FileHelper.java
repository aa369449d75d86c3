/*
 * Packs a directory tree into a ZIP file, extracts a ZIP stream into a directory, and appends text
 * lines to a file. zip opens the output stream and stores the prefix to strip in the static
 * parentPath. zipFile then walks the tree recursively and names each entry by cutting that prefix
 * from the file's absolute path. unzip reads entries one at a time and checks each target with
 * entryFile before writing bytes. Failures are logged and reported as false. saveToFile does not
 * use the ZIP code.
 */
package com.samsung.samsungservice;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

//ZIP compression, extraction and file writing
public class FileHelper {
    private static final int BUFFER_SIZE = 8192;
    private static String TAG = FileHelper.class.getName();
    /**
     * Shared between zip and zipFile: zip must set it before the walk starts, because zipFile
     * strips it from every entry name. Being static, it keeps the value from the last zip call.
     */
    private static String parentPath = "";

    /**
     * Writes the archive to destinationPath/destinationFileName and overwrites any existing file,
     * because the stream is opened without append. Returns false on an IOException, such as a
     * sourcePath that is not a listable folder. includeParentFolder is unboxed, so it must not be
     * null.
     */
    public static boolean zip(String sourcePath, String destinationPath, String destinationFileName, Boolean includeParentFolder) {
        ZipOutputStream zos = null;
        try {
            File destinationDir = new File(destinationPath);
            // If the folder cannot be made, opening the output stream below throws and zip returns
            // false. A slash is added only when destinationPath lacks one, so "/sdcard/out" and
            // "/sdcard/out/" both give "/sdcard/out/logs.zip".
            destinationDir.mkdirs();

            //Create a new zip file
            String destinationFilePath = destinationPath.endsWith("/") ? destinationPath + destinationFileName : destinationPath + "/" + destinationFileName;
            File zipFile = new File(destinationFilePath);

            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }

            //Open a Zip file to write
            FileOutputStream dest = new FileOutputStream(zipFile);
            zos = new ZipOutputStream(new BufferedOutputStream(dest));

            // With sourcePath "/sdcard/logs" and the flag true, parentPath is "/sdcard/" and the
            // file /sdcard/logs/a.txt becomes entry "logs/a.txt". With the flag false, parentPath
            // is "/sdcard/logs" and the same file becomes "/a.txt".
            if (includeParentFolder)
                parentPath = new File(sourcePath).getParent() + "/";
            else
                parentPath = sourcePath;

            // true is returned before the finally block closes the stream, which writes the end of
            // the archive. Any exception from that close is ignored.
            zipFile(zos, sourcePath);
            return true;

        } catch (IOException ex) {
            Log.d(TAG, ex.getMessage());
            return false;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Recurses into subfolders and adds one entry per regular file, so an empty folder leaves no
     * entry in the archive. Throws when filePath cannot be listed, which makes zip return false.
     */
    private static void zipFile(ZipOutputStream zipOutStream, String filePath) throws IOException {
        File fileToZip = new File(filePath);
        File[] files = fileToZip.listFiles();
        if (files == null)
            throw new IOException("not a folder: " + filePath);

        for (File file : files) {
            if (!file.isDirectory()) {
                byte data[] = new byte[BUFFER_SIZE];

                //Get the file
                FileInputStream fi = new FileInputStream(file.getPath());
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fi, BUFFER_SIZE);

                // The entry name is the absolute path with parentPath removed. This depends on
                // parentPath matching the start of the absolute path, as it does when sourcePath
                // is absolute.
                String zipEntryName = file.getAbsolutePath().replace(parentPath, "");

                //Set ZipEntry
                ZipEntry entry = new ZipEntry(zipEntryName);
                // putNextEntry also closes the previous entry, so no closeEntry call is needed
                // between files.
                zipOutStream.putNextEntry(entry);

                //Zipping
                int count;
                // Copies in BUFFER_SIZE chunks, and count is how many bytes the last read filled.
                // A 10000-byte file is written as 8192 bytes, then 1808.
                while ((count = bufferedInputStream.read(data, 0, BUFFER_SIZE)) != -1) {
                    zipOutStream.write(data, 0, count);
                }

                bufferedInputStream.close();
            } else {
                zipFile(zipOutStream, file.getPath());
            }
        }
    }

    //Unzip
    public static Boolean unzip(InputStream is, String destinationPath) {
        // Returns true once every entry is written. On the first IOException it returns false, and
        // files already written stay on disk. Closing zis in finally also closes the caller's
        // stream is.
        ZipInputStream zis = null;

        try {
            String filename;
            zis = new ZipInputStream(is);
            ZipEntry ze;
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                // split drops trailing empty parts, so "a/b.txt" gives two parts and "a/" gives
                // one. DirPath acts only when there are at least two.
                String[] tmppath = filename.split("/");

                //Create zip file folder
                DirPath(destinationPath, tmppath);

                // entryFile throws before this entry's folders or bytes are written when its
                // resolved path leaves the destination, and that ends the whole extraction.
                File destFile = entryFile(destinationPath, ze.getName());

                //Make sure the directory of the entry exists
                File path = ze.isDirectory() ? destFile : destFile.getParentFile();
                if (!path.isDirectory() && !path.mkdirs()) {
                    throw new FileNotFoundException("Invalid path: " + path.getAbsolutePath());
                }

                if (ze.isDirectory()) {
                    continue;
                }

                // Each target file is overwritten. zis.read returns -1 at the end of the current
                // entry, not the whole archive. The inner finally closes the file even when a read
                // fails.
                FileOutputStream fout = new FileOutputStream(destFile);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }

            return true;
        } catch (IOException ex) {
            Log.d(TAG, ex.getMessage());
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    //Resolve a zip entry name below the destination path
    private static File entryFile(String destinationPath, String entryName) throws IOException {
        // destinationPath and entryName are joined without a separator, so "/data/out" with
        // "x.txt" gives "/data/outx.txt", which sits beside out.
        File destFile = new File(destinationPath + entryName);
        File baseDir = new File(destinationPath.isEmpty() ? "." : destinationPath).getCanonicalFile();
        // For that reason, a destinationPath not ending in "/" is checked against its parent:
        // "/data/out" accepts targets under "/data". An empty destinationPath is checked against
        // the working directory.
        if (!destinationPath.isEmpty() && !destinationPath.endsWith("/") && baseDir.getParentFile() != null) {
            baseDir = baseDir.getParentFile();
        }
        String basePath = baseDir.getPath();
        String target = destFile.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Canonical paths resolve ".." and symlinks. With "/data/out/", the entry "../../etc/x"
        // resolves to "/etc/x", fails the prefix test and throws. The trailing separator in prefix
        // stops "/data/outside" from matching base "/data/out". A target equal to the base itself
        // is allowed.
        if (!target.equals(basePath) && !target.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return destFile;
    }

    // Runs a single pass with numfolder 0, so only the base path itself is created
    private static void DirPath(String paths, String[] dir) {
        int numfolder = 0;
        if (dir.length > 1) {
            do {
                String path = paths;
                for (int i = 0; i < numfolder; i++)
                    path += dir[i];
                // mkdir creates only the last level, so it has an effect only when the parent of
                // paths already exists. The later mkdirs call in unzip creates any deeper folders.
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
            } while (numfolder == dir.length - 1);
        }
    }

    //Append a line of data to the file.
    public static void saveToFile(String destinationPath, String data, String fileName){
        // The file path is destinationPath + fileName with no separator added, so destinationPath
        // should end with "/". For example, "/sdcard/log/" and "a.txt" give "/sdcard/log/a.txt".
        try {
            File destinationDir = new File(destinationPath);
            destinationDir.mkdirs();

            File destinationFile = new File(destinationPath + fileName);
            if(!destinationFile.exists()){
                destinationFile.createNewFile();
            }

            // Opened in append mode, so each call adds one line after the existing text. Errors
            // are only logged and the caller is not told.
            FileOutputStream output = new FileOutputStream(destinationFile, true);
            output.write((data + System.getProperty( "line.separator" )).getBytes());
            output.close();
        } catch (FileNotFoundException ex) {
            Log.d(TAG, ex.getMessage());
        } catch (IOException ex) {
            Log.d(TAG, ex.getMessage());
        }
    }
}
