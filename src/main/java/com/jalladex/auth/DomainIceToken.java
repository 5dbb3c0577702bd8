/*
 * Keeps a rotating pair of signing keys (NEW and OLD) wrapped in IceToken so tokens can be issued
 * and checked across key changes. An init call sets the period and starts a named scheduled job.
 * In local mode each run makes a fresh key and moves the previous one to OLD. In remote mode each
 * run instead polls a CallGetToken source until it returns another version. getTokenON exports the
 * current pair so other nodes can share it.
 */
package com.jalladex.auth;

import com.http.core.Web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * 内部集群  令牌支持  --- 改写成针对 域名来做 -- 主要是支持 各个节点 共同使用同一个 有效期支持
 * <p>
 * 还要考虑的就是  最晚的有效期限 和 最早的有效期限 的时间差   --- 这个就是 各个节点 的时间差
 * <p>
 * 目的： 通过比较时间戳  -- 最新时间的版本的 赋值 ---老的版本 和 之前的版本 舍弃
 * <p>
 * <p>
 * 应该保留 两个token  保证同一个时间戳 内 ,token的数据 自己的数据换其他机器数据 都是 一致的  ---- 保证系统的高可用
 */
public class DomainIceToken<T> {
    private static final String BASE_TIME = "2020-01-01 00:00:00";
    private static final SecureRandom KEY_RANDOM = new SecureRandom();
    /**
     * The UUID makes the job name unique per instance, so two instances never share one scheduled
     * job.
     */
    private final String TIMEOUT_NAME = new StringBuilder("TOKEN_UTIL_UPDATE_AUTH(").append(UUID.randomUUID().toString()).append(")").toString();

    /**
     * 版本号
     */
    private volatile int version = 0;
    /**
     * Stays 0 until init, then is at least 10000; pd relies on this to detect a second init.
     */
    private int timeout = 0;
    private volatile IceToken<T> OLD = null;
    private volatile IceToken<T> NEW = null;

    public synchronized void init(byte[] token, IceToken.Serialize<T> serialize, int timeout) throws Exception {
        pd();
        init(token, serialize, timeout, null);
    }

    public synchronized void init(IceToken.Serialize<T> serialize, CallGetToken cgt) throws Exception {
        pd();
        init(null, serialize, 0, cgt);
    }

    /**
     * Throws once either init has run, since init always leaves timeout at 10000 or more.
     */
    private void pd() {
        if (timeout > 0) {
            throw new RuntimeException("已初始化完毕，无需再次初始化！");
        }
    }

    private void init(byte[] token, IceToken.Serialize<T> serialize, int timeout, CallGetToken cgt) throws Exception {
        // Periods below 10000 are raised, e.g. 3000 becomes 10000; the remote overload passes 0
        // and so also gets 10000.
        this.timeout = timeout < 10000 ? 10000 : timeout;

        // In remote mode NEW and OLD stay null until the first scheduled run fetches them.
        if (cgt == null) {
            NEW = new IceToken<T>(random(token), serialize);
            // Starting with OLD equal to NEW lets the getData fallback work before any rotation.
            OLD = NEW;
            version++;
        }
        timeRun(token, serialize, this.timeout, cgt);
    }

    private void timeRun(byte[] token, IceToken.Serialize<T> serialize, int timeout, CallGetToken cgt) {
        Web.Scalude(TIMEOUT_NAME, new com.task.Runnable() {
            @Override
            public void run() throws Throwable {
                if (cgt == null) {
                    // Shifting NEW into OLD keeps tokens issued under the previous key valid for
                    // one more period.
                    OLD = NEW;
                    NEW = new IceToken<T>(random(token), serialize);
                    version++;
                } else {
                    getRemoteToken(cgt, serialize);
                }
            }
        }, BASE_TIME, timeout, true);
    }

    /**
     * 远程获取 令牌  --- 直到取得新版本为止，每次尝试后等待 5 秒
     */
    private void getRemoteToken(CallGetToken cgt, IceToken.Serialize<T> serialize) {
        TokenON tk;
        while (true) {
            try {
                tk = cgt.getToken();
                // Any differing version is taken, not only a higher one; a null or same-version
                // reply means polling again.
                if (tk != null && version != tk.version) {
                    OLD = new IceToken<T>(tk.o, serialize);
                    NEW = new IceToken<T>(tk.n, serialize);
                    version = tk.version;
                    if (timeout != tk.timeout) {
                        timeout = tk.timeout;
                        // A changed period from the source is applied to the running job found by
                        // its name.
                        Web.getSchedula(TIMEOUT_NAME).setTimeout(BASE_TIME, timeout);
                    }
                    return;
                }
            } catch (Exception e) {
            } finally {
                // The finally block runs even on the successful return, so each poll, including
                // the last, costs five seconds.
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private byte[] random(byte[] token) throws Exception {
        // Appends the 36-byte UUID text, so a 16-byte token yields 52 bytes, each then drawn from
        // a random position with repeats allowed.
        token = getUid(token);
        byte[] vals = new byte[token.length];
        for (int i = 0; i < token.length; i++) {
            vals[i] = token[KEY_RANDOM.nextInt(token.length)];
        }
        return vals;
    }

    private byte[] getUid(byte[] token) throws IOException {
        byte[] uid = UUID.randomUUID().toString().getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream(token.length + uid.length);
        out.write(token);
        out.write(uid);
        return out.toByteArray();
    }

    public double getOddTime() {
        return Web.getSchedula(TIMEOUT_NAME).getOddTime();
    }

    public TokenON getTokenON() {
        // Packs both keys with the period and version in the form getRemoteToken expects from
        // CallGetToken.
        return new TokenON(OLD.getToken(), NEW.getToken(), timeout, version);
    }

    public String getToken(IceToken.Token<T> data) {
        return NEW.getToken(data);
    }

    public T getData(String token, String msg) {
        try {
            // A token that fails under NEW is retried under OLD, covering tokens issued just
            // before a rotation.
            return NEW.getData(token, msg);
        } catch (Exception e) {
            //防止 在临界处 多删  出不了 问题图 ...
            return OLD.getData(token, msg);
        }
    }


    public static interface CallGetToken {
        /**
         * 获取 令牌 ~ 异步 或者 同步
         */
        public TokenON getToken();
    }

    /**
     * Serializable so a key pair can travel between nodes; o holds the older key and n the newer.
     */
    public final static class TokenON implements Serializable {
        private static final long serialVersionUID = 20200101L;
        private byte[] o;
        private byte[] n;
        private int timeout;
        private int version;

        public TokenON(byte[] o, byte[] n, int timeout, int version) {
            this.o = o;
            this.n = n;
            this.timeout = timeout;
            this.version = version;
        }

        public TokenON() {
        }

        public byte[] getO() {
            return o;
        }

        public byte[] getN() {
            return n;
        }

        public int getTimeout() {
            return timeout;
        }

        public int getVersion() {
            return version;
        }

        public void setO(byte[] o) {
            this.o = o;
        }

        public void setN(byte[] n) {
            this.n = n;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
