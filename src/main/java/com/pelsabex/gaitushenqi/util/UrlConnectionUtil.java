/*
 * Makes blocking HTTP GET or form POST requests with 10-second connect and read timeouts and
 * returns the body as UTF-8 text. Both request methods catch every exception and return an empty
 * string, so an empty string is their failure signal. toastConnFail lets a worker thread report a
 * failure on the main thread.
 */
package com.pelsabex.gaitushenqi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求，失败时返回空串
 */
public class UrlConnectionUtil {

	private Context context = null;

	public UrlConnectionUtil(Context context) {
		this.context = context;
	}

	public String getTextFromUrlByGet(String url) {
		try {
			return read(open(url));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 以表单方式提交参数
	 */
	public String getTextFromUrlByPost(List<NameValuePair> params, String url) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				// Pairs are joined with & and each name and value is URL-encoded; e.g. a=1 and
				// b="x y" give a=1&b=x+y. An empty list sends an empty body.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	// 错误状态也读取返回内容，调用者据此判断"error"
	private String read(HttpURLConnection conn) throws Exception {
		// Codes below 400 are read from the normal stream and all others from the error stream, so
		// a 4xx or 5xx body comes back like a success.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream()
				: conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return bytes.toString("UTF-8");
	}

	/**
	 * 提示连接失败，可在子线程调用
	 */
	public void toastConnFail() {
		// Posting to the main looper lets a worker thread show the toast.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
