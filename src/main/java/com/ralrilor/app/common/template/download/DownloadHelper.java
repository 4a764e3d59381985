package com.ralrilor.app.common.template.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.k_2;
import com.blankj.utilcode.util.t;
import com.ralrilor.app.common.download.e_2;
import com.ralrilor.app.common.download.i_2;
import com.ralrilor.app.common.download.k.d.a;
import com.ralrilor.app.common.download.k.d.c;
import com.ralrilor.app.common.download.k.k.b;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import k.c0;

/**
 * Singleton over the download library. It keeps one task and one callback per url key k_2.d(url),
 * in HashMaps with no locking.
 */
public class DownloadHelper {

    private static final String TAG = "DownloadHelper";


    private HashMap<String, e_2> downloadTaskHashMap = new HashMap<>();
    private HashMap<String, DownLoadCallback> downLoadListenerHashMap = new HashMap<>();
    private com.ralrilor.app.common.download.k.k.a downloadListener4;

    private DownloadHelper() {
        // One listener shared by all tasks. Only taskStart and taskEnd reach the registered
        // callbacks.
        downloadListener4 = new b() {

            @Override
            public void taskStart(@NonNull e_2 task) {
                String taskInfo = "taskStart: \ttask\t" + task;
                String url = task.j();
                String downHashKey = k_2.d(url);
                // A callback is only called if one was registered for the url before the task
                // started.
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
            public void connectStart(@NonNull e_2 task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
                String taskInfo = "connectStart: \ttask\t" + task + "\tblockIndex\t" + blockIndex + "\trequestHeaderFields" +
                        "\t" + requestHeaderFields;
            }

            @Override
            public void connectEnd(@NonNull e_2 task, int blockIndex, int responseCode,
                                   @NonNull Map<String, List<String>> responseHeaderFields) {
                String taskInfo = "connectEnd: \ttask\t" + task + "\tblockIndex\t" + blockIndex + "\tresponseCode\t" + responseCode +
                        "\tresponseHeaderFields\t" + responseHeaderFields;
            }

            @Override
            public void infoReady(@NonNull e_2 task, @NonNull c info, boolean fromBreakpoint,
                                  @NonNull com.ralrilor.app.common.download.k.k.c.b.b_2 model) {
                String taskInfo = "infoReady: \ttask\t" + task + "\tinfo\t" + info + "\tfromBreakpoint\t" + fromBreakpoint + "\tmodel" +
                        "\t" + model;

            }

            @Override
            public void progressBlock(@NonNull e_2 task, int blockIndex, long currentBlockOffset, @NonNull i_2 blockSpeed) {
                String taskInfo = "progressBlock: \ttask\t" + task + "\tblockIndex\t" + blockIndex + "\tcurrentBlockOffset\t" + currentBlockOffset +
                        "\tblockSpeed\t" + blockSpeed;

            }

            @Override
            public void progress(@NonNull e_2 task, long currentOffset, @NonNull i_2 taskSpeed) {
            }

            @Override
            public void blockEnd(@NonNull e_2 task, int blockIndex, a info, @NonNull i_2 blockSpeed) {
                String taskInfo = "blockEnd: \ttask\t" + task + "\tblockIndex\t" + blockIndex + "\tinfo\t" + info + "\tblockSpeed\t" + blockSpeed;
            }

            @Override
            public void taskEnd(@NonNull e_2 task, @NonNull com.ralrilor.app.common.download.k.e.a cause, @Nullable Exception realCause,
                                @NonNull i_2 taskSpeed) {
                String taskInfo = "taskEnd: \ttask\t" + task + "\tcause\t" + cause + "\trealCause\t" + realCause + "\ttaskSpeed\t" + taskSpeed;

                String url = task.j();
                String downHashKey = k_2.d(url);
                // Callbacks are looked up at the moment the task ends. A callback removed earlier
                // gets nothing.
                if (!TextUtils.isEmpty(url)) {
                    if (downLoadListenerHashMap.containsKey(downHashKey)) {
                        DownLoadCallback downLoadCallback = downLoadListenerHashMap.get(downHashKey);
                        if (downLoadCallback != null) {
                            // Codes sent to onDownLoadFail are 1002 for FILE_BUSY and 1003 for
                            // PRE_ALLOCATE_FAILED. ERROR sends 1004 when t.f() is false and 1001
                            // when it is true. The message is the cause's localized text, or empty
                            // with no cause. Other causes send no callback.
                            switch (cause) {
                                case COMPLETED:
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
                                    if (!t.f()) {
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
        // Sets the library's global configuration once. Any exception is swallowed, so a failed
        // setup only shows up when tasks run.
        try {
            com.ralrilor.app.common.download.a.a(context);

            //构建新的自定义连接配置
            com.ralrilor.app.common.download.k.f.b.a clientFactory = new com.ralrilor.app.common.download.k.f.b.a();

            //创建客户端构建器，各项超时均为1分钟
            c0.a builder = new c0.a();
            builder.e(1L, TimeUnit.MINUTES);
            builder.f(1L, TimeUnit.MINUTES);
            builder.P(1L, TimeUnit.MINUTES);
            builder.R(1L, TimeUnit.MINUTES);
            clientFactory.a(builder);

            //构建下载配置
            com.ralrilor.app.common.download.b.a dlBuilder = new com.ralrilor.app.common.download.b.a(context);

            //装载连接配置
            dlBuilder.b(clientFactory);
            com.ralrilor.app.common.download.b.k(dlBuilder.a());
        } catch (Exception ignore) {
        }
    }


    private static class SingleHolder {
        private static final DownloadHelper INSTANCE = new DownloadHelper();
    }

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
        // Tasks are cached per key and reused. The folder and fileName only count on the first
        // call for a url, and the cache is never cleared here.
        String key = k_2.d(url);
        e_2 task = null;
        if (downloadTaskHashMap.containsKey(key)) {
            task = downloadTaskHashMap.get(key);
        }
        if (task == null) {
            e_2.a builder = new e_2.a(url, new File(folder));
            builder.c(fileName);
            builder.d(1000);
            builder.e(false);
            task = builder.a();
            downloadTaskHashMap.put(key, task);
        }
        if (!com.ralrilor.app.common.download.b.l().e().a(task)) {
            task.n(downloadListener4);
        }
    }

    /**
     * 添加资源下载状态回调接口
     */
    public void addDownLoadListener(@NonNull String url, @NonNull DownLoadCallback downLoadCallback) {
        // One callback per key; a new one replaces the previous one. It is held until
        // removeDownLoadListener is called for the same url.
        if (TextUtils.isEmpty(url) || downLoadCallback == null) {
            return;
        }
        String downHashKey = k_2.d(url);
        downLoadListenerHashMap.put(downHashKey, downLoadCallback);
    }

    /**
     * 移除已经监听的下载状态回调接口
     */
    public void removeDownLoadListener(@NonNull String url) {
        if (!TextUtils.isEmpty(url)) {
            String downHashKey = k_2.d(url);
            if (downLoadListenerHashMap.containsKey(downHashKey)) {
                downLoadListenerHashMap.remove(downHashKey);
            }
        }
    }


}
