/*
 * Collects a wallet value, tag and referral text, prefilled from saved settings, and opens the
 * main screen with them once a background version check passes. A click saves the fields and calls
 * login, which runs VersionTask and decides in its onPostExecute on the UI thread. That callback
 * reads the three fields again when the check returns, so edits made while it runs are what get
 * passed on.
 */
package com.evberio.ripple;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;

import java.io.IOException;

public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText editText, tag, ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        String appKey = getString(R.string.admob);


        // Two ad networks are switched off by name before initialize, so the library starts
        // without them.
        Appodeal.disableNetwork(this, "mailru");
        Appodeal.disableNetwork(this, "facebook");

        Appodeal.initialize(this, appKey, 4);


        Settings.Setting ripple = Settings.loadData(this);
        editText = findViewById(R.id.idRipple);
        tag = findViewById(R.id.idTag);
        editText.setText(ripple.getRipple());
        tag.setText(ripple.getTag());
        ref = findViewById(R.id.idRef);
        ref.setText(ripple.getRef());
        findViewById(R.id.login).setOnClickListener(this);

        Appodeal.show(LoginActivity.this, 8);
    }


    @Override
    public void onClick(View view) {
        // Saving comes first, so the entered values persist even when the check below refuses the
        // login or the network is down.
        Settings.saveRipple(this,editText.getText().toString(),tag.getText().toString(),ref.getText().toString());
        login();
    }

    @Override
    public void onResume() {
        super.onResume();
        Appodeal.onResume(this, 4);
    }

    private void login() {
        // An empty wallet field stops here with a prompt; tag and referral may be empty.
        if(editText.getText().length()>0) {
            new VersionTask() {
                @Override
                protected void onPostExecute(String version) {
                    try {
                        // Only the exact string "1.19" opens the main screen; a null result from
                        // VersionTask makes equals throw, and the catch below turns that into the
                        // connection message rather than the update one.
                        if (version.equals("1.19")) {
                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                            i.putExtra("ripple", editText.getText().toString());
                            i.putExtra("tag", tag.getText().toString());
                            i.putExtra("ref", ref.getText().toString());
                            startActivity(i);
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.update_application, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(LoginActivity.this, R.string.check_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }else{
            Toast.makeText(this, R.string.enter_the_wallet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        Appodeal.destroy(4);
        super.onDestroy();

    }

    static class VersionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... unused) {
            // Stays null when getVersion throws IOException, which is how a failed request reaches
            // onPostExecute.
            String result = null;
            try {
                result = ApiClient.getVersion();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


    }
}
