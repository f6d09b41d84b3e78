/*
 * Singleton logger that, when the static isErrLogOpen flag is set, appends timestamped error,
 * debug and warning entries to errlog.txt and otherwise only forwards errors to MyLog. openLogFile
 * has to be called first with the service. It stores the service in a static field, creates the
 * shared toast and opens the append stream that e, d and w write through. Those writers reopen the
 * stream from the stored service whenever it is null, and set it back to null after a failed write
 * so the next call tries again. closeLogFile flushes and closes the stream.
 */
package com.selritra.daotachuanqi.log;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.selritra.daotachuanqi.service.SelritraService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ErrLog {
	private static ErrLog errLog = null;
	/**
	 * Global switch checked by every writer here; while false no file is opened or written, and e
	 * only forwards to MyLog.
	 */
	public static boolean isErrLogOpen = false;
	private static final String TAG = "ErrLog";
	/**
	 * Static stream shared by all writers; null means it was never opened or the last open or
	 * write failed.
	 */
	private static FileOutputStream fos = null;

	/**
	 * Set by openLogFile and reused both to reopen the stream lazily and as the context for the
	 * close-failure toast.
	 */
	private static SelritraService service = null;

	private Toast mToast = null;

	private ErrLog() {
	};
	
	public void showToast(Context mContext, String content) {
		if (content != null) {
			Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(Context mContext, int resID) {
		Toast.makeText(mContext, resID, Toast.LENGTH_SHORT).show();
	}
	
	
	/*
	 * shows the shared toast created in openLogFile
	 */
	public void showToast(int resId) {
		// Does nothing until openLogFile has created mToast, because the shared toast only exists
		// from then on.
		if (mToast != null) {
			mToast.setText(resId);
			mToast.show();
		}
	}

	public void openLogFile(SelritraService selritraService) {
		service = selritraService;
		// Created even when file logging is off, so showToast(int) can reuse one toast instance.
		mToast = Toast.makeText(selritraService, "", Toast.LENGTH_SHORT);
		if (isErrLogOpen) {
			try {
				// The child path is resolved under the external storage root, so the folder is
				// created there by mkdirs if it is missing.
				File path = new File(
						Environment.getExternalStorageDirectory(),
						"/data/data/com.selritra.daotachuanqi/files");
				path.mkdirs();
				File file = new File(path, "errlog.txt");
				if (!file.exists()) {
					file.createNewFile();
				}

				// The true flag opens in append mode, so entries pile up across runs instead of
				// replacing the file.
				fos = new FileOutputStream(file, true);

			} catch (IOException e) {
				// Leaving the stream null makes the next d, w or e call try to open it again.
				fos = null;
				Log.e(TAG, "Errlog - openLogFile(): you wouldn't see me!");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Creates the single instance on first call and returns that same object afterwards.
	 */
	public static ErrLog getInstance() {
		if (null == errLog) {
			errLog = new ErrLog();
		}
		return errLog;
	}

	public void closeLogFile() {
		if (isErrLogOpen) {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "ErrLog - closeLogFile(): close log file failed!");
				Toast.makeText(service, "Close log file failed!",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Always forwards to MyLog first; with file logging on it writes the throwable's message and
	 * then one line per stack frame, each with the same timestamp, tag and function prefix, then a
	 * blank line, so a throwable with 3 frames gives 4 lines plus an empty one.
	 */
	public void e(String TAG, String function, Throwable t) {
		MyLog.e(TAG, function, t);
		if (isErrLogOpen) {
			String strLog,log;
			try {
				if (fos == null) {
					openLogFile(service);
				}
				strLog = t.getMessage();
				// The pattern "hh" with "a" gives a 12-hour clock with an AM/PM marker.
				log = DateFormat.format("yyyy-MM-dd hh:mm:ss a",
						new Date()).toString()
						+ " "
						+ TAG
						+ "-"
						+ function
						+ "(): "
						+ strLog + "\r\n";
				for (int i = 0; i < t.getStackTrace().length; i++) {
					log += ( DateFormat.format(
							"yyyy-MM-dd hh:mm:ss a", new Date()).toString()
							+ " "
							+ TAG
							+ "-"
							+ function
							+ "(): "
							+ t.getStackTrace()[i].toString() + "\r\n" );
				}
				log += "\r\n";

				try {
					fos.write(log.getBytes());
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
					// Forces a reopen on the next call instead of writing to a broken stream
					// again.
					fos = null;
				}
				t.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes one "timestamp tag msg" entry followed by a blank line; any failure, including a
	 * stream still null after reopening, is printed and resets the stream.
	 */
	public void d(String TAG, String msg) {
		if (isErrLogOpen) {
			String log = DateFormat.format("yyyy-MM-dd hh:mm:ss a",
					new Date()).toString()
					+ " "
					+ TAG
					+ " "
					+ msg
					+ "\r\n" + "\r\n";
			try {
				if (fos == null) {
					openLogFile(service);
				}

				fos.write(log.getBytes());
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				fos = null;
			}
		}
	}

	/**
	 * Same entry format and failure handling as d.
	 */
	public void w(String TAG, String msg) {
		if (isErrLogOpen) {
			String log = DateFormat.format("yyyy-MM-dd hh:mm:ss a",
					new Date()).toString()
					+ " "
					+ TAG
					+ " "
					+ msg
					+ "\r\n"
					+ "\r\n";
			try {
				if (fos == null) {
					openLogFile(service);
				}
				fos.write(log.getBytes());
				fos.flush();
			} catch (Exception e) {
				fos = null;
				e.printStackTrace();
			}
		}
	}
}
