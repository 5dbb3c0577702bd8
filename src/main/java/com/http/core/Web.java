/*
 * Static entry point that ties configuration, the task pool and the listening server together
 * through DataCenter. init must run before start: it stores the config and handler, clamps the
 * tuning values, and creates the thread-value holder and task pool. start then creates either a
 * plain Server or an SSLServer. The remaining methods forward scheduling, task submission and
 * counters to DataCenter.TASK, so they need init to have run first.
 */
package com.http.core;

import com.http.adapter.SSLAdapter;
import com.http.constant.WebConfigValue;
import com.http.dto.Properties;
import com.http.exception.WebException;
import com.http.spi.HttpHandler;
import com.task.Schedula;
import com.task.Task;
import com.task.ThreadValue;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * <p>
 * 核心类，主要负责两件事，1、开启服务监听端口，2、创建一个任务将HTTP请求丢给线程池处理业务
 * <p/>
 */
public final class Web {
    private Web(){}
    /**
     * The value is null when neither the strong algorithm nor SHA1PRNG is available, so callers
     * must allow for null.
     */
    public static final SecureRandom RANDOM = getRandom();

    private static SecureRandom getRandom()
    {
        try {
            //系统自带的随机数生成器
            return SecureRandom.getInstanceStrong();
        }
        catch (Exception e) {
            //弱随机数
            try {
                return SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException ex) {
                ///随机数不可用
                return null;
            }
        }
    }

    /**
     * 初始化数据
     */
    public static synchronized void init(Properties configProperties, HttpHandler httpHandler) throws Throwable
    {
        // A second init returns without doing anything, so its configuration and handler are
        // ignored.
        if (DataCenter.TASK != null)
            return;
        if(configProperties == null)
            throw new WebException.WebInitException("configProperties配置属性文件不能为NULL");
        if(httpHandler == null)
            throw new WebException.WebInitException("httpHandler处理头实现类不能为NULL！");
        // The config must be stored before setDefaultValue, which reads every setting from it.
        DataCenter.CONFIG_ALL = configProperties;
        DataCenter.httpHandler = httpHandler;
        setDefaultValue();
        init();
    }

    /**
     * 将配置项命上默认值
     */
    private static void setDefaultValue()
    {
        // Each setting uses the current DataCenter value as its default. Numeric settings are
        // raised to a minimum and written back, so CONFIG_ALL holds the values actually in effect.
        DataCenter.PORT = DataCenter.CONFIG_ALL.getProperty(WebConfigValue.PORT, DataCenter.PORT);
        DataCenter.NAME = DataCenter.CONFIG_ALL.getProperty(WebConfigValue.NAME, DataCenter.NAME);
        DataCenter.READTIMEOUT    = Integer.parseInt(DataCenter.CONFIG_ALL.getProperty(WebConfigValue.READTIMEOUT, DataCenter.READTIMEOUT + ""));
        // Values under 1000 ms become 60000; a configured 500 ends up as 60000.
        DataCenter.READTIMEOUT    = DataCenter.READTIMEOUT < 1000 ? 60*1000 : DataCenter.READTIMEOUT;
        DataCenter.CONFIG_ALL.setProperty(WebConfigValue.READTIMEOUT, DataCenter.READTIMEOUT + "");
        // Short.parseShort throws for values above 32767. Values under 256 are raised to 256.
        DataCenter.BUFFERSIZE     = Short.parseShort(DataCenter.CONFIG_ALL.getProperty(WebConfigValue.BUFFERSIZE, DataCenter.BUFFERSIZE + ""));
        DataCenter.BUFFERSIZE     = DataCenter.BUFFERSIZE < 256 ? 256 : DataCenter.BUFFERSIZE;
        DataCenter.CONFIG_ALL.setProperty(WebConfigValue.BUFFERSIZE, DataCenter.BUFFERSIZE + "");
        DataCenter.THREADMAX          = Short.parseShort(DataCenter.CONFIG_ALL.getProperty(WebConfigValue.THREADMAX, DataCenter.THREADMAX + ""));
        // Values below 10 are raised to 10.
        DataCenter.THREADMAX          = DataCenter.THREADMAX < 10 ? 10 : DataCenter.THREADMAX;
        DataCenter.CONFIG_ALL.setProperty(WebConfigValue.THREADMAX, DataCenter.THREADMAX + "");
        DataCenter.THREADMAXTIMEOUT          = Long.parseLong(DataCenter.CONFIG_ALL.getProperty(WebConfigValue.THREADMAXTIMEOUT, DataCenter.THREADMAXTIMEOUT + ""));
        // Values below one minute are raised to 60000 ms.
        DataCenter.THREADMAXTIMEOUT          = DataCenter.THREADMAXTIMEOUT < (1000*60) ? (1000*60) : DataCenter.THREADMAXTIMEOUT;
        DataCenter.CONFIG_ALL.setProperty(WebConfigValue.THREADMAXTIMEOUT, DataCenter.THREADMAXTIMEOUT + "");
    }

