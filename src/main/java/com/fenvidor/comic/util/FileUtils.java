/*
 * Static helpers for the app's on-disk storage: finding and creating its directories, deleting
 * files and folder trees, reading and writing text and bytes, formatting sizes, building cache
 * file names from URLs, extracting zip archives and detecting GIF headers. Two path roots are
 * shared state. rootPath is fixed when the class loads, under external storage. appPath is set
 * only by initStorage, so initStorage must run before getDownloadPath or anything else built on
 * appPath. Most methods report failure through a false, null or empty return and print the
 * exception instead of throwing it.
 */
package com.fenvidor.comic.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.XMApp;
import com.fenvidor.library.util.log.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public final class FileUtils {
	/**
	 * Set only by initStorage and null until then, so a path built from it earlier starts with
	 * "null".
	 */
	public static String appPath;
	/**
	 * Holds the same value as appPath once initStorage has run.
	 */
	public static String appFilePath;
	/**
	 * Computed once at class load from the shared external storage root, not from the app-specific
	 * directory.
	 */
	public static String rootPath = Environment.getExternalStorageDirectory().toString()
			+ "/WX";

	/**
	 * Prefers the app-specific external files directory and falls back to the shared external
	 * storage root when that directory is unavailable or cannot be created. It then makes sure the
	 * appPath and rootPath directories exist.
	 */
	public static void initStorage(Context context) {

		File sdCardDir = null;
		File dir = context.getExternalFilesDir(null);
		if (dir != null) {
			// mkdirs runs before the exists check, so a directory that could not be created is
			// treated like a missing one and triggers the fallback.
			dir.mkdirs();

			if (dir.exists()) {
				sdCardDir = dir;
			}
		}

		if (sdCardDir == null) {
			sdCardDir = Environment.getExternalStorageDirectory();
		}

		appPath = sdCardDir.getAbsolutePath()
				+ File.separator
				+ "/WX";

		appFilePath = appPath;
		ensureDirectory(appPath);
		ensureDirectory(rootPath);

		Log.info(TAG, "FileUtil init: SD_APP_PATH = " + appPath);
		Log.info(TAG, "FileUtil init: SD_ROOT_PATH = " + rootPath);
	}


	private FileUtils() {
		// cannot be instantiated
	}

	// ----------------------------------------------------------------------
	// PUBLIC STATIC METHODS
	// ----------------------------------------------------------------------
	private static final String TAG = FileUtils.class.getSimpleName();


	/**
	 * Returns true if SD card is mounted
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Debug mode depends only on whether a marker file named wxmh_debug exists under rootPath; its
	 * contents are never read.
	 */
	public static boolean isDebugMode() {
		File sockFile = new File(rootPath + "/wxmh_debug");
		return sockFile.exists();
	}

	/**
	 * Saving bitmap to file
	 */
	public static boolean saveBitmap(String filename, Bitmap bm) {
		boolean success = false;

		File f = new File(filename);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// The output is always JPEG at quality 100, whatever extension the filename has. The
			// result reflects compress alone, and a failure to open the stream leaves it false.
			success = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * Deletes regular files only; a directory, a missing file, or a null or empty path returns
	 * false and nothing is touched.
	 */
	public static boolean deleteFile(String filePath) {
		boolean status = false;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isFile() && file.exists()) {
				status = file.delete();
			}
		}

		return status;
	}

	/**
	 * Delete folder given filepath
	 */
	public static boolean deleteFolder(String filePath) {
		boolean status = false;
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}

		File file = new File(filePath);
		if (!file.exists() || !file.isDirectory()) {
			return false;
		}

		File[] files = file.listFiles();
		if (files != null) {
			status = true;

			// The walk is depth-first: files are deleted directly and subfolders recursively. The
			// first failure stops it, leaving the remaining entries and this folder in place, so a
			// false result can mean the folder is partly deleted.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					status = deleteFile(files[i].getAbsolutePath());
					if (!status) {
						break;
					}
				} else {
					status = deleteFolder(files[i].getAbsolutePath());
					if (!status) {
						break;
					}
				}
			}
			if (status) {
				status = file.delete();
			}
		} else {
			// When listFiles returns null the result is true, but the folder itself is not
			// deleted.
			status = true;
		}

		return status;
	}

	/**
	 * Remove file or folder
	 */
	public static boolean deletePath(String filePath) {
		// A missing path gives false; otherwise the call goes to the file or the folder deleter,
		// depending on the path's type.
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		} else if (file.isFile()) {
			return FileUtils.deleteFile(filePath);
		} else {
			return FileUtils.deleteFolder(filePath);
		}
	}

	public static boolean fileExists(String path) {
		// A null or empty path gives false instead of an exception.
		return !TextUtils.isEmpty(path) ? fileExists(new File(path)) : false;
	}
	
    public static boolean fileExists(File file) {
        return file != null ? file.exists() : false;
    }

    public static boolean isDirectory2(File file) {
        return file != null ? file.isDirectory() : false;
    }

    public static boolean isFile2(File file) {
        return file != null ? file.isFile() : false;
    }

	/**
	 * An existing directory counts as success. A path that exists as a regular file goes to
	 * mkdirs, which returns false for it. A null file also gives false.
	 */
	public static boolean makeDirs(File file) {
		boolean ok = true;
		if (file == null) {
			ok = false;
		} else if (!fileExists(file) || !isDirectory2(file)) {
			ok = file.mkdirs();
		}
		return ok;
	}
	
	/**
	 * An existing regular file counts as success. Otherwise the parent directories are created
	 * first, and a bare name with no parent gives false because makeDirs rejects null.
	 */
	public static boolean createFile(File file) {
        boolean ok = false;
        if (file != null) {
            if (fileExists(file) && isFile2(file)) {
                ok = true;
            } else if (makeDirs(file.getParentFile())) {
                try {
                    ok = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            }

        }
        return ok;
    }
	
	public static String readFileToString(String filePath){
	    BufferedReader br = null;
	    try {
	        FileReader fileReader = new FileReader(filePath);
            StringBuffer sb = new StringBuffer(); 
            br = new BufferedReader(fileReader); 
            String line; 
            // readLine drops line terminators and they are not added back, so a file holding
            // "a\nb" reads as "ab". A missing or unreadable file gives "" instead of null.
            while( (line = br.readLine()) != null){ 
                sb.append(line); 
            } 
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
	}
	
	public static File writeStringToFile(String filePath,String content){
	    File file = null;
	    BufferedOutputStream buff = null;
	    // Encodes with the platform default charset. content must not be null, because this line
	    // runs outside the try.
	    byte[] bytes = content.getBytes();
	    try {
            file= new File(filePath); 
            // The result of createFile is not checked, and the File is returned whether or not the
            // write succeeded.
            createFile(file);
            FileOutputStream fos = new FileOutputStream(file);//字节流 
            buff = new BufferedOutputStream(fos); 
            buff.write(bytes);//byte[]字节流 
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                if(buff != null){
                    buff.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	    return file;
	}

	/**
	 * The thresholds are strict. Exactly 1024 bytes stays in bytes, 1536 gives "1.5" kilobytes,
	 * and 1048576 gives "1024.0" kilobytes. Negative sizes give "".
	 */
	public static String formatFileSize(long size) {
        if (size < 0) {
            return "";
        }
        String number = "";
        int resId;
        if (size > 1024L * 1024L) {
        	// String.format uses the default locale, so the decimal separator can be a comma.
        	number = String.format("%.1f", size * 1.0 / (1024 * 1024)); 
        	resId = R.string.megabytes_unit;
        } else if (size > 1024L) {
        	number = String.format("%.1f", size * 1.0 / 1024);
        	resId = R.string.kilobytes_unit;
        } else {
            number = String.valueOf(size);
            resId = R.string.bytes_unit;
        }

        // The number goes in as the format argument of the localized unit string resource.
        return XMApp.getInstance().getString(resId, number);
    }
	
	/**
	 * The file name without its extension, e.g. "IMG_1.jpg" gives "IMG_1".
	 */
	public static String getDisplayName(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		// Requiring dot > 0 keeps a name that starts with a dot, such as ".nomedia", whole.
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	/**
	 * Returns everything after the last slash, so "img/a/b.png" gives "b.png" and a trailing slash
	 * gives "". The result is null for an empty input or one with no slash.
	 */
	public static String getFileName(String url) {
        String fileName = null;
        if (!TextUtils.isEmpty(url)) {
            int pos = url.lastIndexOf('/');
            if (pos > -1) {
                fileName = url.substring(pos + 1);
            }
        }
        return fileName;
    }
	
	public static String getFileExtension(String path){
	    File croppedImage = new File(path);
        String fileName = croppedImage.getName();
        // With no dot, lastIndexOf returns -1 and the whole name comes back lowercased, so
        // "README" gives "readme".
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return extension;
	}
	
	/**
	 * Adds up regular file lengths recursively; directory entries add nothing, and a directory
	 * that cannot be listed counts as 0.
	 */
	public static long getFolderSize(File f){   
        long size = 0;   
        try {   
            File flist[] = f.listFiles();  
            if(flist != null){
	            for (int i = 0; i < flist.length; i++){   
	                if (flist[i].isDirectory()){
	                    size = size + getFolderSize(flist[i]);   
	                } else{   
	                    size = size + flist[i].length();   
	                }   
	            }
            }
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        return size;   
    }

	public static String getSdRootDir() {
		File doDir = new File(rootPath);
		File parentDir = doDir.getParentFile();
		if (parentDir != null && !parentDir.exists()) {
			doDir.mkdir();
		}
		return rootPath;
	}

	/**
	 * Given a url, return file path of the original jpg under the SD root dir
	 */
	public static String getOriginalJpgPath(String url) {
		// If the URL yields no file name, the name part becomes the text "null".
		return getSdRootDir() + "/" + getOriginalJpgName(url);
	}
	
	/**
	 * "photos/cat" gives "original_cat.jpg" and "photos/cat.png" gives "original_cat.png". The
	 * extension is added only when the name has no dot, and an existing extension is kept.
	 */
	public static String getOriginalJpgName(String url) {
		String name = FileUtils.getFileName(url);
		if (TextUtils.isEmpty(name)) {
			return null;
		} else {
			String path = "original_" + name;
			if (!path.contains(".")) {
				path += ".jpg";
			}
			return path;
		}
	}
	
	/**
	 * Same rule as the JPG variant with ".gif" as the default, so a name that already has a dot
	 * maps to the same file in both.
	 */
	public static String getOriginalGifName(String url){
		String name = FileUtils.getFileName(url);
		if (TextUtils.isEmpty(name)) {
			return null;
		} else {
			String path = "original_" + name;
			if (!path.contains(".")) {
				path += ".gif";
			}
			return path;
		}
	}

	public static String getOriginalGifPath(String url) {
		return getSdRootDir() + "/" + getOriginalGifName(url);
	}

	/**
	 * For a name without a dot, only the ".jpg" variant is checked, not the ".gif" one.
	 */
	public static boolean isCachedImageReadable(String url) {
		File file = new File(getOriginalJpgPath(url));
		return file.exists() && file.canRead();
	}

	public static String getDownloadPath() {
		return getAppSubDir("Download");
	}
	
	/**
	 * When external storage is mounted the folder goes under appPath; otherwise it comes from
	 * getDir, which Android places in app-private storage with an "app_" prefix.
	 */
	private static String getAppSubDir(String folder) {
		File dir = null;
		if(FileUtils.isSdCardMounted()) {
			dir = new File(appPath + File.separator + folder);
		} else {
			dir = XMApp.getInstance().getDir(folder, Context.MODE_PRIVATE);
		}
		// A failed mkdirs is not reported, and the path is returned either way.
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			} catch (SecurityException e) {
				Log.info(TAG, "FileUtil, error creating cache folder" + e.toString());
			}
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Does not close inputStream, which stays with the caller. Returns true only if the copy and
	 * the flush both finished, and the output stream is closed in every case.
	 */
	public static boolean copyStreamToFile(InputStream inputStream,
			final File outputFile) {

		boolean ok = false;
		OutputStream out = null;

		try {
			out = new FileOutputStream(outputFile);
			copyStream(inputStream, out);
			out.flush();
			ok = true;
		} catch (Exception e) {
			if (Log.isDebug()) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}

		return ok;

	}

	private static void copyStream(InputStream bis, OutputStream bos)
			throws IOException {

		byte[] bytes = new byte[1024];
		while (true) {
			int read = bis.read(bytes);
			// A read of 0 bytes also ends the copy, not only -1 at end of stream.
			if (read <= 0)
				break;
			else
				bos.write(bytes, 0, read);
		}

	}

	public static String getAppCacheDir() {
		return XMApp.getInstance().getCacheDir().getAbsolutePath();
	}

	public static String getFilesSubDir(String subDir) {
		File file = new File(XMApp.getInstance().getFilesDir(), subDir);
		if(!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * True only for a directory that lists at least one entry; a regular file gives false because
	 * listFiles returns null for it.
	 */
	public static boolean hasFiles(File dir) {
		boolean has = false;
		if(dir != null && dir.exists()) {
			File files[] = dir.listFiles();
			if(files != null && files.length > 0) {
				has = true;
			}
		}
		return has;
	}
	
	/**
	 * A null or empty path is ignored, and the mkdirs result is not checked.
	 */
	public static void ensureDirectory(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
    }

    public static void ensureDirectory(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
    
    /**
     * Strips each entry's first path component, so the archive's top-level folder is flattened
     * into dest: "book/p1/01.jpg" is extracted as "p1/01.jpg".
     */
    public static boolean unzip(File src, String dest){
        boolean ok = true;
    	try {
			ZipFile zipFile = new ZipFile(src);
			@SuppressWarnings("unchecked")
			List<FileHeader> fileHeaders = zipFile.getFileHeaders();
			if(fileHeaders != null){
				for(FileHeader fileHeader : fileHeaders){
					String path = fileHeader.getFileName();
					// Skips macOS resource-fork folders and Finder metadata files.
					if(path.startsWith("__MACOSX") || path.endsWith(".DS_Store")){
						continue;
					}
					if(path.startsWith(File.separator)){
						path = path.substring(1);
					}
					// With no separator, indexOf gives -1 and startIndex becomes 0, so a top-level
					// "01.jpg" keeps its name.
					int startIndex = path.indexOf(File.separator) + 1;
					path = path.substring(startIndex);
					// Entries that become empty after stripping are skipped, such as the top-level
					// folder entry itself.
					if(path == null || path.isEmpty()){
					    continue;
					}
					// Skips entries whose resolved path would land outside dest.
					if(!isInsideDirectory(dest, path)){
					    continue;
					}
					// The stripped path is passed as the new file name, so the file is written
					// there instead of under the entry's stored name.
					zipFile.extractFile(fileHeader, dest, null, path);
				}
			}
		} catch (Exception e) {
            // A failure stops extraction at that entry and returns false; files already extracted
            // stay in place.
            ok = false; 
			if (Log.isDebug()) {
				e.printStackTrace();
			}
		}
    	return ok;
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links, so "../x" under "/d" becomes "/x" and is
     * rejected. The separator check stops "/d2" from counting as inside "/d".
     */
    private static boolean isInsideDirectory(String dir, String name) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
    
    /**
     * Reads the first bytes of the file and reports true when they begin with the "GIF" signature.
     * A file that cannot be opened or read gives false.
     */
    public static boolean isDynamicImage(File file) {
    	final long START_TIME = System.currentTimeMillis();
    	String type = "";
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] head = new byte[10];
	        fis.read(head);
	        ByteBuffer bb = ByteBuffer.wrap(head);   
	        ByteBuffer rob = bb.asReadOnlyBuffer();   
	        rob.position(0);   
	        rob.order(ByteOrder.LITTLE_ENDIAN);   
	        // Each of the first six header bytes becomes one char, and only the first three are
	        // compared.
	        for (int i = 0; i < 6; i++) {   
	            char ch = (char) (rob.get() & 0xff);   
	            type += ch;   
	        }      
	        fis.close();
		} catch (Exception e) {
			if (Log.isDebug()) {
				e.printStackTrace();
			}
		}finally{
			Log.info("ImageScannerImpl", "take time: " + (System.currentTimeMillis() - START_TIME)+"ms");
			return type.startsWith("GIF");
		}
	}
    
    /**
     * Integer division truncates, so 1572864 gives "1MB" and 1023 gives "1023B".
     */
    public static String formatSizeShort(long size) {
        return size >= 1024 * 1024 ? (size / 1024 / 1024) + "MB"
                : (size >= 1024 ? (size / 1024) + "KB" : size + "B");
    }
    
    public static String getLowerCaseExtension(String path) {
        String extensionName = "";
        if (path == null) {
            return extensionName;
        }
        path = path.toLowerCase();
        int lasDot = path.lastIndexOf(".");
        // The whole path is lowercased and searched, so a dot in a directory name counts too:
        // "a.b/c" gives "b/c", and ".png" gives "".
        if (lasDot > 0) {
            extensionName = path.substring(lasDot + 1);
        }
        return extensionName;
    }
    
    /**
     * Reads until end of stream or a read error and does not close in. The result is null only
     * when the stream is null.
     */
    public static byte[] readStreamToBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int len;
                try {
                    len = in.read(buffer, 0, buffer.length);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // A read failure ends the loop like the end of the stream, keeping the bytes
                    // read so far.
                    len = -1;
                }
                if (len == -1) {
                    break;
                }
                baos.write(buffer, 0, len);
            }
            
        } catch (Exception e) {
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                if (Log.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        // toByteArray still works after close, because closing a ByteArrayOutputStream has no
        // effect.
        return baos.toByteArray();
    }
    
     /**
      * Null when the file cannot be opened; otherwise its full contents.
      */
     public static byte[] readFileToBytes(File file) {
         byte[] bytes = null;
         FileInputStream fis = null;
         try {
             fis = new FileInputStream(file);
             bytes = readStreamToBytes(fis);
         } catch (FileNotFoundException e) {
             if (Log.isDebug()) {
                 e.printStackTrace();
             }
         } finally {
             if (fis != null) {
                 try {
                     fis.close();
                 } catch(Exception e) {
                     if (Log.isDebug()) {
                         e.printStackTrace();
                     }
                 }
             }
         }
         return bytes;
     }
     
     /**
      * Decodes with the default charset. Unlike the String overload it keeps line breaks and
      * returns null, not "", for a file that cannot be opened.
      */
     public static String readFileToString(File file) {
         byte[] bytes = readFileToBytes(file);
         return bytes == null ? null : new String(bytes);
     }
     
     public static boolean isFileReadable(File file) {
         return file != null && fileExists(file) && file.canRead();
     }
     

     
     /**
      * Reads the "APP_ID" string from the manifest meta-data. A lookup failure, including absent
      * meta-data, leaves "", while a missing key makes getString return null.
      */
     public static String getAppId(Context context) {
         String appId = "";
         try {
             ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
             if (appInfo != null) {
                 Log.info(TAG,(context.getPackageName() + " " + 
                     appInfo.metaData.getString("APP_ID")));
                 appId = appInfo.metaData.getString("APP_ID");
             } else {
                 throw new IllegalArgumentException(" get application info = null, has no meta data! ");
             }
             
         } catch (Exception e) {
             if (Log.isDebug()) {
                 e.printStackTrace();
             }
         } catch (Throwable e) {
         }
         return appId;
     }
     
}
