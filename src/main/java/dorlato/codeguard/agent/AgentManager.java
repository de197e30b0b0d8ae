/*
 * Keeps one shared manager that binds an engine service, found by intent action and category, and
 * forwards engine queries to it. If no engine is bound, or the bound one reports a load error,
 * queries go to an in-process MainService instead. initAndConnect resets the state, kills any old
 * engine process and starts UpdateCheckThread. That thread either marks initialization done at
 * once or posts initEngine to the UI thread to bind. Flags such as connected, connecting and
 * initComplete are read and written by the helper threads and by EngineResultHandler without
 * locking. The static trace string collects checkpoint codes from every step and is embedded in
 * load error reports.
 */
package dorlato.codeguard.agent;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import dorlato.codeguard.util.BinaryCodec;
import dorlato.codeguard.util.Logger2;
import dorlato.codeguard.engine.EngineUpdater;
import dorlato.codeguard.engine.MainService;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class AgentManager {

	/**
	 * Created lazily by getInstance; EngineResultHandler writes its flags directly through this
	 * field.
	 */
	static AgentManager instance;

	Context context;

	CodeGuardServiceConnection connection;

	/**
	 * Set true by EngineResultHandler on an "OK" result or by UpdateCheckThread when the update
	 * status is 3; DelayNotifier and reconnect read it.
	 */
	boolean initComplete = false;
	boolean connected = false;

	/**
	 * Set by requestStop; StatusPollThread resets it when it stops, and a successful "OK" result
	 * clears it too.
	 */
	boolean stopRequested = false;

	/**
	 * connecting marks a pending bind; checkActive is set while waitForConnection polls, and the
	 * loop ends early once it turns false.
	 */
	boolean connecting = false;
	boolean checkActive = false;

	boolean paused = false;

	/**
	 * Records a successful loadEngineDirect so later fallback queries do not load the engine
	 * again.
	 */
	private boolean engineLoaded = false;

	/**
	 * One-shot callback: DelayNotifier, UpdateCheckThread or EngineResultHandler sends
	 * callbackWhat and then nulls the handler, so a later check finds nothing to send.
	 */
	Handler callbackHandler;
	int callbackWhat;

	/**
	 * Receives what 0 (level), 2 (mode) and 3 (connected) messages; EngineResultHandler clears it
	 * after sending 3.
	 */
	static Handler globalHandler;

	// checkpoint trail appended to engine load error reports
	static String trace = "0";

	/**
	 * Loaded from the ENGINE_VERSION preference in initEngine and written into load error reports.
	 */
	private static String engineVersion = "0.0";

	CodeGuardAgentInterface engine = null;
	CodeGuardCallback listener = new EngineResultHandler(this);

	private static String serviceCategory;

	static boolean enabled;
	static boolean strictMode = true;

	/**
	 * Passed with strictMode to fetchSummary; setSubTag sets it to true.
	 */
	static boolean subTagSet = false;

	static boolean locationFlag = false;

	static String serverUrl;

	static String productName;
	static String productVersion;

	private String lastResult;
	private String dexHeader;

	private String[] extraKeys;

	private String groupTag = null;
	private String subTag = null;
	private String userTag = null;

	/**
	 * Stored as LIMIT_TIME next to INIT_TIME each time initialization completes.
	 */
	Long limitTime = (long) 0;

	static Drawable loadingIcon;

	private AgentManager() {
	}

	public static AgentManager getInstance() {
		if (instance == null)
			instance = new AgentManager();
		return instance;
	}

	/**
	 * Builds a report whose detail is "UNKNOWN" and which expires 30 minutes after now;
	 * ConnectTask uses it for its error reports.
	 */
	public static String createReport(String errorKey, String title,
			String label) {

		ReportBuilder report = new ReportBuilder();

		report.setErrorKey(errorKey);
		report.setTitle(title);
		report.setDetail("UNKNOWN");

		Date now = new Date();
		// 30 * 60 * 1000 = 1,800,000 ms, which fits in int arithmetic before it is added to the
		// long time.
		long ticket = now.getTime() + 30 * 60 * 1000;

		report.setExpireTime(ticket);
		report.setLabel(label);

		return report.build();
	}

	/**
	 * Reads at most the first 100 bytes of classes.dex from the class loader and encodes them with
	 * BinaryCodec; a short read leaves the remaining bytes zero, and an IOException yields null.
	 */
	private String readDexHeader(Context context) {
		String dexHeader = null;

		try {
			InputStream in = context.getClassLoader().getResourceAsStream(
					"classes.dex");

			byte[] header = new byte[100];
			in.read(header);
			in.close();
			dexHeader = BinaryCodec.encode(header);
		} catch (IOException ie) {
			ie.printStackTrace();
		}

		return dexHeader;
	}

	public static String getTrace() {
		return trace;
	}

	/**
	 * Produces
	 * "name::version##engineVersion/model/id/release##E101_ENGINE_LOAD_ERROR<code>(trace)##", for
	 * example code "002" gives "...E101_ENGINE_LOAD_ERROR002(0,1,...)##"; '#' is replaced in trace
	 * and device info so neither can add extra "##" separators.
	 */
	public static String buildLoadError(String code) {

		int len = trace.length();

		// keep the head and tail of an overlong trace
		if (len > 1000) {
			// The static trace itself is shortened, for example 1200 chars become 500 + "--" + 500
			// = 1002 chars.
			trace = trace.substring(0, 500) + "--" + trace.substring(len - 500);
		}
		trace = trace.replace('#', '_');

		StringBuilder msg = new StringBuilder();
		msg.append(productName).append("::").append(productVersion).append("##");

		msg.append(engineVersion);
		msg.append("/").append(AgentManager.deviceInfo());

		msg.append("##").append("E101_ENGINE_LOAD_ERROR").append(code)
				.append("(").append(trace).append(")").append("##");

		return msg.toString();
	}

	static String arrangeUrl(String url) {
		String arranged = url;
		try {

			URL _url = new URL(url);
			String host = _url.getHost();

			InetAddress ia = InetAddress.getByName(host);

			String ip = ia.getHostAddress();

			String proto = _url.getProtocol();

			int port = _url.getPort();

			String path = _url.getFile();

			arranged = (proto + "://" + ip + (port == -1 ? "" : ":" + port) + path);

			Logger2.debug("AgentManager", "arrangeUrl: " + arranged);

			return arranged;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arranged;
	}

	/**
	 * Runs on the UI thread through UpdateRunnable; it binds with SERVER and LOCATION extras and
	 * the category stored by initAndConnect, and records ",2" on success or ",3:<error>" on any
	 * Throwable.
	 */
	final void initEngine() {
		try {

			SharedPreferences pref = context.getSharedPreferences(
					"CodeGuardPref", 0x0000);

			engineVersion = pref.getString("ENGINE_VERSION", "0.0");

			Logger2.debug("AgentManager", "try to connect engine using codeGuardCon");

			connection = new CodeGuardServiceConnection(getInstance(), true);

			Intent intent = new Intent(
					"dorlato.codeguard.action.Service.Start").putExtra(
					"SERVER", serverUrl).putExtra("LOCATION", locationFlag);

			intent.addCategory(serviceCategory);

			context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

			trace += ",2";

		} catch (Throwable e) {
			Logger2.error("AgentManager", "engineInit, exception: " + e.toString());
			trace += ",3:" + e.toString();

		}
	}

	/**
	 * Returns "model/id/release" with '#' replaced by '_', or "" if building it throws.
	 */
	private static String deviceInfo() {
		String device = "";

		try {
			StringBuffer sb = new StringBuffer().append(Build.MODEL)
					.append("/").append(Build.ID).append("/")
					.append(Build.VERSION.RELEASE);

			device = sb.toString();
			device = device.replace('#', '_');
		} catch (Exception e) {
		}

		return device;
	}

	/**
	 * The thread polls at most 4 times, about 2 seconds, reporting to globalHandler.
	 */
	public void startStatusPolling(Activity activity) {
		(new StatusPollThread(this, activity)).start();
	}

	// kills the "<own process>:engine" process if it is running
	public void killEngineProcess(Context context) {
		try {

			trace += ",4";

			// The first loop finds this process's name by pid; the second kills the first process
			// named that name plus ":engine". Codes: ",5" empty list, ",6" own process found, ",7"
			// killed; exceptions are swallowed and ",8" is always appended.
			int pid = Process.myPid();
			ActivityManager aManager = (ActivityManager) context
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> procList = aManager
					.getRunningAppProcesses();
			if (procList.size() == 0) {

				trace += ",5";

			}

			String pname = null;
			for (int i = 0; i < procList.size(); i++) {
				RunningAppProcessInfo info = procList.get(i);

				if (pid == info.pid) {

					trace += ",6";

					pname = info.processName;
					break;
				}

			}
			pname += ":engine";

			for (int i = 0; i < procList.size(); i++) {
				RunningAppProcessInfo info = procList.get(i);

				if (pname.equals(info.processName)) {
					Process.killProcess(info.pid);

					trace += ",7";

					break;
				}

			}
		} catch (Exception e) {

		}

		trace += ",8";

	}

	/**
	 * Passes ConnectAsync false, so reconnect always takes its direct-bind branch.
	 */
	public void connect(Context context, String serviceCategory) {
		this.reconnect(context, serviceCategory, false);
	}

	public void connectWithServer(Context context, String serviceCategory,
			String serverUrl) {
		this.initAndConnect(context, serviceCategory, serverUrl, false);
	}

	public void connectWithCallback(Context context, String serviceCategory,
			String serverUrl, android.os.Handler handler, int what, int timeout) {
		this.connectAsync(context, serviceCategory, serverUrl, handler, what,
				timeout, false);
	}

	/**
	 * The callback is stored before connecting so any of the three notifiers can fire it; the URL
	 * is arranged here, so initAndConnect receives arranged false.
	 */
	public void connectAsync(Context context, String serviceCategory,
			String serverUrl, android.os.Handler handler, int what,
			int timeout, boolean arranged) {
		callbackHandler = handler;
		callbackWhat = what;

		this.connectWithServer(context, serviceCategory,
				(arranged ? arrangeUrl(serverUrl) : serverUrl));

		(new DelayNotifier(this, timeout)).start();
	}

	/**
	 * The order matters: the old binding is dropped and the old engine process killed before the
	 * new state is stored and UpdateCheckThread starts. The context must be an Activity whenever
	 * the update status is not 3, because UpdateCheckThread casts it.
	 */
	public void initAndConnect(final Context context,
			final String serviceCategory, final String serverUrl,
			final boolean arranged) {

		dexHeader = this.readDexHeader(context);

		trace += ",1";

		disconnect();

		this.killEngineProcess(context);

		initComplete = false;

		this.context = context;
		AgentManager.serviceCategory = serviceCategory;
		AgentManager.serverUrl = serverUrl;

		if (arranged == true)
			AgentManager.serverUrl = arrangeUrl(AgentManager.serverUrl);

		(new UpdateCheckThread(this)).start();
	}

	/**
	 * Any existing binding is dropped first. When initialization is incomplete and ConnectAsync is
	 * true, the full initAndConnect path runs with the stored serverUrl; otherwise it binds
	 * directly with CONNECT set to true.
	 */
	public void reconnect(final Context context,
			final String serviceCategory, final boolean ConnectAsync) {

		this.context = context;
		AgentManager.serviceCategory = serviceCategory;

		trace += ",34";

		if (engine != null || connected) {
			disconnect();
		}

		if (initComplete == false && ConnectAsync == true) {
			trace += ",35";

			connecting = true;
			checkActive = false;

			// initAndConnect calls disconnect again and kills the engine process before restarting
			// the update check.
			this.connectWithServer(context, serviceCategory, serverUrl);

		} else {

			trace += ",36";
			Logger2.debug("AgentManager", "connect, try to connect engine using codeGuardCon");

			connection = new CodeGuardServiceConnection(this, false);

			try {

				Intent intent = new Intent(
						"dorlato.codeguard.action.Service.Start").putExtra(
						"SERVER", serverUrl).putExtra("LOCATION", locationFlag);

				intent.putExtra("CONNECT", true);

				intent.addCategory(AgentManager.serviceCategory);

				context.bindService(intent, connection,
						Context.BIND_AUTO_CREATE);

				// The flags are set only after bindService returns without throwing.
				connecting = true;
				checkActive = false;

				trace += ",37";

			} catch (Throwable e) {
				trace += ",38:" + e.toString();
				Logger2.error("AgentManager", "connect, ext: " + e.toString());
			}
		}
	}

	public void setHandler(android.os.Handler handler) {
		globalHandler = handler;
	}

	public void setGroupTag(final String groupName) {
		groupTag = groupName;
	}

	public void setProductInfo(final String name, final String version) {
		productName = name;
		productVersion = version;
	}

	public void setExtraKeys(final String[] extraKeys) {
		this.extraKeys = extraKeys;
	}

	// polls every 500 ms, at most waitLimit times, while a connection is pending
	public synchronized boolean waitForConnection(int waitLimit) {

		// Returns true at once when no connection is pending; otherwise it returns true only after
		// seeing connected, and false on timeout or when checkActive is cleared.
		if (connecting == true) {

			trace += ",39";

			checkActive = true;

			boolean waitSuccess = false;

			for (int i = 0; i < waitLimit; i++) {
				try {
					if (connected == true) {
						waitSuccess = true;

						trace += ",40";

						break;
					}
					if (checkActive == false) {
						trace += ",43";
						Logger2.debug("AgentManager", "checkConnection, check stop");
						waitSuccess = false;
						break;

					}
					Thread.sleep(500);
					Logger2.debug("AgentManager", "checkConnection, wait for con: " + i);

				} catch (Exception e) {

					// Only the first exception is recorded, to keep the trace short; the loop then
					// goes on to the next iteration without sleeping.
					if (trace.lastIndexOf(",44:") == -1) {
						trace += ",44:" + e.toString();
					}

					Logger2.warn("AgentManager", "checkConnection, error: " + e);
					e.printStackTrace();
				}
			}

			trace += ",45";

			return waitSuccess;
		}
		return true;
	}

	/**
	 * Unbinds any held connection. The connection, the connected flag and the engine reference
	 * are always cleared, even after a failed unbind.
	 */
	public void disconnect() {
		// ",30" or ",31" records whether a connection was active at unbind, and ",33" that none
		// was held.
		trace += ",29";

		if (connection != null) {

			try {
				if (connected == true) {
					trace += ",30";
				} else {
					trace += ",31";
				}
				context.unbindService(connection);
			} catch (Exception e) {
				trace += ",32" + e.getMessage();
			}
		} else {

			trace += ",33";
		}

		connection = null;
		connected = false;

		engine = null;

	}

	/**
	 * Binds again only when no engine reference is held, using the stored serverUrl and category;
	 * ",28" marks that an engine was already present.
	 */
	public void reinitialize(final Context context) {
		trace += ",24";
		if (engine == null) {
			trace += ",25";
			connection = new CodeGuardServiceConnection(this, true);

			try {
				Intent intent = new Intent(
						"dorlato.codeguard.action.Service.Start").putExtra(
						"SERVER", serverUrl).putExtra("LOCATION", locationFlag);

				intent.addCategory(AgentManager.serviceCategory);

				context.bindService(intent, connection,
						Context.BIND_AUTO_CREATE);

				trace += ",26";

			} catch (Throwable e) {
				trace += ",27:" + e.toString();
				Logger2.error("AgentManager", "reInit, ext: " + e.toString());
			}

		} else {
			trace += ",28";
		}
	}

	public void setSubTag(final String subCategoryName) {
		// The flag is passed to fetchSummary on every later query.
		subTagSet = true;
		subTag = subCategoryName;
	}

	public void setUserTag(final String userTag) {
		this.userTag = userTag;
	}

	/**
	 * Builds the tag, then queries the bound engine or, without one, an in-process MainService. A
	 * bound engine's "E101_ENGINE_LOAD_ERROR2" result triggers the same in-process fallback, and
	 * any exception becomes buildLoadError("002").
	 */
	public String queryEngine(String url) {
		String reportText = null;
		trace += ",60";

		// tag format: group[/sub][^user]
		String tag = groupTag;

		// For example group "g" with user "u" gives "g^u", and sub "s" alone gives "s".
		if (tag != null) {
			if (subTag != null)
				tag = groupTag + "/" + subTag;
		} else {
			if (subTag != null)
				tag = subTag;
		}

		if (userTag != null) {
			if (tag != null)
				tag += ("^" + userTag);
			else
				tag = userTag;
		}

		if (engine != null) {

			try {
				engine.registerProcessWithToken(Process.myPid(), productName,
						productVersion);

				if (tag != null)
					engine.disableFeature(tag);

				reportText = engine.fetchSummary(url, ConnectTask.timeout, strictMode,
						subTagSet);

				// remote engine failed to load: fall back to an in-process engine
				if (reportText != null
						&& reportText.indexOf("E101_ENGINE_LOAD_ERROR2") != -1) {
					trace += ",60.3";
					try {
						MainService svc = new MainService(context);
						// A load that failed earlier is tried again on the next fallback.
						if (engineLoaded == false)
							engineLoaded = svc.loadEngineDirect(context
									.getApplicationInfo());

						if (engineLoaded == true)
							EngineUpdater.engineLoaded = true;

						svc.binder.registerProcessWithToken(Process.myPid(),
								productName, productVersion);

						if (tag != null)
							svc.binder.disableFeature(tag);

						reportText = svc.binder.fetchSummary(url, ConnectTask.timeout,
								strictMode, subTagSet);

					} catch (Exception e) {
						reportText = buildLoadError("002");
						e.printStackTrace();
						// Returns early, skipping appendTraceToError, because buildLoadError
						// already includes the trace.
						return reportText;
					}
				}

				// Only reports containing E101_ENGINE_LOAD_ERROR are changed.
				reportText = appendTraceToError(reportText);
				lastResult = null;
			} catch (Exception e) {
				reportText = buildLoadError("002");
				e.printStackTrace();
			}

		} else {

			trace += ",60.5";
			try {
				MainService svc = new MainService(context);

				if (engineLoaded == false)
					engineLoaded = svc.loadEngineDirect(context
							.getApplicationInfo());

				if (engineLoaded == true)
					EngineUpdater.engineLoaded = true;

				svc.binder.registerProcessWithToken(Process.myPid(),
						productName, productVersion);

				if (tag != null)
					svc.binder.disableFeature(tag);

				reportText = svc.binder.fetchSummary(url, ConnectTask.timeout, strictMode,
						subTagSet);
				reportText = appendTraceToError(reportText);
				lastResult = null;
			} catch (Exception e) {
				reportText = buildLoadError("002");
				e.printStackTrace();
			}

		}

		return reportText;
	}

	public void requestStop() {
		stopRequested = true;
	}

	/**
	 * Needs at least three "##" segments; for example "a##b##E101_ENGINE_LOAD_ERROR2##" splits
	 * into [a, b, E101...2], the third gets "(trace)" appended, and every segment is rejoined with
	 * a trailing "##". split drops trailing empty segments.
	 */
	String appendTraceToError(String reportText) {

		if (reportText != null
				&& reportText.indexOf("E101_ENGINE_LOAD_ERROR") != -1) {
			String[] result = reportText.split("##");
			if (result != null && result.length > 2) {

				int len = trace.length();

				if (len > 1000) {
					trace = trace.substring(0, 500) + "--"
							+ trace.substring(len - 500);
				}

				trace = trace.replace('#', '_');

				result[2] += ("(" + trace + ")");

				String rebuilded = "";

				for (int i = 0; i < result.length; i++)
					rebuilded += (result[i] + "##");

				reportText = rebuilded;
			}
		}
		return reportText;
	}

	/**
	 * Four polls of 500 ms, so it waits about 2 seconds at most.
	 */
	public synchronized boolean waitForInit() {
		return waitForConnection(4);
	}

}
