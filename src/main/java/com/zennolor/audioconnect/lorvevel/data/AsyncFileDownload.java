/*
 * Downloads a firmware binary over HTTPS with digest authentication into the app's private files
 * directory, then verifies it with a checksum. setData must run first, because it fills the shared
 * singleton fields (URL, credentials, model, device address) that execute hands to a single-thread
 * executor. The background task connects and streams the body to a file. If the URL's model type
 * differs from the requested one, it also reconciles stored firmware data, then returns the
 * checksum result. The outcome is posted to the main thread, which records the downloaded version
 * and moves the device into the transfer state, while the isRunning flag keeps runs from
 * overlapping.
 */
package com.zennolor.audioconnect.lorvevel.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.HttpDigestAuth;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.SdmSslSocketFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AsyncFileDownload {
	/**
	 * Lazily created shared instance; all callers share the fields below, which hold the state of
	 * one download at a time.
	 */
	private static AsyncFileDownload Inst = null;
	private final String TAG = "AsyncFileDownload";

	/**
	 * Timeouts in milliseconds: 5 s between reads and 30 s to connect.
	 */
	private final int TIMEOUT_READ = 5000;
	private final int TIMEOUT_CONNECT = 30000;
	/**
	 * Future of the running task; doInBackground and connect cancel it themselves to signal
	 * failure, and the cancelled state is then read back as an abort flag.
	 */
	private Future<?> future;
	/**
	 * Set by tryStartRun on the worker thread and cleared on the main thread, hence volatile.
	 */
	private volatile Boolean isRunning = false;

	private String urlString;
	private URL url;
	private String userId;
	private String password;
	private String version;
	private HttpsURLConnection connection;
	private FileOutputStream fileOutputStream;
	private URLConnection urlConnection;
	private InputStream inputStream;
	private BufferedInputStream bufferedInputStream;
	private String bdAddress;

	private final int BUFFER_SIZE = 1024;
	/**
	 * totalByte comes from the Content-Length header and currentByte counts bytes written so far;
	 * connect resets both.
	 */
	private int totalByte = 0;
	private int currentByte = 0;
	/**
	 * Reused for every read, so each chunk is at most BUFFER_SIZE bytes.
	 */
	private byte[] buffer = new byte[BUFFER_SIZE];

	private DeviceMmiConstants model = DeviceMmiConstants.MODEL_NAME_UNSET;
	/**
	 * Model inferred from the download URL; it names the file written and the checksum target, and
	 * may differ from model.
	 */
	private DeviceMmiConstants downloadModel = null;
	private String modelName = "";

	public static AsyncFileDownload getInstance(){
		if(Inst==null) {
			Inst = new AsyncFileDownload();
		}
		return Inst;
	}

	/**
	 * Must be called before execute. It picks digest credentials by the model's unit version,
	 * infers downloadModel from the URL, and marks the device as downloading.
	 */
	public void setData(String bdAddress, String url, String version, DeviceMmiConstants model){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownload setData: called argument rul was " + url + ", version was " + version + ", model was " + model);
		urlString = url;
		this.bdAddress = bdAddress;
		this.version = version;
		this.model = model;
		modelName = Constants.getFotaTagName(model);
		Constants.UnitVersion unitVersion = Constants.getUnitVersion(this.model);
		// Each unit version maps to its own digest credential pair held in HttpDigestAuth.
		if(Constants.UnitVersion.VERSION1.equals(unitVersion)) {
			userId = HttpDigestAuth.USER_ID_VERSION1;
			password = HttpDigestAuth.PASSWORD_VERSION1;
		} else if(Constants.UnitVersion.VERSION2.equals(unitVersion)) {
			userId = HttpDigestAuth.USER_ID_VERSION2;
			password = HttpDigestAuth.PASSWORD_VERSION2;
		} else if(Constants.UnitVersion.VERSION3.equals(unitVersion)) {
			userId = HttpDigestAuth.USER_ID_VERSION3;
			password = HttpDigestAuth.PASSWORD_VERSION3;
		} else if(Constants.UnitVersion.VERSION4.equals(unitVersion)) {
			userId = HttpDigestAuth.USER_ID_VERSION4;
			password = HttpDigestAuth.PASSWORD_VERSION4;
		} else if(Constants.UnitVersion.VERSION5.equals(unitVersion)) {
			userId = HttpDigestAuth.USER_ID_VERSION5;
			password = HttpDigestAuth.PASSWORD_VERSION5;
		}

		// Resolve the firmware model from the download URL.
		DeviceFotaConstants.UrlModel urlModel = null;
		// AZ60M2 and AZ40M2 are tested before the general scan, so they win over any other
		// UrlModel name that also occurs in the URL; the scan takes the first contained name in
		// declaration order.
		if(urlString.contains(DeviceFotaConstants.UrlModel.AZ60M2.getName())) {
			urlModel = DeviceFotaConstants.UrlModel.AZ60M2;
		} else if(urlString.contains(DeviceFotaConstants.UrlModel.AZ40M2.getName())) {
			urlModel = DeviceFotaConstants.UrlModel.AZ40M2;
		} else {
			for(DeviceFotaConstants.UrlModel checkModel : DeviceFotaConstants.UrlModel.values()) {
				if(urlString.contains(checkModel.getName())) {
					urlModel = checkModel;
					break;
				}
			}
		}
		if(urlModel != null) {
			downloadModel = urlModel.getDefaultModel();
		}
		DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
		// Without a connected DeviceMmi the status is not switched to downloading.
		if (deviceMmi == null) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "DeviceManager downloadLorvevelBin: deviceMmi was null.");
			return;
		}
		DeviceFotaConstants.setAsyncFwStatus(this.bdAddress, Constants.FirmwareStateEnum.FIRM_STATE_DOWNLOADING);
	}

	/**
	 * Starts the download on a fresh single-thread executor; shutdown right after submit lets the
	 * queued task finish and then ends the thread.
	 */
	public void execute(){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncFileDownload execute:");
		ExecutorService singleService = Executors.newSingleThreadExecutor();

		AsyncFileDownloadRunnable task = new AsyncFileDownloadRunnable();
		task.setUrl(urlString);
		future = singleService.submit(task);
		singleService.shutdown();
	}

	/**
	 * 非同期処理
	 */
	private Boolean doInBackground(String... urls) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownload doInBackground() : ");

		// connect leaves bufferedInputStream null when it returns early and cancels the future on
		// a non-200 response; an IOException is turned into the same cancellation.
		try {
			connect();

		} catch (IOException e){
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: ConnectError:" + e);
			future.cancel(true);
		}
		// One check covers both failure routes: a connect error and a non-OK HTTP status.
		if (future.isCancelled()) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "AsyncFileDownload doInBackground isCancelled:");
			closeQuietly();
			return false;
		}

		// Null here means connect stopped before sending the request (no DeviceMmi or firmware
		// version), so no file is written and only the checksum below decides the result.
		if(bufferedInputStream != null) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownload doInBackground: bufferedInputStream was exist.");
			// Without a model taken from the URL there is no target file name, so the run fails.
			if(downloadModel == null) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownload doInBackground: downloadModel was null.");
				closeQuietly();
				return false;
			}
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownload doInBackground: downloadModel was exist.");

			String binDownlodedName = Constants.getBinDownlodedName(downloadModel, Constants.TransferType.FIRMWARE,null,null);
			File dirFile = MyApplication.getAppContext().getFilesDir();

			// openFileOutput takes only the file name and writes into the private files directory,
			// the same folder as dirFile, so these File objects serve only to derive the name.
			File dstFile = new File(dirFile.getAbsolutePath());
			File file = new File(dstFile, binDownlodedName);

			// Removes the earlier binary for this model before the new one is written.
			DeviceManager.getInstance().deleteLorvevelBin(downloadModel);

			try {

				fileOutputStream = MyApplication.getAppContext().openFileOutput(file.getName(), Context.MODE_PRIVATE);
				int readByte = 0;
				// Copies the body in chunks of up to 1024 bytes, checking after each chunk whether
				// the future was cancelled.
				while ((readByte = bufferedInputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, readByte);

					currentByte += readByte;
					if (future.isCancelled()) {
						break;
					}
				}
			} catch (IOException e)  {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: catch IOException message was " + e.getMessage());
				closeQuietly();
				return false;
			}

			Constants.ModelType modelType = Constants.getModelType(model);
			Constants.ModelType downloadModelType = Constants.getModelType(downloadModel);
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: modelType was " + modelType + ", downloadModelType was " + downloadModelType);

			// The URL may point at firmware for a model type other than the requested one. Then
			// every stored device whose model ID has the requested type is marked latest, and the
			// download path, latest version, last access date and downloaded version stored for
			// model are cleared.
			if(downloadModelType != modelType) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: download start model and url model was different. ");
				DataStore dataStore = new DataStore(MyApplication.getAppContext());
				String modelID = null;
				int firmwareState = -1;
				for(String address : dataStore.getDeviceBdAddressList()) {
					if(CommonUtil.isEmptyTrim((address))) {
						MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: bdAddress was empty, go to next bdAddress.");
						continue;
					}
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: bdAddress = " + address);
					modelID = dataStore.getmodelID(address);
					if(CommonUtil.isEmptyTrim(modelID)) {
						continue;
					}
					if(modelType.equals(Constants.getModelType(modelID))) {
						firmwareState = dataStore.getFirmwareState(address);
						if(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId() != firmwareState) {
							MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: set the device fwState to the Latest.");
							dataStore.setFirmwareState(address, Constants.FirmwareStateEnum.FIRM_STATE_LATEST);
						}
					}
				}
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: clear the model firmware download path.");
				dataStore.setDLPath(model, "");
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: clear the model firmware latest version.");
				dataStore.setLatestFwVersion(model, "");
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: clear the model firmware download last access date.");
				dataStore.setFotaLastAccessDate(model, "");
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: clear the model firmware download version.");
				dataStore.setDownloadedFirmwareVersion("", model);
			} else {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: download start model and url model was same. ");
			}
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownload doInBackground: bufferedInputStream == null");
		}

		// ストリームを閉じる
		try {
			close();
		}catch ( IOException e){
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload doInBackground: CloseError:" + e);
		}
		// The task's result is the checksum check of the file for downloadModel, not just whether
		// the copy completed.
		return DeviceFotaConstants.checkSum(downloadModel);
	}

	/**
	 * Runs on the main thread. On success it stores version as the downloaded firmware for model;
	 * the transfer state and the fotaInfo request follow only when the selected device is the one
	 * DeviceMmi is connected to.
	 */
	private void onPostExecute(Boolean result) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "onPostExecute() result: " + result);
		if(result){
			DataStore dataStore = new DataStore(MyApplication.getAppContext());
			dataStore.setDownloadedFirmwareVersion(version, model);
			boolean equalWithConnectingDevice = DeviceManager.getInstance().iSelectDeviceAddressEqualDeviceMmiAddress();
			if(!equalWithConnectingDevice) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "onPostExecute(): deviceMmi bdAddress was not equal connecting bdAddress.");
				return;
			}
			DeviceFotaConstants.setAsyncFwStatus(bdAddress, Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER);
			DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
			if (deviceMmi != null) {
				// fotaInfo is sent only to the device this download was started for.
				if (bdAddress.equals(deviceMmi.getBDAddress())) {
					deviceMmi.fotaInfo();
				}
			}


		}
		if(connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * コネクション
	 * @throws IOException
	 */
	private void connect() throws IOException {
		// Cleared first so a stream from an earlier run is never read as this run's response.
		bufferedInputStream = null;
		SdmSslSocketFactory sdmSslSocketFactory = new SdmSslSocketFactory();

		// Accepts only one fixed host name and still applies the platform's default verification
		// to it; every other host is rejected.
		HostnameVerifier VERIFIER = new HostnameVerifier() {
			@Override
			public boolean verify(String s, SSLSession sslSession) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncFileDownload hostname : " + s);
				if (s.equals("firmware-dl.example")) {
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
				} else {
					return false;
				}
			}
		};
		url = new URL(urlString);
		connection = (HttpsURLConnection) url.openConnection();
		connection.setReadTimeout(TIMEOUT_READ);
		connection.setConnectTimeout(TIMEOUT_CONNECT);
		connection.setHostnameVerifier(VERIFIER);

		connection.setSSLSocketFactory(sdmSslSocketFactory.makeSSLSocketFactoryEnableVerify());
		connection.connect();

		// tryAuth returns the connection to use for the authenticated request, so the verifier and
		// socket factory are set again on it.
		connection = HttpDigestAuth.tryAuth(connection, userId, password);
		connection.setHostnameVerifier(VERIFIER);

		connection.setSSLSocketFactory(sdmSslSocketFactory.makeSSLSocketFactoryEnableVerify());

		// The header carries the selected device's Bluetooth address without colons, e.g.
		// AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF; models for which isNeedRedLawActionModel is true
		// send a fixed value of twelve F characters instead.
		String macaddrWithoutColon = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress().replaceAll(":", "");
		if (Constants.isNeedRedLawActionModel(model)) {
			macaddrWithoutColon = "FFFFFFFFFFFF";
		}
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncFileDownload macaddrWithoutColon : " + macaddrWithoutColon);
		connection.setRequestProperty("x-ID", macaddrWithoutColon);

		DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
		// Returning here skips the response check and leaves bufferedInputStream null, so
		// doInBackground writes nothing.
		if(deviceMmi == null) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncFileDownload DeviceMmi was null");
			return;
		}
		MutableLiveData<String> fwVersion = deviceMmi.getFwVersion();
		if(fwVersion == null || fwVersion.getValue() == null) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncFileDownload DeviceMmi fwVersion was null");
			return;
		}
		String fwVersionStr = fwVersion.getValue();
		String agent = makeAgent(fwVersionStr);
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncFileDownload agent : " + agent);

		connection.setRequestProperty("User-Agent", agent);
		// getResponseCode sends the request with the headers set above; any status other than 200
		// disconnects and cancels the future, which doInBackground reads as failure.
		int responseCode = connection.getResponseCode();
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncFileDownload [method] connect() http status code : " + responseCode);
		if (responseCode != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			future.cancel(true);
			return;
		}
		// データの読み込み
		inputStream = connection.getInputStream();
		bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);

		// getContentLength gives -1 when the server does not state a length.
		totalByte = connection.getContentLength();
		currentByte = 0;

	}

	/**
	 * クローズ
	 * @throws IOException
	 */
	private void close() throws IOException {
		// Flushes and closes the output file first. The braces after this if form a plain block,
		// so the input stream is closed whether or not an output stream exists.
		if(fileOutputStream != null) {
			fileOutputStream.flush();
			fileOutputStream.close();
		}{
			if (bufferedInputStream != null) {
				bufferedInputStream.close();
			}
		}
	}

	/**
	 * Used on failure paths where a close error should only be logged.
	 */
	private void closeQuietly() {
		try {
			close();
		} catch (IOException e) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownload closeQuietly: CloseError:" + e);
		}
	}

	/**
	 * Synchronized check-and-set so only one task passes at a time; the flag is cleared on the
	 * main thread just before onPostExecute.
	 */
	private synchronized boolean tryStartRun() {
		if (isRunning) {
			return false;
		}
		isRunning = true;
		return true;
	}

	/**
	 * Builds the User-Agent from modelName, the tag BT_00, four digits from the firmware version
	 * and a trailing 00. For 1.23.45 the last five characters 23.45 lose the dot and give 2345, so
	 * the agent is modelName followed by BT_00234500. A version shorter than five characters, or a
	 * tail holding anything besides digits and dots, gives 0000.
	 */
	private String makeAgent(String target_version) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownload makeAgent: called argument target_version was " + target_version);
		StringBuilder agent = new StringBuilder();
		agent.append(modelName);
		agent.append(" BT_00");
		if (5 <= target_version.length()) {
			String str = target_version.substring(target_version.length() - 5).replace(".", "");
			if (Pattern.matches("^[0-9]*$", str)) {
				agent.append(str);
			} else {
				agent.append("0000");
			}
		} else {
			agent.append("0000");
		}
		agent.append("00");

		return agent.toString();
	}

	/**
	 * Wraps doInBackground and onPostExecute; the result reaches the main thread through a Handler
	 * on the main looper.
	 */
	private class AsyncFileDownloadRunnable implements Runnable {
		private String url;
		private Boolean result;
		Handler handler = new Handler(Looper.getMainLooper());

		public void setUrl(final String url) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownloadRunnable setUrl: argument url was " + url + ".");
			this.url = url;
		}

		@Override
		public void run() {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownloadRunnable run:");
			// A task started while another runs only logs and exits, posting nothing.
			if(tryStartRun()){
				try {
					result =  doInBackground(url);
				} catch (RuntimeException e) {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AsyncFileDownloadRunnable run: doInBackground error:" + e);
					result = false;
				}
				handler.post(() -> {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownloadRunnable Handler run:");
					isRunning = false;
					onPostExecute(result);
				});
			} else {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncFileDownloadRunnable is running, so don't execute doInBackground.");
			}
		}
	}

}
