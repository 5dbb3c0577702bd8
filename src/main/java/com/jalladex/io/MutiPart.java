/*
 * Reads a multipart request body line by line from the request's BufferRead and yields one Data
 * per part. The iterator and every Data share that single reader, so hasNext consumes the next
 * part's headers and next hands back the same Data with its fields overwritten. A file part's body
 * stays unread until the caller drains it with read or write, which must happen before the next
 * hasNext.
 */
package com.jalladex.io;

import com.http.core.HttpRequest;
import com.http.io.BufferRead;
import com.util.MyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * 文件（字段）上传工具类<p>
 * <p>
 * (线程不安全，避免多线程共用)
 */
public final class MutiPart implements Iterable<MutiPart.Data> {

    private BufferRead bufferedReader = null;
    private String bound = null;
    private Charset encode = Charset.defaultCharset();

    /**
     * 构造器
     *
     * @param httpRequest 请求
     * @param encode      字符-编码器
     */
    public MutiPart(HttpRequest httpRequest, Charset encode) {
        this.encode = encode == null ? this.encode : encode;
        bufferedReader = httpRequest.getBufferRead();
        // The boundary comes from the second ;-separated Content-Type segment, e.g.
        // "multipart/form-data; boundary=xyz" gives "--xyz"; a header without that segment throws
        // ArrayIndexOutOfBoundsException.
        bound = new StringBuilder().append("--").append(httpRequest.getContentType().split(";")[1].split("=")[1].trim()).toString();
    }

    public class Data implements java.util.Iterator<Data> {

        private boolean isFile = false;
        private String name = null;
        private String value = null;

        private String fileName = null;
        private String fileType = null;
        /**
         * Holds the line ending withheld by the previous read call, which is written out only if
         * more file content follows.
         */
        private String enter = "";

        @Override
        public boolean hasNext() {
            try {
                String name = bufferedReader.readLine(false);
                // A null or blank line ends the iteration.
                if (!MyUtil.isNotBlank(name)) {
                    return false;
                }
                // Empty lines and boundary lines are skipped by recursing, one stack frame per
                // skipped line.
                if (name.length() == 0 || name.contains(bound)) {
                    // 处理回车的情况
                    return hasNext();
                }
                name = new String(name.getBytes(bufferedReader.getCharset()), encode);
                // For Content-Disposition: form-data; name="f"; filename="a.txt" the split after
                // the colon gives three items, so at most two means a plain field.
                String[] infos = name.split(":")[1].split(";");
                if (infos.length <= 2) {
                    isFile = false;
                    fileName = fileType = null;
                    this.name = infos[1].split("=")[1].trim();
                    this.name = this.name.substring(1, this.name.length() - 1);
                    // Skips the blank line that separates the headers from the value.
                    bufferedReader.readLine(false);
                    StringBuilder temp = new StringBuilder();
                    for (; ; ) {
                        // Line endings are kept so that multi-line values survive.
                        String val = bufferedReader.readLine(true);
                        if (!MyUtil.isNotBlank(val) || val.contains(bound)) {
                            break;
                        }
                        temp.append(new String(val.getBytes(bufferedReader.getCharset()), encode));
                    }
                    // Strips the CRLF that precedes the boundary, e.g. "hello\r\n" becomes hello;
                    // this assumes at least two characters were read.
                    this.value = temp.delete(temp.length() - 2, temp.length()).toString();
                    return true;
                }
                isFile = true;
                value = fileType = null;
                this.name = infos[1].split("=")[1].trim();
                this.name = this.name.substring(1, this.name.length() - 1);
                this.fileName = infos[2].split("=")[1].trim();
                this.fileName = this.fileName.substring(1, this.fileName.length() - 1);
                // Reads the part's Content-Type line; a line without a colon leaves fileType null.
                String[] types = new String(bufferedReader.readLine(false).getBytes(bufferedReader.getCharset()), encode)
                        .split(":");
                if (types.length > 1) {
                    this.fileType = types[1].trim();
                }
                // Skips the blank line so the reader sits at the first byte of the file body.
                bufferedReader.readLine(false);
                return true;
            } catch (Exception e) {
                // Only the message text of the failure is carried into the RuntimeException.
                throw new RuntimeException(new StringBuilder().append("读写媒体出错！MSG：").append(e.getMessage()).toString());
            }
        }

        /**
         * 获取字段名称
         *
         * @return 字段名称
         */
        public String getName() {
            return name;
        }

        /**
         * 获取文件名
         *
         * @return 文件名
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * 获取字段值
         *
         * @return 字段值
         */
        public String getValue() {
            return value;
        }

        /**
         * 获取文件类型
         *
         * @return 文件类型
         */
        public String getFileType() {
            return fileType;
        }

        /**
         * 是否附带文件
         *
         * @return 是-true,否-false
         */
        public boolean isFile() {
            return isFile;
        }

        /**
         * 读取文件
         *
         * @return 文件字节数据
         * @throws Exception
         */
        public byte[] read() throws Exception {
            String val = bufferedReader.readLine(true);
            // A boundary or blank line ends this file; enter is reset so the next file starts
            // clean.
            if (!MyUtil.isNotBlank(val) || val.contains(bound)) {
                enter = "";
                return null;
            }
            // 行尾换行先暂存，下一行仍是文件内容时才写出（分隔行前的换行不属于文件）
            val = enter + val;
            enter = val.substring(val.length() - (val.endsWith("\r\n") ? 2 : val.endsWith("\r") ? 1 : 0));
            // E.g. "abc\r\n" then "def\r\n" yield "abc" and "\r\ndef", and the last CRLF is
            // dropped at the boundary; bytes use the reader's charset.
            return val.substring(0, val.length() - enter.length()).getBytes(bufferedReader.getCharset());
        }

        /**
         * 写入文件
         *
         * @param file 文件对象
         * @throws Exception
         */
        public void write(File file) throws Exception {
            // A null file writes nothing and leaves the part body unread.
            if (file == null) {
                return;
            }
            if (!file.getAbsoluteFile().getParentFile().exists()) {
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // 写入文件
                byte[] bs = null;
                while ((bs = read()) != null) {
                    outputStream.write(bs);
                }
            } catch (Exception e) {
                // A partial file is deleted before the failure is rethrown.
                file.delete();
                throw e;
            }
        }

        @Override
        public Data next() {
            // Returns the same instance, whose fields were set by the last hasNext.
            return this;
        }
    }

    /**
     * 获取最大上传限制
     *
     * @return 最大上传限制
     */
    public long getMaxSize() {
        return bufferedReader.getMaxSize();
    }

    @Override
    public Iterator<Data> iterator() {
        return new Data();
    }
}
