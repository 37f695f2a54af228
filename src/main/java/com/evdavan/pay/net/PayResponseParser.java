/*
 * Parses pay responses in two ways. Gson turns JSON into the typed ApiResponse objects PayApi
 * expects, and a small key=value parser reads the semicolon-separated result string into a
 * PayResult.
 */
package com.evdavan.pay.net;

import android.text.TextUtils;

import com.evdavan.pay.bean.PayResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResponseParser {

    public static <T> T fromJson2(String json, TypeToken<T> type) throws JSONException {
        // A new Gson on each call that reads only fields annotated @Expose, so unannotated fields
        // keep their defaults. Malformed JSON throws, and PayApi catches it.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(json, type.getType());
    }
    
  //解析返回结果
    public static PayResult parseAlipayResult(String rawResult){
    	 try {
             PayResult aliResult = new PayResult();
             JSONObject jObj =parseParams(rawResult,";");
             // resultStatus, memo and result must all be present, since getString throws for a
             // missing key and the whole parse then returns null. Each value has its first and
             // last character removed, e.g. "{12}" becomes "12".
             String resultStatus = jObj.getString("resultStatus");
             if(!TextUtils.isEmpty(resultStatus)){
                 aliResult.setResultStatus(Integer.valueOf(resultStatus.substring(1, resultStatus.length()-1)));
             }
             String memo = jObj.getString("memo");
             if(!TextUtils.isEmpty(memo)){
             	memo = memo.substring(1, memo.length()-1);
             	aliResult.setMemo(memo);
             }
             String result = jObj.getString("result");
             if(!TextUtils.isEmpty(result)){
             	result = result.substring(1, result.length()-1);
             	aliResult.setResult(result);
             }
             return aliResult;
         } catch (JSONException e) {
             e.printStackTrace();
         }
    	 return null;
    }
    
    public  static JSONObject parseParams(String params, String separator){   
        JSONObject jo = new JSONObject();   
        try {   
            String[] sp = params.split(separator);   
            int num = sp.length;   
            for (int i=0; i<num; i++){   
                String[] sp2 = sp[i].split("=");   
                // The value is everything after the first '=' of the part, so "result=a=b" stores
                // "a=b". A part without '=' throws, which ends the loop and returns the keys read
                // so far.
                jo.put(sp2[0], sp[i].substring(sp2[0].length()+1));   
            }   
        } catch (Exception ex) {   
            ex.printStackTrace();   
        }   
        return jo;   
    }  

}
