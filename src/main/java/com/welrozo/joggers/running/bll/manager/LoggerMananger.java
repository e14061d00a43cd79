/*
 * Writes each run's log lines to a text file for that run and also echoes them to the app log. The
 * static w/e/d/i/v calls stamp the time and queue an entry tied to the current run file. A
 * background thread started in init takes entries off the queue, prints each one and adds its
 * formatted line to an in-memory buffer of up to 20 lines. The buffer is appended to the file when
 * it is full, when an entry's file is no longer current, on completion, on destroy or through
 * immediatelyCommit. A run file must be set by init or onStarting first, because lines logged with
 * no file are dropped.
 */
package com.welrozo.joggers.running.bll.manager;

import android.content.Context;
import android.os.Environment;

import com.welrozo.joggers.running.dal.DataManager;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.NewImageUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoggerMananger implements RunningManager {

    private static final String TAG = "LoggerMananger";

    /**
     * Master switch: when false, init starts no thread, putLogInfo queues nothing and the
     * lifecycle flushes are skipped.
     */
    private static Boolean MYLOG_SWITCH = true; // 日志文件总开关
    /**
     * Gates queueing itself, so with it false putLogInfo drops every line and nothing reaches the
     * app log either.
     */
    private static Boolean MYLOG_WRITE_TO_FILE = true;// 日志写入文件开关
    /**
     * Level filter for log(). With 'v' each level is printed as itself. A level this value does
     * not enable is printed as verbose instead, e.g. under 'e' a 'w' entry goes out as verbose.
     * 'i' entries print as info only under 'd' or 'v'.
     */
    private static char MYLOG_TYPE = 'v';// 输入日志类型
    /**
     * Resolved once, when the class loads, from the application instance; see getCahePath.
     */
    private static String MYLOG_PATH_SDCARD_DIR = getCahePath(JalraBexApp
            .getAppInstance());// 日志文件在sdcard中的路径
    /**
     * Read by getDateBefore; with 0 the date chosen for deletion is the current moment.
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 0;// sd卡中日志文件的最多保存天数
    /**
     * Suffix of every run file name, e.g. run id "42" with an empty fileAppendName gives
     * "42_Log.txt".
     */
    private static String MYLOGFILEName = "_Log.txt";// 本类输出的日志文件名称
    /**
     * Applied in putLogInfo, so a line carries the time it was logged, not the time it was
     * written.
     */
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    /**
     * Used only by delFile to build the name of the file to delete.
     */
    private static SimpleDateFormat logfile = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");// 日志文件格式

    /**
     * The 21st buffered line first flushes the 20 already held, then is added.
     */
    private static final int LOG_CACHE_NUM = 20;//日志缓存20条时，写入日志文件

    /**
     * Shared by the logger thread and the flush callers; every access happens under the
     * LoggerMananger.class lock.
     */
    private static List<String> logData = new ArrayList<String>(LOG_CACHE_NUM);//内存中缓存日志

    /**
     * With capacity Integer.MAX_VALUE, put in putLogInfo blocks only once that many entries are
     * waiting.
     */
    private static final LinkedBlockingQueue<LogInfo> logQueue = new LinkedBlockingQueue<LogInfo>(
            Integer.MAX_VALUE);

    /**
     * Loop flag for the logger thread. stopLoggerThread sets it before interrupting, so the loop
     * ends once take() is interrupted.
     */
    private AtomicBoolean isStoped = new AtomicBoolean();
    private Thread thread;


    /**
     * Names the run's log file; while null, the recovery model's run id is used instead.
     */
    private String runId=null;

    public void setRunId(String runId)
    {
        // A null argument is ignored, so an id already set is kept.
        if (runId!=null)this.runId=runId;
    }

    /**
     * Starts the logger thread and, if no file is bound yet, binds one named after runId when it
     * is set, else after the recovery model's id. With neither id present the file stays null and
     * lines are dropped until onStarting binds one.
     */
    @Override
    public void init() {
        if (MYLOG_SWITCH) {
            startLoggerThread();
        }
        if (MYLOG_SWITCH&&currentFile == null && (!HuRunUtils.isEmpty(runId)||!HuRunUtils.isEmpty(DataManager.getInstance().getRunningData().recoveryModel.runId))) {
            currentFile = newLogFile(runId == null ? DataManager.getInstance().getRunningData().recoveryModel.runId : runId);
        }
    }

    @Override
    public void onIdel() {
        v(TAG,"onIdel");
    }

    @Override
    public void onPrepareStart() {
        v(TAG,"onPrepareStart");
    }

    /**
     * Binds the run file if none is set. When neither id is available it returns early, skipping
     * the "onStarting" line, which would be dropped anyway with no file.
     */
    @Override
    public void onStarting() {
        if (MYLOG_SWITCH&&currentFile == null) {
            if (!HuRunUtils.isEmpty(runId)||
                    !HuRunUtils.isEmpty(DataManager.getInstance().getRunningData().recoveryModel.runId)) {
                currentFile = newLogFile(runId == null ? DataManager.getInstance().getRunningData().recoveryModel.runId : runId);
            } else {
                return;
            }
        }
        v(TAG,"onStarting");
    }

    @Override
    public void onPause() {
        v(TAG,"跑步暂停");
    }

    @Override
    public void onRestart() {
        v(TAG,"onRestart");
    }

    @Override
    public void onCompleted() {
        // Both lines are queued while currentFile still names this run, so they land in its file.
        v(TAG,"onCompleted");
        v(TAG,"跑步完成");
        // currentFile is cleared first and the buffered lines are then flushed to this run's file.
        // Lines of this run still queued are written to it as they arrive. New lines are dropped
        // until a new file is set.
        File file = currentFile;
        currentFile=null;
        if(MYLOG_SWITCH) writeLogToFile(file);
    }

    /**
     * Flushes the buffer to the current run file on the caller's thread; entries still in the
     * queue are not included. With no file set, the buffer is left as it is.
     */
    public static void immediatelyCommit() {
        if (MYLOG_SWITCH)
            writeLogToFile(currentFile);
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onKeyHome(boolean isCode) {
    }

    /**
     * Stops the thread first and then flushes the buffer; entries still waiting in the queue are
     * not drained here.
     */
    @Override
    public void destroy() {
        v(TAG,"destroy");
        if (MYLOG_SWITCH) {
            stopLoggerThread();
            writeLogToFile(currentFile);
        }
    }

    private void stopLoggerThread() {
        isStoped.set(true);
        // Read once: the thread clears the field itself when its loop ends.
        Thread running = thread;
        // The interrupt breaks a blocking take(). The exception is caught inside the loop, whose
        // next check sees isStoped and ends.
        if (running != null && !running.isInterrupted()) {
            running.interrupt();
            // Cleared here as well, so a later startLoggerThread can create a new thread.
            thread = null;
        }
    }

    private void startLoggerThread() {
        // Keeps to one logger thread: a second init while one is alive does nothing here.
        if(thread==null){
            isStoped.set(false);
            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (!isStoped.get()) {
                        LogInfo logInfo = null;
                        try {
                            // Blocks until an entry arrives; entries are handled one at a time in
                            // queue order.
                            logInfo = logQueue.take();
                            log(logInfo.file,logInfo.time, logInfo.tag,logInfo.text, logInfo.level);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Lets startLoggerThread create a fresh thread after the loop ends.
                    thread = null;
                }
            };
            thread.start();
        }

    }

    /**
     * volatile so lifecycle calls, logging callers and the logger thread all see the latest value.
     */
    private static volatile File currentFile=null;
    /**
     * The name is runId, then fileAppendName, then the suffix, placed in the directory resolved at
     * class load.
     */
    private File newLogFile(String runId){
        return new File(MYLOG_PATH_SDCARD_DIR, runId+fileAppendName + MYLOGFILEName);
    }

    /**
     * File and time are captured now, so an entry keeps its run and timestamp even if currentFile
     * changes before the thread handles it. An interrupted put drops the entry.
     */
    private static void putLogInfo(String tag, String text, char level){
        if (MYLOG_SWITCH&&MYLOG_WRITE_TO_FILE&&currentFile!=null) {
            Date now = new Date();
            String time = myLogSdf.format(now);
            LogInfo logInfo=new LogInfo(currentFile,time, tag, text, level);
            try {
                logQueue.put(logInfo);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each level method only queues the entry; printing and file output happen later on the logger
     * thread.
     */
    public static void w(String tag, String msg) {
        putLogInfo(tag, msg, 'w');
    }

    public static void e(String tag, String msg) {
        putLogInfo(tag, msg, 'e');
    }

    public static void d(String tag, String msg) {
        putLogInfo(tag, msg, 'd');
    }

    public static void i(String tag, String msg) {
        putLogInfo(tag, msg, 'i');
    }

    public static void v(String tag, String msg) {
        putLogInfo(tag, msg, 'v');
    }


    /**
     * Runs on the logger thread: prints the entry according to MYLOG_TYPE, then buffers it for the
     * file.
     */
    private void log(File file,String time,String tag, String text, char format) {
        if (MYLOG_SWITCH) {
            if ('e' == format && ('e' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) { // 输出错误信息
                AppLog.error(tag, text);
            } else if ('w' == format && ('w' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                AppLog.warn(tag, text);
            } else if ('d' == format && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                AppLog.debug(tag, text);
            } else if ('i' == format && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                AppLog.info(tag, text);
            } else {
                AppLog.verbose(tag, text);
            }
            if (MYLOG_WRITE_TO_FILE){
                writeLogtoFile(file,time, String.valueOf(format),tag, text);
            }
        }
    }

    /**
     * Fields are joined with two spaces, e.g. a 'w' entry with tag Gps and text lost becomes the
     * time stamp followed by "  w  Gps  lost".
     */
    private void writeLogtoFile(File file,String time, String level, String tag, String text) {
        StringBuilder sb = new StringBuilder(time);
        sb.append("  ");
        sb.append(level);
        sb.append("  ");
        sb.append(tag).append("  ");
        sb.append(text);
        String logMsg = sb.toString();

        // Same lock as the static synchronized writeLogToFile, so flushes from other threads
        // cannot interleave with buffering.
        synchronized (LoggerMananger.class) {
            if (logData.size() < LOG_CACHE_NUM) {
                logData.add(logMsg);
            } else {
                writeLogToFile(file);
                logData.add(logMsg);
            }
            // An entry whose file is no longer current is written out at once. Left in the shared
            // buffer, it would go to whichever file the next flush targets.
            if (file != currentFile) {
                writeLogToFile(file);
            }
        }
    }

    /**
     * Appends every buffered line, each followed by a line separator, then empties the buffer. A
     * null file leaves the buffer untouched. A write error is only printed and the buffer is still
     * cleared, so those lines are lost.
     */
    private static synchronized void writeLogToFile(File file) {
        if (file != null) {
            FileWriter filerWriter = null;
            BufferedWriter bufWriter = null;
            try {
                filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
                bufWriter = new BufferedWriter(filerWriter);
                for (int i = 0, size = logData.size(); i < size; i++) {
                    bufWriter.write(logData.get(i));
                    bufWriter.newLine();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                NewImageUtils.closeQuietly(bufWriter);
                NewImageUtils.closeQuietly(filerWriter);
            }
            logData.clear();
        }
    }

    /**
     * Returns the current run file's text with its line breaks gone, since readLine strips them
     * and nothing is added between lines. Lines still buffered or queued are not included. On any
     * exception the text read so far is returned.
     */
    public static String readlog() {
        return readLogToFile(currentFile);
    }

    private static String readLogToFile(File file) {
        StringBuilder sb = new StringBuilder();
        try {
            FileReader filerReader = new FileReader(file);
            BufferedReader bufReader = new BufferedReader(filerReader);

            String line = "";
            while ((line = bufReader.readLine()) != null)
                sb.append(line);
            filerReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Deletes the file named by the date from getDateBefore, formatted with logfile's pattern and
     * followed by the suffix, if such a file exists.
     */
    public static void delFile() {
        String needDelFiell = logfile.format(getDateBefore());
        File file = new File(MYLOG_PATH_SDCARD_DIR, needDelFiell
                + MYLOGFILEName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Subtracts the saved-days setting from the day of month and relies on Calendar's lenient
     * roll-over, e.g. day 3 minus 5 gives day -2, which resolves to the 29th of a 31-day previous
     * month.
     */
    private static Date getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        now.set(Calendar.DATE, now.get(Calendar.DATE)
                - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }

    /**
     * Uses the fixed directory on external storage when it is mounted, otherwise the app's
     * internal cache directory.
     */
    private static String getCahePath(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            cachePath = getExternalCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * 获取外部缓存目录
     */
    private static File getExternalCacheDir(Context context) {
        // Path relative to the external storage root; the directory is created if it is missing.
        final String cacheDir = "hupu/joggers/gpsLog";
        File file = new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator + cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * One queued entry. The constructors without a file leave file and time null; only the
     * five-argument one is used in this class.
     */
    public static class LogInfo {
        public char level = 'v';
        public String tag;
        public String text;
        public String time;
        public File file;

        public LogInfo(File file,String time, String tag, String text, char level) {
            this.file=file;
            this.time=time;
            this.tag = tag;
            this.text = text;
            this.level = level;
        }

        public LogInfo(String tag, String text) {
            this.tag = tag;
            this.text = text;
        }

        public LogInfo( char level,String tag,String text) {
            this(tag,text);
            this.level = level;
        }
    }

    /**
     * Inserted between run id and suffix; it is read when a file is named, so a change affects
     * only files named afterwards.
     */
    public static String fileAppendName="";


}
