package com.draratix.android.presentation;

import com.draratix.android.sdk.core.js.ScriptEngine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * An implementation of the ViewModel interface.
 */
public final class WebViewModel implements ViewModel {

    public final ScriptEngine jsEngine;
    public final ViewModelType viewModelReceiver;
    public final String destroyScript;
    public final String viewModelIdentifier;

    /**
     * Publishes an event to the view model.
     *
     * @param eventName
     * the name of the event to publish to the view model.
     *
     * @param payload
     * The non-null Map entries will be converted to JSON.
     */
    @Override
    public Object publishEvent(String eventName, Map<String, ? extends Object> payload) {
        // Entries with null values are dropped. For example {a=1, b=null} is sent as [{"a":1}]. An
        // empty map becomes [{}] and a null payload becomes [].
        Map<String, Object> filteredPayload;
        if (payload == null) {
            filteredPayload = null;
        } else {
            filteredPayload = new LinkedHashMap<>();
            for (Map.Entry<String, ? extends Object> entry : payload.entrySet()) {
                if (entry.getValue() != null) {
                    filteredPayload.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String jsonPayload;
        if (filteredPayload != null) {
            JSONArray payloadArray = new JSONArray();
            payloadArray.put(new JSONObject(filteredPayload));
            jsonPayload = payloadArray.toString();
        } else {
            jsonPayload = "[]";
        }
        // typeName is inserted unquoted, so the script gets the JS expression itself, e.g.
        // VIEW_MODEL_TYPE.WEBVIEW.
        String formattedScript = "HYPRPresentationController.publishEvent('" + viewModelIdentifier + "', "
                + viewModelReceiver.typeName + ", '" + eventName + "', " + jsonPayload + ");";
        return jsEngine.evaluate(formattedScript);
    }

    /**
     * Destroys the view model.
     */
    @Override
    public Object destroy(Continuation<? super Unit> continuation) {
        // Builds, for example, "HYPRPresentationController.destroyBaseViewModel('id');".
        String fullDestroyScript = destroyScript + "('" + viewModelIdentifier + "');";
        Object result = jsEngine.evaluate(fullDestroyScript);
        // Passes the suspended marker through. Any other result completes with Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object publishEventAwait(String eventName, Map<String, ? extends Object> payload,
            Continuation<Object> continuation) {
        // Same payload rules as publishEvent: null values dropped, a null payload becomes [].
        Map<String, Object> filteredPayload;
        if (payload == null) {
            filteredPayload = null;
        } else {
            filteredPayload = new LinkedHashMap<>();
            for (Map.Entry<String, ? extends Object> entry : payload.entrySet()) {
                if (entry.getValue() != null) {
                    filteredPayload.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String jsonPayload;
        if (filteredPayload != null) {
            JSONArray payloadArray = new JSONArray();
            payloadArray.put(new JSONObject(filteredPayload));
            jsonPayload = payloadArray.toString();
        } else {
            jsonPayload = "[]";
        }
        String formattedScript = "HYPRPresentationController.publishEvent('" + viewModelIdentifier + "', "
                + viewModelReceiver.typeName + ", '" + eventName + "', " + jsonPayload + ");";
        // Unlike publishEvent, this hands the continuation to the engine and returns its response.
        return jsEngine.evaluateForResponse(formattedScript, continuation);
    }

    /**
     * @param jsEngine the ScriptEngine on which all view model commands will be executed.
     * @param viewModelReceiver the specific view model type presented.
     * @param bindScript a javascript command evaluated on creation; its result identifies the view model.
     * @param destroyScript the javascript function called with the identifier to destroy the view model.
     */
    public WebViewModel(
            ScriptEngine jsEngine,
            ViewModelType viewModelReceiver,
            String bindScript,
            String destroyScript
    ) {
        this.jsEngine = jsEngine;
        this.viewModelReceiver = viewModelReceiver;
        this.destroyScript = destroyScript;
        // Evaluated in the constructor, so every new instance binds a new model. The script's
        // result must be a String or the cast throws.
        viewModelIdentifier = (String) jsEngine.evaluate(bindScript);
    }

    @Override
    public String getViewModelIdentifier() {
        return viewModelIdentifier;
    }
}
