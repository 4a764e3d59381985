/*
 * Runs template downloads through the okdownload library and forwards their start and end to one
 * DownLoadCallback per url. init configures the library's singleton with an OkHttp connection
 * factory. addDownloadTask builds or reuses a DownloadTask per url key and enqueues it with one
 * shared listener unless it is already running. That listener hashes task.getUrl() to find the
 * callback registered when the event fires, so callbacks can be added or replaced while a task
 * runs. Of the listener methods, only taskStart and taskEnd call a callback.
 */
package com.ralrilor.app.common.template.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Singleton over the download library. It keeps one task and one callback per url key EncryptUtils.encryptMD5ToString(url),
 * in HashMaps with no locking.
 */
public class DownloadHelper {

    private static final String TAG = "DownloadHelper";


    /**
     * Tasks stay here after they end, so a later addDownloadTask for the same url enqueues the
     * same DownloadTask object again.
     */
    private HashMap<String, DownloadTask> downloadTaskHashMap = new HashMap<>();
    /**
     * One callback per key; a new registration for the same url replaces the old one.
     */
    private HashMap<String, DownLoadCallback> downLoadListenerHashMap = new HashMap<>();
    /**
     * Built once in the constructor and passed to every enqueue.
     */
    private com.liulishuo.okdownload.DownloadListener downloadListener4;

