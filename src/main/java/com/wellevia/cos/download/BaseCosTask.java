/*
 * Base for transfer tasks that carry a callback, context, typed request and business folder,
 * shared with subclasses in this package through package-private fields. Subclasses receive the
 * request through onRequestParamSet. fetchRuleConfig loads a folder's RuleConfig from the business
 * server, using the AppConfig and CosConfig stored in CosSdkHolder. Both configs and a domain must
 * already be stored, or it returns null without a request.
 */
package com.wellevia.cos.download;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.common.CosSdkHolder;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.RuleConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A transfer of the storage engine: its caller, request and business folder, and the folder's rule from the
 * business server ({domain}/api/app/pathRule).
 */
public abstract class BaseCosTask<T, P> {
    CosTaskCallBack<T> callback;
    Context context;
    P requestParam;
    String folderPath;

    abstract void onRequestParamSet(P requestParam);

    /**
     * Reads the rule of folderPath's business type from the business server (on this thread) and keeps it.
     * Null when the server refuses or cannot be reached.
     */
    RuleConfig fetchRuleConfig(boolean save) {
        CosConfig cos = CosSdkHolder.getInstance().getCosConfig();
        AppConfig app = CosSdkHolder.getInstance().getAppConfig();
        if (cos == null || app == null || TextUtils.isEmpty(cos.getDomain()) || folderPath == null) {
            return null;
        }
        // The business type is everything after the first '/'. For example, "img/avatar" gives
        // "avatar" and "a/b/c" gives "b/c"; a folder with no '/' is used whole, because indexOf
        // returns -1.
        String businessType = folderPath.substring(folderPath.indexOf('/') + 1);
        Map<String, String> params = new HashMap<>();
        params.put("appId", app.getAppId());
        params.put("businessType", businessType);
        params.put("t", String.valueOf(System.currentTimeMillis()));
        // sign is added last, so it covers appId, businessType and t but not itself.
        params.put("sign", CosDownloadHelper.sign(params, app.getAppKey()));
        try {
            // The post blocks this thread until the server answers.
            JSONObject json = new JSONObject(CosDownloadHelper.post(cos.getDomain() + "/api/app/pathRule", params));
            JSONObject r = json.optJSONObject("result");
            // A code other than 0, a missing code (read as -1) or a missing result object gives
            // null, and network or parse errors reach the catch with the same result.
            if (json.optInt("code", -1) != 0 || r == null) {
                return null;
            }
            RuleConfig rule = new RuleConfig();
            rule.setCndHost(r.optString("cdnHost"));
            rule.setUploadHost(r.optString("host"));
            rule.setBucket(r.optString("bucket"));
            rule.setRegion(r.optString("region"));
            rule.setCutRule(r.optString("cutRule"));
            rule.setDefaultPicture(r.optString("defaultPicture"));
            rule.setSpamPicture(r.optString("spamPicture"));
            rule.setIsSpam(r.optString("isSpam"));
            if (save) {
                // The rule is stored under the full folderPath, not under the business type.
                CosSdkHolder.getInstance().putRuleConfig(folderPath, rule);
            }
            return rule;
        } catch (Exception e) {
            return null;
        }
    }
}
