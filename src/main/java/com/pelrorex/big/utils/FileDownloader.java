/*
 * Downloads a zipped bundle over HTTP into local storage as "<location>.zip" and unpacks it into a
 * directory named by location, sending progress and results to a listener. download() keys each
 * request by the url's hash in a shared map, so a second request for a url whose job is still
 * running only swaps the listener. Each FileLoader runs on a one-thread executor: it either
 * re-extracts a zip already on disk or hands a GET to NetworkManager, then polls until a terminal
 * callback marks it completed, and removes its own map entry. FileDownloadListener writes the
 * response to disk, extracts it and fires setExtracted, setError or setFailed, any of which ends
 * the poll.
 */
package com.pelrorex.big.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.pelrorex.big.network.ConnectionPriority;
import com.pelrorex.big.network.NetworkConnection;
import com.pelrorex.big.network.NetworkManager;
import com.pelrorex.big.ui.screens.UIScreen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileDownloader {
	public static final int NOT_FOUND = 0;
	public static final int DOWNLOADED = 1;
	public static final int EXTRACTED = 2;
	
	/**
	 * The map is synchronized per call, but download() and run() also lock on it so that the
	 * get-then-put and get-then-remove pairs stay atomic.
	 */
	private Map<String, FileLoader> fileLoaderMap;
	private ExecutorService service;
	
	private UIScreen uiScreen;
	
	public FileDownloader(UIScreen uiScreen) {
		this.fileLoaderMap = Collections.synchronizedMap(new HashMap<String, FileLoader>());
		
		this.uiScreen = uiScreen;
		// One worker thread: because each FileLoader.run() blocks until its job completes, a
		// second download waits until the first one has finished.
		this.service = Executors.newFixedThreadPool(1);
	}
	
	/**
	 * Checks whether the given FileDetail is downloaded or not
	 * @param file
	 * @return
	 */
	public boolean isDownloaded(FileDetail file) {
		// Both parts must exist: for location "games/x" this needs the file "games/x.zip" and the
		// directory "games/x". Any exception is logged and reported as false.
		try {
			String fileName = file.location;
			FileHandle fileHandle = Gdx.files.local(fileName);
			
			String zipName = fileName + ".zip";
			if(Gdx.files.local(zipName).exists()) {
				if(fileHandle.exists() && fileHandle.isDirectory()) {
					return true;
				}
			}
		} catch(Exception e) {
			Gdx.app.error("Resource State", e.getMessage());
		}
		return false;
	}
	
	/**
	 * Decodes given file
	 * @param file
	 * @return
	 */
	private static ZipFile decode(FileHandle file) {
		try {
			return new ZipFile(file.file());
		} catch (Exception e) {
			Gdx.app.error("Decode Error", e.getMessage());
		}
		
		return null;
	}
	
	 public static FileHandle[] getFiles(String location){
		 // Returns null, not an empty array, when the location is missing or is a plain file, so
		 // callers must check for null.
		 FileHandle fileHandle = Gdx.files.local(location);
		 if (fileHandle.isDirectory()){
			 return fileHandle.list();
		 }
		 return null;
	 }
	 
	/**
	 * Downloads the file from server
	 * @param file
	 */
	public void download(FileDetail file, boolean saveInGlobalPref, FileListener listener) {
		// Must match the key built in FileLoader.run(), or finished loaders would never leave the
		// map.
		String key = "url:" + file.url.hashCode();
		synchronized (fileLoaderMap) {
			FileLoader existing = fileLoaderMap.get(key);
			// For a running job only the listener changes; this call's FileDetail and
			// saveInGlobalPref are ignored. A finished loader still in the map is replaced by a
			// new one.
			if (existing != null && !existing.completed)
				existing.setFileListener(listener);
			else {
				FileLoader loader = new FileLoader(file, listener, saveInGlobalPref);
				fileLoaderMap.put(key, loader);
				service.submit(loader);
			}
		}
	}
	
	/** file downloader thread */
	public class FileLoader extends FileUpdater implements Runnable {
		private FileDetail fileDetail;
		/**
		 * Volatile because completed is set by whichever thread delivers the terminal callback and
		 * read by the polling loop in run().
		 */
		private volatile boolean saveInGlobalPref, completed;
		
		public FileLoader(FileDetail fileDetail, FileListener listener, boolean saveInGlobalPref) {
			super(listener);
			this.fileDetail = fileDetail;
			this.saveInGlobalPref = saveInGlobalPref;
		}
		
		@Override
		public void run() {
			FileDownloadListener downloadListener = new FileDownloadListener(fileDetail, this);
			
			// With both the zip and the directory present, the network is skipped and the local
			// zip is extracted again on this worker thread, so completed is already set when the
			// loop below starts.
			if(isDownloaded(fileDetail)){
				downloadListener.extractZip(Gdx.files.local(downloadListener.zipName));
			} else {
				Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
				httpGet.setUrl(fileDetail.url);
				// A server that stalls fails the download after 30 s instead of holding the worker.
				httpGet.setTimeOut(30000);
				NetworkManager.instance().submitConnection(new NetworkConnection(httpGet, downloadListener), ConnectionPriority.MEDIUM);
			}
			
			// An interrupt is only printed and the loop goes on, so the only way out is a terminal
			// callback setting completed.
			while (!completed) {
				try {
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			String key = "url:" + fileDetail.url.hashCode();
			synchronized (fileLoaderMap) {
				// Removes the entry only if it still points to this loader, so a newer loader
				// stored under the same key is kept.
				if (fileLoaderMap.get(key) == this)
					fileLoaderMap.remove(key);
			}
		}
		
		/**
		 * setExtracted, setError and setFailed end the job; setProgress and setDownloaded do not.
		 */
		@Override
		public void setExtracted(List<FileHandle> extracts) {
			super.setExtracted(extracts);
			completed = true;
		}
		
		@Override
		public void setError(String message) {
			super.setError(message);
			completed = true;
		}
		
		@Override
		public void setFailed(String message) {
			super.setFailed(message);
			completed = true;
		}
	}
	
	/**
	 * Interface used as a listener to game loading operation.
	 */
	public interface FileListener {
		public void onProgress(String message, float progress);
		public void onDownloaded(final FileHandle fileHandle);
		public void onExtracted(final List<FileHandle> fileHandle);
		public void onError(final String message);
		public void onFailed(final String message);
	}
	
	/**
	 * Each event is posted with Gdx.app.postRunnable, so listener methods run on the application
	 * thread, not on the download thread. The listener field is read when the runnable runs, so
	 * one installed by setFileListener in the meantime receives events already posted.
	 */
	public class FileUpdater {
		private FileListener fileListener;
		
		public FileUpdater(FileListener fileListener) {
			this.fileListener = fileListener;
		}
		
		public void setFileListener(FileListener fileListener) {
			this.fileListener = fileListener;
		}
		
		public void setProgress(final String message, final float progress) {
			if (fileListener != null) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						fileListener.onProgress(message, progress);
					}
				});
			}
		}
		
		public void setDownloaded(final FileHandle fileHandle) {
			if (fileListener != null) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						fileListener.onDownloaded(fileHandle);
					}
				});
			}
		}
		
		public void setExtracted(final List<FileHandle> fileHandle) {
			if (fileListener != null) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						fileListener.onExtracted(fileHandle);
					}
				});
			}
		}
		
		public void setError(final String message) {
			if (fileListener != null) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						fileListener.onError(message);
					}
				});
			}
		}
		
		public void setFailed(final String message) {
			if (fileListener != null) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						fileListener.onFailed(message);
					}
				});
			}
		}
	}
	
	/**
	 * File download listener of HTTPResponse
	 */
	private class FileDownloadListener implements Net.HttpResponseListener {
		public String fileName, zipName, url;
		
		private FileLoader fileLoader;
		
		/**
		 * Creates a listener for the given file detail and loader
		 */
		public FileDownloadListener(FileDetail file, FileLoader fileLoader) {
			this.fileName = file.location;
			this.zipName = fileName + ".zip";
			this.url = file.url;
			
			this.fileLoader = fileLoader;
		}
		
		@Override
		public void handleHttpResponse(Net.HttpResponse httpResponse) {
			// Any status other than 200 fails at once without writing a zip.
			if (httpResponse.getStatus().getStatusCode() != 200) {
				fileLoader.setFailed(TextDataPool.getInstance().getLocalizedString("networkError_ADS", "Network Error"));
				return;
			}
			
			String type = httpResponse.getHeader("content-type");
			// The content-type must contain "zip"; otherwise an error is reported and nothing is
			// written.
			if (type != null && type.contains("zip")) {
				String lengthHeader = httpResponse.getHeader("content-length");
				// Without a content-length the total is 0, and the progress fraction stays 0
				// instead of dividing by zero; with 1048576 bytes expected and 262144 loaded, the
				// fraction is 0.25 before formatting.
				float fileLength = lengthHeader != null ? Float.parseFloat(lengthHeader) : 0; //length in bytes
				long loadedBuffer = 0; //buffer loaded in bytes
				float sizeInMb = GameUtils.formatFloat(fileLength / 1048576f,2); //size in MB
				byte[] buffer = new byte[4096]; //buffer 
				
				//check for zip file and delete it
				if (Gdx.files.local(zipName).exists()) {
					// The old zip must go first because write(true) appends, which would add the
					// new bytes to the end of a stale file.
					Gdx.files.local(zipName).delete();
				}
				
				OutputStream outputStream = Gdx.files.local(zipName).write(true);
				InputStream inputStream = httpResponse.getResultAsStream();
				
				try {
					int bufferLength = 0;
					
					while ((bufferLength = inputStream.read(buffer, 0, buffer.length)) != -1) {
						outputStream.write(buffer, 0, bufferLength);
						loadedBuffer += bufferLength;
						float downMb = GameUtils.formatFloat(loadedBuffer / 1048576f,2); //downloaded size in MB
						if (downMb <= 0) {
							float downKb = GameUtils.formatFloat(loadedBuffer / 1024f,2); //downloaded size in KB
							fileLoader.setProgress(TextDataPool.getInstance().getLocalizedString("downloading_ADS", "Downloading") + "... " + downKb + "KB/" + sizeInMb + "MB",
									GameUtils.formatFloat(fileLength > 0 ? loadedBuffer / fileLength : 0,2));
						} else fileLoader.setProgress(TextDataPool.getInstance().getLocalizedString("downloading_ADS", "Downloading") + "... " + downMb + "MB/" + sizeInMb + "MB",
								GameUtils.formatFloat(fileLength > 0 ? loadedBuffer / fileLength : 0,2));
					}
					
					// Both streams are closed before extraction so that the whole zip is on disk
					// when ZipInputStream and ZipFile read it.
					inputStream.close();
					outputStream.close();
					
					fileLoader.setDownloaded(Gdx.files.local(zipName));
					extractZip(Gdx.files.local(zipName));
				} catch (IOException e) {
					// Deleting the partial zip keeps isDownloaded from treating a broken file as
					// complete. Errors during extraction are handled inside extractZip and never
					// reach this catch.
					StreamUtils.closeQuietly(inputStream);
					StreamUtils.closeQuietly(outputStream);
					fileLoader.setError(TextDataPool.getInstance().getLocalizedString("downloadFailed_ADS", "Download Failed"));
					FileHandle zip = Gdx.files.local(zipName);
					if (zip.exists()) {
						zip.delete();
					}
				}
			} else {
				fileLoader.setError(TextDataPool.getInstance().getLocalizedString("wrongFile_ADS", "Wrong file type"));
			}
			
		}

		@Override
		public void failed(Throwable t) {
			fileLoader.setFailed(t.getMessage());
			// A network failure may leave part of a zip behind; it is deleted for the same reason
			// as above.
			FileHandle zip = Gdx.files.local(zipName);
			if (zip.exists()) {
				zip.delete();
			}
		}	

		@Override
		public void cancelled() {
			fileLoader.setError(TextDataPool.getInstance().getLocalizedString("cancelled_ADS", "Cancelled"));
			FileHandle zip = Gdx.files.local(zipName);
			if (zip.exists()) {
				zip.delete();
			}
		}
		
		/**
		 * Extracts the downloaded zip file
		 * @param zipFile
		 */
		private void extractZip(FileHandle zipFile) {
			File file = Gdx.files.local(fileName).file(); //extraction directory
			if (file.isDirectory() && file.exists()) file.delete();
			file.mkdir();
			
			ZipInputStream zipinputstream = new ZipInputStream(zipFile.read());
			OutputStream outputstream = null;
			byte[] buffer = new byte[1024];
			try {
				ZipEntry zipentry = zipinputstream.getNextEntry();
				// A second ZipFile is opened only to count entries for the progress total;
				// directory entries count too, so with 4 entries progress goes 1/4 up to 4/4 (0.25
				// up to 1.0).
				ZipFile countFile = new ZipFile(zipFile.file());
				int size = countFile.size();
				countFile.close();
				List<FileHandle> extracts = new ArrayList<FileHandle>();
				int progress = 0;
				
				while (zipentry != null) {
					progress++;
					// for each entry to be extracted
					String entryName = fileName + File.separator + zipentry.getName();
					FileHandle fileHandle = Gdx.files.local(entryName);
					File newFile = fileHandle.file();
					// Entries whose path resolves outside the extraction directory, such as
					// "../x", throw here; the catch then reports an error and deletes the
					// directory.
					if (!isInsideDirectory(file, newFile)) {
						throw new IOException("Entry is outside the target dir: " + zipentry.getName());
					}
					
					fileLoader.setProgress(TextDataPool.getInstance().getLocalizedString("extractingGame_ADS", "Extracting...") + progress + "/" + size, (float) progress / size);
					
					if (!zipentry.isDirectory()) {
						extracts.add(fileHandle);
						// Existing files are deleted because write(true) appends.
						if (newFile.exists())
							newFile.delete();
						
						outputstream = fileHandle.write(true); 

						int n;
						// read() returns data of the current entry only and stops at that entry's
						// end, which moves the loop on to the next entry.
						while ((n = zipinputstream.read(buffer, 0, 1024)) > 0) {
							outputstream.write(buffer, 0, n);
						}
						
						Gdx.app.error("File Write", "Successs");
						zipinputstream.closeEntry();
						outputstream.close();

					} else {
						newFile.mkdir();
					}

					zipentry = zipinputstream.getNextEntry();
				}

				zipinputstream.close();
				// This sets completed, so run() may remove the loader while the preference write
				// below is still running.
				fileLoader.setExtracted(extracts);
				Gdx.app.error("File Unzip", "Completed");
				
				//change global preferrence
				if(fileLoader.saveInGlobalPref)
					GamePreferences.getInstance().setGameDownloaded(fileLoader.fileDetail.location);
			} catch (IOException e) {
				// The partly extracted directory is removed but the zip is kept; since the
				// directory is then missing, isDownloaded is false and a later download fetches
				// the file again.
				StreamUtils.closeQuietly(outputstream);
				StreamUtils.closeQuietly(zipinputstream);
				Gdx.app.error("File Unzip", e.getMessage());
				fileLoader.setError("File Unzip" + e.getMessage());
				
				//delete remaining directory
				if (file.isDirectory() && file.exists()) 
					Gdx.files.local(fileName).deleteDirectory();
			}
		}
		
		private boolean isInsideDirectory(File directory, File target) throws IOException {
			String base = directory.getCanonicalPath();
			String path = target.getCanonicalPath();
			// Checking base plus a separator matters: "/games/xy/a" starts with "/games/x" but is
			// not inside it.
			return path.equals(base) || path.startsWith(base + File.separator);
		}
	}

	/**
	 * location is a local relative path used both for the zip ("<location>.zip") and for the
	 * extraction directory; url is the GET target and the source of the map key.
	 */
	public static class FileDetail {
		public String name;
		public String url;
		public String location;
		public String []  tutorials;
	}
}