    private DownloadHelper() {
        downloadListener4 = new DownloadListener4WithSpeed() {

            @Override
            public void taskStart(@NonNull DownloadTask task) {
                String taskInfo = "taskStart: \ttask\t" + task;
                String url = task.getUrl();
                String downHashKey = EncryptUtils.encryptMD5ToString(url);
                // Looks up the callback by the url's key; with none registered, the start goes
                // unreported.
                if (!TextUtils.isEmpty(downHashKey)) {
                    if (downLoadListenerHashMap.containsKey(downHashKey)) {
                        DownLoadCallback downLoadCallback = downLoadListenerHashMap.get(downHashKey);
                        if (downLoadCallback != null) {
                            downLoadCallback.onStartDownLoad(url);
                        }
                    }
                }
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
                String taskInfo = "connectStart: \ttask\t" + task + "\tblockIndex\t" + blockIndex + "\trequestHeaderFields" +
                        "\t" + requestHeaderFields;
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode,
                                   @NonNull Map<String, List<String>> responseHeaderFields) {
                String taskInfo = "connectEnd: \ttask\t" + task + "\tblockIndex\t" + blockIndex + "\tresponseCode\t" + responseCode +
                        "\tresponseHeaderFields\t" + responseHeaderFields;
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint,
                                  @NonNull com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                String taskInfo = "infoReady: \ttask\t" + task + "\tinfo\t" + info + "\tfromBreakpoint\t" + fromBreakpoint + "\tmodel" +
                        "\t" + model;

            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
                String taskInfo = "progressBlock: \ttask\t" + task + "\tblockIndex\t" + blockIndex + "\tcurrentBlockOffset\t" + currentBlockOffset +
                        "\tblockSpeed\t" + blockSpeed;

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
                String taskInfo = "blockEnd: \ttask\t" + task + "\tblockIndex\t" + blockIndex + "\tinfo\t" + info + "\tblockSpeed\t" + blockSpeed;
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull com.liulishuo.okdownload.core.cause.EndCause cause, @Nullable Exception realCause,
                                @NonNull SpeedCalculator taskSpeed) {
                String taskInfo = "taskEnd: \ttask\t" + task + "\tcause\t" + cause + "\trealCause\t" + realCause + "\ttaskSpeed\t" + taskSpeed;

                String url = task.getUrl();
                String downHashKey = EncryptUtils.encryptMD5ToString(url);
                // With no registered callback, the end of the task is dropped and nothing else
                // records it.
                if (!TextUtils.isEmpty(url)) {
                    if (downLoadListenerHashMap.containsKey(downHashKey)) {
                        DownLoadCallback downLoadCallback = downLoadListenerHashMap.get(downHashKey);
                        if (downLoadCallback != null) {
                            // Codes sent to onDownLoadFail are 1002 for FILE_BUSY and 1003 for
                            // PRE_ALLOCATE_FAILED. ERROR sends 1004 when there is no network and 1001
                            // when there is. The message is the cause's localized text, or empty
                            // with no cause. Other causes send no callback.
                            switch (cause) {
                                case COMPLETED:
                                    // DownLoadTemplateResHelper's adapter turns this into the
                                    // start of an unzip.
                                    downLoadCallback.onDownLoadFinished(url);
                                    break;
                                case CANCELED:
                                    downLoadCallback.onDownLoadCancel(url);
                                    break;
                                case FILE_BUSY:
                                    downLoadCallback.onDownLoadFail(url, 1002, realCause != null ?
                                            realCause.getLocalizedMessage() : "");
                                    break;
                                case PRE_ALLOCATE_FAILED:
                                    downLoadCallback.onDownLoadFail(url, 1003, realCause != null ?
                                            realCause.getLocalizedMessage() : "");
                                    break;
                                case ERROR:
                                    // Connectivity is checked when the error is reported, not when
                                    // it happened.
                                    if (!NetworkUtils.isConnected()) {
                                        downLoadCallback.onDownLoadFail(url, 1004, realCause != null ?
                                                realCause.getLocalizedMessage() : "");
                                    } else {
                                        downLoadCallback.onDownLoadFail(url, 1001, realCause != null ?
                                                realCause.getLocalizedMessage() : "");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }


                }

            }
        };

    }

    /**
     * 初始化下载类
     *
     * @param context 上下文
     */
    public void init(@NonNull Context context) {
        // Any exception from configuring the library is caught and ignored, so init never throws.
        try {
            com.liulishuo.okdownload.OkDownloadProvider.context = context;

            //构建新的自定义连接配置
            com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection.Factory clientFactory = new com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection.Factory();

            //创建客户端构建器，各项超时均为1分钟
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // callTimeout covers the whole OkHttp call including reading the body, so a connection
            // lasting over one minute in total can fail even while data flows; the other three
            // bound connecting and each read or write.
            builder.callTimeout(1L, TimeUnit.MINUTES);
            builder.connectTimeout(1L, TimeUnit.MINUTES);
            builder.readTimeout(1L, TimeUnit.MINUTES);
            builder.writeTimeout(1L, TimeUnit.MINUTES);
            clientFactory.setBuilder(builder);

            //构建下载配置
            com.liulishuo.okdownload.OkDownload.Builder dlBuilder = new com.liulishuo.okdownload.OkDownload.Builder(context);

            //装载连接配置
            dlBuilder.connectionFactory(clientFactory);
            // setSingletonInstance throws when an instance already exists, such as after an
            // earlier init or an earlier OkDownload.with() call; the catch swallows that, so these
            // settings apply only if init runs first.
            com.liulishuo.okdownload.OkDownload.setSingletonInstance(dlBuilder.build());
        } catch (Exception ignore) {
        }
    }


    /**
     * Holder idiom: the constructor, and so the shared listener, runs once on the first
     * getInstance call.
     */
    private static class SingleHolder {
        private static final DownloadHelper INSTANCE = new DownloadHelper();
    }

    /**
     * DownLoadTemplateResHelper calls this one instance for every template download.
     */
    public static DownloadHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 添加下载任务
     *
     * @param url          资源下载地址
     * @param folder：资源存放目录
     * @param fileName：资源名称
     */
    public void addDownloadTask(@NonNull String url, @NonNull String folder, String fileName) {
        // Same md5 key as DownLoadTemplateResHelper, so both classes agree on which url a task or
        // callback belongs to.
        String key = EncryptUtils.encryptMD5ToString(url);
        DownloadTask task = null;
        if (downloadTaskHashMap.containsKey(key)) {
            task = downloadTaskHashMap.get(key);
        }
        // A new task is built only when none is stored, so folder and fileName from later calls
        // for the same url are ignored.
        if (task == null) {
            DownloadTask.Builder builder = new DownloadTask.Builder(url, new File(folder));
            builder.setFilename(fileName);
            // Progress callbacks come at most once per second.
            builder.setMinIntervalMillisCallbackProcess(1000);
            // With false, a file already completed is downloaded again instead of the task ending
            // as COMPLETED at once.
            builder.setPassIfAlreadyCompleted(false);
            task = builder.build();
            downloadTaskHashMap.put(key, task);
        }
        // Only a running task is skipped, which keeps repeated calls from starting a second
        // transfer of the same task.
        if (!com.liulishuo.okdownload.OkDownload.with().downloadDispatcher().isRunning(task)) {
            task.enqueue(downloadListener4);
        }
    }

    /**
     * 添加资源下载状态回调接口
     */
    public void addDownLoadListener(@NonNull String url, @NonNull DownLoadCallback downLoadCallback) {
        // An empty url or null callback is ignored.
        if (TextUtils.isEmpty(url) || downLoadCallback == null) {
            return;
        }
        String downHashKey = EncryptUtils.encryptMD5ToString(url);
        downLoadListenerHashMap.put(downHashKey, downLoadCallback);
    }

    /**
     * 移除已经监听的下载状态回调接口
     */
    public void removeDownLoadListener(@NonNull String url) {
        if (!TextUtils.isEmpty(url)) {
            String downHashKey = EncryptUtils.encryptMD5ToString(url);
            // Removing only drops the callback; the stored task and any running download continue,
            // and their events then go unreported.
            if (downLoadListenerHashMap.containsKey(downHashKey)) {
                downLoadListenerHashMap.remove(downHashKey);
            }
        }
    }


}
