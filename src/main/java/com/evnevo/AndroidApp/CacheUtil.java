/*
 * Keeps a directory of downloaded files under external storage, with one file per URL, named from
 * the URL's hash code and extension. The constructor creates the directory and prunes it. Lookups
 * return null when no regular file exists for a URL. The build methods download or copy a stream
 * into the entry's path and delete it again when an IOException occurs. downloadImage joins lookup
 * and build, then hands the file to ImageUtil, while clearOutdatedContent ages files out by
 * modification time, tightening the window while the kept total stays at or above the size limit.
 */
package com.evnevo.AndroidApp;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.evnevo.Tools.Net.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public class CacheUtil {
	private final static String LOGGERNAME="CacheUtil";
	private int HTTP_TIMEOUT = 30 * 1000;
	/**
	 * Byte total of kept files at or above which clearOutdatedContent runs another, stricter pass;
	 * 2048000 bytes is about 1.95 MB.
	 */
	private long MAXFILESIZE = 2048000;
	/**
	 * Starting age window in days for pruning; each pass lowers it by one, so at most five passes
	 * run.
	 */
	private int MAXDAYLEFT = 5;
	protected boolean bnDebug = false;
	_AbstractResourceTaker rat;
	
	protected File fleSDPath,fleCachePath;
	
	
	public CacheUtil(_AbstractResourceTaker resourceTaker,String strCachePath){
		this.rat = resourceTaker;
		this.fleSDPath = Environment.getExternalStorageDirectory();
		// A slash is inserted only when the relative path lacks one, so "cache" and "/cache" give
		// the same directory.
		this.fleCachePath = new File(fleSDPath.getAbsolutePath() + (strCachePath.startsWith("/")?"":"/") +strCachePath);
		
		if (bnDebug) Log.d(LOGGERNAME, "fleCachePath: " + fleCachePath.getAbsoluteFile());
		
		
		if (!this.fleCachePath.exists()) this.fleCachePath.mkdirs();
		
		// Pruning runs on every construction, after the directory is sure to exist.
		this.clearOutdatedContent();
	}
	
	/**
	 * Convert URL to a temporary cache file key file name.
	 */
	public String url2KeyFile(String strUrl) {
		String strExt = null;
		if ((strUrl.lastIndexOf(".") > 0) && (strUrl.lastIndexOf(".") > strUrl.lastIndexOf("/"))) {
			strExt = strUrl.substring(strUrl.lastIndexOf(".") + 1);
			if (strExt.indexOf("?") > 0) {
				strExt = strExt.substring(0, strExt.indexOf("?"));
			}
		}
		return "cached_" + strUrl.hashCode() + ((strExt!=null)?("." + strExt):"") + ".tmp"; 
	}

	protected File getFileIntl(String strCacheURL){
		// The directory is created again here in case it was removed after construction.
		if (!this.fleCachePath.exists()) this.fleCachePath.mkdirs();
		
		String strCacheKeyFile = url2KeyFile(strCacheURL);
		
		return new File(this.fleCachePath.getAbsolutePath() + "/" + strCacheKeyFile);
	}
	
	public File getFile(String strCacheURL) {
		File fleTargetFile = getFileIntl(strCacheURL);
		
		if (fleTargetFile.exists() && fleTargetFile.isFile()) {
			return fleTargetFile;
		} else {
			return null;
		}
	}
	
	protected File getFileQuiet(String strCacheURL) {
		File fleTargetFile = getFileIntl(strCacheURL);
		
		if (fleTargetFile.exists() && fleTargetFile.isFile()) {
			return fleTargetFile;
		} else {
			return null;
		}
	}
	
	/**
	 * The caller owns the returned stream and must close it; null means no cached entry.
	 */
	public InputStream getFileIS(String strCacheURL) {
		File fleTargetFile = getFileIntl(strCacheURL);
		
		try {
			if (fleTargetFile.exists() && fleTargetFile.isFile()) {
				return new FileInputStream(fleTargetFile);
			} else {
				return null;
			}
		} catch (FileNotFoundException e) {
			if (bnDebug) Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
		}
		return null;
	}
	
	protected InputStream getFileISQuiet(String strCacheURL) {
		File fleTargetFile = getFileIntl(strCacheURL);
		try {
			if (fleTargetFile.exists() && fleTargetFile.isFile()) {
				return new FileInputStream(fleTargetFile);
			} else {
				return null;
			}
		} catch (FileNotFoundException e) {
			if (bnDebug) Log.d(LOGGERNAME, "FileNotFoundException!!!", e);
		}
		return null;
	}
	
	/**
	 * When no entry is present, the source stream is copied into the entry file and closed, and
	 * the entry is reopened so the caller reads from disk. On an IOException the file is deleted
	 * and the exception rethrown.
	 */
	public InputStream buildFileCacheIS(String strCacheURL, InputStream is) throws IOException {
		File fleTargetFile = getFileIntl(strCacheURL);
		try {
			if (fleTargetFile.exists() && fleTargetFile.delete()) {
				fleTargetFile.deleteOnExit();
			} else {
				OutputStream os = new FileOutputStream(fleTargetFile);
				try {
					NetUtil.copyStreams(is, os);
					try { is.close(); } catch (Exception e) {}
				} finally {
					try { os.close(); } catch (Exception e) {}
				}
				is = getFileISQuiet(strCacheURL);	//Should able to get
			}
		} catch (IOException e) {
			if (bnDebug) Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
			fleTargetFile.delete();
			throw e;
		}
		return is;
	}

	public InputStream buildFileCacheIS(String strCacheURL) throws IOException {
		File fleTargetFile = getFileIntl(strCacheURL);
		try {
			InputStream is = null;
			if (fleTargetFile.exists() && fleTargetFile.delete()) {
				fleTargetFile.deleteOnExit();
				is = NetUtil.getResultInputStream(strCacheURL, HTTP_TIMEOUT, null, null);
			} else {
				NetUtil.downloadFile(strCacheURL, fleTargetFile, HTTP_TIMEOUT);
				is = getFileISQuiet(strCacheURL);	//Should able to get
			}
			return is;
		} catch (IOException e) {
			if (bnDebug) Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
			fleTargetFile.delete();
			throw e;
		}
	}
	
	public File buildFileCache(String strCacheURL) throws IOException {
		File fleTargetFile = getFileIntl(strCacheURL);
		try {
			// An existing entry is deleted first, then the cache file is built anew.
			if (fleTargetFile.exists() && fleTargetFile.delete()) {
				fleTargetFile.deleteOnExit();
			}
			NetUtil.downloadFile(strCacheURL, fleTargetFile, HTTP_TIMEOUT);
		} catch (IOException e) {
			if (bnDebug) Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
			// Deleting the target on failure keeps a partial download from being returned by a
			// later getFile.
			fleTargetFile.delete();
			throw e;
		}
		return fleTargetFile;
	}
	
	/**
	 * Uses the cached file when present, otherwise downloads it first, then decodes at imageUtil's
	 * target size.
	 */
	public Drawable downloadImage(String strUrl, ImageUtil imageUtil) throws IllegalStateException, IOException {
		File fleTargetFile = getFile(strUrl);
		if (fleTargetFile == null) {
			fleTargetFile = buildFileCache(strUrl);
		}
		return imageUtil.openDrawable(fleTargetFile);
	}
	
	public void clearOutdatedContent() {
		Calendar dtOutdate = Calendar.getInstance();
		int intDayLeft = this.MAXDAYLEFT;
		
		long intTotalFileSize = 0; 
		
		File[] fleTmpFiles = this.fleCachePath.listFiles();
		
		if ((fleTmpFiles!=null) && (fleTmpFiles.length > 0)) {
			// Seeding the total at the limit forces the first pass.
			intTotalFileSize = this.MAXFILESIZE;
			// Trace: pass one deletes files older than 5 days and sums the rest; if the sum is
			// still at least 2048000, pass two uses 4 days, and so on down to 1 day. Files newer
			// than one day are never deleted here.
			while (intTotalFileSize >= this.MAXFILESIZE && intDayLeft > 0) {
				intTotalFileSize = 0;
				//Start listFiles again
				dtOutdate = Calendar.getInstance();
				dtOutdate.add(Calendar.DAY_OF_MONTH, intDayLeft * -1);
				// Listing again means files deleted in the previous pass are not counted.
				fleTmpFiles = this.fleCachePath.listFiles();
				for (int i=0; i<fleTmpFiles.length; i++) {
					File fleTmpFile = fleTmpFiles[i];
					if (fleTmpFile.lastModified() < dtOutdate.getTime().getTime()) {
						try { 
							if (bnDebug) Log.d(LOGGERNAME, "Removing file: " + fleTmpFile.getName());
							fleTmpFile.delete(); 
						} catch (Exception e) { }
					} else {
						intTotalFileSize += fleTmpFile.length();
					}
				}
				if (intTotalFileSize >= this.MAXFILESIZE) {
					if (bnDebug) Log.d(LOGGERNAME, "Still over file size (" + intTotalFileSize + ") limit, try to remove more");
				}
				intDayLeft--;
			}
		}
		// Integer division reports whole megabytes, so 900 KB shows as 0MB.
		if (bnDebug) Log.d(LOGGERNAME, "File size using: " + (intTotalFileSize/1024/1024) + "MB for " + (this.fleCachePath.listFiles()!=null?this.fleCachePath.listFiles().length:0) + " files");
	}
	
	
}
