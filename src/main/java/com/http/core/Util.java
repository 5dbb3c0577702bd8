/*
 * Turns an HTTP header block into a map and pulls request cookies and response cookies out of that
 * map as name-to-values lists. getHeads joins repeated Set-Cookie lines with the FH_J separator,
 * and getSetCookies splits on that same separator, so the two must keep using the same marker. Any
 * other repeated header keeps only its last value.
 */
package com.http.core;

import com.http.io.BufferRead;
import com.util.MyUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class Util {
    private Util(){}
    // 多个Set-Cookie之间的分隔符
    private static final String FH_J = "<;>";

    /**
     * 解析请求头
     */
    static Map<String,String> getHeads(BufferRead bufferedReader) throws Exception
    {
        //读取头信息
        String value = null;
        Map<String, String> heads = new HashMap<>();
        // Reading stops at the first empty line, which ends the header block.
        while ((value = bufferedReader.readLine(false)).length() > 0) {
            int i = value.indexOf(":");
            // Lines without a colon are skipped rather than rejected.
            if (i == -1)
            {
                continue;
            }
            String key = value.substring(0, i).trim();
            String setCookie = null;
            // Only Set-Cookie is matched ignoring case, and every spelling is stored under the
            // DataCenter.SET_COOKIE key; other keys keep their original case, and a later
            // duplicate overwrites the earlier one.
            if (!key.equalsIgnoreCase(DataCenter.SET_COOKIE))
            {
                heads.put(key, value.substring(i + 1).trim());
                continue;
            }
            setCookie = heads.get(DataCenter.SET_COOKIE);
            if (MyUtil.isNotBlank(setCookie))
            {
                // For example, the lines "Set-Cookie: a=1" and "Set-Cookie: b=2" are stored as
                // "a=1<;>b=2".
                setCookie += FH_J + value.substring(i + 1).trim();
            }
            else
            {
                setCookie = value.substring(i + 1).trim();
            }
            heads.put(DataCenter.SET_COOKIE, setCookie);
        }

        return heads;
    }

    /**
     * 获取请求的COOKIE
     */
    static Map<String,List<String>> getCookies(Map<String,String> heads)
    {
        // This is a plain HashMap lookup, so it finds the header only when the received key has
        // the same case as DataCenter.COOKIE.
        String cookieValue = heads.get(DataCenter.COOKIE);
        Map<String,List<String>> cookieMap = new HashMap<>();
        if (cookieValue != null)
        {
            cookieValue = cookieValue.trim();
            String[] cookies = cookieValue.split(";");
            for (String cookie : cookies) {
                // The limit of 2 keeps any '=' inside the value, and parts with no '=' are
                // dropped; "a=1; b=x=y; c" gives a=[1], b=[x=y].
                String[] cks = cookie.trim().split("=", 2);
                if (cks.length > 1) {
                    // A name that appears more than once collects all its values in order.
                    List<String> list = cookieMap.get(cks[0].trim());
                    if(list == null)
                    {
                        list = new LinkedList<>();
                        cookieMap.put(cks[0].trim(), list);
                    }
                    list.add(cks[1].trim());

                }
            }
        }
        return cookieMap;
    }

    /**
     * 获取响应COOKIE
     */
    static Map<String,List<String>> getSetCookies(Map<String,String> heads)
    {
        String cookieValue = heads.get(DataCenter.SET_COOKIE);
        Map<String,List<String>> cookieMap = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        if (cookieValue != null)
        {
            String[] cookies = cookieValue.trim().split(FH_J);
            for (String cookie : cookies) {

                // The first name=value part names the cookie. The value of every name=value part,
                // attributes included, is appended with a trailing ';'. Flag attributes without
                // '=' are lost, so "id=7; Path=/; HttpOnly" gives id=["7;/;"].
                String[] cks = cookie.trim().split(";");
                boolean fristKey = true;
                List<String> list = null;
                for (String ck : cks) {
                    String[] cs = ck.trim().split("=", 2);
                    if(cs.length > 1)
                    {
                        if(fristKey)
                        {
                            list = cookieMap.get(cs[0].trim());
                            if(list == null)
                            {
                                list = new LinkedList<>();
                                cookieMap.put(cs[0].trim(), list);
                            }
                            fristKey = false;
                        }
                        sb.append(cs[1].trim() + ";");
                    }
                }
                // If no part contained '=', the list stays null and the entry adds nothing.
                if (list != null)
                {
                    list.add(sb.toString());
                }
                // The builder is cleared so that the next Set-Cookie entry starts empty.
                sb.setLength(0);
            }
        }
        return cookieMap;
    }
}
