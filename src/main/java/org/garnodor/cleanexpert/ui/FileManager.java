/*
 * Lists, sizes, opens, copies, moves, renames and deletes files and folders on external storage.
 * readFile turns each visible entry of a folder into a FileItem through getFileItem, whose folder
 * sizes come from getFileFolderSize, then sorts the list by the order type kept in Constant.
 * copyDirectory and moveDirectory recurse once per child, copy file bytes with fileWriter and pass
 * each destination path to scanFile for the media scanner. The static path fields are computed
 * once, when the class loads.
 */
package org.garnodor.cleanexpert.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.garnodor.cleanexpert.Database.MediaRecentDB;
import org.garnodor.cleanexpert.ui.view.Constant;
import org.garnodor.cleanexpert.ui.view.FileItem;
import org.garnodor.cleanexpert.ui.view.OrderType;

public class FileManager {

	public static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String DOWNLOAD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	public static String SECRET = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MySecret007";
	public static File FILEHIDE = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MySecret007");

	public ArrayList<FileItem> readFile(String path, Context context) {
		ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
		try {
			File f = new File(path);
			// A plain file path gives a one-item list, and otherwise hidden children are left out.
			// If listFiles returns null, the exception from the loop is caught and the list stays
			// empty.
			if(f.isFile()) {
				fileItems.add(getFileItem(f));
			} else {
				File fileList[] = f.listFiles();
				for(int i=0; i<fileList.length; i++) {
					if(!fileList[i].isHidden())
						fileItems.add(getFileItem(fileList[i]));
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Sorting runs after the try block, so it also applies to whatever was collected before an
		// exception. An order type outside the three cases keeps the listing order.
		switch(Constant.getInstance(context).getOrderType(context)) {
			case NAME:
				Collections.sort(fileItems, OrderType.NAME.getComparator());
				break;
			case DATE:
				Collections.sort(fileItems, OrderType.DATE.getComparator());
				break;
			case SIZE:
				Collections.sort(fileItems, OrderType.SIZE.getComparator());
				break;
			default:
				break;
		}
		return fileItems;
	}

	public static FileItem getFileItem(File f) {
		SimpleDateFormat fmt = new SimpleDateFormat("dd MMMM yyyy");
		String name = f.getName();
		String path = f.getPath();
		// Formatting to "dd MMMM yyyy" and parsing back drops the time of day, so
		// last_modified_date is midnight of that day in the default time zone, with month names in
		// the default locale. If parsing fails the date stays null.
		String last_modified = fmt.format(f.lastModified());
		Date last_modified_date = null;
		try {
			last_modified_date = fmt.parse(last_modified);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		boolean isFile = f.isFile();
		boolean isFolder = f.isDirectory();
		boolean isHidden = f.isHidden();
		long size = 0;
		try {
			// A folder's size is the sum of every file beneath it. For example, a folder holding a
			// 10-byte file and a subfolder with a 5-byte file gives 15. An unlistable folder
			// throws inside the try and keeps 0.
			if(f.isDirectory()) {
				File[] fileList = f.listFiles();
				for(File file: fileList) {
					if(file.isFile())
						size += file.length();
					else
						size += getFileFolderSize(file);
				}
			} else if(f.isFile()){
				size += f.length();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return new FileItem(name, path, last_modified, isFile, isFolder, false, size, last_modified_date,isHidden);
	}

	/**
	 * Recursive sum of file lengths; a folder whose listing is null (unreadable) counts as 0.
	 */
	public static long getFileFolderSize(File f) {
		long size = 0;
		if(f.isDirectory()) {
			File[] files = f.listFiles();
			if (files == null) return 0;
			for(File file: files) {
				if(file.isFile())
					size += file.length();
				else
					size += getFileFolderSize(file);
			}
		} else if(f.isFile()){
			size += f.length();
		}
		return size;
	}

	/**
	 * The intent that opens the file; it is recorded among the recent files. A folder or a missing
	 * file gives null.
	 */
	public static Intent createIntent(File item, Context context) {
		if (!item.isFile()) {
			return null;
		}
		MediaRecentDB.addRecentMedia(context, item);
		Intent intentTmp = new Intent(Intent.ACTION_VIEW);
		String name = item.getName();
		// The extension is the text after the last dot, so "a.tar.gz" gives "gz". With no dot,
		// lastIndexOf returns -1 and the whole name is used.
		String extension = name.substring(name.lastIndexOf(".") + 1);
		// getUriForFile throws IllegalArgumentException unless a FileProvider with authority
		// package name plus ".provider" covers this file's folder. By that point the recent entry
		// has already been written.
		Uri uri = FileProvider.getUriForFile(context,
				context.getApplicationContext().getPackageName() + ".provider", item);
		intentTmp.setDataAndType(uri, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(extension));
		intentTmp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intentTmp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intentTmp;
	}

	/**
	 * Depth first, so children go before their folder; it stops at the first failure and leaves
	 * the rest in place. A folder that can't be listed is only tried by its own delete.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children == null) return dir.delete();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
	
	public static boolean delete(Context context, final File file) {
	    // Deletes the MediaStore row whose DATA column equals the absolute path and repeats once
	    // if the file is still there. Success is judged only by whether the file is gone
	    // afterwards.
	    final String where = MediaStore.MediaColumns.DATA + "=?";
	    final String[] selectionArgs = new String[] {
	                file.getAbsolutePath()
	    };
	    final ContentResolver contentResolver = context.getContentResolver();
	    final Uri filesUri = MediaStore.Files.getContentUri("external");
	    contentResolver.delete(filesUri, where, selectionArgs);
	    if (file.exists()) {
	        contentResolver.delete(filesUri, where, selectionArgs);
	    }
	    return !file.exists();
	}
	
	public static boolean removeDirectory(File dir) {
		// A null argument gives false, a missing folder counts as already removed, and a plain
		// file gives false without being deleted. Otherwise removal stops at the first entry that
		// can't be removed.
		if (dir == null) return false;
		if (!dir.exists()) return true;
		if (!dir.isDirectory()) return false;
		String[] list = dir.list();
		if (list != null) {
			File entry; 
			for (String name : list) { 
				entry = new File(dir, name); 
				if (entry.isDirectory()) { 
					if (!removeDirectory(entry)) return false; 
				} else { 
					if (!entry.delete()) return false; 
				} 
			} 
		} 
		return dir.delete(); 
	}
	
	public static void deleteDirectory(String path) {
		File dir = new File(path);
		ArrayList<File> files = new ArrayList<>();
		// Children are emptied recursively first, then each child and finally the folder itself
		// are deleted in that order, with results ignored. A folder that can't be listed is left
		// untouched.
		if(dir.isDirectory())  {
			if(dir.exists()) {
				File[] children = dir.listFiles();
				if(children == null) {
					return;
				}
				for(int i = 0; i< children.length; i++) {
					deleteDirectory(children[i].getPath());
					files.add(children[i]);
				}
			}        
			files.add(dir);
			for(File file: files)
				file.delete();
		} else {
			dir.delete();
		}
	}

	public void renameFile(String file, String newName) {
		File from = new File(file);
		// Keeps everything up to and including the last slash, so "/sdcard/a/b.txt" with "c.txt"
		// becomes "/sdcard/a/c.txt". The result of renameTo is not checked.
		file = file.substring(0, file.lastIndexOf("/") + 1);
		File to = new File(file + newName);
		from.renameTo(to);
	}

	public void copyDirectory(Context context, String sourcePath, String destinationPath) {
		File srcFile = new File(sourcePath);
		// The source lands inside destinationPath under its own name, so copying "/x/docs" to "/y"
		// makes "/y/docs".
		File destFile = new File(destinationPath, srcFile.getName());
		try {
			if(srcFile.isDirectory()) {
				if(!destFile.exists()) {
					// mkdir creates only one level, so destinationPath must already exist.
					destFile.mkdir();
				}
				for(String file: srcFile.list()) {
					copyDirectory(context, new File(srcFile, file).toString(), destFile.toString());
				}
			} else {
				fileWriter(srcFile, destFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] arr = new String[] {destFile.getPath()};
		scanFile(context, arr);
	}

	public static void scanFile(Context context, String[] arr) {
		MediaScannerConnection.scanFile(context, arr, null, null);
	}

	/**
	 * A missing source, or a failed read or write, throws an IOException to the caller; both
	 * streams are closed either way.
	 */
	public static void fileWriter(File srcFile, File destFile) throws IOException {
		if (!srcFile.exists()) {
			System.out.println(srcFile + " doesnot exist");
			throw new IOException(srcFile + " doesnot exist");
		}

		// FileOutputStream creates or truncates destFile. The loop copies up to 1024 bytes at a
		// time until read returns -1 at the end of the stream.
		try (InputStream in = new FileInputStream(srcFile);
				OutputStream out = new FileOutputStream(destFile)) {
			// Copy the bits from input stream to output stream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}

	/**
	 * Each child is moved in turn; a file is removed once it is copied, and a folder once it is
	 * empty, so whatever failed to copy stays at the source.
	 */
	public void moveDirectory(Context context, String sourcePath, String destinationPath) {
		File srcFile = new File(sourcePath);
		File destFile = new File(destinationPath, srcFile.getName());
		try {
			if(srcFile.isDirectory()) {
				if(!destFile.exists()) {
					destFile.mkdirs();
				}
				for(String file: srcFile.list()) {
					moveDirectory(context, new File(srcFile, file).toString(), destFile.toString());
				}
			} else {
				fileWriter(srcFile, destFile);
			}
			// Only the existence of the destination is checked before deleting, not its size or
			// content.
			if (destFile.exists()) srcFile.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
		scanFile(context, new String[] {destFile.getPath()});
	}
}
