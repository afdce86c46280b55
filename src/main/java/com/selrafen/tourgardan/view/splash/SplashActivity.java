/*
 * Shows a splash screen that applies the stored language, loads a cached background image,
 * subscribes to two messaging topics and opens MainActivity after three seconds. onCreate,
 * onStart, onRestart and onResume each reapply the locale, reading LANGUAGE with fa as the
 * default.
 */
package com.selrafen.tourgardan.view.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tourgardan.view.main.MainActivity;
import com.tourgardan.android.R;

public class SplashActivity extends AppCompatActivity {

    ImageView image1, image3;
    Activity activity = this;
    Context context = this;

    @Override
    protected void onResume() {
        super.onResume();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE","fa"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE","fa"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE","fa"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        image1 = (ImageView) findViewById(R.id.image1);
        image3 = (ImageView) findViewById(R.id.image3);

        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));

        // SPLASH_BG defaults to an empty string when nothing is cached; the image goes into
        // image3.
        PublicFunction.showImagePicasso(context, MySharedPreferences.get(context, "SPLASH_BG",""), image3, false);

        // These subscription requests run on every launch, not only on the first one.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        FirebaseMessaging.getInstance().subscribeToTopic("tourgardan");

        // Handler() is tied to the main thread here. finish() takes the splash off the back stack,
        // so pressing Back in MainActivity does not return to it.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }, 3000);

    }
}
