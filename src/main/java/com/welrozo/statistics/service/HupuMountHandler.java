/*
 * Collects log entries as ContentValues in a synchronized buffer and uploads them in batches of up
 * to 20 to the collector URL. When offline or when a post fails, it falls back to cache files.
 * Callers get the single instance from getInstance and submit JobTasks to a single-threaded
 * executor: type 1002 adds an entry and runs sendData once 20 are buffered, and type 1001 runs
 * sendData directly. sendData first resends cached files, then drains the buffer, groups content
 * by key_type into a JSON body with a hashed header, and encodes it. A failed post is written to a
 * cache file, and the entries return to the buffer only if that write fails.
 */
package com.welrozo.statistics.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;

import com.jalrabex.common.ApiUrls;
import com.welrozo.statistics.data.Header;
import com.welrozo.statistics.net.DSHttpClient;
import com.welrozo.statistics.utils.CacheUtils;
import com.welrozo.statistics.utils.CommonUtils;
import com.welrozo.statistics.utils.HashUtils;
import com.welrozo.statistics.utils.HttpUrlHelper;
import com.welrozo.statistics.utils.HupuLog;
import com.welrozo.statistics.utils.LocationHelper;
import com.welrozo.statistics.utils.MySharedPrefsMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 
 *  数据汇总主要工作类 主要接收打点数据主动发送LOG数据或者从文件中读取数据
 * 
 */
public class HupuMountHandler {
	private Context context;
	private DSHttpClient httpClient;
	private  static HupuMountHandler instance;
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * Scratch map from key_type to content strings that is shared across calls, so buildPayload
	 * clears it at both its start and its end.
	 */
	private HashMap payloadsByType = new HashMap();
	private List buffer = Collections.synchronizedList(new LinkedList()); // 数据缓存
	/**
	 * Static single-thread executor shared by every handler, so jobs run one at a time in the
	 * order they were submitted.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/** The collector's address comes from the setting joggers.collector, by default the API server's collect.app. */
	private static String collectorUrl() {
		// A fresh timestamp is appended on every call, so each post, including each file resend,
		// carries its own send time.
		return System.getProperty("joggers.collector", ApiUrls.apiBaseUrl + "collect.app")
				+ "?et=app_log&ts=" + System.currentTimeMillis();
	}

	private HupuMountHandler(Context context) {
		// Keeps the application context, which outlives any single activity, because the receiver
		// registered in initComponents stays registered on it.
		this.context = context.getApplicationContext();
		initComponents(); // 初始化辅助类
		requestLocation();
	}

	/**
	 * 根据数据列表创建POST的报文数据 批量
	 *
	 * @param mobileLogs
	 * @throws IOException
	 */
	private String buildPayload(List<ContentValues> mobileLogs) throws IOException {
		// Returns null for null or empty input, which sendBuffer treats as nothing to send.
		if (mobileLogs == null || mobileLogs.size() <= 0)
			return null;

		payloadsByType.clear();

		// 根据type分类
		synchronized (mobileLogs) {
			for (ContentValues val : mobileLogs) {
				// Entries with the same key_type share one list; for example, types a, b, a with
				// contents c1, c2, c3 give a:[c1,c3] and b:[c2]. The order of the type groups
				// follows the HashMap.
				List<String> list = (List<String>) payloadsByType.get(val.getAsString("key_type"));
				if (list == null) {
					list = new ArrayList();
				}
				// Content strings are inserted into the JSON unquoted, so each one must already be
				// a complete JSON value.
				list.add(val.getAsString("key_content"));
				payloadsByType.put(val.getAsString("key_type"), list);
			}
		}

		Set<String> types = payloadsByType.keySet();

		StringBuilder sb = new StringBuilder();
		sb.append("{\"body\":{");

		// Each type group ends with a comma, which lets the header follow as the last member
		// inside body.
		for (String type : types) {
			List<String> items = (List<String>) payloadsByType.get(type);

			sb.append("\"").append(type).append("\":[");

			for (int i = 0; i < items.size(); i++) {
				sb.append(items.get(i));
				if (i != items.size() - 1) {
					sb.append(",");
				}
			}
			sb.append("],");
		}
		// The hash covers the text built so far, so the header has to come after every type group
		// and before the closing braces.
		appendHeader(sb);
		sb.append("}}");

		payloadsByType.clear();
		HupuLog.i("tag", sb.toString());
		return HttpUrlHelper.GZIPBase64Encode(sb.toString());
	}

	/**
	 * 收到新的数据放到列表
	 *
	 * @param values
	 */
	private synchronized void addToBuffer(ContentValues values) {
		// Reaching 20 entries triggers sendData on the calling thread, which is the executor
		// thread when the call comes from a 1002 job.
		buffer.add(values);
		// 每20条数据发送一次
		HupuLog.i("databuffer", "buffer size ----" + buffer.size());
		if (buffer.size() >= 20) {
			sendData();
		}
	}

	/**
	 * 在末尾添加header
	 *
	 * @param sb
	 */
	private void appendHeader(StringBuilder sb) {
		// The stored device id, or an empty string if unset, is prefixed to the body text before
		// hashing.
		String mId = MySharedPrefsMgr.getString("android_id", "");
		String hash = HashUtils.hash64Hex(mId + sb.toString());
		sb.append("\"header\":");
		sb.append(new Header(hash).toJson());
	}