    /**
     * 启动任务中心
     */
    private static void init() throws Throwable
    {
        DataCenter.TV      = new ThreadValue();
        // The pool uses the clamped THREADMAX and THREADMAXTIMEOUT, so setDefaultValue must run
        // before this line.
        DataCenter.TASK    = new Task(10, DataCenter.THREADMAX, 100000000, DataCenter.THREADMAXTIMEOUT);
    }

    /**
     * 启动服务
     */
    public static synchronized void start()
    {
        if(DataCenter.server != null)
            throw new WebException.WebInitException("Web已经开始运行了，请勿重新运行！");
        if(DataCenter.TASK == null)
            throw new WebException.WebInitException("请先调用init方法初始化之后在开始运行！");
        // The Server constructor binds the port and starts its thread. If binding fails, server
        // stays null and start can be called again.
        DataCenter.server = new Server();
    }

    /**
     * 启动HTTPS服务
     * @param sslAdapter：自定义SSLContext
     * @param isNeedClientAuth：是否需要客户端访问时进行认证
     */
    public static synchronized void start(SSLAdapter sslAdapter, boolean isNeedClientAuth)
    {
        if(DataCenter.server != null)
            throw new WebException.WebInitException("Web已经开始运行了，请勿重新运行！");
        if(DataCenter.TASK == null)
            throw new WebException.WebInitException("请先调用init方法初始化之后在开始运行！");
        // Uses the same guards as the plain start, but creates an SSLServer with the caller's
        // adapter and client-auth flag.
        DataCenter.server = new SSLServer(sslAdapter, isNeedClientAuth);
    }

    /**
     * 获取运行的时间
     * @return 运行时长
     */
    public static long getStartTime() { return System.currentTimeMillis() - DataCenter.START_TIME; }

    /**
     * 获取线程变量
     */
    public static ThreadValue getTv() { return DataCenter.TV; }


    /**
     * 定时任务调度
     * @param id 任务ID
     * @param task 任务
     * @param baseTime 任务间隔
     * @param timeout 任务执行超时时间
     * @param isFrist 是否首次执行
     */
    public static Schedula Scalude(String id, com.task.Runnable task, String baseTime, long timeout, boolean isFrist)
    {
        return DataCenter.TASK.Schedula(id, task, baseTime, timeout, isFrist);
    }

    /**
     * 获取任务调度
     * @param id 任务ID
     */
    public static Schedula getSchedula(String id)
    {
        return DataCenter.TASK.getSchedula(id);
    }

    /**
     * 投递任务
     * @param task 任务
     */
    public static void PutTask(com.task.Runnable task)
    {
        DataCenter.TASK.PutTask(task);
    }

    /**
     * 投递系统任务
     * @param task
     * @param timeout
     * @throws Exception
     */
    public static void PutTaskSys(com.task.Runnable task, long timeout) throws Exception
    {
        DataCenter.TASK.PutTaskSys(task, timeout);
    }

    /**
     * 获取任务数量
     */
    public static int getCurTask() { return DataCenter.TASK.getCurTask(); }

    /**
     * 获取堵塞中的任务数量
     */
    public static int getWait() { return DataCenter.TASK.getWait(); }

    /**
     * 获取运行中的任务数量
     */
    public static int getRun() { return DataCenter.TASK.getRun(); }

    public static void setImport()
    {
        DataCenter.TASK.setImport();
    }

    /**
     * Server calls this on OutOfMemoryError. Any failure while clearing tasks is ignored, and a
     * garbage collection is requested in every case.
     */
    static void clearMemory()
    {
        try {
            DataCenter.TASK.clearTask();
        }
        catch (Throwable ignored){}
        finally
        {
            System.gc();
        }
    }
}
