/*
 * Keeps one shared registry of ad creatives, keyed by the id each VastEntity returns from
 * getCreateId, holding the entity, its player controller and its show listener. parseAgreementData
 * hands raw response text to an AgreementTask and relays its callbacks; the caller then passes the
 * parsed entity to show. show checks the entity, registers all three entries under its id and
 * starts a fresh controller. pause and resume later find that controller again through the
 * entity's id.
 */
package com.talvirio.sdk.agreement;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.agreement.vast.VastEntity;
import com.talvirio.sdk.agreement.vast.VastPlayerController;

import java.util.HashMap;
import java.util.Map;

public class AgreementManager {
    private static final String TAG = "AgreementManager";
    /**
     * Created lazily by the first getInstance call, with no locking around the null check.
     */
    private static AgreementManager instance;

    /**
     * The three maps share keys: show writes one entry to each under the same creative id, and a
     * later put under that id replaces the earlier value.
     */
    private Map<String, VastEntity> vastEntityMap = new HashMap<String, VastEntity>();
    private Map<String, VastPlayerController> controllerMap = new HashMap<String, VastPlayerController>();
    private Map<String, AgreementShowListener> showListenerMap = new HashMap<String, AgreementShowListener>();

    public static AgreementManager getInstance() {
        if (instance == null) {
            instance = new AgreementManager();
        }
        return instance;
    }

    public void addShowListener(String uuid, AgreementShowListener showListener) {
        this.showListenerMap.put(uuid, showListener);
    }

    public void clearShowListener(String uuid) {
        this.showListenerMap.remove(uuid);
    }

    /**
     * Returns null when no controller is registered for uuid, for example before show has run for
     * that creative or after removeController.
     */
    public VastPlayerController getController(String uuid) {
        VastPlayerController controller = null;

        if (controllerMap.containsKey(uuid)) {
            controller = controllerMap.get(uuid);
        }
        return controller;
    }

    public AgreementShowListener getShowListener(String uuid) {
        AgreementShowListener showListener = null;
        if (showListenerMap.containsKey(uuid)) {
            showListener = showListenerMap.get(uuid);
        }
        return showListener;
    }

    public VastEntity getVastEntity(String uuid) {
        VastEntity vastEntity = null;
        if (vastEntityMap.containsKey(uuid)) {
            vastEntity = vastEntityMap.get(uuid);
        }
        return vastEntity;
    }

    /**
     * Each call builds a new AgreementTask, since an AsyncTask runs only once, and passes
     * arguments in the order the task casts them: size, response text, listener. With a null
     * parseListener every callback is dropped.
     */
    public void parseAgreementData(AgreementAdSize adSize, String response, final AgreementParseListener parseListener) {
        AgreementTask agreementTask = new AgreementTask();

        agreementTask.execute(adSize, response, new AgreementParseListener() {
            @Override
            public void onParseCanceled() {
                if (null != parseListener) {
                    parseListener.onParseCanceled();
                }
            }

            @Override
            public void onParseFailed() {
                if (null != parseListener) {
                    parseListener.onParseFailed();
                }
            }

            @Override
            public void onParseSuccess(VastEntity vastEntity) {

                if (null != parseListener) {
                    parseListener.onParseSuccess(vastEntity);
                }
            }

            @Override
            public void onStartParse() {
                if (null != parseListener) {
                    parseListener.onStartParse();
                }
            }
        });
    }

    /**
     * vastEntity must not be null, since its id is read before the lookup; an id with no
     * controller makes this a no-op.
     */
    public void pause(VastEntity vastEntity) {
        VastPlayerController controller = getController(vastEntity.getCreateId());
        if (null != controller) {
            controller.pause();
        }
    }

    public void removeController(String uuid) {
        controllerMap.remove(uuid);
    }

    public void resume(VastEntity vastEntity) {
        VastPlayerController controller = getController(vastEntity.getCreateId());
        if (null != controller) {
            controller.resume();
        }
    }

    public void setController(String uuid, VastPlayerController controller) {
        controllerMap.put(uuid, controller);
    }

    public void setVastEntity(String uuid, VastEntity vastEntity) {
        this.vastEntityMap.put(uuid, vastEntity);
    }

    /**
     * Uses show type 1, so the controller is started by id rather than handed the entity.
     */
    public void show(Context context, VastEntity vastEntity, AgreementShowListener showListener) {
        show(context, 1, vastEntity, showListener);
    }

    /**
     * Both rejections report code 132 and return before any map is touched. Any showType other
     * than 1 goes to playVast.
     */
    public void show(Context context, int showType, VastEntity vastEntity, AgreementShowListener showListener) {
        if (null == vastEntity) {
            if (null != showListener) {
                showListener.onShowError(132, "no ad found.");
            }
            return;
        }
        String uuid = vastEntity.getCreateId();
        if (TextUtils.isEmpty(uuid)) {
            if (null != showListener) {
                showListener.onShowError(132, "missing ad id.");
            }
            return;
        }

        // Entries are stored before playback starts and replace any left from an earlier show with
        // the same id.
        setVastEntity(uuid, vastEntity);
        addShowListener(uuid, showListener);

        VastPlayerController vastPlayerController = new VastPlayerController();
        setController(uuid, vastPlayerController);
        if (showType == 1) {
            vastPlayerController.startPlayer(context, uuid);
        } else {
            vastPlayerController.playVast(context, vastEntity);
        }
    }
}
