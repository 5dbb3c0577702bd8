/*
 * Gathers named form fields and file parts in insertion order, then passes the whole set to a
 * WriteBack callback given at construction. The LinkedHashMap keys are holder objects, and each
 * value tells the writer how to treat its key. The writer reads the entries through entrySet when
 * writeAndFlush is called.
 */
package com.http.dto;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FormData {
    public interface WriteBack
    {
        void write(FormData formData) throws Exception;
    }
    public FormData(WriteBack writeBack)
    {
        this.writeBack = writeBack;
    }
    private final WriteBack writeBack;
    // 表单项，值为true表示普通字段，false表示文件
    private final Map<Object,Boolean> datas = new LinkedHashMap<>();

    public void clear()
    {
        datas.clear();
    }

    public Set<Map.Entry<Object,Boolean>> entrySet()
    {
        // Returns the map's live view, so a writer removing entries changes this form.
        return datas.entrySet();
    }

    public void append(String name, String value)
    {
        datas.put(new FieldData(name, value),true);
    }

    public void append(String name, String fileName,String contentType,InputStream value)
    {
        // The stream is stored, not read; the writer consumes it later.
        datas.put(new MutiData(name, fileName, contentType, value),false);
    }

    public void writeAndFlush() throws Exception
    {
        this.writeBack.write(this);
    }

    public static class FieldData
    {
        public final String name;
        public final String value;
        private FieldData(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }

    public static class MutiData
    {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final InputStream value;
        private MutiData(String name, String fileName,String contentType,InputStream value)
        {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.value = value;
        }
    }
}
