/*
 * Stores a newly issued messaging token and registers it. The token is saved through AdsConfig's
 * editor as TOKEN_ID. A registration URL built from the token, the language code and the encoded
 * app info is then sent by RegistrationSender on a new thread.
 */
package analysis;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import net.gallatia.superenalotto.MyApp;

import app.handler.RegistrationSender;

/**
 * Receives the messaging token that MainActivity asks for when none is saved: saves it as TOKEN_ID
 * and sends the registration from its own thread, as MainActivity does with a saved token.
 */
public final class TokenSuccessListener implements OnSuccessListener<String> {

    public final MyApp app;

    public TokenSuccessListener(MyApp app) {
        this.app = app;
    }

    @Override
    public void onSuccess(String token) {
        AdsConfig.getInstance();
        // commit writes synchronously on the calling thread before the registration starts.
        AdsConfig.getEditor().putString("TOKEN_ID", token).commit();

        app.registrationUrl = "https://apps.developer.example/android/superenalotto/admin/regAndroid.php?regid=" + token
                + "&lang=" + app.getLanguageCode() + "&user=" + app.getEncodedAppInfo();
        if (app.debug) Log.d(app.tag, "sendRegAndroid:newToken:sURL:" + app.registrationUrl);
        // The send runs off the callback's thread, and app.registrationUrl keeps the last URL
        // built.
        new Thread(new RegistrationSender(app, 19, app.registrationUrl)).start();
    }
}
