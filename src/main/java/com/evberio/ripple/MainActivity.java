/*
 * Shows the wallet balance and lets the user earn by watching ads, alongside an install dialog and
 * a referral-code copy action. onCreate reads the wallet, tag and referral extras passed in,
 * registers this activity for rewarded-video and interstitial callbacks and starts a balance
 * fetch. The earn buttons show an ad only after a load callback has set a flag, and lock
 * themselves for a countdown. When a rewarded video finishes or an interstitial is shown, update
 * sends the values to ApiClient and refetches the balance. Network calls run in the static
 * AsyncTask subclasses, whose onPostExecute overrides touch the views on the UI thread.
 */
package com.evberio.ripple;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;

import java.io.IOException;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener, RewardedVideoCallbacks, InterstitialCallbacks {

    private TextView balanceXRP;
    private String ripple, tag, ref;
    /**
     * Boxed flags set only by the load callbacks below; nothing here resets them, so after the
     * first load the matching branch in onClick stays open.
     */
    private Boolean interstitialLoaded = false, rewardedVideoLoaded = false;
    private Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String appKey = getString(R.string.admob);

        Appodeal.disableNetwork(this, "mailru");
        Appodeal.disableNetwork(this, "facebook");

        Appodeal.initialize(this, appKey, 135);
        // Callbacks are registered right after initialize so the load events that flip the two
        // flags reach this activity.
        Appodeal.setRewardedVideoCallbacks(this);
        Appodeal.setInterstitialCallbacks(this);
        random = new Random();
        ripple = getIntent().getStringExtra("ripple");
        tag = getIntent().getStringExtra("tag");
        ref = getIntent().getStringExtra("ref");
        balanceXRP = findViewById(R.id.balanceXRP);
        findViewById(R.id.bth_add_ripple).setOnClickListener(this);
        findViewById(R.id.bth_add_ripple_two).setOnClickListener(this);
        findViewById(R.id.bth_add_ripple_three).setOnClickListener(this);
        findViewById(R.id.bth_install).setOnClickListener(this);
        findViewById(R.id.bth_ref).setOnClickListener(this);

        Appodeal.show(MainActivity.this, 8);

        setBalanceXRP();
    }

    public void setBalanceXRP() {
            // The balance string is written as returned, so whatever BalanceTask yields, including
            // its fallback, replaces the current text.
            new BalanceTask() {
                @Override
                protected void onPostExecute(String balance) {
                    balanceXRP.setText(balance);
                }
            }.execute(ripple, tag);

    }

    @Override
    public void onClick(final View view) {
        // Install and referral are checked first; every other registered button, the three earn
        // buttons, falls through to the ad branches.
        if (view.getId() == R.id.bth_install) {
            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    R.style.DialogStyle)).setView(getLayoutInflater().inflate(R.layout.dialog, null)
            ).setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://goo.gl/AYfyf7")));
                }
            }).create();
            alertDialog.show();
        } else  if (view.getId() == R.id.bth_ref) {
            new CodeTask() {
                @Override
                protected void onPostExecute(String code) {
                    // CodeTask returns null when getcode throws IOException, which ends here with
                    // the connection message and leaves the clipboard untouched.
                    if (code == null) {
                        Toast.makeText(MainActivity.this, R.string.check_connection, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Referral", code);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(MainActivity.this, "Your referral code is copied", Toast.LENGTH_SHORT).show();
                }
            }.execute(ripple, tag);
        } else if(rewardedVideoLoaded) {
            startCountdown(view);
            // nextInt(100)+1 is in 1..100 and half of those values are even, so each ad type is
            // picked about half the time; for example 42 takes the first branch and 17 the second.
            if ((random.nextInt(100) + 1) % 2 == 0) {
                Appodeal.show(this, 3);
            } else {
                Appodeal.show(this, 128);
            }
        } else if(interstitialLoaded) {
            // Only the first ad type is shown here, since this branch is reached while the
            // rewarded flag is still false.
            startCountdown(view);
            Appodeal.show(this, 3);
        } else {
            Toast.makeText(this, "Please wait second for app initialize", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Disables and dims the button, then a background thread counts down and posts each label
     * change through runOnUiThread, since views may only be changed on the UI thread.
     */
    private void startCountdown(final View view) {
        view.setEnabled(false);
        view.setAlpha(0.5f);
        Runnable r = new Runnable() {
            // Этот метод запускается в побочном потоке
            public void run() {
                try {
                    // Each pass sleeps one second before updating, so the label reads 45 after one
                    // second and 2 after forty-four; the loop stops with i at 1, so 1 is never
                    // shown and the button returns after about 44 seconds.
                    for (Integer i = 45; i>1; i--) {
                        // отправляем главному потоку сообщение об изменении числа
                        Thread.sleep(1000);
                        final Integer finalI = i;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ((Button)view).setText("Available through - "+String.valueOf(finalI)+"sec");
                            }
                        });

                    }
                } catch (InterruptedException e) {
                    // если вдруг что-то пошло не так, в консоли появится подробное описание ошибки
                    e.printStackTrace();
                }
                // Все завершено, отправляем главному потоку исполняемый метод
                runOnUiThread(new Runnable() {
                    // Undoes what startCountdown did before the thread began; this also runs after
                    // an interruption, since the catch above only logs.
                    public void run() {
                        ((Button)view).setText(getText(R.string.earn_coin));
                        view.setAlpha(1f);
                        view.setEnabled(true);
                    }

                });
            }
        };
        // Создаем сам побочный поток и передаем ему заготовку
        Thread myThread = new Thread(r);
        // Запускаем побочный поток
        myThread.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        Appodeal.onResume(this, 4);
    }

    @Override
    protected void onDestroy() {
        Appodeal.destroy(4);
        super.onDestroy();
    }

    /**
     * Both tasks go through AsyncTask.execute, which runs tasks one at a time on its default
     * serial executor, so the balance fetch starts only after the update request returns.
     */
    private void update() {
        UpdateTask my = new UpdateTask();
        my.execute(ripple, tag, ref);
        setBalanceXRP();
    }

    static class CodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = ApiClient.getcode(params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


    }


    static class UpdateTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Sends wallet, tag and referral in the order update passes them; failures are
                // only logged and nothing reaches the UI.
                ApiClient.update(params[0], params[1], params[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


    }

    static class BalanceTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Starts as an empty string rather than null, so a failed request blanks the balance
            // text instead of passing null to setText.
            String result = "";
            try {
                result = ApiClient.get(params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


    }

    @Override
    public void onRewardedVideoLoaded() {
        rewardedVideoLoaded = true;
    }

    @Override
    public void onRewardedVideoFailedToLoad() { }

    @Override
    public void onRewardedVideoShown() { }

    @Override
    public void onRewardedVideoFinished(int i, String s) {
        // A finished rewarded video is when the update is requested; the int and string arguments
        // are not used.
        update();
    }

    @Override
    public void onRewardedVideoClosed(boolean b) { }

    @Override
    public void onInterstitialLoaded(boolean b) {
        interstitialLoaded = true;
    }

    @Override
    public void onInterstitialFailedToLoad() { }

    @Override
    public void onInterstitialShown() {
        // For interstitials the update is sent as soon as the ad is shown, not when it is closed.
        update();
    }

    @Override
    public void onInterstitialClicked() { }

    @Override
    public void onInterstitialClosed() { }
}
