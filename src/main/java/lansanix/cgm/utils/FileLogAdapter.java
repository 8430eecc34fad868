/*
 * A Logger adapter that sends each message to logcat at the matching level and also appends it to
 * nightingale.log in a folder on external storage. The constructor creates the folder and file; if
 * either step fails, file output is turned off and only logcat is used. Before each write the file
 * size is checked, and a file over 1 MiB is moved to nightingale.log.old, replacing any older
 * backup, and a new empty log is started. At most one backup is kept.
 */
package lansanix.cgm.utils;

import android.os.Environment;
import android.util.Log;

import com.orhanobut.logger.LogAdapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogAdapter implements LogAdapter {

    // 1Mb = 1024 * 1024 bytes = 1048576 = LOG_SIZE_LIMIT
    private static final int LOG_SIZE_LIMIT = 1024 * 1024;
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String LOG_FORMAT = "%s / %s: %s";
    private static final String LOG_FOLDER = "Nightingale";
    private static final String OLD_LOG_SUFFIX = ".old";
    private static final String LOG_FILENAME = "nightingale.log";
    /**
     * Switched off when the folder or file cannot be made; once it is false after construction,
     * nothing turns it back on for this instance.
     */
    private boolean fileLoggingEnabled = true;

    private File logFile;
    private File logPath = new File(Environment.getExternalStorageDirectory(), LOG_FOLDER);


    private SimpleDateFormat dateFormat;

    public FileLogAdapter() {
        if (!logPath.exists()) {
            // If mkdir fails, the file step is skipped and the flag stays false.
            fileLoggingEnabled = logPath.mkdir();
        }
        if (fileLoggingEnabled) {
            logFile = new File(logPath, LOG_FILENAME);
            if (!logFile.exists()) {
                try {
                    fileLoggingEnabled = logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                fileLoggingEnabled = true;
            }
        }

        if (fileLoggingEnabled) {
            dateFormat = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.getDefault());
            // Rotates at once if an existing log is already over the limit.
            checkFileSize();
        }
    }

    private void checkFileSize() {
        try {
            // Checked before writing, so a file can pass the limit by one line; at 1,048,577 bytes
            // the next message triggers rotation.
            if (logFile.length() > LOG_SIZE_LIMIT) {
                // Check if we need to remove the old backup
                File backup = new File(logPath, LOG_FILENAME + OLD_LOG_SUFFIX);
                if(backup.exists()) {
                    backup.delete();
                }
                // Rename the current log file to the backup. If renaming fails, delete it.
                // A new log file is created afterwards.
                if(!logFile.renameTo(backup)) {
                    logFile.delete();
                }
                logFile = new File(logPath, LOG_FILENAME);
                // createNewFile returns false if a file of that name still exists, for example
                // when both the rename and the delete failed, and file output is then off for
                // good.
                fileLoggingEnabled = logFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getTimeStamp() {
        String formattedDate = null;
        try {
            formattedDate = dateFormat.format(new Date());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return formattedDate;
    }

    private void logToFile(String tag, String msg) {
        if (fileLoggingEnabled) {
            checkFileSize();
            BufferedWriter writer = null;
            try {
                // The file is opened in append mode for each line and closed in finally, so each
                // line reaches the file before the call returns and no handle is held between
                // calls.
                writer = new BufferedWriter(new FileWriter(logFile, true));
                // Writes "timestamp / tag: message"; a failed timestamp shows as the text null.
                writer.append(String.format(LOG_FORMAT, getTimeStamp(), tag, msg));
                writer.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null)
                        writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each level method writes to logcat at its own priority and then to the file, where lines
     * carry no level marker.
     */
    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
        logToFile(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
        logToFile(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
        logToFile(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
        logToFile(tag, message);
    }

    @Override
    public void v(String tag, String message) {
        Log.v(tag, message);
        logToFile(tag, message);
    }

    @Override
    public void wtf(String tag, String message) {
        Log.wtf(tag, message);
        logToFile(tag, message);
    }
}
