/*
 * start opens the listening socket and gives connections to answer one at a time on a background
 * thread. answer reads a single request and writes a complete HTTP/1.0 reply, and then the socket
 * is closed.
 */
package com.lorvera.android.tools;

import android.net.Uri;
import android.text.TextUtils;

import com.lorvera.android.constant.Constant;
import com.lorvera.android.logcontroller.LogController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves the share page the analytics tracker opens, on this device's loopback only.
 */
public class LorveraHTTPServer {
	private ServerSocket serverSocket;

	public void start() throws IOException {
		serverSocket = new ServerSocket(Constant.LORVERA_LOCAL_HTTP_PORT, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						// An IOException from accept or answer is only logged and the loop
						// continues; once serverSocket is closed, the loop ends.
						Socket socket = serverSocket.accept();
						try {
							answer(socket);
						} finally {
							socket.close();
						}
					} catch (IOException e) {
						LogController.debug("[LorveraHTTPServer] " + e);
					}
				}
			}
		});
		// Daemon, so this thread never keeps the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	private void answer(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String requestLine = in.readLine();
		String line;
		// Headers are read up to the blank line and ignored.
		while ((line = in.readLine()) != null && line.length() > 0) {
		}
		String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
		Uri uri = parts.length > 1 ? Uri.parse(parts[1]) : null;
		String status = "404 Not Found";
		String body = "";
		// Only the path is matched. For example, /share.html?category=a&action=b&label=c gives the
		// body a/b/c, a missing parameter prints as null, and the text is HTML-escaped.
		if (uri != null && "/share.html".equals(uri.getPath())) {
			status = "200 OK";
			body = "<html><head><title>share</title></head><body>"
					+ TextUtils.htmlEncode(uri.getQueryParameter("category") + "/" + uri.getQueryParameter("action") + "/" + uri.getQueryParameter("label"))
					+ "</body></html>";
		}
		byte[] bytes = body.getBytes("UTF-8");
		OutputStream out = socket.getOutputStream();
		// Content-Length counts UTF-8 bytes, not characters.
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(bytes);
		out.flush();
	}
}
