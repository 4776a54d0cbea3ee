/*
 * Keeps downloaded URL content as files in one cache folder, each file named from the URL's hash
 * code and extension. Both constructors resolve and create the folder, then prune old files before
 * any use. The readers (getFile, getFileIS and their quiet twins) return only an existing regular
 * file, skipping empty ones by default. The builders download through NetUtil into the path from
 * getFileIntl and then hand back the file or a stream on it. downloadImage combines the two: it
 * reads the cache, builds on a miss, and streams straight from the network when disk space is low.
 */
package com.evnevo.AndroidApp.Cache;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.evnevo.AndroidApp.ImageUtil;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.Net.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class CacheUtil
{
	private static final String LOGGERNAME = "CacheUtil";

	/**
	 * 是否Debug模式
	 */
	protected static boolean ISDEBUG = false;
	/**
	 * 網路讀取逾時
	 */
	private int HTTP_TIMEOUT = 30 * 1000;
	/**
	 * 最低磁碟可用空間 1000K
	 */
	private long MINDISKSPACE = 1024000;
	/**
	 * 快取總量上限 4M
	 */
	private long MAXFILESIZE = 4096000;
	/**
	 * 快取的最大留存期限，預設為5天
	 */
	private int MAXDAYLEFT = 5;

	/**
	 * 暫存檔的Root Folder
	 */
	protected File fleSDPath;

	/**
	 * 暫存檔Cache所在的Folder
	 */
	protected File fleCachePath;

	/**
	 * Task Resource Taker
	 */
	_AbstractResourceTaker rat;

	/**
	 * 是否啟用快取，若否，則取得快取檔案的方法會返回null
	 */
	protected boolean bnEnabled = true;
	/**
	 * 遇到Cache File Size爲零時是否視爲不從Cache讀取（要重新下載）
	 */
	protected boolean bnIgnoreZeroSizeCacheFile = true;

	/**
	 * 使用預設暫存目錄名稱進行初始化CacheUtil物件
	 * 
	 * @param resourceTaker
	 * @param strCachePath
	 */
	public CacheUtil(_AbstractResourceTaker resourceTaker, String strCachePath)
	{
		// The folder is placed under the external storage root, and a slash is added only when
		// strCachePath lacks one, so "img" and "/img" resolve to the same folder.
		this.rat = resourceTaker;
		fleSDPath = Environment.getExternalStorageDirectory();
		fleCachePath = new File(fleSDPath.getAbsolutePath()
				+ (strCachePath.startsWith("/") ? "" : "/") + strCachePath);
		if (ISDEBUG)
			Log.d(LOGGERNAME, "fleCachePath: " + fleCachePath.getAbsoluteFile());

		// The folder is created here, and again in getFileIntl, so writes never hit a missing
		// parent. Pruning then runs on every construction, so each new instance drops expired
		// files.
		if (!fleCachePath.exists())
			fleCachePath.mkdirs();
		clearOutdatedContent();
	}

	/**
	 * 使用預設暫存目錄名稱進行初始化CacheUtil物件
	 * 
	 * @param resourceTaker
	 * @param gcd
	 * @param strCacheSector
	 */
	public CacheUtil(_AbstractResourceTaker resourceTaker, GetCacheDir gcd,
			String strCacheSector)
	{
		this.rat = resourceTaker;
		// The root here is whatever the GetCacheDir returns, either the Context's external cache
		// dir or a path built from the package name, rather than the storage root.
		fleSDPath = gcd.getExternalCacheDir();
		fleCachePath = new File(fleSDPath.getAbsolutePath()
				+ (strCacheSector.startsWith("/") ? "" : "/") + strCacheSector);
		if (ISDEBUG)
			Log.d(LOGGERNAME, "fleCachePath: " + fleCachePath.getAbsoluteFile());

		if (!fleCachePath.exists())
			fleCachePath.mkdirs();
		clearOutdatedContent();
	}

	/**
	 * <pre>
	 * 有更動過暫存位置才能呼叫此數
	 * SDK2-7執行行為：刪除舊目錄，並改到新目錄
	 * SDK8以上執行行為：刪除舊目錄
	 * 
	 * @param resourceTaker
	 * @param strCachePath Cache位置（SDK2~7）
	 * @param gcd
	 * @param strCacheSector Cache位置（SDK8+）
	 */
	public static CacheUtil upgrade(_AbstractResourceTaker resourceTaker,
			String strCachePath, GetCacheDir gcd, String strCacheSector)
	{
		// Both paths are built exactly as the two constructors build theirs, so the comparison
		// below matches the folders those constructors would use.
		File fleOldCachePath = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ (strCachePath.startsWith("/") ? "" : "/") + strCachePath);
		File fleNewCachePath = new File(gcd.getExternalCacheDir().getAbsolutePath()
				+ (strCacheSector.startsWith("/") ? "" : "/") + strCacheSector);
		if (fleOldCachePath.getAbsoluteFile().equals(fleNewCachePath.getAbsoluteFile()))
		{
			// 目錄相同，不必Upgrade
		}
		else if (!fleOldCachePath.exists())
		{
			// Old不存在，不需要刪
		}
		else
		{
			// 執行刪除舊有目錄的檔案
			try
			{
				// Only direct entries are deleted. A non-empty subfolder stays, and then the
				// delete of the old folder itself also fails without raising.
				File[] fleTmpFiles = fleOldCachePath.listFiles();
				if (fleTmpFiles != null && fleTmpFiles.length > 0)
					for (int i = 0; i < fleTmpFiles.length; i++)
					{
						File fleTmpFile = fleTmpFiles[i];
						try
						{
							fleTmpFile.delete();
						}
						catch (Exception e)
						{
						}
					}
				fleOldCachePath.delete();
			}
			catch (Exception ioe)
			{
				if (ISDEBUG)
					Log.d(LOGGERNAME, "Fail to clear old cache folder", ioe);
			}
		}
		// The returned instance prunes the new folder through its constructor.
		return new CacheUtil(resourceTaker, gcd, strCacheSector);
	}

	/**
	 * 產生Key File Name
	 * 
	 * @param strUrl 網址
	 * @return
	 */
	public String url2KeyFile(String strUrl)
	{
		String strExt = null;
		if (strUrl.lastIndexOf(".") > 0 && strUrl.lastIndexOf(".") > strUrl.lastIndexOf("/"))
		{
			strExt = strUrl.substring(strUrl.lastIndexOf(".") + 1);
			if (strExt.indexOf("?") > 0)
				strExt = strExt.substring(0, strExt.indexOf("?"));
		}
		return "cached_" + strUrl.hashCode() + (strExt != null ? "." + strExt : "")
				+ ".tmp";
	}

	/**
	 * Maps a URL to its cache path without checking that the file exists. Every reader and builder
	 * goes through here, so url2KeyFile alone decides what counts as a hit.
	 */
	protected File getFileIntl(String strCacheURL)
	{
		if (!fleCachePath.exists())
			fleCachePath.mkdirs();
		String strCacheKeyFile = url2KeyFile(strCacheURL);
		return new File(fleCachePath.getAbsolutePath() + "/" + strCacheKeyFile);
	}

	/**
	 * 可以取得已經Build好的Cache檔案，但不會自行Build進行等待
	 * 
	 * @param strCacheURL
	 * @return 返回存放於暫存檔案中的實體檔，若無真實存在，則返回null
	 */
	public File getFile(String strCacheURL)
	{
		File fleTargetFile = null;
		if (!bnEnabled)
		{
			fleTargetFile = null;
		}
		else
		{
			fleTargetFile = getFileIntl(strCacheURL);
			// A hit needs an existing regular file. With bnIgnoreZeroSizeCacheFile set, a
			// zero-length file counts as a miss, so downloadImage rebuilds it.
			if (!fleTargetFile.exists() || !fleTargetFile.isFile()
					|| (bnIgnoreZeroSizeCacheFile && fleTargetFile.length() <= 0))
				fleTargetFile = null; // missing or ignored zero size cache
		}
		return fleTargetFile;
	}

	/**
	 * Applies the same checks and gives the same result as getFile.
	 */
	protected File getFileQuiet(String strCacheURL)
	{
		File fleTargetFile = null;
		if (!bnEnabled)
		{
			fleTargetFile = null;
		}
		else
		{
			fleTargetFile = getFileIntl(strCacheURL);
			if (!fleTargetFile.exists() || !fleTargetFile.isFile()
					|| (bnIgnoreZeroSizeCacheFile && fleTargetFile.length() <= 0))
				fleTargetFile = null; // missing or ignored zero size cache
		}
		return fleTargetFile;
	}

	/**
	 * 可以取得已經Build好的Cache檔案InputStream，但不會自行Build進行等待
	 * 
	 * @param strCacheURL
	 * @return 返回InputStream，若無存在或發生Exception，則返回null
	 */
	public InputStream getFileIS(String strCacheURL)
	{
		FileInputStream stream = null;

		if (!bnEnabled)
		{
			stream = null;
		}
		else
		{
			File fleTargetFile = getFileIntl(strCacheURL);

			try
			{
				// This is getFile's test inverted: a stream opens only for a regular file that is
				// non-empty, or any regular file when zero-size files are allowed. The caller must
				// close the returned stream.
				if (fleTargetFile.exists() && fleTargetFile.isFile()
						&& (!bnIgnoreZeroSizeCacheFile || fleTargetFile.length() > 0))
					stream = new FileInputStream(fleTargetFile);
			}
			catch (FileNotFoundException e)
			{
				// A file removed between the checks and the open lands here, and the method
				// returns null.
				if (ISDEBUG)
					Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
			}
		}

		return stream;
	}

	/**
	 * Works the same as getFileIS; the build methods use it to reopen the file they just wrote.
	 */
	protected InputStream getFileISQuiet(String strCacheURL)
	{
		FileInputStream stream = null;

		if (!bnEnabled)
		{
			stream = null;
		}
		else
		{
			File fleTargetFile = getFileIntl(strCacheURL);

			try
			{
				if (fleTargetFile.exists() && fleTargetFile.isFile()
						&& (!bnIgnoreZeroSizeCacheFile || fleTargetFile.length() > 0))
					stream = new FileInputStream(fleTargetFile);
			}
			catch (FileNotFoundException e)
			{
				if (ISDEBUG)
					Log.d(LOGGERNAME, "FileNotFoundException!!!", e);
			}
		}

		return stream;
	}

	/**
	 * 依照傳入的InputStream建構暫存檔，並返回一份暫存檔的InputStream
	 * 
	 * @param strCacheURL
	 * @param is
	 * @return 從暫存檔建立的InputStream，或返回本參數傳入的InputStream
	 * @throws IOException
	 */
	public InputStream buildFileCacheIS(String strCacheURL, InputStream is)
			throws IOException
	{
		// When caching is off, the caller's stream comes back unread.
		if (!bnEnabled)
			;
		else
		{
			File fleTargetFile = getFileIntl(strCacheURL);
			try
			{
				// When a cache file already exists and can be deleted, no file is written and the
				// caller's stream is returned untouched.
				if (fleTargetFile.exists() && fleTargetFile.delete())
				{
					fleTargetFile.deleteOnExit();
					return is;
				}
				else
				{
					// 尚未存在，進行建構快取檔
					OutputStream os = new FileOutputStream(fleTargetFile);
					try
					{
						// The whole input is copied into the file. The output is closed in finally
						// even when the copy throws.
						NetUtil.copyStreams(is, os);
						try
						{
							is.close();
						}
						catch (Exception e)
						{

						}
					}
					finally
					{
						try
						{
							os.close();
						}
						catch (Exception e)
						{

						}
					}
				}
			}
			catch (IllegalStateException e)
			{
				if (ISDEBUG)
					Log.d(LOGGERNAME, "Server return error: " + strCacheURL, e);
				throw e;
			}
			catch (IOException e)
			{
				if (ISDEBUG)
					Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
				// The partly written file is removed so that a later getFile does not treat it as
				// cached.
				fleTargetFile.delete();
				throw e;
			}
			is = getFileISQuiet(strCacheURL);
		}
		// After a successful copy, is holds a stream on the new file. It is null when that file is
		// empty and zero-size files are ignored.
		return is;
	}

	/**
	 * 建構暫存檔，並返回一份暫存檔的InputStream
	 * 
	 * @param strCacheURL
	 * @return 從暫存檔建立的InputStream
	 * @throws IOException
	 */
	public InputStream buildFileCacheIS(String strCacheURL) throws IOException
	{
		// Caching off means a plain network stream with the 30-second timeout.
		if (!bnEnabled)
			return NetUtil.getResultInputStream(strCacheURL, HTTP_TIMEOUT, null, null);
		else
		{
			File fleTargetFile = getFileIntl(strCacheURL);

			try
			{
				// As in the stream variant, an existing deletable file makes this call stream from
				// the network without caching. A missing file, or one that cannot be deleted, is
				// downloaded into the cache.
				if (fleTargetFile.exists() && fleTargetFile.delete())
				{
					fleTargetFile.deleteOnExit();
					return NetUtil.getResultInputStream(strCacheURL, HTTP_TIMEOUT, null, null);
				}
				else
				{
					// 尚未存在，進行建構快取檔
					NetUtil.downloadFile(strCacheURL, fleTargetFile, HTTP_TIMEOUT);
				}
			}
			catch (IOException e)
			{
				if (ISDEBUG)
					Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
				// Any partial download is removed so it is not later taken as a hit.
				fleTargetFile.delete();
				throw e;
			}
			// The result is null if the download produced an empty file while zero-size files are
			// ignored.
			InputStream is = getFileISQuiet(strCacheURL);
			return is;
		}
	}

	/**
	 * <pre>
	 * 建構暫存檔，並返回一份暫存檔案的File物件
	 * 例：
	 * 
	 * 		File fle = cacheUtil.buildFileCache(strUrl);
	 * 		FileInputStream fise = null;
	 * 		long intFileSize = fle.length();
	 * 		try
	 * 		{
	 * 			fise = new FileInputStream(fle);
	 * 		}
	 * 		catch (Exception e)
	 * 		{
	 * 		}
	 * 
	 * @param strCacheURL 網址
	 * @return 從暫存檔建立的實體檔
	 * @throws IOException
	 */
	public File buildFileCache(String strCacheURL) throws IOException
	{
		// This method does not consult bnEnabled, so it downloads into the cache file even when
		// the readers report no cache.
		File fleTargetFile = getFileIntl(strCacheURL);
		try
		{
			// An existing file is deleted first, then the cache file is built anew.
			if (fleTargetFile.exists() && fleTargetFile.delete())
			{
				fleTargetFile.deleteOnExit();
			}
			// 進行建構快取檔
			NetUtil.downloadFile(strCacheURL, fleTargetFile, HTTP_TIMEOUT);
		}
		catch (IOException e)
		{
			if (ISDEBUG)
				Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
			// On failure the file is removed and the exception passes to the caller.
			fleTargetFile.delete();
			throw e;
		}
		return fleTargetFile;
	}

	/**
	 * <pre>
	 * 建構暫存檔，並返回一份暫存檔案的File物件，並會依據HTTP Response Header：Content-Type進行image檔案檢查
	 * 例：
	 * 
	 * 		File fle = cacheUtil.buildImageCache(strUrl);
	 * 		FileInputStream fise = null;
	 * 		long intFileSize = fle.length();
	 * 		try
	 * 		{
	 * 			fise = new FileInputStream(fle);
	 * 		}
	 * 		catch (Exception e)
	 * 		{
	 * 		}
	 * 
	 * @param strCacheURL 網址
	 * @return 從暫存檔建立的實體檔
	 * @throws IOException
	 */
	public File buildImageCache(String strCacheURL) throws IOException
	{
		// Like buildFileCache, this method does not consult bnEnabled.
		File fleTargetFile = getFileIntl(strCacheURL);
		try
		{
			// An existing file is deleted first, then the cache file is built anew.
			if (fleTargetFile.exists() && fleTargetFile.delete())
			{
				fleTargetFile.deleteOnExit();
			}
			// 進行建構快取檔
			String strContentType = NetUtil.downloadFile(strCacheURL, fleTargetFile,
					HTTP_TIMEOUT);
			// A null Content-Type is accepted without a check. Otherwise the type must contain
			// "image", "jpeg" or "jpg". On rejection, the downloaded file is removed.
			if (strContentType != null)
			{
				// Lower-casing lets "Image/PNG" match, while text/html matches none of the three,
				// so the IOException below goes through the same catch.
				if (strContentType.toLowerCase().indexOf("image") >= 0
						|| strContentType.toLowerCase().indexOf("jpeg") >= 0
						|| strContentType.toLowerCase().indexOf("jpg") >= 0)
				{
					// .jpg會有application/octet-stream; image/jpeg等情形
					// OK
				}
				else
				{
					throw new IOException("ContentType is not defined as image");
				}
			}
		}
		catch (IOException e)
		{
			if (ISDEBUG)
				Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
			fleTargetFile.delete();
			throw e;
		}
		return fleTargetFile;
	}

	/**
	 * <pre>
	 * 下載影像，並會建構暫存檔
	 * 例：
	 * 		Drawable drw;
	 * 		if (stuImageMap.containsKey(strUrl))
	 * 			drw = (Drawable) stuImageMap.get(strUrl);
	 * 		else
	 * 		{
	 * 			ImageUtil imageUtil = new ImageUtil(this);
	 * 			drw = cacheUtil.downloadImage(strUrl, imageUtil);
	 * 			if (drw != null)
	 * 				stuImageMap.put(strUrl, drw);
	 * 		}
	 * 
	 * @param strUrl 網址
	 * @return 建立的Drawable
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public Drawable downloadImage(String strUrl, ImageUtil imageUtil)
			throws IllegalStateException, IOException
	{
		Drawable drw = null;
		// At or below MINDISKSPACE (1024000 bytes) nothing is written, and the image is decoded
		// from a network stream. getUsableSpace returns 0 for a missing folder, which also takes
		// this path.
		if (getDiskFree() > MINDISKSPACE)
		{
			// A cached non-empty file is used as is. Otherwise buildImageCache downloads it and
			// throws IOException on failure or on non-image content.
			File fleImage = getFile(strUrl);
			if (fleImage == null)
				fleImage = buildImageCache(strUrl);
			drw = imageUtil.openDrawable(fleImage);
		}
		else
		{
			drw = imageUtil.openDrawableIS(NetUtil.getResultInputStream(strUrl,
					HTTP_TIMEOUT, null, null));
		}
		return drw;
	}

	/**
	 * 計算目前Cache使用量
	 * 
	 * @return 實體檔Bytes usage
	 */
	public long calcSizeUsage()
	{
		// This sums File.length over the folder's direct entries. A missing or empty folder gives
		// 0.
		long intFolderSize = 0;

		File[] fleTmpFiles = fleCachePath.listFiles();
		if (fleTmpFiles != null && fleTmpFiles.length > 0)
		{
			for (int i = 0; i < fleTmpFiles.length; i++)
			{
				File fleTmpFile = fleTmpFiles[i];
				intFolderSize += fleTmpFile.length();
			}
			return intFolderSize;
		}
		else
			return intFolderSize;
	}

	/**
	 * Returns the 4096000-byte limit that clearOutdatedContent prunes toward; compare it with
	 * calcSizeUsage.
	 */
	public long getMaxSizeUsage()
	{
		return MAXFILESIZE;
	}

	/**
	 * 取得所在暫存目錄所在磁碟可用空間Bytes
	 * 
	 * @return
	 */
	public long getDiskFree()
	{
		// Returns the usable bytes on the volume holding the cache folder.
		return fleCachePath.getUsableSpace();
	}

	/**
	 * 清除快取目錄下的所有檔案
	 */
	public void clearAllContent()
	{
		// Deletes direct entries only and keeps the folder; delete failures are ignored.
		File[] fleTmpFiles = fleCachePath.listFiles();
		if (fleTmpFiles != null && fleTmpFiles.length > 0)
		{
			for (int i = 0; i < fleTmpFiles.length; i++)
			{
				File fleTmpFile = fleTmpFiles[i];
				try
				{
					if (ISDEBUG)
						Log.d(LOGGERNAME, "Removing file: " + fleTmpFile.getName());
					fleTmpFile.delete();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * 清理最後修改時間比「今天減去MAXDAYLEFT」還早的暫存檔；若總量仍超過上限，逐步縮短期限再清理
	 */
	public void clearOutdatedContent()
	{
		// Runs passes with a shrinking age limit. The first pass removes files older than 5 days
		// and sums the rest. While that sum is at least MAXFILESIZE, the limit drops one day per
		// pass, down to 1 day. For example, if 5 MB survive the first pass, the next pass uses 4
		// days. After the 1-day pass the loop stops even if the folder is still over the limit.
		Calendar dtOutdate = Calendar.getInstance();
		int intDayLeft = MAXDAYLEFT;
		long intFolderSize = 0;

		File[] fleTmpFiles = fleCachePath.listFiles();
		if (fleTmpFiles != null && fleTmpFiles.length > 0)
		{
			// Seeding the total at the limit forces the first pass. An empty or missing folder
			// skips pruning.
			intFolderSize = MAXFILESIZE;
			while (intFolderSize >= MAXFILESIZE && intDayLeft > 0)
			{
				intFolderSize = 0;
				// The cutoff is recomputed from the current time on each pass, intDayLeft days
				// back.
				dtOutdate = Calendar.getInstance();
				dtOutdate.add(Calendar.DATE, intDayLeft * -1);

				// The folder is listed again so files deleted in the previous pass are not
				// counted.
				fleTmpFiles = fleCachePath.listFiles();
				for (int i = 0; i < fleTmpFiles.length; i++)
				{
					File fleTmpFile = fleTmpFiles[i];
					// The comparison is strict, so a file modified exactly at the cutoff is kept
					// and counted.
					if (fleTmpFile.lastModified() < dtOutdate.getTime().getTime())
					{
						try
						{
							if (ISDEBUG)
								Log.d(LOGGERNAME, "Removing file: " + fleTmpFile.getName());
							fleTmpFile.delete();
						}
						catch (Exception e)
						{
						}
					}
					else
					{
						intFolderSize += fleTmpFile.length();
					}
				}
				if (intFolderSize >= MAXFILESIZE)
				{
					if (ISDEBUG)
						Log.d(LOGGERNAME, "Still over file size (" + intFolderSize
								+ ") limit, try to remove more");
				}
				intDayLeft--;
			}
		}

		// Integer division truncates, so 4096000 bytes logs as 3 MB and anything under 1048576
		// logs as 0.
		if (ISDEBUG)
			Log.d(LOGGERNAME,
					"File size using: "
							+ (intFolderSize / 1024 / 1024)
							+ "MB for "
							+ (fleCachePath.listFiles() != null ? fleCachePath.listFiles().length
									: 0) + " files");
	}
}
