/*
 * Buffers an input stream through HttpRead to read ISO-8859-1 lines and then the remaining bytes
 * under a byte limit. readLine scans the cache for LF and refills it, counting the bytes taken
 * from the stream in curMax against max. setMaxSize restarts that count from the bytes still
 * buffered. readFull drains the cache and reads on up to max, so it throws unless a limit within
 * int range was set first or the limit is already met.
 */
package com.http.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class BufferRead implements Closeable{
	private static final byte R = 0x0D;
	private static final byte H = 0x0A;
	private final byte[] cache;
	private final HttpRead httpRead;
	private final short buffSize;
	private final Charset charset = Charset.forName("ISO-8859-1");
	/**
	 * cur is the next unread index in cache; curSum is the count of valid bytes, or -1 once a read
	 * reports end of stream.
	 */
	private short /**游标*/cur = 0,/**长度*/curSum = 0;
	private long /**总长度限制*/max = Long.MAX_VALUE,/**当前总读取长度*/curMax = 0;
	/**
	 * Holds a line's text across cache refills until its LF arrives.
	 */
	private StringBuilder tempStr = new StringBuilder();
	/**
	 * 带缓存读取器
	 * @param inputStream 输入流
	 * @param buffSize 缓存区长度
	 */
	public BufferRead(InputStream inputStream,short buffSize) {
		if(inputStream==null) {
			throw new NullPointerException("输入流不能为NULL！");
		}
		// Any size below 256, negatives included, becomes 256.
		this.buffSize = buffSize<256?256:buffSize;
		this.cache = new byte[this.buffSize];
		this.httpRead = new HttpRead(inputStream);	
	}

	/**
	 * 设置读取最大长度
	 * @param size  字节长度
	 */
	public void setMaxSize(long size) {
		this.max=size;
		// Bytes still buffered count toward the new limit: with 30 bytes left and size 100, curMax
		// is 30 and HttpRead may supply only 70 more.
		this.curMax = (curSum-cur);
		httpRead.setMaxSize(size-curMax);
	}
	
	/**
	 * 获取读取最大长度
	 * @return
	 */
	public long getMaxSize() {
		return max;
	}
	
	/**
	 * 获取剩余缓存区字节
	 * @return 
	 */
	public byte[] getCacheBytes () {
		if(curSum-cur>0) {
			try {
				return Arrays.copyOfRange(cache, cur, curSum);
			}finally {
				cur = curSum;
			}
		}else {
			return new byte[0];
		}
	}
	
	/**
	 * 获取编码
	 * @return 编码
	 */
	public Charset getCharset() {
		return charset;
	}
	
	/**
	 * 获取缓存区大小
	 * @return
	 */
	public short getBuffSize() {
		return buffSize;
	}
	
	/**
	 * 读取一行数据
	 * @param isContainLine 是否包含换行符
	 * @return  读取结果数据
	 * @throws Exception
	 */
	public String readLine(boolean isContainLine) throws Exception {
		short /**开始索引*/startIndex = cur;
		int /**结束索引*/endIndex;
		while(this.cur < curSum){
			if(cache[this.cur] == H){
				endIndex = this.cur-startIndex;
				if(isContainLine) {
					endIndex+=1;
				}else {
					// Strips a CR right before the LF when it lies in this chunk, so "GET /\r\n"
					// yields "GET /".
					if(endIndex > 0 && cache[this.cur-1] == R) {
						endIndex-=1;
					}
				}
				try {
					return new StringBuilder(tempStr.toString()).append(new String(cache,startIndex,endIndex,charset)).toString();
				} finally {
					tempStr.setLength(0);
					this.cur++;
				}
			}
			this.cur++;
		}
		tempStr.append(new String(cache,startIndex,this.cur-startIndex,charset));
		// At end of stream or once the limit is used up, the partial text gathered so far is
		// returned, possibly empty.
		if(curSum == -1 || max - curMax <= 0) {
			try {
				return tempStr.toString();
			} finally {
				tempStr.setLength(0);
			}
		}
		this.cur = 0;	
		// Never asks for more than the remaining allowance; Math.max keeps a -1 from lowering
		// curMax.
		if((max - curMax)>buffSize){
			this.curSum = (short)httpRead.read(cache);
			this.curMax+=Math.max(this.curSum, 0);
		}else{
			this.curSum = (short)httpRead.read(cache,0,(int)(max-curMax));
			this.curMax+=Math.max(this.curSum, 0);
		}	
		// A line longer than the buffer is returned in pieces.
		if(tempStr.length() > buffSize) {
			try {
				return tempStr.toString();
			} finally {
				tempStr.setLength(0);
			}
		}
		return readLine(isContainLine);
	}
	
	/**
	 * 读取全部数据
	 * @return 读取结果数据
	 */
	public byte[] readFull() throws Exception{
		byte[] cacheBytes = getCacheBytes();
		if(max == curMax){
			return cacheBytes;
		}
		if(max < 0 || max > Integer.MAX_VALUE - 8 || curMax < 0 || curMax > max) {
			throw new IOException("读取长度超出范围：" + max);
		}
		int total = (int)max;
		int index = (int)curMax, read = -1;
		// Starts at least buffSize long and big enough for curMax, capped at max; the loop below
		// doubles it as needed.
		byte[] bytes = new byte[Math.min(total, Math.max(index, (int)buffSize))];
		if(curMax>0) {
			System.arraycopy(cacheBytes, 0, bytes, 0, cacheBytes.length);
		}
		while(index < total){
			if(index >= bytes.length) {
				bytes = Arrays.copyOf(bytes, (int)Math.min(total, (long)bytes.length << 1));
			}
			read = httpRead.read(bytes, index, bytes.length - index);
			if(read == -1) {
				break;
			}
			index += read;
		}
		return index == bytes.length ? bytes : Arrays.copyOf(bytes, index);
	}

	public HttpRead getHttpRead() {
		return httpRead;
	}
	
	@Override
	public void close() throws IOException {
		httpRead.close();
	}
}
