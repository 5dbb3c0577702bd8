/*
 * Forwards writes to a wrapped stream and, once setLimit is called, throttles them per 125 ms
 * window. Each write first passes its length to writeLimit, which adds it to Limit's running
 * count. Once the window budget is exceeded, writeLimit sleeps out the rest of the window, holding
 * the given lock if one was supplied, and then starts a new window.
 */
package com.http.io;

import java.io.IOException;
import java.io.OutputStream;

public final class HttpWrite extends OutputStream{
	private final OutputStream outputStream;
	/**写入流控限制*/
	private Limit limit;

	public HttpWrite(OutputStream outputStream) {
		this.outputStream = outputStream;
	}
	
	private final class Limit{
		private final Object syncObj;
		private final int limit;
		private int sum = 1;
		private long cur = System.currentTimeMillis();
		
		/**
		 * 流控
		 * @param kbps 限制带宽
		 */
		private Limit(int kbps,Object syncObj){
			// Bytes per 125 ms window: kbps × 1024 / 8, so the minimum of 64 kbps gives 8192.
			this.limit=kbps<<7;
			this.syncObj=syncObj;
		}
	}
	
	/**
	 * 设置限速流控
	 * @param kbps 限制带宽
	 */
	public void setLimit(int kbps,Object syncObj){
		this.limit=new Limit(kbps<64?64:kbps,syncObj);
	}
	
	/**
	 * 限制传输速度
	 * @param len 对应的一次写入字节长度
	 * @throws Exception
	 */
	private void writeLimit(int len) throws Exception{
		limit.sum+=len;
		double tp = limit.sum - limit.limit;
		if(tp>0){
			// The excess stretches the wait proportionally: a budget of 8192 and a count of 16385
			// give curTemp 125, so writing resumes 250 ms after the window began.
			long temp = System.currentTimeMillis()-limit.cur,curTemp = (long)(tp/limit.limit*125);
			if(temp<125+curTemp){
				if(limit.syncObj==null){
					Thread.sleep(125L+curTemp-temp);
				}else{
					synchronized (limit.syncObj) {
						Thread.sleep(125L+curTemp-temp);
					}
				}
			}
			limit.sum=1;
			limit.cur=System.currentTimeMillis();
		}
	}
	
	@Override
	public void write(int b) throws IOException {
		if(limit != null){
			try {
				writeLimit(1);
			} catch (Exception e) {
				// Only the cause's message is kept.
				throw new IOException(e.getMessage());
			}
		}
		outputStream.write(new byte[]{ (byte)b });
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		if(limit != null){
			try {
				writeLimit(b.length);
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
		}
		outputStream.write(b);
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if(limit != null){
			try {
				writeLimit(len);
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
		}
		outputStream.write(b,off,len);
	}
	
	@Override
	public void flush() throws IOException {
		outputStream.flush();
	}
	
	@Override
	public void close() throws IOException {
		outputStream.close();
	}
}