	private void requestLocation() {
		try {
			LocationHelper.location(context);
		} catch (Throwable e) {
			HupuLog.e("HupuMountService", "getLocation", e);
		}
	}

	private void initComponents() {
		CacheUtils.init(context); // 缓存工具初始化
		connectivityReceiver = new ConnectivityReceiver();
		httpClient = new DSHttpClient();
		context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	final synchronized void sendData() {
		HupuLog.e("HupuMountService", "sendData....1");
		sendCachedFiles();
		HupuLog.e("HupuMountService", "sendData......2");
		sendBuffer();
		HupuLog.e("HupuMountService", "sendData......3");
	}

	/**
	 * 遍历所有缓存文件并逐个发送，发送成功后删除文件
	 */
	private  void sendCachedFiles() {
		// Cached files are sent only from the main process while the network is up; otherwise they
		// stay on disk for a later sendData.
		if (!CommonUtils.isMainProcess(context) || !CommonUtils.isNetworkAvailable(context)) { // 网络无链接或者不是主进程
			return;
		}

		List<File> files = CacheUtils.getCacheList();
		if (files.isEmpty())
			return;

		try {
			String url;
			for (File f : files) {
				String text = CacheUtils.readText(f.getName());
				// Empty files are skipped and not deleted. A file is deleted only after its post
				// returns true, so a failed file is retried on the next send.
				if (text != null && text.length() > 0) {
					url = collectorUrl();
					if (httpClient.postData(context, url, text)) {
						HupuLog.i("HupuMountService", "post file-----------success");
						CacheUtils.deleteFile(f.getName());
					} else {
						HupuLog.i("HupuMountService", "post file-----------fail");
					}
				}

			}
		} catch (Throwable e) {
			// Any throwable ends the loop, leaving the remaining files for the next sendData.
			HupuLog.e("HupuMountService", "sendFromFiles", e);
		}

	}

	/**
	 * 发送缓存中的数据，发送失败时写入文件，写文件也失败则放回缓存
	 */
	private void sendBuffer() {
		try {
			List<ContentValues> mobileLogs = drainBuffer();
			String payload = buildPayload(mobileLogs);

			if (payload == null || payload.length() <= 0)
				return;

			boolean offline = true;
			if (CommonUtils.isNetworkAvailable(context) && CommonUtils.isMainProcess(context)) {
				offline = false;
			}

			String url = collectorUrl();
			// When offline or when the post fails, the encoded payload is written to a cache file
			// for sendCachedFiles to resend. Only if that write fails are the raw entries appended
			// back at the end of the buffer, after any newer ones.
			if (offline || !httpClient.postData(context, url, payload)) {
				if (!CacheUtils.writeToFile(payload)) {
					buffer.addAll(mobileLogs);
				}
				HupuLog.i("HupuMountService", "post buffer-----------fail");
			}else{
				
				HupuLog.i("HupuMountService", "post buffer-----------success");
				}

		} catch (Throwable e) {
			HupuLog.e("HupuMountService", "sendFromBuffer", e);
		}

	}

	public static synchronized HupuMountHandler getInstance(Context context) {
		
		// Only the first caller's context is used; contexts passed in later calls are ignored.
		if (instance == null) {
			instance = new HupuMountHandler(context);
		}
		
		return instance;
	}

	private List<ContentValues> drainBuffer() {
		List<ContentValues> result = null;

		// At most 20 entries are taken per call, oldest first. For example, with 45 buffered,
		// entries 1–20 go now and 25 remain for the next sendData. Returns null when the buffer is
		// empty.
		final int size = buffer.size();

		if (size > 0) {
			// 大于20条分批发送
			if (size > 20) {
				result = new LinkedList<ContentValues>(buffer.subList(0, 20));
				buffer.subList(0, 20).clear();
			} else {
				result = new LinkedList<ContentValues>(buffer);
				buffer.clear();
			}
		}
		return result;
	}
	
	
	/**
	 * JobTask包括jobType(任务类型)和任务执行的payload(对象)
	 */
	public static class JobTask implements Runnable{
		final HupuMountHandler handler;
		private int jobType = 0;
		private Object payload;
		
		public JobTask(HupuMountHandler handler, int jobType) {
		    this(handler, jobType, null);
        }
		
		public JobTask(HupuMountHandler handler, int jobType, Object payload) {
			this.handler = handler;
			this.jobType = jobType;
			this.payload = payload;
        }


		@Override
        public void run() {
	        // Unknown job types do nothing, and a 1002 job whose payload is not a ContentValues is
	        // dropped.
	        switch(jobType){
	        case 1001:
	        	handler.sendData();
	        	break;
	        case 1002:
	        	if(payload instanceof ContentValues)
	        	  handler.addToBuffer((ContentValues)payload);
	        	break;
	        }
        }
	}

	/**
	 * 异步发送数据
	 */
	public void flushAsync() {
		// Returns at once; the send runs on the executor after any jobs already queued.
		executor.submit(new JobTask(this, 1001));
	}

	public void postJob(int jobType, Object target) {
		executor.submit(new JobTask(this, jobType, target));
	}
	
	/**
	 * 发送数据并等待完成
	 */
	public void flushAndWait() {
		try {
			// Blocks the caller until this send and every job queued before it have finished. Any
			// exception while waiting is printed and not rethrown.
			Future<?> f = executor.submit(new JobTask(this, 1001));
	        f.get();
        } catch (Exception e) {
	        e.printStackTrace();
        }
	}
}
