/*
 * Singleton that builds the JSON strings returned to pages. The message is derived from the code
 * through an SDK string resource, looked up with the context given to init.
 */
package com.wellevia.activity.manager;

import android.content.Context;

import org.json.JSONObject;

/**
 * The answers the SDK gives pages: {"code": c, "message": m}. 0 success, -1 unknown function, -2 bad parameters,
 * -3 network, -4 not implemented by the app, -5 cancelled, -6 no permission.
 */
public class ResponseFactory {
    private Context context;

    private static final class InstanceHolder {
        private static final ResponseFactory INSTANCE = new ResponseFactory();
    }

    public static ResponseFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public String createResponse(int code) {
        // createResponse(-3) gives {"code":-3,"message":<text of wp_act_error_net>} with no result
        // key.
        return createResponse(code, message(code), null);
    }

    public String buildError(int code) {
        return createResponse(code);
    }

    public String createResponse(int code, String message, Object result) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
            // A null result leaves the key out rather than writing a null.
            if (result != null) {
                json.put("result", result);
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    public String success(Object result) {
        return createResponse(0, message(0), result);
    }

    private String message(int code) {
        String name;
        switch (code) {
            case 0:
                name = "wp_act_success";
                break;
            case -1:
                name = "wp_act_error_function_not_exist";
                break;
            case -2:
                name = "wp_act_error_param";
                break;
            case -3:
                name = "wp_act_error_net";
                break;
            case -4:
                name = "wp_act_error_app_not_implement";
                break;
            case -5:
                name = "wp_act_error_cancel";
                break;
            case -6:
                name = "wp_act_error_no_permission";
                break;
            default:
                // Unknown codes such as -7 keep their code but get the generic unknown text.
                name = "wp_act_error_unknown";
        }
        // Before init the context is null, so the message is the resource name itself, such as
        // "wp_act_success".
        return ResourceManager.getString(context, name);
    }
}
