package com.jalladex.io;

import com.http.core.HttpResponse;
import com.http.spi.FileProgress;

import java.io.InputStream;

/**
 * 下载文件工具类
 */
public final class DownFile {
    private DownFile() {
    }

    /**
     * 下载文件到客户端（<b color='red'>已经设置响应头</b>）
     * <p>手写数据流长度和FileProgress接口的线程进度
     *
     * @param httpResponse 响应对象
     * @param inputStream  文件数据流
     * @param fileName     文件名
     * @param fileProgress 线程进度接口
     * @throws Exception
     */
    public static void downFile(HttpResponse httpResponse, InputStream inputStream, String fileName,
                                FileProgress fileProgress) throws Exception {
        // 设置文件下载头
        httpResponse.addHead("Content-Disposition", new StringBuilder().append("attachment; filename=").append(fileName).toString());
        httpResponse.writeHead("HTTP/1.0 200 OK", false);
        // 写入文件到页面
        httpResponse.write(inputStream, fileName, fileProgress);
    }

    /**
     * 下载文件到客户端（<b color='red'>已经设置响应头</b>）
     * <p>手写FileProgress接口的线程进度
     *
     * @param httpResponse 响应对象
     * @param inputStream  文件数据流
     * @param fileName     文件名
     * @param fileSize     文件数据流长度
     * @param fileProgress 线程进度接口
     * @throws Exception
     */
    public static void downFile(HttpResponse httpResponse, InputStream inputStream, String fileName, long fileSize,
                                FileProgress fileProgress) throws Exception {
        // 设置文件下载头
        httpResponse.addHead("Content-Disposition", new StringBuilder().append("attachment; filename=").append(fileName).toString());
        httpResponse.addHead("Content-Length", new StringBuilder().append(fileSize).toString());
        httpResponse.writeHead("HTTP/1.0 200 OK", false);
        // 写入文件到页面
        httpResponse.write(inputStream, fileName, fileProgress);
    }

    /**
     * 下载文件流到客户端（<b color='red'>已经设置响应头</b>）
     *
     * @param httpResponse 响应对象
     * @param inputStream  字节流
     * @param fileProgress 手写FileProgress接口的线程进度
     * @throws Exception
     */
    public static void downBytes(HttpResponse httpResponse, InputStream inputStream, FileProgress fileProgress) throws Exception {
        httpResponse.writeHead("HTTP/1.0 200 OK", false);
        // 写入文件到页面
        httpResponse.write(inputStream, null, fileProgress);
    }
}
