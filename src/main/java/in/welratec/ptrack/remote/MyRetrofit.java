package in.welratec.ptrack.remote;

import android.content.Context;

import in.welratec.ptrack.extra.SessionHelper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyRetrofit {

    /**
     * Built on every call, so a base URL changed with SessionHelper.setBaseUrl takes effect at once.
     */
    public static Retrofit getInstance(Context context) {
        return new Retrofit.Builder()
                .baseUrl(new SessionHelper(context).getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
