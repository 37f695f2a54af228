/*
 * Retrofit service that downloads any absolute URL as a streamed body, attaching a
 * ProgressListener to the request as its tag.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.progress.ProgressListener;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Tag;
import retrofit2.http.Url;

public interface CosDynamicApiService {
    @Streaming
    @GET
    Call<ResponseBody> downLoadByUrl(@Url String url, @Tag ProgressListener listener);
}
