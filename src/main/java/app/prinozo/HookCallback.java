package app.prinozo;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ralrilor.app.hookcrashlib.HookUtils;

/**
 * 消息处理
 */
public class HookCallback implements Handler.Callback {


    public Handler wrappedHandler;

    public HookCallback(Handler wrappedHandler) {
        this.wrappedHandler = wrappedHandler;
    }

    /**
     * Always returns true, so Handler does not dispatch the message again. The wrapped handler's
     * handleMessage runs here instead, exactly once.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (!HookUtils.enabled) {
            int msgWhat = msg.what;
            // 捕获服务相关消息处理中的异常
            if (msgWhat == MessageCodes.createServiceCode ||
                    msgWhat == MessageCodes.serviceArgsCode ||
                    msgWhat == MessageCodes.stopServiceCode ||
                    msgWhat == MessageCodes.bindServiceCode ||
                    msgWhat == MessageCodes.unbindServiceCode ||
                    msgWhat == MessageCodes.scheduleCrashCode) {
                // While the flag is false, an Exception from the service or crash message codes is
                // discarded. Other messages let exceptions propagate.
                try {
                    this.wrappedHandler.handleMessage(msg);
                    return true;
                } catch(Exception ignored) {
                }
                return true;
            }
        }
        this.wrappedHandler.handleMessage(msg);
        return true;
    }
}
