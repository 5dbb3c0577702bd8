/*
 * Listens on the configured port in its own maximum-priority thread, which starts as soon as the
 * constructor binds the socket. Each accepted socket is wrapped in a Controller and queued on the
 * shared task pool. Any failure closes the socket from that attempt, and an OutOfMemoryError also
 * clears queued tasks first.
 */
package com.http.core;

import com.http.exception.WebException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 监听端口
 */
final class Server extends Thread {
    private final ServerSocket serverSocket;
    private Socket socket = null;

    Server()
    {
        try {
            // An IOException from binding is rethrown as WebInitException, so the constructor
            // never returns an unbound server.
            this.serverSocket = new ServerSocket(Integer.parseInt(DataCenter.PORT));
            setPriority(Thread.MAX_PRIORITY);
            setName("ServerSocket");
            start();
        }
        catch (IOException e)
        {
            throw new WebException.WebInitException(e.getMessage());
        }
    }

    @Override
    public void run()
    {
        for (;;)
        {
            try {
                // Reset before accepting so that the catch block closes only a socket from this
                // attempt; a null resource in try-with-resources is simply not closed.
                this.socket = null;
                this.socket = this.serverSocket.accept();
                DataCenter.TASK.PutTask(new Controller(this.socket));
            } catch (Throwable e) {
                // 出错时关闭最近接收的连接，内存不足时先清理任务
                try (Socket sk = this.socket) {
                    if (e instanceof OutOfMemoryError) { Web.clearMemory(); }
                } catch (Throwable ignored) {}
            }
        }
    }
}
