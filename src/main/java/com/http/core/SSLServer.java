/*
 * Accepts TLS connections on the configured port, optionally requiring client certificates, and
 * runs as a started maximum-priority thread that queues each accepted socket on the shared task
 * pool as a Controller. Setup failures become WebInitException.
 */
package com.http.core;

import com.http.adapter.SSLAdapter;
import com.http.exception.WebException;

import java.net.Socket;

import javax.net.ssl.SSLServerSocket;

final class SSLServer extends Thread {
	private final SSLServerSocket serverSocket;
	private Socket socket = null;

	SSLServer(SSLAdapter adapter, boolean needAuth) {
		try {
			serverSocket = (SSLServerSocket) adapter.getSSLContext().getServerSocketFactory()
					.createServerSocket(Integer.parseInt(DataCenter.PORT));
			serverSocket.setNeedClientAuth(needAuth);
			this.setPriority(Thread.MAX_PRIORITY);
			this.setName("SSLServerSocket");
			this.start();
		} catch (Exception e) {
			throw new WebException.WebInitException(e.getMessage());
		}
	}

	@Override
	public void run() {
		// 死循环
		for (;;) {
			try {
				for (;;) {
					// Cleared before each accept so a failed accept does not close a socket
					// already handed off; the catch closes only this.socket, calls Web.clearMemory
					// on OutOfMemoryError, and accepting resumes.
					this.socket = null;
					this.socket = this.serverSocket.accept();
					DataCenter.TASK.PutTask(new Controller(this.socket));
				}
			} catch (Throwable e) {
				try (Socket socket = this.socket) {
					// 内存不足时清理
					if (e instanceof OutOfMemoryError) {
						/* clear memory */
						Web.clearMemory();
					}
				} catch (Throwable e1) {
				}
			}
		}
	}
}
